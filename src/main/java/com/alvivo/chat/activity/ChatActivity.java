package com.alvivo.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivo.chat.db.UserDao;
import com.alvivo.chat.model.ChatUser;
import com.alvivo.uu.AppContext;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.User;
import com.alvivo.uu.util.LoadImageUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat with one user, named by the extras userId (the user's chat name, a phone number),
 * user_avatar and user_name. It shows the conversation and sends text messages; whoever a
 * message goes to is saved as a contact. Chatting with oneself is refused.
 */
public class ChatActivity extends ChatBaseActivity {
	private String toChatUsername;
	private String toChatAvatar;
	private String toChatName;
	private ListView listView;
	private EditText mEditTextContent;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toChatUsername = getIntent().getStringExtra("userId");
		toChatAvatar = getIntent().getStringExtra("user_avatar");
		toChatName = getIntent().getStringExtra("user_name");
		if (toChatUsername.equals(AppContext.getInstance().getUserName())) {
			HelperUi.showToastShort(this, "不能和自己聊天！");
			finish();
			return;
		}
		setContentView(R.layout.activity_chat);
		((TextView) findViewById(R.id.title)).setText(toChatName);
		listView = (ListView) findViewById(R.id.list);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		Button send = (Button) findViewById(R.id.btn_send);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = mEditTextContent.getText().toString();
				if (!TextUtils.isEmpty(content.trim())) {
					sendText(content);
				}
			}
		});
		// The chat sign-in lasts only while the app runs, so a user still logged in to the app
		// signs in to chat again with the saved account.
		if (EMChatManager.getInstance().getCurrentUser() == null && mUserController.isLogin()) {
			User user = mUserController.getUserInfo();
			EMChatManager.getInstance().login(user.getUser_name(), user.getPassword(), new EMCallBack() {
				@Override
				public void onSuccess() {
					runOnUiThread(new Runnable() {
						public void run() {
							refresh();
						}
					});
				}

				@Override
				public void onError(int code, String message) {
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
		}
		refresh();
	}

	private void sendText(String content) {
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						ChatUser contact = new ChatUser();
						contact.setUsername(toChatUsername);
						contact.setNick(toChatName);
						contact.setAvatar(toChatAvatar);
						new UserDao(ChatActivity.this).saveContact(contact);
						mEditTextContent.setText("");
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						HelperUi.showToastShort(ChatActivity.this, "发送失败");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** Shows the conversation as it is now, scrolled to the newest message. */
	private void refresh() {
		messages.clear();
		messages.addAll(EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages());
		adapter.notifyDataSetChanged();
		if (!messages.isEmpty()) {
			listView.setSelection(messages.size() - 1);
		}
	}

	/**
	 * One row for each message: the ones the logged-in user sent on the right, with the user's
	 * avatar, the others on the left, with the other user's avatar.
	 */
	private class MessageAdapter extends BaseAdapter {
		private static final int TYPE_SENT = 0;
		private static final int TYPE_RECEIVED = 1;

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			String me = EMChatManager.getInstance().getCurrentUser();
			return getItem(position).getFrom().equals(me) ? TYPE_SENT : TYPE_RECEIVED;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			boolean sent = getItemViewType(position) == TYPE_SENT;
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(
						sent ? R.layout.row_sent_message : R.layout.row_received_message, parent, false);
			}
			ImageView head = (ImageView) convertView.findViewById(R.id.iv_userhead);
			TextView content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			content.setText(getItem(position).getText());
			String avatar = toChatAvatar;
			if (sent) {
				User user = mUserController.getUserInfo();
				avatar = user == null ? null : user.getUser_avatar();
			}
			LoadImageUtil.displayImage(avatar, head, Options.getListOptionsAvatar());
			return convertView;
		}
	}
}

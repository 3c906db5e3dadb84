/*
 * Builds the friend list on each onResume by merging two sources: the contacts stored by UserDao
 * and the user names keyed in the chat SDK's conversation map. Both loops skip the four fixed
 * entry names. A HashSet of names keeps each user once, and a stored contact wins over a
 * conversation-only one. The contacts list is shared by the adapter and the click handler, so list
 * positions and row positions match.
 */
package com.alvivo.uu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivo.chat.activity.ChatActivity;
import com.alvivo.chat.db.UserDao;
import com.alvivo.chat.model.ChatUser;
import com.alvivo.uu.Constants;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseActivity;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.util.LoadImageUtil;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Friends: the logged-in user's chat contacts, from UserDao, without the fixed entries (new
 * friends, groups, chat rooms, robots) that have no page here, and the users that a conversation
 * of the chat SDK is with. A tap opens the chat with the contact. Reloaded each time the page
 * shows.
 */
public class ContactsActivity extends BaseActivity {
	private ListView listView;
	/**
	 * Filled only in onResume. Both ContactAdapter and the item click handler read it by position.
	 */
	private final List<ChatUser> contacts = new ArrayList<ChatUser>();
	private ContactAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_contacts);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewById() {
		listView = (ListView) findViewById(R.id.list);
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.title)).setText("好友");
		listView.setEmptyView(findViewById(R.id.empty));
		adapter = new ContactAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The extras give ChatActivity the peer's id, avatar and display name. For a
				// conversation-only entry the avatar is unset and the name is the user name.
				ChatUser user = contacts.get(position);
				Intent intent = new Intent(ContactsActivity.this, ChatActivity.class);
				intent.putExtra("userId", user.getUsername());
				intent.putExtra("user_avatar", user.getAvatar());
				intent.putExtra("user_name", user.getNick());
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
	}

	@Override
	public void initData() {
	}

	@Override
	public void loadData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared even when logged out, so after logout the empty view shows.
		contacts.clear();
		if (mUserController.isLogin()) {
			// Collects the names already added so the second loop can skip them.
			Set<String> names = new HashSet<String>();
			for (ChatUser user : new UserDao(this).getContactList().values()) {
				String name = user.getUsername();
				if (!name.equals(Constants.NEW_FRIENDS_USERNAME) && !name.equals(Constants.GROUP_USERNAME)
						&& !name.equals(Constants.CHAT_ROOM) && !name.equals(Constants.CHAT_ROBOT)) {
					contacts.add(user);
					names.add(name);
				}
			}
			// the users a conversation of the chat SDK is with; the user name stands for the nick
			for (String name : EMChatManager.getInstance().getAllConversations().keySet()) {
				if (!name.equals(Constants.NEW_FRIENDS_USERNAME)
						&& !name.equals(Constants.GROUP_USERNAME) && !name.equals(Constants.CHAT_ROOM)
						&& !name.equals(Constants.CHAT_ROBOT) && names.add(name)) {
					ChatUser user = new ChatUser();
					user.setUsername(name);
					user.setNick(name);
					contacts.add(user);
				}
			}
		}
		// Reached on every path, so the list view always sees the cleared or rebuilt list.
		adapter.notifyDataSetChanged();
	}

	private class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public ChatUser getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused, and the name and avatar are set again below, so no stale values
				// stay.
				convertView = LayoutInflater.from(ContactsActivity.this).inflate(R.layout.row_contact, parent, false);
			}
			ChatUser user = getItem(position);
			((TextView) convertView.findViewById(R.id.name)).setText(user.getNick());
			LoadImageUtil.displayImage(user.getAvatar(), (ImageView) convertView.findViewById(R.id.avatar),
					Options.getListOptionsAvatar());
			return convertView;
		}
	}
}

/*
 * Logs a user in first to the app's server and then to chat, and keeps the account only once both
 * succeed. login() checks the input, shows the progress dialog and posts the account; a zero
 * result gives a User that is completed with the typed account and password and handed to
 * loginChat(). The chat callback, on the main thread, stores the account in AppContext, loads
 * groups and conversations, resets the contact list, saves the user and finishes with RESULT_OK.
 * Every failure ends in fail(), which needs pd, so it must not run before login() has made the
 * dialog.
 */
package com.alvivo.chat.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivo.chat.db.UserDao;
import com.alvivo.chat.model.ChatUser;
import com.alvivo.chat.utils.CommonUtils;
import com.alvivo.uu.AppContext;
import com.alvivo.uu.Constants;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.entity.User;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The login page of the pages that need a logged-in user: it logs in to the app's server and then
 * to chat, as LoginHomeActivity does, and goes back to the page that opened it.
 */
public class LoginActivity extends ChatBaseActivity {
	/**
	 * Request code of the registration page, matched in onActivityResult to fill in the new
	 * account.
	 */
	private static final int REQUEST_REGISTER = 0;
	private AppContext app;
	private EditText account;
	private EditText password;
	/**
	 * Made anew for each login attempt; fail() and the chat callback dismiss this same dialog.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (AppContext) getApplicationContext();
		setContentView(R.layout.activity_login);
		((TextView) findViewById(R.id.title)).setText("登录");
		account = (EditText) findViewById(R.id.account);
		password = (EditText) findViewById(R.id.pass);
		watchClear(account, (ImageView) findViewById(R.id.input_account_delete));
		watchClear(password, (ImageView) findViewById(R.id.input_pass_delete));
		// Starts from the account the app last stored, so a returning user only types the
		// password.
		if (app.getUserName() != null) {
			account.setText(app.getUserName());
		}
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), REQUEST_REGISTER);
			}
		});
		findViewById(R.id.find_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelperUi.showSimpleBack(LoginActivity.this, SimpleBackPage.FINDPASSWORD);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new account is filled in for logging in.
		if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
			// RegisterActivity stores the new phone number as the app's user name before returning
			// RESULT_OK, so it is read back here; the password is cleared so nothing left over is
			// sent with it.
			account.setText(app.getUserName());
			password.setText("");
		}
	}

	/** The clear icon shows while the field has text and empties it when tapped. */
	private void watchClear(final EditText field, final ImageView clear) {
		// Sets the starting state, since the watcher only reacts to later edits, such as the
		// prefilled account.
		clear.setVisibility(field.length() > 0 ? View.VISIBLE : View.GONE);
		field.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				field.setText("");
			}
		});
	}

	private void login() {
		// Checks run in this order and stop at the first failure: network, empty account, empty
		// password, then phone number format.
		if (!CommonUtils.isNetWorkConnected(this)) {
			HelperUi.showToastShort(this, getString(R.string.network_isnot_available));
			return;
		}
		final String username = account.getText().toString().trim();
		final String pwd = password.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			HelperUi.showToastShort(this, "账号不能为空!");
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			HelperUi.showToastShort(this, "密码不能为空!");
			return;
		}
		if (!StringUtils.isPhoneNum(username)) {
			HelperUi.showToastShort(this, "您输入的手机号码有误!");
			return;
		}
		// Touching outside does not close the dialog, so the page stays blocked until fail() or a
		// chat success dismisses it.
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage(getString(R.string.Is_landing));
		pd.show();
		UURemoteApi.login(username, pwd, app.getLongitude(), app.getLatitude(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObj = new JSONObject(new String(responseBody));
					// Zero is success; any other result shows the server's own msg.
					if (jsonObj.getInt("result") != 0) {
						fail(jsonObj.getString("msg"));
						return;
					}
					User user = User.parse(jsonObj.getString("user_info"));
					if (user == null) {
						fail("登录失败");
						return;
					}
					// The typed account and password are kept on the user, because loginChat signs
					// in to chat with them and ChatActivity later signs in again from the saved
					// user.
					user.setUser_name(username);
					user.setPassword(pwd);
					loginChat(user);
				} catch (JSONException e) {
					// A body that is not JSON or lacks result, msg or user_info ends here.
					fail("登录失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				fail(getString(R.string.Login_failed) + error.getMessage());
			}
		});
	}

	/** Logs in to chat with the same account, then keeps the user and goes back. */
	private void loginChat(final User user) {
		// Its callbacks switch to the main thread before touching the dialog or the page.
		EMChatManager.getInstance().login(user.getUser_name(), user.getPassword(), new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						app.setUserName(user.getUser_name());
						app.setPassword(user.getPassword());
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						initializeContacts();
						EMChatManager.getInstance().updateCurrentUserNick(AppContext.currentUserNick.trim());
						MobclickAgent.onProfileSignIn(user.getUser_name());
						// The login flag and user type are set before saveUserInfo keeps the user.
						mUserController.setIsLogin(true);
						// As on LoginHomeActivity: a coach (1) or baby (2) counts only once approved.
						if (user.getUser_apply_status() == 2 && (user.getUser_type() == 1 || user.getUser_type() == 2)) {
							mUserController.setUserType(user.getUser_type());
						} else {
							mUserController.setUserType(0);
						}
						mUserController.saveUserInfo(user);
						pd.dismiss();
						setResult(RESULT_OK);
						finish();
					}
				});
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						// The app's server accepted the account here, but nothing is stored, so
						// the user stays logged out.
						fail(getString(R.string.Login_failed) + message);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private void fail(String message) {
		// Skips the dismiss once the page is finishing or the dialog is already gone.
		if (!isFinishing() && pd.isShowing()) {
			pd.dismiss();
		}
		HelperUi.showToastShort(this, message);
	}

	/** The three fixed entries of the contact list, as LoginHomeActivity saves them. */
	private void initializeContacts() {
		Map<String, ChatUser> userlist = new HashMap<String, ChatUser>();
		putFixed(userlist, Constants.NEW_FRIENDS_USERNAME, getString(R.string.Application_and_notify));
		putFixed(userlist, Constants.GROUP_USERNAME, getString(R.string.group_chat));
		putFixed(userlist, Constants.CHAT_ROBOT, getString(R.string.robot_chat));
		app.setContactList(userlist);
		// saveContactList empties the table first, so contacts saved earlier by ChatActivity are
		// replaced by these three on every login.
		new UserDao(this).saveContactList(new ArrayList<ChatUser>(userlist.values()));
	}

	private static void putFixed(Map<String, ChatUser> userlist, String username, String nick) {
		ChatUser user = new ChatUser();
		user.setUsername(username);
		user.setNick(nick);
		// The same header for all three puts them in one group of the contact list.
		user.setHeader("☆");
		userlist.put(username, user);
	}
}

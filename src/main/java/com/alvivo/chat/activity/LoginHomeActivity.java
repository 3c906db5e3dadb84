/*
 * Login screen that checks a phone number and password, signs in to the app's own server, then to
 * the chat service, and on success opens MainActivity. A tap on the login button checks the
 * network and the inputs, shows the progress dialog pd and calls loginUU. When the server accepts,
 * loginUU stores the parsed user and calls loginHuanXin. On chat success that method loads groups
 * and conversations, seeds contacts, sets the user type, saves the user and starts MainActivity
 * with the incoming position. Cancelling the dialog clears progressShow, which makes later chat
 * callbacks skip their UI work.
 */
package com.alvivo.chat.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.alvivo.chat.db.UserDao;
import com.alvivo.chat.model.ChatUser;
import com.alvivo.chat.utils.CommonUtils;
import com.alvivo.uu.AppContext;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.MainActivity;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.entity.User;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 * 
 */
public class LoginHomeActivity extends ChatBaseActivity {
	public static final String TAG = "ChatLoginActivity";
	private EditText account;
	private EditText password;
	private Button btn_login;
	private TextView register;
	private AppContext app;
	private String currentPassword;
	private String currentUsername;
	private User user;

	/**
	 * Reset to false when a server login starts and set to true on each failure path below; also
	 * read from the launching intent.
	 */
	private boolean isLoginOut = false;
	private TextView title;
	private TextView find_password;

	private ImageView input_account_delete;
	private ImageView input_pass_delete;

	private ProgressDialog pd;
	/**
	 * Tab index taken from the launching intent (0 when absent) and handed back to MainActivity on
	 * both the back path and a successful login.
	 */
	private int position;


	/**
	 * 注册
	 */
	private final View.OnClickListener registerClicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 打开注册页面
			startActivityForResult(
					new Intent(LoginHomeActivity.this, RegisterActivity.class), 0);
		}
	};

	/**
	 * 正在登录标识
	 */
	private boolean progressShow;
	/**
	 * Validation runs in order (network, empty account, empty password, phone format), and the
	 * first failure shows a message and stops before any request is made.
	 */
	private final View.OnClickListener loginClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!CommonUtils.isNetWorkConnected(LoginHomeActivity.this)) {
				Toast.makeText(LoginHomeActivity.this,
						R.string.network_isnot_available, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Both values are trimmed, so " 138... " is sent without its spaces, and a password of
			// only spaces counts as empty.
			currentUsername = account.getText().toString().trim();
			currentPassword = password.getText().toString().trim();

			if (TextUtils.isEmpty(currentUsername)) {
				HelperUi.showToastShort(LoginHomeActivity.this, "账号不能为空!");
				return;
			}
			if (TextUtils.isEmpty(currentPassword)) {
				HelperUi.showToastShort(LoginHomeActivity.this, "密码不能为空!");
				return;
			}
			if (!StringUtils.isPhoneNum(currentUsername)) {
				HelperUi.showToastShort(LoginHomeActivity.this, "您输入的手机号码有误!");
				return;
			}
			// Set before the dialog appears; the cancel listener clears it, and the onFailure and
			// chat callbacks check it before touching the UI.
			progressShow = true;
			pd = new ProgressDialog(LoginHomeActivity.this);
			pd.setCanceledOnTouchOutside(false);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					progressShow = false;
				}
			});
			pd.setMessage(getString(R.string.Is_landing));
			pd.show();
			loginUU();
		}

	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		isLoginOut = getIntent().getBooleanExtra("isLoginOut", false);
		app = (AppContext) this.getApplicationContext();
		setContentView(R.layout.activity_login);
		initView();
		position = getIntent().getIntExtra("position", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refills the account on every resume; through the account watcher this also empties the
		// password field.
		account.setText(app.user_name);
	}

	public void activitybackview(View v) {
		finishs();
	}
	/**
	 * Back does not simply pop this screen: it starts MainActivity with the saved position, then
	 * finishes with the close animation.
	 */
	private void finishs() {
		HelperUi.startLoginHomeActivity(this, MainActivity.class,position);
		this.finish();
		overridePendingTransition(0, R.anim.activity_close);
	}

	/**
	 * Returning true consumes the back key so the default finish does not also run.
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishs();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	};

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("登录");
		account = (EditText) findViewById(R.id.account);
		password = (EditText) findViewById(R.id.pass);
		btn_login = (Button) findViewById(R.id.btn_login);
		register = (TextView) findViewById(R.id.register);
		find_password = (TextView) findViewById(R.id.find_password);
		input_account_delete = (ImageView) findViewById(R.id.input_account_delete);
		input_pass_delete = (ImageView) findViewById(R.id.input_pass_delete);
		register.setOnClickListener(registerClicklistener);
		btn_login.setOnClickListener(loginClickListener);
		find_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelperUi.showSimpleBack(LoginHomeActivity.this, SimpleBackPage.FINDPASSWORD);
			}
		});

		input_account_delete.setVisibility(View.GONE);
		input_pass_delete.setVisibility(View.GONE);

		account.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Any edit to the account wipes the password, including the programmatic fills in
				// initView and onResume.
				password.setText(null);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

				// The clear icon is shown only while the field holds at least one character.
				if (arg0.toString().length() > 0) {
					input_account_delete.setVisibility(View.VISIBLE);
				} else {
					input_account_delete.setVisibility(View.GONE);
				}

			}
		});
		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

				if (arg0.toString().length() > 0) {
					input_pass_delete.setVisibility(View.VISIBLE);
				} else {
					input_pass_delete.setVisibility(View.GONE);
				}

			}
		});

		if (app.getUserName() != null) {
			account.setText(app.getUserName());
		}

		input_account_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				account.setText("");
				input_account_delete.setVisibility(View.GONE);
			}
		});
		input_pass_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				password.setText("");
				input_pass_delete.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 有UU账号，登录UU平台
	 */
	private void loginUU() {
		isLoginOut = false;

		// The device's last known longitude and latitude are sent along with the trimmed
		// credentials.
		UURemoteApi.login(currentUsername, currentPassword,
				app.getLongitude(), app.getLatitude(),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The HTTP callback's parsing and dialog handling are posted to the UI
						// thread because they touch views and pd.
						runOnUiThread(new Runnable() {
							public void run() {
								String info = new String(responseBody);
								try {
									JSONObject jsonObj = new JSONObject(info);
									int result = jsonObj.getInt("result");
									String msg = jsonObj.getString("msg");
									// A result of 0 means accepted; any other value shows the
									// server's msg text as the error.
									if (result == 0) {
										String userInfo = jsonObj
												.getString("user_info");
										user = User.parse(userInfo);
										if (user != null) {
											// The typed credentials are stored on the user object,
											// so saveUserInfo later persists the ones that
											// succeeded.
											user.setUser_name(currentUsername);
											user.setPassword(currentPassword);
											loginHuanXin();
										} else {
											// Dismissing is skipped when the activity is finishing
											// or the dialog is already gone.
											if (!isFinishing()
													&& pd.isShowing()) {
												pd.dismiss();
											}
											HelperUi.showToastShort(LoginHomeActivity.this, "登录失败");
											isLoginOut = true;
										}
									} else {
										if (!isFinishing() && pd.isShowing()) {
											pd.dismiss();
										}
										HelperUi.showToastShort(LoginHomeActivity.this, msg);
										isLoginOut = true;
									}
								} catch (JSONException e) {
									if (!LoginHomeActivity.this.isFinishing()&& pd.isShowing()) {
										pd.dismiss();
									}
									HelperUi.showToastShort(LoginHomeActivity.this, "登录失败");
									isLoginOut = true;
									e.printStackTrace();
								}
							}
						});
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, final Throwable error) {
						// If the user cancelled the dialog, a network failure is dropped silently.
						if (progressShow) {
							runOnUiThread(new Runnable() {
								public void run() {
									pd.dismiss();
									HelperUi.showToastShort(LoginHomeActivity.this,
											getString(R.string.Login_failed)
													+ error.getMessage());
									isLoginOut = true;
								}
							});
						}
					}
				});
	}

	/**
	 * 有环信账号，登入环信，并加载群组、会话和联系人
	 */
	private void loginHuanXin() {
		EMChatManager.getInstance().login(currentUsername, currentPassword,
				new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						// When the dialog was cancelled, this whole branch is skipped: nothing is
						// stored and no navigation happens, although the chat session itself has
						// logged in.
						if (progressShow) {
							app.setUserName(currentUsername);
							app.setPassword(currentPassword);
							// If loading groups, conversations or contacts throws, the chat
							// session is logged out and the method returns before any user type or
							// navigation is set.
							try {
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance().loadAllConversations();
								initializeContacts();
							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									public void run() {
										pd.dismiss();
										app.logoutIM();
										isLoginOut = true;
										Toast.makeText(
												LoginHomeActivity.this,
												R.string.login_failure_failed,
												1).show();
									}
								});
								return;
							}
							// A failed nickname update is only logged and does not stop the login.
							boolean updatenick = EMChatManager.getInstance()
									.updateCurrentUserNick(AppContext.currentUserNick.trim());
							if (!updatenick) {
								Log.e("LoginActivity", "update current user nick fail");
							}
							if (!LoginHomeActivity.this.isFinishing()&& pd.isShowing()) {
								pd.dismiss();
							}
							MobclickAgent.onProfileSignIn(currentUsername);

							mUserController.setIsLogin(true);
							
							// Only an approved application (status 2) keeps its type. For example,
							// type 1 with status 2 maps to 1, type 2 with status 2 maps to 2, and
							// type 1 with status 1 falls through to 0.
							if (user.getUser_type() == 1 && user.getUser_apply_status() == 2) {
								mUserController.setUserType(1);
								
							} else if (user.getUser_type() == 2 && user.getUser_apply_status() == 2) {
								mUserController.setUserType(2);
							} else {
								mUserController.setUserType(0);
							}
							// Saving the user and starting MainActivity happen on the UI thread
							// after the type is set, so the next screen sees the final type.
							runOnUiThread(new Runnable() {
								public void run() {
									if (!LoginHomeActivity.this.isFinishing()&& pd.isShowing()) {
										pd.dismiss();
									}
									mUserController.saveUserInfo(user);
									Intent intent = new Intent(
											LoginHomeActivity.this,
											MainActivity.class);
									intent.putExtra("position", position);
									startActivity(intent);
									finish();
								}
							});

						}
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, final String message) {
						// Recorded as logged out even when the dialog was cancelled and no message
						// is shown.
						isLoginOut = true;
						if (progressShow) {
							runOnUiThread(new Runnable() {
								public void run() {
									pd.dismiss();
									HelperUi.showToastShort(LoginHomeActivity.this,
											getString(R.string.Login_failed)
													+ message);
								}
							});
						}
					}
				});
	}

	/**
	 * 初始化申请与通知、群聊、机器人条目
	 * 
	 */
	private void initializeContacts() {
		// Builds three fixed list entries (new friends, groups, robots), each keyed by its own
		// username with a star header, replaces the app's contact list with them and writes them
		// through UserDao.
		Map<String, com.alvivo.chat.model.ChatUser> userlist = new HashMap<String, com.alvivo.chat.model.ChatUser>();
		com.alvivo.chat.model.ChatUser newFriends = new com.alvivo.chat.model.ChatUser();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(R.string.Application_and_notify);
		newFriends.setHeader("☆");
		newFriends.setNick(strChat);
		userlist.put("item_new_friends", newFriends);

		com.alvivo.chat.model.ChatUser groupUser = new com.alvivo.chat.model.ChatUser();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("☆");
		userlist.put("item_groups", groupUser);

		com.alvivo.chat.model.ChatUser robotUser = new com.alvivo.chat.model.ChatUser();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("☆");
		userlist.put("item_robots", robotUser);

		app.setContactList(userlist);

		UserDao dao = new UserDao(LoginHomeActivity.this);
		List<com.alvivo.chat.model.ChatUser> users = new ArrayList<com.alvivo.chat.model.ChatUser>(
				userlist.values());
		// Persists the same three entries, so the stored list matches the in-memory one set just
		// above.
		dao.saveContactList(users);
	}

}

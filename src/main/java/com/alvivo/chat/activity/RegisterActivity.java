package com.alvivo.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivo.uu.AppContext;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.EMException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration: creates the user of a phone number and password on the app's server, then the
 * chat account. On success the phone number becomes the app's user name, for the login page to
 * fill in, and the page closes with RESULT_OK.
 */
public class RegisterActivity extends ChatBaseActivity {
	private EditText userNameEditText;
	private EditText passwordEditText;
	private EditText confirmPwdEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		((TextView) findViewById(R.id.title)).setText("注册");
		userNameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);
		confirmPwdEditText = (EditText) findViewById(R.id.confirm_password);
		findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	private void register() {
		final String username = userNameEditText.getText().toString().trim();
		final String pwd = passwordEditText.getText().toString().trim();
		String confirmPwd = confirmPwdEditText.getText().toString().trim();
		// The login page takes only phone numbers, so the account must be one.
		if (!StringUtils.isPhoneNum(username)) {
			HelperUi.showToastShort(this, "您输入的手机号码有误!");
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			HelperUi.showToastShort(this, "密码不能为空!");
			return;
		}
		if (!pwd.equals(confirmPwd)) {
			HelperUi.showToastShort(this, "请确定两次输入的密码一致");
			return;
		}
		if (!StringUtils.isPassWord(pwd)) {
			HelperUi.showToastShort(this, getString(R.string.password_to_user_hint));
			return;
		}
		UURemoteApi.register(username, pwd, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					if (obj.getInt("result") == 0) {
						registerChat(username, pwd);
					} else {
						HelperUi.showToastShort(RegisterActivity.this, obj.getString("msg"));
					}
				} catch (JSONException e) {
					HelperUi.showToastShort(RegisterActivity.this, "注册失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HelperUi.showToastShort(RegisterActivity.this, "注册失败：" + error.getMessage());
			}
		});
	}

	/**
	 * Creates the chat account once the app's server has the user. The SDK's call blocks on the
	 * network, so it runs on a thread of its own and the page is told on the main thread.
	 */
	private void registerChat(final String username, final String pwd) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMChatManager.getInstance().createAccountOnServer(username, pwd);
				} catch (final EMException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							HelperUi.showToastShort(RegisterActivity.this, "注册失败：" + e.getMessage());
						}
					});
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((AppContext) getApplicationContext()).setUserName(username);
						HelperUi.showToastShort(RegisterActivity.this, "注册成功");
						setResult(RESULT_OK);
						finish();
					}
				});
			}
		}).start();
	}
}

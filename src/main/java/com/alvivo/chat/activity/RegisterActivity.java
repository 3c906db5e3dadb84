package com.alvivo.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivo.uu.AppContext;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.util.StringUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.EMException;

/**
 * Registration: creates the chat account of a phone number and password. On success the phone
 * number becomes the app's user name, for the login page to fill in, and the page closes with
 * RESULT_OK.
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
		String username = userNameEditText.getText().toString().trim();
		String pwd = passwordEditText.getText().toString().trim();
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
		try {
			EMChatManager.getInstance().createAccountOnServer(username, pwd);
		} catch (EMException e) {
			HelperUi.showToastShort(this, "注册失败：" + e.getMessage());
			return;
		}
		((AppContext) getApplicationContext()).setUserName(username);
		HelperUi.showToastShort(this, "注册成功");
		setResult(RESULT_OK);
		finish();
	}
}

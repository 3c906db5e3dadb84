package com.alvivo.chat.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alvivo.uu.UserController;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the chat pages: it holds the user controller and reports the page to MobclickAgent.
 */
public class ChatBaseActivity extends FragmentActivity {
	protected UserController mUserController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserController = UserController.getInstance(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** The title bar's back button. */
	public void activitybackview(View view) {
		finish();
	}
}

package com.alvivo.uu.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alvivo.uu.AppContext;
import com.alvivo.uu.UserController;
import com.umeng.analytics.MobclickAgent;

/**
 * Base for the app's screens. A screen sets its content view before calling super.onCreate,
 * which then runs findViewById, initView, initData and loadData in that order.
 */
public abstract class BaseActivity extends FragmentActivity {
	protected AppContext app;
	protected UserController mUserController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (AppContext) getApplication();
		if (mUserController == null) {
			mUserController = UserController.getInstance(this);
		}
		findViewById();
		initView();
		initData();
		loadData();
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

	public abstract void findViewById();

	public abstract void initView();

	public abstract void initData();

	public abstract void loadData();
}

package com.alvivo.uu.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alvivo.dialog.DialogControl;
import com.alvivo.dialog.WaitDialog;
import com.alvivo.uu.AppContext;
import com.alvivo.uu.R;
import com.alvivo.uu.UserController;
import com.alvivo.uu.widget.ErrorHintView;
import com.umeng.analytics.MobclickAgent;

/**
 * Base for the app's screens. A screen sets its content view before calling super.onCreate,
 * which then runs init, findViewById, initView, initData and loadData in that order. It shows
 * the wait dialog for its fragments.
 */
public abstract class BaseActivity extends FragmentActivity implements DialogControl {
	protected AppContext app;
	protected UserController mUserController;
	private WaitDialog _waitDialog;
	/** The screen's loading and error hint, for screens that have one; the screen binds it. */
	protected ErrorHintView mErrorHintView;
	/** The hint states that the screens' showLoadings take, as in BaseFragment. */
	protected static final int VIEW_LIST = 1;
	protected static final int VIEW_WIFIFAILUER = 2;
	protected static final int VIEW_LOADFAILURE = 3;
	protected static final int VIEW_LOADING = 4;
	protected static final int VIEW_NODATA = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (AppContext) getApplication();
		if (mUserController == null) {
			mUserController = UserController.getInstance(this);
		}
		init(savedInstanceState);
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

	/** Set-up that comes before the views are bound, such as placing the screen's fragment. */
	protected void init(Bundle savedInstanceState) {
	}

	/**
	 * Whether the screen has a back button. The screens' layouts carry their own title bar, whose
	 * back button calls activitybackview, so nothing here reads it.
	 */
	protected boolean hasBackButton() {
		return false;
	}

	@Override
	public WaitDialog showWaitDialog(int resid) {
		return showWaitDialog(getString(resid));
	}

	@Override
	public WaitDialog showWaitDialog(String text) {
		if (_waitDialog == null) {
			_waitDialog = new WaitDialog(this, R.style.dialog_waiting);
		}
		_waitDialog.setMessage(text);
		_waitDialog.show();
		return _waitDialog;
	}

	@Override
	public void hideWaitDialog() {
		if (_waitDialog != null) {
			_waitDialog.dismiss();
		}
	}

	/**
	 * Shows the screen's content for VIEW_LIST, or else its hint: loading, no data, or a failure
	 * whose retry runs the listener given.
	 */
	protected void showHint(int state, View content, ErrorHintView.OperateListener retry) {
		mErrorHintView.setVisibility(View.GONE);
		content.setVisibility(View.GONE);
		switch (state) {
		case VIEW_LIST:
			mErrorHintView.hideLoading();
			content.setVisibility(View.VISIBLE);
			break;
		case VIEW_WIFIFAILUER:
			mErrorHintView.hideLoading();
			mErrorHintView.netError(retry);
			break;
		case VIEW_LOADFAILURE:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(retry);
			break;
		case VIEW_LOADING:
			mErrorHintView.loadingData();
			break;
		case VIEW_NODATA:
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;
		}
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

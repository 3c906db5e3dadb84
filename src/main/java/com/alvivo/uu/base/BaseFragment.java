/*
 * Base Android support fragment that subclasses extend to get shared setup, analytics page
 * tracking and dialog helpers. onCreate caches the application, the user controller and the page
 * name from the arguments, and onViewCreated then calls the subclass's initView and initData in
 * that order. onResume and onPause report page start and page end under that page name. Wait
 * dialogs are handed to the host activity when it implements DialogControl. Progress dialogs are
 * built here and kept in the single progress field that the show and dismiss methods share.
 */
package com.alvivo.uu.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvivo.dialog.DialogControl;
import com.alvivo.dialog.WaitDialog;
import com.alvivo.uu.AppContext;
import com.alvivo.uu.R;
import com.alvivo.uu.UserController;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment implements
		BaseFragmentInterface {
	protected LayoutInflater mInflater;
	protected UserController mUserController;
	/**
	 * Static, so every instance shares it; each onCreate reassigns it from the activity's
	 * application context.
	 */
	protected static AppContext app;
	/**
	 * Stays null when the fragment has no arguments, and the same value goes to both page start
	 * and page end.
	 */
	private String mPageName;
	protected static final int VIEW_LIST = 1;
	protected static final int VIEW_WIFIFAILUER= 2;
	protected static final int VIEW_LOADFAILURE= 3;
	protected static final int VIEW_NODATA= 5;
	protected static final int VIEW_LOADING= 4;
	
	/**
	 * Paging state for subclasses: pages count from 1, the offset from 0, with a default page size
	 * of 8.
	 */
	protected int currentPage=1;
	protected int offset=0;
	protected boolean isNextPage=true;
	protected  int pageSize=8;
	/**
	 * Shared by showProgressDialog, getProgressDialog and dismissProgressDialog; it holds only the
	 * most recent dialog.
	 */
	protected ProgressDialog progress;
	
	public AppContext getApplication() {
		return (AppContext) getActivity().getApplication();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		app = (AppContext) getActivity().getApplicationContext();
		mUserController = UserController.getInstance(getActivity()
				.getApplicationContext());
		if (getArguments() != null) {
			mPageName = getArguments().getString("fragmentName");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for inflateView, so calling inflateView before this has run fails on the null
		// inflater.
		mInflater = inflater;
		View view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Views are bound before initData runs, so data loading can write into them.
		initView(view);
		initData();
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected int getLayoutId() {
		return 0;
	};

	protected View inflateView(int resId) {
		// With a null parent, the layout root's layout_ attributes are not applied and the view is
		// not attached.
		return this.mInflater.inflate(resId, null);
	}

	/**
	 * Activity按返回键时触发
	 * 
	 * @return true，不执行后续操作<br>
	 *         false，执行后续操作
	 */
	public boolean onBackPressed() {
		return false;
	}

	public abstract void initView(View root);

	public abstract void initData();

	/**
	 * 隐藏等待框
	 */
	protected void hideWaitDialog() {
		FragmentActivity activity = getActivity();
		// Does nothing when the host activity does not implement DialogControl.
		if (activity instanceof DialogControl) {
			((DialogControl) activity).hideWaitDialog();
		}
	}

	protected WaitDialog showWaitDialog() {
		return showWaitDialog(R.string.loading);
	}

	protected WaitDialog showWaitDialog(int resid) {
		FragmentActivity activity = getActivity();
		// Returns null for hosts without DialogControl, so callers must check the result before
		// using the dialog.
		if (activity instanceof DialogControl) {
			return ((DialogControl) activity).showWaitDialog(resid);
		} else {
			return null;
		}
	}

	protected WaitDialog showWaitDialog(String text) {
		FragmentActivity activity = getActivity();
		if (activity instanceof DialogControl) {
			return ((DialogControl) activity).showWaitDialog(text);
		} else {
			return null;
		}
	}

	protected void showProgressDialog() {
		showProgressDialog("正在加载,请稍后...");
	}

	protected void showProgressDialog(final String message) {
		// Posting to the UI thread lets background callbacks call this. Each call dismisses
		// any earlier dialog still showing before it replaces progress.
		getActivity().runOnUiThread (new Runnable() {
			  public void run() {
				  if (progress != null && progress.isShowing()) {
					  progress.dismiss();
				  }
				  progress = new ProgressDialog(getActivity());
					progress.setMessage(message);
					progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					// Cancelable, so the user can dismiss it with back; progress still refers to
					// it afterwards.
					progress.setCancelable(true);
					progress.show();
			  }
		});
		
	}
	
	public ProgressDialog getProgressDialog(final String msg) {
		    // Replaces progress without showing it, without dismissing the previous dialog and
		    // without posting to the UI thread; the caller shows it, and dismissProgressDialog
		    // later closes this one.
		    progress = new ProgressDialog(getActivity());
		    progress.setMessage(msg);
		    progress.setCancelable(true);
		return progress;
		
	}

	protected void dismissProgressDialog() {
		getActivity().runOnUiThread (new Runnable() {
			  public void run() {
			  // Posted to the UI thread like the show call; the field is kept after dismissal, so
			  // the next show's isShowing check sees a dismissed dialog.
			  if (progress != null) {
					progress.dismiss();
				}
			  }
		});
	}
	

}

package com.alvivo.uu.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alvivo.uu.AppContext;

/**
 * Device helpers: network state, the soft keyboard and the installed version.
 */
public class TDevice {

	/** True when the app's context reports a connected network. */
	public static boolean hasInternet() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Hides the soft keyboard of the activity's focused view, if context is an activity. */
	public static void hide(Context context) {
		if (context instanceof Activity) {
			hideSoftKeyboard(((Activity) context).getCurrentFocus());
		}
	}

	/** Focuses the view and shows the soft keyboard for it. */
	public static void show(View view) {
		view.requestFocus();
		showSoftKeyboard(view);
	}

	/** Hides the soft keyboard shown for view; a null view does nothing. */
	public static void hideSoftKeyboard(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Shows the soft keyboard for view. */
	public static void showSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/** The installed version code of the package, or -1 when it is not installed. */
	public static int getVersionCode(String packageName) {
		try {
			return AppContext.getInstance().getPackageManager()
					.getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}
}

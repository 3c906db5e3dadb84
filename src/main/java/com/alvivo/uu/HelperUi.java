package com.alvivo.uu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.alvivo.uu.activity.DetailActivity;
import com.alvivo.uu.activity.SimpleBackActivity;
import com.alvivo.uu.entity.SimpleBackPage;

/**
 * The screens' shared helpers: toasts, opening pages and screens, the progress dialog and the
 * update download.
 */
public class HelperUi {

	/** The progress dialog last shown by showProgressDialog. */
	private static ProgressDialog progressDialog;

	public static void showToastShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToastShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToastLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showToastLong(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * Opens the page in a SimpleBackActivity, which reads the page from BUNDLE_KEY_PAGE and the
	 * page's arguments from BUNDLE_KEY_ARGS.
	 */
	public static void showSimpleBack(Context context, SimpleBackPage page) {
		showSimpleBack(context, page, (Bundle) null);
	}

	public static void showSimpleBack(Context context, SimpleBackPage page, Bundle args) {
		context.startActivity(simpleBackIntent(context, page, args));
	}

	/** Opens the page for a result, which comes back to the activity's onActivityResult. */
	public static void showSimpleBack(Activity context, SimpleBackPage page, int requestCode) {
		context.startActivityForResult(simpleBackIntent(context, page, null), requestCode);
	}

	/** Opens the page for a result under request code 0, which comes back to the fragment. */
	public static void showSimpleBackForResult(Fragment fragment, SimpleBackPage page) {
		showSimpleBackForResult(fragment, page, null, 0);
	}

	public static void showSimpleBackForResult(Fragment fragment, SimpleBackPage page,
			Bundle args, int requestCode) {
		fragment.startActivityForResult(
				simpleBackIntent(fragment.getActivity(), page, args), requestCode);
	}

	private static Intent simpleBackIntent(Context context, SimpleBackPage page, Bundle args) {
		Intent intent = new Intent(context, SimpleBackActivity.class);
		intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page.getValue());
		if (args != null) {
			intent.putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, args);
		}
		return intent;
	}

	/**
	 * Opens a detail page in DetailActivity: type is one of DetailActivity's DETAIL_* values and
	 * id goes to it as DETAIL_ID.
	 */
	public static void showDetailBack(Context context, int type, int id) {
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra(DetailActivity.BUNDLE_KEY_DISPLAY_TYPE, type);
		intent.putExtra(DetailActivity.DETAIL_ID, id);
		context.startActivity(intent);
	}

	public static void startActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/** The bundle's entries become the intent's extras. */
	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void startActivityForResult(Fragment fragment, Class<?> cls, Bundle bundle,
			int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), cls);
		intent.putExtras(bundle);
		fragment.startActivityForResult(intent, requestCode);
	}

	/** Opens the login screen or the main screen, handing on the tab index as "position". */
	public static void startLoginHomeActivity(Context context, Class<?> cls, int position) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}

	public static void showProgressDialog(Context context, String message) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	public static void dismissProgressDialog(Context context) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Starts DownloadService, which downloads the update's apk from downurl and shows its
	 * progress.
	 */
	public static void openDownLoadService(Context context, String downurl, String tilte) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra(DownloadService.BUNDLE_KEY_DOWNLOAD_URL, downurl);
		intent.putExtra(DownloadService.BUNDLE_KEY_TITLE, tilte);
		context.startService(intent);
	}
}

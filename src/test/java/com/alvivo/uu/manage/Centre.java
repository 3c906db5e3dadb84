package com.alvivo.uu.manage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TabHost;

import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.MainActivity;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the tests of this folder share: the personal centre of a user, taps and the server's replies. */
final class Centre {
	static final String COACH = "13800000002", BABY = "13800000003";

	private Centre() {
	}

	/** Logs the user in and opens the main screen's personal centre tab (MineActivity). */
	static Activity mine(String phone) throws Exception {
		Host.login(phone, "123456");
		Activity main = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", 3));
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		return Host.start(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
	}

	/** Taps the view and starts the screen it opens. */
	static Activity open(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		return Host.next(screen);
	}

	/** Taps the title bar's right button of a SimpleBackActivity and starts the screen it opens. */
	static Activity right(Activity screen) throws Exception {
		return open(screen, R.id.right_btn);
	}

	/** The view with the id in the screen's shown page, or in the screen. */
	static View view(Activity screen, int id) {
		for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
			if (f.isVisible() && f.getView().findViewById(id) != null) {
				return f.getView().findViewById(id);
			}
		}
		return screen.findViewById(id);
	}

	/** Waits until the list with the id shows at least n rows. */
	static AdapterView<?> list(final Activity screen, final int id, final int n) throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AdapterView<?> list = (AdapterView<?>) view(screen, id);
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() >= n;
			}
		});
		return (AdapterView<?>) view(screen, id);
	}

	/** A row of the list, as it is shown. */
	static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Waits until the toast is shown. */
	static void toast(final String text) throws Exception {
		try {
			Host.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return text.equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError("toast shown: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** Taps the "yes" button of the dialog shown last. */
	static void yes() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.yes).performClick();
	}

	/** Waits until the screen is finished. */
	static void finished(final Activity screen) throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}

	/** The server's reply to the call, as a test's own look at what the server keeps. */
	static String reply(Host.Call call) throws Exception {
		return Host.reply(call);
	}

	static JSONObject json(Host.Call call) throws Exception {
		return new JSONObject(reply(call));
	}

	/** A user's record as the server stand-in keeps it, for what no call reads back. */
	static JSONObject record(int userId) throws Exception {
		JSONArray users = Host.kept("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).optInt("user_id") == userId) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}
}

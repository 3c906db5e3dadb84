package com.alvivo.uu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivo.uu.entity.User;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.server.UUServer;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part for the tests and the README's example: the server stand-in started in-process
 * with the app pointed at it, activities started as the system would, and waits for the app's
 * replies from the server.
 */
public final class Host {
	private static UUServer server;

	private Host() {
	}

	/** Starts the server stand-in afresh from its data file and points the app at it. */
	public static void startServer() throws Exception {
		if (server != null) {
			server.stop();
		}
		server = UUServer.start(0);
		System.setProperty(AppConfig.SERVER_PROPERTY, server.getUrl());
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Runs the main looper for a while, so that the replies to a page just left arrive. */
	public static void idle(long millis) throws Exception {
		final long end = System.currentTimeMillis() + millis;
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
	}

	/** A table that the server stand-in keeps, for what no call of the app makes. */
	public static JSONArray kept(String table) throws Exception {
		Field api = server.getClass().getDeclaredField("api");
		api.setAccessible(true);
		Object of = api.get(server);
		Field db = of.getClass().getDeclaredField("db");
		db.setAccessible(true);
		return ((JSONObject) db.get(of)).getJSONArray(table);
	}

	/** Starts the activity that the intent names, as the system would. */
	public static Activity start(Intent intent) throws Exception {
		return launch(intent).get();
	}

	private static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Waits for the next activity that the screen starts, and starts it. */
	public static Activity next(Activity from) throws Exception {
		return nextController(from).get();
	}

	/** As next, keeping the started activity's controller, so that a test can leave it. */
	public static ActivityController<? extends Activity> nextController(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return launch(next[0]);
	}

	/** A call of the app's server that a test makes itself, as another screen or user would. */
	public interface Call {
		void send(AsyncHttpResponseHandler handler) throws Exception;
	}

	/** Sends the call and waits for the server's reply: its body, or "" when it failed. */
	public static String reply(Call call) throws Exception {
		final String[] reply = new String[1];
		call.send(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				reply[0] = new String(body);
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
				reply[0] = "";
			}
		});
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return reply[0] != null;
			}
		});
		return reply[0];
	}

	/** Logs in against the server stand-in and stores the user as the app's login screen does. */
	public static User login(final String phone, final String password) throws Exception {
		String reply = reply(new Call() {
			@Override
			public void send(AsyncHttpResponseHandler handler) {
				UURemoteApi.login(phone, password, "", "", handler);
			}
		});
		User user = User.parse(new JSONObject(reply).getString("user_info"));
		user.setPassword(password);
		AppContext.getInstance().setUserName(phone);
		AppContext.getInstance().setPassword(password);
		UserController users = UserController.getInstance(RuntimeEnvironment.getApplication());
		users.saveUserInfo(user);
		users.setIsLogin(true);
		users.setUserType(user.getUser_apply_status() == 2 ? user.getUser_type() : 0);
		return user;
	}

	/** The texts that a screen shows, in order. */
	public static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return "[" + ((TextView) view).getText() + "] ";
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}

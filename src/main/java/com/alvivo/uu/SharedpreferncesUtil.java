package com.alvivo.uu;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: whether the first-run guide was seen, and the values that
 * UserController and AppContext keep, each under its key.
 */
public class SharedpreferncesUtil {
	private static final String NAME = "uu";
	private static final String GUIDED = "guided";

	public static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getGuided(Context context) {
		return get(context).getBoolean(GUIDED, false);
	}

	public static void setGuided(Context context) {
		get(context).edit().putBoolean(GUIDED, true).commit();
	}

	public static void clearByKey(String key, Context context) {
		get(context).edit().remove(key).commit();
	}
}

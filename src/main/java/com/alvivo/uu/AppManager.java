/*
 * Keeps one process-wide stack of registered activities. Each time an activity registers, the
 * finishing or destroyed ones are pruned first, and AppExit finishes every activity still on the
 * stack.
 */
package com.alvivo.uu;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.util.Iterator;
import java.util.Stack;

/**
 * The activities that registered themselves; AppExit closes them all.
 */
public class AppManager {
	private static final AppManager instance = new AppManager();
	private final Stack<Activity> activities = new Stack<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			Activity old = it.next();
			// isDestroyed exists only from API 17, so on older devices only activities that are
			// finishing get pruned.
			if (old.isFinishing() || (Build.VERSION.SDK_INT >= 17 && old.isDestroyed())) {
				it.remove();
			}
		}
		activities.add(activity);
	}

	public void AppExit(Context context) {
		while (!activities.isEmpty()) {
			Activity activity = activities.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}

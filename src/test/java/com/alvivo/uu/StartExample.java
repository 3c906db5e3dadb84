package com.alvivo.uu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.alvivo.uu.activity.MainActivity;
import com.alvivo.uu.activity.StartActivity;
import com.alvivo.uu.entity.User;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start: starts the server stand-in, launches StartActivity under Robolectric, does the host's part (it starts
 * each activity that a screen asks for, and taps through the first-run guide) and prints what
 * each screen shows, until the main screen and its current tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		Host.startServer();
		// -Duu.user=<phone> -Duu.password=<password> starts with that user stored, as a former login left it
		if (System.getProperty("uu.user") != null) {
			User user = new User();
			user.setUser_name(System.getProperty("uu.user"));
			user.setPassword(System.getProperty("uu.password"));
			UserController.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(user);
			UserController.getInstance(RuntimeEnvironment.getApplication()).setIsLogin(true);
			SharedpreferncesUtil.setGuided(RuntimeEnvironment.getApplication());
		}
		Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
		while (true) {
			System.out.println("== " + screen.getClass().getSimpleName() + ": " + Host.texts(screen.getWindow().getDecorView()).trim());
			if (screen instanceof MainActivity) {
				// the host runs the current tab's activity inside the main screen
				TabHost tabs = (TabHost) screen.findViewById(android.R.id.tabhost);
				Intent tab = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
				Activity content = Robolectric.buildActivity(Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab).setup().get();
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				System.out.println("== logged in: " + UserController.getInstance(screen).isLogin() + "; tab " + tabs.getCurrentTab() + ", "
						+ content.getClass().getSimpleName() + ": " + Host.texts(content.getWindow().getDecorView()).trim());
				return;
			}
			Intent next = null;
			for (int i = 0; i < 100 && next == null; i++) {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				Thread.sleep(50);
				next = shadowOf(screen).getNextStartedActivity();
				if (next == null && i == 10) {
					// the user taps the guide's pages through to the last one
					android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen.findViewById(R.id.viewPager);
					if (pager != null) {
						pager.setCurrentItem(2, false);
						ShadowLooper.idleMainLooper();
						((ViewGroup) pager).getChildAt(pager.getChildCount() - 1).performClick();
					}
				}
			}
			if (next == null) {
				throw new IllegalStateException(screen.getClass().getSimpleName() + " opened nothing");
			}
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}
}

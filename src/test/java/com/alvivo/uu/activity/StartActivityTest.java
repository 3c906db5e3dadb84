/*
 * Robolectric tests of the splash screen's routing. On the first start the splash shows the guide,
 * and on later starts it goes to the main screen. If an earlier login left a stored user, the
 * splash first logs that user in again through the server; a user the server refuses is forgotten,
 * and one it cannot reach is kept. store writes the user through UserController, sets the login
 * flag and marks the guide as seen, so each test sets up first-start and saved-login state before
 * building StartActivity.
 */
package com.alvivo.uu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.alvivo.uu.AppConfig;
import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.SharedpreferncesUtil;
import com.alvivo.uu.UserController;
import com.alvivo.uu.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void pastTheGuideWithNoStoredUserTheSplashOpensMain() throws Exception {
		// The guide is marked as seen, no user is stored and no server is started.
		SharedpreferncesUtil.setGuided(RuntimeEnvironment.getApplication());
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();

		Intent next = null;
		// The splash opens main after a delay. Each round idles the main looper 100 ms and sleeps
		// 50 ms, so 100 rounds allow about 15 s.
		for (int i = 0; i < 100 && next == null; i++) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(50);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull("the splash opened nothing", next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The splash finishes itself once main has started.
		assertEquals(true, splash.isFinishing());
	}

	@Test
	public void theGuideShowsOnTheFirstStartOnly() throws Exception {
		// Without the guided flag, the first start opens WelcomeActivity.
		Activity guide = Host.next(Robolectric.buildActivity(StartActivity.class).setup().get());
		assertEquals(WelcomeActivity.class, guide.getClass());
		ViewPager pages = (ViewPager) guide.findViewById(R.id.viewPager);
		// Jumps to the third page without animation, then idles so the pager lays it out before
		// its last child is tapped.
		pages.setCurrentItem(2, false);
		ShadowLooper.idleMainLooper();
		pages.getChildAt(pages.getChildCount() - 1).performClick();
		assertEquals(MainActivity.class, Host.next(guide).getClass());

		// A second start skips the guide, which shows that passing through it stored the flag.
		assertEquals(MainActivity.class, Host.next(Robolectric.buildActivity(StartActivity.class).setup().get()).getClass());
	}

	@Test
	public void aStoredUserIsLoggedInAgainOnTheWayToMain() throws Exception {
		Host.startServer();
		store("13800000001", "123456");
		// Reaching main with the nickname filled in from the server shows that the stored user was
		// logged in again.
		assertEquals(MainActivity.class, Host.next(Robolectric.buildActivity(StartActivity.class).setup().get()).getClass());
		assertEquals("小王", users().getUserInfo().getUser_nickname());
		assertTrue(users().isLogin());
	}

	/**
	 * A stored user the server refuses is forgotten; one without a password, or one the server could not be asked
	 * about, is kept; the splash opens main either way.
	 */
	@Test
	public void aStoredUserThatCannotLogInStillReachesMain() throws Exception {
		Host.startServer();
		// The server refuses this password, so the stored user is cleared.
		store("13800000001", "654321");
		assertEquals(MainActivity.class, Host.next(Robolectric.buildActivity(StartActivity.class).setup().get()).getClass());
		assertNull(users().getUserInfo());

		store("13800000001", "");
		assertEquals(MainActivity.class, Host.next(Robolectric.buildActivity(StartActivity.class).setup().get()).getClass());

		store("13800000001", "123456");
		String server = System.getProperty(AppConfig.SERVER_PROPERTY);
		// Appending "down/" to the address makes every call fail, so the server cannot be asked.
		System.setProperty(AppConfig.SERVER_PROPERTY, server + "down/");
		try {
			assertEquals(MainActivity.class, Host.next(Robolectric.buildActivity(StartActivity.class).setup().get()).getClass());
		} finally {
			// Restored in finally so the address is right for whatever runs next, even if the
			// assert fails.
			System.setProperty(AppConfig.SERVER_PROPERTY, server);
		}
		// The user whose login could not be tried is still stored.
		assertEquals("13800000001", users().getUserInfo().getUser_name());
	}

	/** A user stored as a former login left it, past the guide. */
	private static void store(String phone, String password) {
		User user = new User();
		user.setUser_name(phone);
		user.setPassword(password);
		users().saveUserInfo(user);
		// The login flag is set as an earlier login would have left it.
		users().setIsLogin(true);
		SharedpreferncesUtil.setGuided(RuntimeEnvironment.getApplication());
	}

	private static UserController users() {
		return UserController.getInstance(RuntimeEnvironment.getApplication());
	}
}

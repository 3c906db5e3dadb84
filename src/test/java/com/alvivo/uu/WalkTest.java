/*
 * Walks the app by touch under Robolectric, with native graphics on a 360 by 740 dp screen. It
 * goes from the start screen through the guide to the main screen, then into each of the four
 * tabs, opening detail screens and popups. Every touch goes through tap, which first asserts with
 * shown that the view and all its parents are visible, that it has a size and that it lies within
 * the display. It then sends a down and up pair at the view's centre to the root view and fails
 * unless the touch reached the view. Host.next launches whatever activity the screen started, tab
 * runs a tab's content activity, and settle, firstRow and frames let the looper run so server
 * replies and scrolls complete.
 */
package com.alvivo.uu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvivo.chat.activity.LoginHomeActivity;
import com.alvivo.uu.activity.ActDetailActivity;
import com.alvivo.uu.activity.CoachDetailActivity;
import com.alvivo.uu.activity.MainActivity;
import com.alvivo.uu.activity.MyOrderActivity;
import com.alvivo.uu.activity.SearchActivity;
import com.alvivo.uu.activity.SimpleBackActivity;
import com.alvivo.uu.activity.StartActivity;
import com.alvivo.uu.activity.WelcomeActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The way in by touch from the first screen on a phone of 360 by 740 dp: each control that the walk
 * uses must be shown with a size, lie on the screen and take the touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class WalkTest {

	@Test
	public void fromTheFirstScreenEachWayInIsShownAndTakesATouch() throws Exception {
		// The server restarts first so that every run starts from the same data.
		Host.startServer();
		// Host.next waits for the activity that StartActivity starts and launches it.
		Activity guide = Host.next(Robolectric.buildActivity(StartActivity.class).setup().get());
		assertEquals(WelcomeActivity.class, guide.getClass());
		ViewPager pages = (ViewPager) guide.findViewById(R.id.viewPager);
		// Jumps without animation to page index 2, whose last-added child the walk expects to open
		// the main screen.
		pages.setCurrentItem(2, false);
		ShadowLooper.idleMainLooper();
		tap(pages.getChildAt(pages.getChildCount() - 1));
		Activity main = Host.next(guide);
		assertEquals(MainActivity.class, main.getClass());

		// the host runs each tab's activity, as the main screen would inside itself
		Activity home = tab(main, 0);
		// The yoga item opens a SimpleBackActivity list screen.
		tap(home.findViewById(R.id.item_yoga));
		Activity courses = Host.next(home);
		assertEquals(SimpleBackActivity.class, courses.getClass());
		// Lets the list's server reply arrive before its filter item is tapped.
		settle();
		tap(courses.findViewById(R.id.item1));
		// popup() returns the newest popup the application recorded, and fails if there is none.
		assertTrue(popup().isShowing());
		popup().dismiss();
		// Robolectric does not put the started activity in front of home, so home's views still
		// take these touches.
		tap(home.findViewById(R.id.search_container));
		Activity search = Host.next(home);
		assertEquals(SearchActivity.class, search.getClass());
		shown(search.findViewById(R.id.search_btn));
		tap(home.findViewById(R.id.infation_container));
		// Choosing an area row must close the popup, which the next line checks.
		tap(firstRow(popup().getContentView().findViewById(R.id.area_gradview)));
		assertFalse(popup().isShowing());
		tap(home.findViewById(R.id.infation_img));
		Activity reserve = Host.next(home);
		settle();
		shown(reserve.findViewById(R.id.btn_reserve));
		// The tab that is tapped is the second child of the first child of navig_tab.
		tap(((ViewGroup) ((ViewGroup) home.findViewById(R.id.navig_tab)).getChildAt(0)).getChildAt(1));
		// Draws frames so the scroll that this tab tap started ends before the coach grid is
		// checked.
		frames(home);
		tap(firstRow(home.findViewById(R.id.coach_gv)));
		final Activity coach = Host.next(home);
		assertEquals(CoachDetailActivity.class, coach.getClass());
		// The coach screen shows its scroll view only once its data has loaded.
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return coach.findViewById(R.id.coach_scrollview).getVisibility() == View.VISIBLE;
			}
		});
		shown(coach.findViewById(R.id.book));
		shown(coach.findViewById(R.id.consult));

		// The activities tab has no intent content, so tab() returns main and its views are looked
		// up in main.
		tab(main, 1);
		tap(main.findViewById(R.id.item1));
		assertTrue(popup().isShowing());
		popup().dismiss();
		tap(firstRow(main.findViewById(R.id.sequence_list)));
		Activity act = Host.next(main);
		assertEquals(ActDetailActivity.class, act.getClass());
		settle();
		shown(act.findViewById(R.id.comment_item));
		shown(act.findViewById(R.id.join_item));
		shown(act.findViewById(R.id.consult_item));

		shown(tab(main, 2).findViewById(R.id.title));

		Activity mine = tab(main, 3);
		tap(mine.findViewById(R.id.center_unlogin));
		Activity login = Host.next(mine);
		assertEquals(LoginHomeActivity.class, login.getClass());
		// Tapping focuses the field the way a user would; the text is then set directly.
		tap(login.findViewById(R.id.account));
		((TextView) login.findViewById(R.id.account)).setText("13800000001");
		tap(login.findViewById(R.id.pass));
		((TextView) login.findViewById(R.id.pass)).setText("123456");
		tap(login.findViewById(R.id.btn_login));
		// Logging in starts a new main screen, whose fourth tab now shows the logged-in view.
		mine = tab(Host.next(login), 3);
		tap(mine.findViewById(R.id.my_order_container));
		assertEquals(MyOrderActivity.class, Host.next(mine).getClass());
	}

	/** Makes the tab current and runs its activity, or returns the main screen for the activities tab. */
	private static Activity tab(Activity main, int index) throws Exception {
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(index);
		ShadowLooper.idleMainLooper();
		Intent content = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		// A tab whose content is a view and not an intent gives null here, so the main screen is
		// used.
		Activity screen = content == null ? main : Host.start(content);
		settle();
		return screen;
	}

	/** Waits for the list's first row, as the server's answer fills it. */
	private static View firstRow(final View list) throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Host.waitFor runs the looper for at most ten seconds before failing.
				return ((ViewGroup) list).getChildCount() > 0;
			}
		});
		return ((ViewGroup) list).getChildAt(0);
	}

	private static PopupWindow popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no popup", popup);
		return popup;
	}

	private static void settle() throws Exception {
		// Ten rounds of 100ms of looper time plus 50ms of real sleep, so background HTTP threads
		// can deliver their replies.
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
	}

	/** Draws the screen for a second of frames, so that a scroll that a touch started runs to its end. */
	private static void frames(Activity screen) {
		View window = screen.getWindow().getDecorView();
		// Sized to the window; sixty draws 16ms apart make about one second of frames.
		Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			window.draw(canvas);
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		}
	}

	/** The view is shown, has a size and lies whole on the screen. */
	private static void shown(View view) {
		// Uses the id's entry name in failure messages, or the view's toString when it has no id.
		String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
		// Any ancestor that is not VISIBLE fails the check, even when the view itself is visible.
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			assertEquals(name + " is hidden", View.VISIBLE, v.getVisibility());
		}
		assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		DisplayMetrics screen = view.getResources().getDisplayMetrics();
		// Bounds include the far edge: a 1080px-wide view at x 0 on a 1080px display passes,
		// because 0 + 1080 ≤ 1080.
		assertTrue(name + " is off the screen at " + at[0] + "," + at[1], at[0] >= 0 && at[1] >= 0
				&& at[0] + view.getWidth() <= screen.widthPixels && at[1] + view.getHeight() <= screen.heightPixels);
	}

	/** Touches the centre of the view through its window, and fails unless the touch reaches it. */
	private static void tap(View view) throws Exception {
		shown(view);
		final boolean[] reached = new boolean[1];
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				reached[0] = true;
				// Returning false leaves the view's own touch handling to run, so the tap still
				// clicks.
				return false;
			}
		});
		int[] at = new int[2];
		// Window coordinates match the root view that receives the events below.
		view.getLocationInWindow(at);
		// A view at 40,200 that is 100 by 60 is touched at 90,230.
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		View window = view.getRootView();
		long now = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up comes 50ms after the down at the same point, so it is a short tap and not a drag.
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// a list performs the click once the pressed state has shown
		ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration() + 100, TimeUnit.MILLISECONDS);
		// Removes the probe so later touches only run the view's own handling.
		view.setOnTouchListener(null);
		assertTrue("the touch did not reach " + view, reached[0]);
	}
}

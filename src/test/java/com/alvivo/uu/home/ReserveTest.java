/*
 * Robolectric tests of the reserve page that opens from the home tab's infation_img. Before each
 * test the server is started and SystemClock is set to the real time. sport and area open a
 * WheelView3 picker, turn it to a place once its items have come, and confirm. time sets the three
 * WheelView2 wheels directly and confirms. The page checks the choices in a fixed order and then
 * starts a list screen for the ticked kind.
 */
package com.alvivo.uu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvivo.uu.AppContext;
import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.MainActivity;
import com.alvivo.uu.common.WheelView2;
import com.alvivo.uu.common.WheelView3;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home tab's reserve shortcut: the choice of sport, time and area, then the list that fits. */
@RunWith(RobolectricTestRunner.class)
public class ReserveTest {
	/** Places in the pickers: 羽毛球; three days on; 10:00; two hours; 南山区. */
	private static final int BADMINTON = 0, DAY = 3, TEN = 2, TWO_HOURS = 1, NANSHAN = 0;

	@Before
	public void setUp() throws Exception {
		// Every reserve call and picker list in these tests comes from the server started here.
		Host.startServer();
		// the host's clock starts in 1970; the reserve lists take the year from it
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	@Test
	public void theReserveShortcutListsTheCoachesBabiesAndVenuesThatFitTheChoice() throws Exception {
		Activity page = reservePage();
		// The same reserve page serves each kind. Its box is ticked, sport, time and area are
		// picked again, and the list it starts must show found[i].
		int[] kinds = { R.id.coach_box, R.id.baby_box, R.id.venue_box };
		String[] found = { "[李明]", "[陈婷]", "[南山羽毛球馆]" };
		for (int i = 0; i < kinds.length; i++) {
			page.findViewById(kinds[i]).performClick();
			// Only the baby kind also ticks woman_box.
			if (kinds[i] == R.id.baby_box) {
				page.findViewById(R.id.woman_box).performClick();
			}
			sport(page, BADMINTON);
			time(page, TEN, TWO_HOURS);
			area(page, NANSHAN);
			page.findViewById(R.id.btn_reserve).performClick();
			final Activity list = Host.next(page);
			// The name is copied to a final local so the anonymous Callable can read it.
			final String name = found[i];
			Host.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return Host.texts(list.getWindow().getDecorView()).contains(name);
				}
			});
		}
	}

	@Test
	public void theReserveAsksForEachChoiceInTurnAndRefusesHoursPastMidnight() throws Exception {
		Activity page = reservePage();
		// With nothing picked, the prompts come in order: sport first, then time once a sport is
		// set, then area.
		page.findViewById(R.id.btn_reserve).performClick();
		assertEquals("请选择您的运动项目", ShadowToast.getTextOfLatestToast());
		sport(page, BADMINTON);
		page.findViewById(R.id.btn_reserve).performClick();
		assertEquals("请选择您的运动时间", ShadowToast.getTextOfLatestToast());

		// Start place 13 with hours place 2 reads 21:00 for 3 hours, ending at midnight, and is
		// kept. The later start at place 15 with the same hours runs past midnight, so it is
		// refused and time_text stays empty.
		time(page, 15, 2);
		assertEquals("您选择的时间已超过服务时间，请重新选择！", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((TextView) page.findViewById(R.id.time_text)).getText().toString());
		time(page, 13, 2);
		// substring(9) skips the date at the front of the text, which changes with the clock.
		assertEquals("21:00　3小时", ((TextView) page.findViewById(R.id.time_text)).getText().toString().substring(9));
		page.findViewById(R.id.btn_reserve).performClick();
		assertEquals("请选择您的运动区域", ShadowToast.getTextOfLatestToast());
		// Without an area, no list screen is started.
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void theAreasOfferedAreThoseOfThePickedCity() throws Exception {
		// 广州, as the city page keeps it
		AppContext.getInstance().saveSelectCity("广州");
		// City and code are set before the page opens, so its area picker lists "天河区" first
		// instead of the default city's areas.
		AppContext.getInstance().saveSelectCityCode("020");
		Activity page = reservePage();
		area(page, 0);
		assertEquals("天河区", ((TextView) page.findViewById(R.id.place_text)).getText().toString());
	}

	/** The reserve page, opened from the home tab's shortcut. */
	private static Activity reservePage() throws Exception {
		// The reserve page is reached the same way as the home tab: MainActivity's current tab
		// intent is started, then infation_img opens the page.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		Activity home = Host.start(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
		home.findViewById(R.id.infation_img).performClick();
		return Host.next(home);
	}

	private static void sport(Activity page, int place) throws Exception {
		page.findViewById(R.id.project_text).performClick();
		pick(page, place);
	}

	private static void area(Activity page, int place) throws Exception {
		page.findViewById(R.id.place_text).performClick();
		pick(page, place);
	}

	/** Turns the picker shown to the place, once its items have come, and confirms. */
	private static void pick(Activity page, final int place) throws Exception {
		// shown takes the main_wv that is on screen, not merely the first view with that id in the
		// tree.
		final WheelView3 wheel = (WheelView3) shown(page.getWindow().getDecorView(), R.id.main_wv);
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The selection is set again on each check because the items may arrive later.
				// While the wheel is still empty the lookup throws IndexOutOfBoundsException,
				// which counts as not yet.
				wheel.setSeletion(place);
				try {
					return wheel.getSeletedItem() != null && wheel.getCurrentItem() == place;
				} catch (IndexOutOfBoundsException e) {
					return false;
				}
			}
		});
		shown(page.getWindow().getDecorView(), R.id.btn_ok).performClick();
	}

	/** Picks three days on, the start time and the hours, and confirms. */
	private static void time(Activity page, int start, int hours) {
		// The wheels are set directly rather than scrolled, and the date wheel always goes to DAY.
		page.findViewById(R.id.time_text).performClick();
		((WheelView2) page.findViewById(R.id.wheel_date)).setCurrentItem(DAY);
		((WheelView2) page.findViewById(R.id.wheel_time)).setCurrentItem(start);
		((WheelView2) page.findViewById(R.id.wheel_hour)).setCurrentItem(hours);
		page.findViewById(R.id.btn_datetime_sure).performClick();
	}

	/** The view with the id that is on screen. */
	private static View shown(View view, int id) {
		// The tree is searched depth-first. The first match that is shown wins, and the result is
		// null when there is none.
		if (view.getId() == id && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shown(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

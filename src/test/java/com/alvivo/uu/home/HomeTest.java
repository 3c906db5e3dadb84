/*
 * Robolectric tests of the home tab, the screen MainActivity shows first. Each test starts the
 * server, boots MainActivity and starts its current tab's content intent through Host.start.
 * Helpers wait for lists, pickers and screens to fill before they tap anything. Each helper reads
 * the intent a tap started from the shadow, which removes it from the queue, so taps and intents
 * pair up in order. City picks go through a page started for a result, and that result is fed back
 * into the home screen by hand. Two tests leave a screen while a reply is still pending and pass
 * as long as nothing throws.
 */
package com.alvivo.uu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvivo.uu.AppConfig;
import com.alvivo.uu.AppContext;
import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.DetailActivity;
import com.alvivo.uu.activity.HomeActivity;
import com.alvivo.uu.activity.MainActivity;
import com.alvivo.uu.activity.SimpleBackActivity;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.frament.CoachSequenceCourseDetailFragment2;
import com.desmond.parallaxheaderviewpager.FirstScrollViewFragment;
import com.desmond.parallaxheaderviewpager.FourScrollViewFragment;
import com.desmond.parallaxheaderviewpager.SecondScrollViewFragment;
import com.desmond.parallaxheaderviewpager.TheadScrollViewFragment;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The home tab: its adverts and four tabs, the city label and the search bar. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts with Host.startServer, since the adverts, lists, cities and searches
		// here all load from that server.
		Host.startServer();
	}

	@Test
	public void theHomeTabShowsTheAdvertsAndFourTabsThatOpenTheirListsAndDetails() throws Exception {
		FragmentActivity home = home();
		// The test waits until the advert pager has an adapter before it counts the adverts.
		final ViewPager ads = (ViewPager) home.findViewById(R.id.viewPager);
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ads.getAdapter() != null;
			}
		});
		// Two adverts come back, and v_dot1 shows while v_dot2 stays gone.
		assertEquals(2, ads.getAdapter().getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.v_dot1).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.v_dot2).getVisibility());

		// tab waits for each page's list to fill, so the taps below land on loaded rows.
		View courses = tab(home, FirstScrollViewFragment.class, R.id.sequence_list);
		View coaches = tab(home, SecondScrollViewFragment.class, R.id.coach_gv);
		View babies = tab(home, TheadScrollViewFragment.class, R.id.baby_gv);
		View venues = tab(home, FourScrollViewFragment.class, R.id.merchant_list);
		// Each page's more button starts SimpleBackActivity with that page's value, and the first
		// row starts a detail screen with the row's id. The id goes under a different key per
		// list: inside the args bundle for courses, and as a plain extra for the others.
		assertEquals(SimpleBackPage.SEQUENCE_COURSE.getValue(), page(click(home, courses, R.id.more)));
		assertEquals(1, item(home, courses, R.id.sequence_list).getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS)
				.getInt(CoachSequenceCourseDetailFragment2.SERIES_ID));
		assertEquals(SimpleBackPage.COACH.getValue(), page(click(home, coaches, R.id.more)));
		assertEquals(2, item(home, coaches, R.id.coach_gv).getIntExtra("coach_id", 0));
		assertEquals(SimpleBackPage.BABLY.getValue(), page(click(home, babies, R.id.more_baby)));
		assertEquals(3, item(home, babies, R.id.baby_gv).getIntExtra("baby_id", 0));
		assertEquals(SimpleBackPage.VENUE_LIST.getValue(), page(click(home, venues, R.id.item_other)));
		assertEquals(1, item(home, venues, R.id.merchant_list).getIntExtra(DetailActivity.DETAIL_ID, 0));

		// a sport tile's code is the server's code of that sport
		coaches.findViewById(R.id.item_basketball).performClick();
		// shows waits until the screen started by the tile's tap has "[篮球]" among its texts.
		shows(Host.next(home), "[篮球]");
	}

	@Test
	public void theCityLabelTakesTheAreaOrTheCityPicked() throws Exception {
		Activity home = home();
		TextView label = (TextView) home.findViewById(R.id.select_city_txt);
		// Before any pick, the label shows the city "深圳".
		assertEquals("深圳", label.getText().toString());
		AdapterView<?> areas = areas(picker(home));
		// Position 1 picks the second area, so the label and AppContext's selected area both take
		// "福田区". After that, all_city_text turns the label back to the city and clears the area to
		// null.
		areas.performItemClick(null, 1, 1);
		assertEquals("福田区", label.getText().toString());
		assertEquals("福田区", app().getSelectArea());
		picker(home).getContentView().findViewById(R.id.all_city_text).performClick();
		assertEquals("深圳", label.getText().toString());
		assertNull(app().getSelectArea());

		// Position 1 on the city page picks "广州". The label, the kept city code "020" and the
		// first area of the reopened picker all follow the new city.
		pickCity(home, 1);
		assertEquals("广州", label.getText().toString());
		assertEquals("020", app().getSelectCityCode());
		assertEquals("天河区", ((TextView) areas(picker(home)).getAdapter().getView(0, null, null)
				.findViewById(R.id.city_item)).getText().toString());
	}

	@Test
	public void theLocatedCityComesBackWithItsOwnCode() throws Exception {
		Activity home = home();
		// After the move to "广州", position -1 taps the located city, which brings back "深圳" with
		// its own code "0755" rather than keeping "020".
		pickCity(home, 1);
		pickCity(home, -1);
		assertEquals("深圳", ((TextView) home.findViewById(R.id.select_city_txt)).getText().toString());
		assertEquals("0755", app().getSelectCityCode());
	}

	@Test
	public void searchOpensTheListOfTheKindPicked() throws Exception {
		Activity home = home();
		home.findViewById(R.id.search_container).performClick();
		// Host.next starts the screen the tap asked for, here the search page.
		Activity search = Host.next(home);
		((TextView) search.findViewById(R.id.search_edit)).setText("羽毛球");
		// A kinds[i] of 0 keeps the search type the page opens with. Any other id is first picked
		// from the type popup. found[i] is the name that kind's list must show for "羽毛球".
		int[] kinds = { 0, R.id.bably, R.id.merchant };
		String[] found = { "[李明]", "[陈婷]", "[南山羽毛球馆]" };
		for (int i = 0; i < kinds.length; i++) {
			if (kinds[i] != 0) {
				search.findViewById(R.id.search_type).performClick();
				shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
						.findViewById(kinds[i]).performClick();
			}
			search.findViewById(R.id.search_btn).performClick();
			// Each search_btn tap starts a fresh result screen from the same search page.
			shows(Host.next(search), found[i]);
		}
	}

	@Test
	public void anEmptySearchWordIsRefused() throws Exception {
		Activity home = home();
		home.findViewById(R.id.search_container).performClick();
		Activity search = Host.next(home);
		((TextView) search.findViewById(R.id.search_edit)).setText("  ");
		search.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void theHeaderFollowsTheScrollOfTheVisibleTabOnly() throws Exception {
		FragmentActivity home = home();
		View header = home.findViewById(R.id.header);
		ScrollView courses = (ScrollView) tab(home, FirstScrollViewFragment.class, R.id.sequence_list)
				.findViewById(R.id.scrollview);
		ScrollView coaches = (ScrollView) tab(home, SecondScrollViewFragment.class, R.id.coach_gv)
				.findViewById(R.id.scrollview);
		// Scrolling the shown courses page by 100 lifts the header by 100.
		courses.scrollTo(0, 100);
		assertEquals(-100f, header.getTranslationY(), 0);
		// The coaches page is not the shown one, so its scroll of 40 leaves the header at -100.
		coaches.scrollTo(0, 40);
		assertEquals(-100f, header.getTranslationY(), 0);
		courses.scrollTo(0, 5000);
		// the header rises no further than its own height less the tabs' (330px - 80px)
		assertEquals(-250f, header.getTranslationY(), 0);
	}

	@Test
	public void theStarBabiesLeftWhileTheyLoadAgainAreLeftQuietly() throws Exception {
		// The working address is kept so it can be put back before the reload.
		String url = System.getProperty(AppConfig.SERVER_PROPERTY);
		// a server that answers no call, so that the page offers to load again
		System.setProperty(AppConfig.SERVER_PROPERTY, url + "gone/");
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		// The fragment at index 2 is checked to be the star babies page before its hint view is
		// used.
		Fragment babies = home.get().getSupportFragmentManager().getFragments().get(2);
		assertTrue(babies instanceof TheadScrollViewFragment);
		final ViewGroup hint = (ViewGroup) babies.getView().findViewById(R.id.hintView);
		// The third child of hintView becomes visible once the load has failed; it is the reload
		// offer tapped below.
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return hint.getChildAt(2).getVisibility() == View.VISIBLE;
			}
		});
		// The address is restored first, so the reload tapped next goes to the live server.
		System.setProperty(AppConfig.SERVER_PROPERTY, url);
		hint.getChildAt(2).performClick();
		// The screen is destroyed while the reload is still pending. Host.idle(1500) then lets its
		// reply land with no screen left; there is no assertion, so the test passes as long as
		// nothing throws.
		home.pause().stop().destroy();
		Host.idle(1500);
	}

	@Test
	public void theShakePageLeftBeforeItsCoachArrivesIsLeftQuietly() throws Exception {
		ActivityController<SimpleBackActivity> page = Robolectric.buildActivity(SimpleBackActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SimpleBackActivity.class)
						.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.SHAKE.getValue()));
		// The accelerometer is added to the shadow SensorManager before setup, so it already
		// exists when the page is set up.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		SensorManager sensors = (SensorManager) page.get().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(accelerometer);
		page.setup();
		// a shake: well above gravity
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 30, 0, 0 }).build());
		// The page is torn down right after the shake, before the coach it asks for can come back.
		// Idling 1500 ms lets any late reply arrive after that.
		page.pause().stop().destroy();
		Host.idle(1500);
	}

	/** The home tab as the main screen shows it first. */
	private static FragmentActivity home() throws Exception {
		// MainActivity's current tab is the home tab. Its content intent goes through Host.start
		// to get the home screen itself.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		return (FragmentActivity) Host.start(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
	}

	/** The view of the home tab's page of that type, once its list has loaded. */
	private static View tab(FragmentActivity home, Class<?> type, final int list) throws Exception {
		// The first fragment of the given type is used, and its view is returned only once the
		// list with that id has at least one row. If no fragment matches, the AssertionError names
		// the type.
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				final View view = f.getView();
				Host.waitFor(new Callable<Boolean>() {
					@Override
					public Boolean call() {
						AdapterView<?> items = (AdapterView<?>) view.findViewById(list);
						return items.getAdapter() != null && items.getAdapter().getCount() > 0;
					}
				});
				return view;
			}
		}
		throw new AssertionError(type + " not shown");
	}

	private static Intent click(Activity home, View page, int id) {
		page.findViewById(id).performClick();
		// getNextStartedActivity removes the intent it returns, so each tap is matched with the
		// screen it started, or null if it started none.
		return shadowOf(home).getNextStartedActivity();
	}

	private static Intent item(Activity home, View page, int list) {
		((AdapterView<?>) page.findViewById(list)).performItemClick(null, 0, 0);
		return shadowOf(home).getNextStartedActivity();
	}

	private static int page(Intent intent) {
		// Gives -1 when the intent carries no page value.
		return intent.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1);
	}

	/** Opens the area picker under the city label, once its areas have loaded. */
	private static PopupWindow picker(Activity home) throws Exception {
		// Each call taps the label area again and takes the newest popup, so the picker is fresh
		// after a city change. It then waits until the area grid has rows.
		home.findViewById(R.id.infation_container).performClick();
		final PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return areas(picker).getAdapter().getCount() > 0;
			}
		});
		return picker;
	}

	private static AdapterView<?> areas(PopupWindow picker) {
		return (AdapterView<?>) picker.getContentView().findViewById(R.id.area_gradview);
	}

	/** Picks a city on the city page, by its place in the list or (-1) the located city, and hands the result back. */
	private static void pickCity(Activity home, int position) throws Exception {
		PopupWindow picker = picker(home);
		picker.getContentView().findViewById(R.id.city_text).performClick();
		// city_text asks for the city page with a result, and that request's intent is started
		// here as its own screen.
		Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
		final Activity page = Host.start(asked);
		final AdapterView<?> cities = (AdapterView<?>) page.findViewById(R.id.select_city_list);
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cities.getAdapter().getCount() > 0;
			}
		});
		// A negative position taps the page's located-city text instead of a row.
		if (position < 0) {
			page.findViewById(R.id.city_text).performClick();
		} else {
			cities.performItemClick(null, position, position);
		}
		// The page's result code and intent are handed to home through receiveResult, so home gets
		// them as onActivityResult would.
		shadowOf(home).receiveResult(asked, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	private static AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/** Waits until the screen shows the text. */
	private static void shows(final Activity screen, final String text) throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Host.texts gathers the texts under the decor view, and the check passes once
				// what it returns contains the text.
				return Host.texts(screen.getWindow().getDecorView()).contains(text);
			}
		});
	}
}

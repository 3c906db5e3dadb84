/*
 * Covers the venue list opened from a home tile, and the map it opens. openList builds
 * HomeActivity and taps the tile on its FourScrollViewFragment. It then waits for the list and for
 * the sport filter held in ListBaseFragment2's project1 field, which it reads by reflection.
 * Filters are popups whose lists the tests tap by position, and waitNames polls until the list
 * shows the expected names. serverWith copies the server's data file, lets a test edit it, starts
 * a server on the copy and sets AppConfig.SERVER_PROPERTY to that server. The own field keeps that
 * server so tearDown can stop it.
 */
package com.alvivo.uu.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvivo.map.MarkerMapView;
import com.alvivo.uu.AppConfig;
import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.DetailActivity;
import com.alvivo.uu.activity.HomeActivity;
import com.alvivo.uu.activity.MapLocationActivity2;
import com.alvivo.uu.server.UUServer;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.desmond.parallaxheaderviewpager.FourScrollViewFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The venue list (VENUE_LIST, VenueFragment) and the venue map it opens. */
@RunWith(RobolectricTestRunner.class)
public class VenueListTest {
	private UUServer own;

	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	@After
	public void tearDown() {
		if (own != null) {
			own.stop();
		}
	}

	@Test
	public void homeTileOpensTheSportsVenuesAndTheFiltersNarrowAndSortThem() throws Exception {
		Activity list = openList(R.id.item_other);
		// These are the three venues in their default order.
		assertEquals("[南山羽毛球馆, 福田网球中心, 天河游泳馆]", names(list));

		// 附近: the area 福田区, then its street 车公庙
		list.findViewById(R.id.item2).performClick();
		View areas = popup();
		((ListView) areas.findViewById(R.id.area_view_list)).performItemClick(null, 2, 2);
		Host.waitFor(() -> ((ListView) areas.findViewById(R.id.area_view_list2)).getAdapter().getCount() == 3);
		((ListView) areas.findViewById(R.id.area_view_list2)).performItemClick(null, 1, 1);
		waitNames(list, "[福田网球中心]");
		// The chosen street replaces the filter's label.
		assertEquals("[车公庙] ", Host.texts(list.findViewById(R.id.item_text2)));

		// back to the whole city, then 按评分从高到低
		list.findViewById(R.id.item2).performClick();
		((ListView) popup().findViewById(R.id.area_view_list)).performItemClick(null, 0, 0);
		waitNames(list, "[南山羽毛球馆, 福田网球中心, 天河游泳馆]");
		list.findViewById(R.id.item3).performClick();
		((ListView) popup().findViewById(R.id.view_list)).performItemClick(null, 1, 1);
		waitNames(list, "[天河游泳馆, 南山羽毛球馆, 福田网球中心]");

		// 项目: 网球
		list.findViewById(R.id.item1).performClick();
		((ListView) popup().findViewById(R.id.view_list)).performItemClick(null, 2, 2);
		waitNames(list, "[福田网球中心]");
	}

	@Test
	public void theListPagesByEightAndStopsAtTheLastPage() throws Exception {
		// Ten extra badminton venues make 11 in all, so the list needs a second page after the
		// first eight.
		startServerWithVenues(10);
		Activity list = openList(R.id.item_badminton);
		Host.waitFor(() -> names(list).split(",").length == 8);
		AbPullToRefreshView.OnFooterLoadListener page = (AbPullToRefreshView.OnFooterLoadListener) fragment(list);
		// Calling the fragment's footer listener directly does what a pull at the list's bottom
		// would do.
		page.onFooterLoad((AbPullToRefreshView) list.findViewById(R.id.mPullRefreshView));
		Host.waitFor(() -> names(list).split(",").length == 11);
		// The first venue stays first, and the copies follow it in the order they were added.
		assertTrue(names(list).startsWith("[南山羽毛球馆, 羽毛球馆0"));
	}

	@Test
	public void aSportWithNoVenueShowsNoDataAndAFailedLoadOffersARetry() throws Exception {
		Activity list = openList(R.id.item_other);
		list.findViewById(R.id.item1).performClick();
		((ListView) popup().findViewById(R.id.view_list)).performItemClick(null, 5, 5);
		Host.waitFor(() -> state(list) == 1);
		assertEquals(View.GONE, list.findViewById(R.id.sequence_list).getVisibility());

		// The current address is kept so it can be restored after the failure.
		String url = System.getProperty(AppConfig.SERVER_PROPERTY);
		// a server that answers no call
		System.setProperty(AppConfig.SERVER_PROPERTY, url + "gone/");
		list.findViewById(R.id.item1).performClick();
		((ListView) popup().findViewById(R.id.view_list)).performItemClick(null, 1, 1);
		// State 2 means the load failed.
		Host.waitFor(() -> state(list) == 2);

		System.setProperty(AppConfig.SERVER_PROPERTY, url);
		ViewGroup hint = (ViewGroup) list.findViewById(R.id.hintView);
		// Child 2 of the hint is the failure panel. With the address restored, tapping it reloads
		// the list with the sport chosen before the failure, row 1, which gives one venue.
		hint.getChildAt(2).performClick();
		waitNames(list, "[南山羽毛球馆]");
	}

	@Test
	public void theMapShowsTheChosenSportsVenuesAndATapOpensTheVenue() throws Exception {
		Activity list = openList(R.id.item_other);
		list.findViewById(R.id.right_img).performClick();
		Activity map = Host.next(list);
		assertTrue(map instanceof MapLocationActivity2);
		String menu = Host.texts(map.findViewById(R.id.sport_menu));
		assertTrue(menu, menu.startsWith("[全部] [羽毛球] [网球]"));

		// The sleep and the empty wait come before the menu item's width is read, so that the
		// tennis item has been measured and can be tapped.
		Thread.sleep(300);
		Host.waitFor(() -> true);
		View tennis = ((ViewGroup) map.findViewById(R.id.sport_menu)).getChildAt(2);
		assertTrue(tennis.getWidth() > 0);
		tennis.performClick();
		// the one venue of the sport is drawn in the middle; a tap there opens it once it is placed
		final MarkerMapView view = (MarkerMapView) map.findViewById(R.id.map_view);
		final Intent[] detail = new Intent[1];
		// Each pass draws the map into a bitmap and taps its centre. The marker may not be placed
		// on the first pass, so the wait repeats until a tap starts an activity.
		Host.waitFor(() -> {
			view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
			tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
			detail[0] = shadowOf(map).getNextStartedActivity();
			return detail[0] != null;
		});
		assertEquals(DetailActivity.class.getName(), detail[0].getComponent().getClassName());
		assertEquals(DetailActivity.DETAIL_MERCHENT, detail[0].getIntExtra(DetailActivity.BUNDLE_KEY_DISPLAY_TYPE, -1));
		// Venue 2 is the one tennis venue.
		assertEquals(2, detail[0].getIntExtra(DetailActivity.DETAIL_ID, 0));
	}

	/** Opens the home screen's venue tab and taps the tile. */
	static Activity openList(int tile) throws Exception {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The tile sits in the FourScrollViewFragment, so only that fragment's view is searched.
		for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
			if (f instanceof FourScrollViewFragment) {
				f.getView().findViewById(tile).performClick();
			}
		}
		final Activity list = Host.next(home);
		Host.waitFor(() -> list.findViewById(R.id.sequence_list).getVisibility() == View.VISIBLE);
		// and the sports of the filter, which load beside the list
		java.lang.reflect.Field sports = com.alvivo.uu.frament.ListBaseFragment2.class.getDeclaredField("project1");
		sports.setAccessible(true);
		final java.util.List<?> project = (java.util.List<?>) sports.get(fragment(list));
		Host.waitFor(() -> project.size() > 1);
		return list;
	}

	static Fragment fragment(Activity activity) {
		// Takes the activity's first fragment, which in these tests is the list or comments
		// fragment that holds the footer listener.
		return ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
	}

	/** The venue names the list shows. */
	private static String names(Activity list) {
		ListView view = (ListView) list.findViewById(R.id.sequence_list);
		StringBuilder out = new StringBuilder("[");
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			// Names come from the adapter's Venue items rather than the row views, so the rows
			// need not have been drawn.
			out.append(i > 0 ? ", " : "").append(((com.alvivo.uu.entity.Venue) view.getAdapter().getItem(i)).getM_name());
		}
		return out.append("]").toString();
	}

	private static void waitNames(final Activity list, final String names) throws Exception {
		try {
			// The wait also requires the list to be visible, so a stale match during a reload does
			// not pass.
			Host.waitFor(() -> names.equals(names(list)) && list.findViewById(R.id.sequence_list).getVisibility() == View.VISIBLE);
		} catch (AssertionError e) {
			// On a timeout this assert shows the expected and the actual names. If the names do
			// match, the wait's own error is rethrown instead.
			assertEquals(names, names(list));
			throw e;
		}
	}

	private static View popup() {
		// This is the app's latest popup, which is the filter just opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The hint panel shown: 0 none, 1 no data, 2 load failure. */
	private static int state(Activity list) {
		ViewGroup hint = (ViewGroup) list.findViewById(R.id.hintView);
		if (hint.getVisibility() != View.VISIBLE) {
			return 0;
		}
		// Child 1 visible means no data, and child 2 visible means load failure. A visible hint
		// with neither child showing gives 0.
		return hint.getChildAt(1).getVisibility() == View.VISIBLE ? 1 : hint.getChildAt(2).getVisibility() == View.VISIBLE ? 2 : 0;
	}

	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A down and an up event at the same point, 50 ms apart, make one tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Starts a server on the data file with so many more badminton venues, copies of venue 1. */
	private void startServerWithVenues(final int more) throws Exception {
		own = serverWith(db -> {
			for (int i = 0; i < more; i++) {
				// The copy is made through venue 1's JSON text, so editing it leaves venue 1
				// unchanged. The copies get ids from 100 and names 羽毛球馆0 onward.
				JSONObject venue = new JSONObject(db.getJSONArray("venues").getJSONObject(0).toString());
				venue.put("mid", String.valueOf(100 + i)).put("m_name", "羽毛球馆" + i);
				db.getJSONArray("venues").put(venue);
			}
		});
	}

	interface Edit {
		void edit(JSONObject db) throws Exception;
	}

	/** Starts a server on the data file as edited, and points the app at it. */
	static UUServer serverWith(Edit edit) throws Exception {
		// UUServer.DATA is only read here; the edits go to a copy.
		JSONObject db = new JSONObject(new String(Files.readAllBytes(new File(UUServer.DATA).toPath()), StandardCharsets.UTF_8));
		edit.edit(db);
		// The edited copy is written to a temp file that is removed when the JVM exits.
		File data = File.createTempFile("venues", ".json");
		data.deleteOnExit();
		Files.write(data.toPath(), db.toString().getBytes(StandardCharsets.UTF_8));
		UUServer server = UUServer.start(0, data);
		// The app is pointed at the new server through the system property, which stays set after
		// this test ends.
		System.setProperty(AppConfig.SERVER_PROPERTY, server.getUrl());
		return server;
	}
}

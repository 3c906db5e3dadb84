/*
 * Robolectric tests of the coach and baby list pages, reached from the home screen or opened
 * directly through SimpleBackActivity, checking that filters, paging, empty results and failed
 * loads show the right rows or hint panel. The helper pick waits until the list is no longer
 * loading, taps a row in the latest popup, and waits again. The helper expect waits until no hint
 * shows and the row names match in order. Names are the first bracketed text of each row. Failures
 * are forced by pointing the server URL property at a "down/" path, and one test runs a second
 * server on a generated data file.
 */
package com.alvivo.uu.coach;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.alvivo.uu.AppConfig;
import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.MainActivity;
import com.alvivo.uu.server.UUServer;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.desmond.parallaxheaderviewpager.SecondScrollViewFragment;
import com.desmond.parallaxheaderviewpager.TheadScrollViewFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The coach list and the baby list (COACH and BABLY pages): filters, paging, no data, failure. */
@RunWith(RobolectricTestRunner.class)
public class CoachBabyListTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	@Test
	public void fromTheHomeScreenTheListsFollowTheirFilters() throws Exception {
		Activity home = home();
		// The badminton item on the home screen's second fragment opens the coach list already
		// filtered to badminton, so only 李明 shows.
		frag(home, SecondScrollViewFragment.class).getView().findViewById(R.id.item_badminton).performClick();
		Activity coaches = Host.next(home);
		expect(coaches, "[李明]");

		pick(coaches, R.id.item1, 0); // 项目: 全部
		expect(coaches, "[李明, 张强]");
		coaches.findViewById(R.id.item4).performClick(); // 筛选: 上门服务
		// The filter tab's choices live in the popup the application last showed.
		View filters = popup().getContentView();
		((CheckBox) filters.findViewById(R.id.checkBox3)).setChecked(true);
		filters.findViewById(R.id.sure).performClick();
		expect(coaches, "[李明]");

		frag(home, TheadScrollViewFragment.class).getView().findViewById(R.id.more_baby).performClick();
		Activity babies = Host.next(home);
		expect(babies, "[陈婷, 刘洋]");
		pick(babies, R.id.item4, 1); // 按价格从低到高
		expect(babies, "[刘洋, 陈婷]");
		pick(babies, R.id.item1, 2); // 女
		expect(babies, "[陈婷]");
	}

	@Test
	public void anEmptyResultShowsNoDataAndAFailedLoadOffersARetry() throws Exception {
		// Page value 5 opens the baby list, and 4 opens the coach list.
		Activity babies = Host.start(page(5));
		expect(babies, "[陈婷, 刘洋]");
		pick(babies, R.id.item2, 3); // 罗湖区: no baby serves it
		// Hint 1 means no data.
		waitForHint(babies, 1);

		String server = System.getProperty(AppConfig.SERVER_PROPERTY);
		System.setProperty(AppConfig.SERVER_PROPERTY, server + "down/");
		pick(babies, R.id.item2, 0); // 全城, while the server fails
		// Hint 2 means load failure, and that panel doubles as the retry button.
		waitForHint(babies, 2);
		System.setProperty(AppConfig.SERVER_PROPERTY, server);
		hintPanel(babies).performClick();
		expect(babies, "[陈婷, 刘洋]");
		// After the retry, no hint panel may remain over the list.
		assertEquals(-1, hint(babies));
	}

	@Test
	public void pullingUpAddsTheNextPageAndPullingDownStartsOver() throws Exception {
		// a server with twelve coaches: a page holds eight
		JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(UUServer.DATA).toPath()), StandardCharsets.UTF_8));
		// Users[1] is copied ten times with ids 100–109 and prices 100–109. Together with the two
		// sample coaches that makes twelve, more than the eight a page holds.
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < 10; i++) {
			// A JSON round trip makes each copy a separate object, so the edits do not change
			// users[1] or each other.
			JSONObject coach = new JSONObject(users.getJSONObject(1).toString());
			coach.put("user_id", 100 + i).put("user_name", "1390000000" + i).put("user_realname", "教练" + i).put("price", String.valueOf(100 + i));
			users.put(coach);
		}
		File file = File.createTempFile("coaches", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		UUServer server = UUServer.start(0, file);
		try {
			System.setProperty(AppConfig.SERVER_PROPERTY, server.getUrl());
			Activity coaches = Host.start(page(4));
			pick(coaches, R.id.item3, 1); // 按价格从低到高
			// Sorted by price, the first page is the eight cheapest copies, 100 to 107.
			expect(coaches, "[教练0, 教练1, 教练2, 教练3, 教练4, 教练5, 教练6, 教练7]");

			AbPullToRefreshView pull = (AbPullToRefreshView) coaches.findViewById(R.id.mPullRefreshView);
			// a next page that fails is asked for again by the next pull
			System.setProperty(AppConfig.SERVER_PROPERTY, server.getUrl() + "down/");
			((AbPullToRefreshView.OnFooterLoadListener) frag(coaches, Fragment.class)).onFooterLoad(pull);
			waitForHint(coaches, 2);
			System.setProperty(AppConfig.SERVER_PROPERTY, server.getUrl());
			((AbPullToRefreshView.OnFooterLoadListener) frag(coaches, Fragment.class)).onFooterLoad(pull);
			expect(coaches, "[教练0, 教练1, 教练2, 教练3, 教练4, 教练5, 教练6, 教练7, 教练8, 教练9, 李明, 张强]");

			((AbPullToRefreshView.OnHeaderRefreshListener) frag(coaches, Fragment.class)).onHeaderRefresh(pull);
			expect(coaches, "[教练0, 教练1, 教练2, 教练3, 教练4, 教练5, 教练6, 教练7]");
		} finally {
			server.stop();
		}
	}

	private static Activity home() throws Exception {
		Activity main = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// The home screen is the activity named by the current tab's intent, started on its own.
		Activity home = Host.start(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
		Host.waitFor(() -> frag(home, TheadScrollViewFragment.class) != null);
		return home;
	}

	/** A list page opened as the home screen opens it. */
	private static Intent page(int value) {
		return new Intent(RuntimeEnvironment.getApplication(), com.alvivo.uu.activity.SimpleBackActivity.class)
				.putExtra(com.alvivo.uu.activity.SimpleBackActivity.BUNDLE_KEY_PAGE, value)
				.putExtra(com.alvivo.uu.activity.SimpleBackActivity.BUNDLE_KEY_ARGS, new android.os.Bundle());
	}

	private static <T> T frag(Activity activity, Class<T> type) {
		// This returns the first attached fragment of the given type, or null when none matches.
		for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		return null;
	}

	/** Opens a filter tab and taps one of its rows, once the list has loaded. */
	private static void pick(Activity list, int tab, int row) throws Exception {
		// Opening the tab only after loading ends keeps the tap from landing while the list is
		// still loading. The later waits do the same for the popup rows and for the reload the
		// choice triggers.
		Host.waitFor(() -> hint(list) != 0);
		list.findViewById(tab).performClick();
		ListView rows = (ListView) popup().getContentView().findViewById(R.id.view_list);
		Host.waitFor(() -> rows.getAdapter().getCount() > row);
		shadowOf(rows).performItemClick(row);
		Host.waitFor(() -> hint(list) != 0);
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Waits for the list to show the names, in order, and fails with what it shows. */
	private static void expect(Activity list, String names) throws Exception {
		try {
			Host.waitFor(() -> hint(list) == -1 && names(list).equals(names));
		} catch (AssertionError e) {
			assertEquals(names, names(list));
		}
	}

	private static String names(Activity list) {
		List<String> names = new ArrayList<String>();
		for (String row : rows(list)) {
			// The name is the text between the row's leading bracket and its first ']'.
			names.add(row.substring(1, row.indexOf(']')));
		}
		return names.toString();
	}

	private static List<String> rows(Activity list) {
		ListView view = (ListView) list.findViewById(R.id.sequence_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			rows.add(Host.texts(view.getAdapter().getView(i, null, view)));
		}
		return rows;
	}

	/** The hint panel shown: 0 loading, 1 no data, 2 load failure, 3 no network; -1 none. */
	private static int hint(Activity page) {
		View panel = hintPanel(page);
		// The panel's index among the hint panel's children gives the state, and -1 means no panel
		// is showing.
		return panel == null ? -1 : ((ViewGroup) panel.getParent()).indexOfChild(panel);
	}

	private static View hintPanel(Activity page) {
		ViewGroup hint = (ViewGroup) page.findViewById(R.id.hintView);
		// The hint panel must itself be visible before any child counts.
		for (int i = 0; hint.getVisibility() == View.VISIBLE && i < hint.getChildCount(); i++) {
			if (hint.getChildAt(i).getVisibility() == View.VISIBLE) {
				return hint.getChildAt(i);
			}
		}
		return null;
	}

	private static void waitForHint(Activity page, int panel) throws Exception {
		Host.waitFor(() -> hint(page) == panel);
	}
}

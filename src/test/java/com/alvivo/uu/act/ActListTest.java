/*
 * Robolectric tests of the activities list on the main screen's tab 1, run against a local server.
 * actTab builds the screen and waits until the loading panel of the hint view goes away. names
 * reads the act names from the list adapter, and pick opens a filter tab's popup and taps a row
 * once the server has filled it. pullUp sends a fake drag gesture that asks for the next page.
 * publish adds activities through UURemoteApi before the screen loads. The server address is read
 * from a system property, which one test swaps to make every load fail and then restores to retry.
 */
package com.alvivo.uu.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvivo.uu.AppConfig;
import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.ActDetailActivity;
import com.alvivo.uu.activity.MainActivity;
import com.alvivo.uu.entity.Activitie_new0129;
import com.alvivo.uu.remote.UURemoteApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

/** The activity list, the main screen's tab 1 (ActFragment). */
@RunWith(RobolectricTestRunner.class)
public class ActListTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	/** The main screen opened at the activities tab, once its list has loaded. */
	private static MainActivity actTab() throws Exception {
		// the user taps their way here, which puts the screen in touch mode
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ViewGroup hint = (ViewGroup) main.findViewById(R.id.hintView);
		// The wait ends once the loading panel, child 0 of the hint view, is no longer shown. That
		// happens when the whole hint view is hidden or when another panel replaces it, so a
		// failed load also ends the wait, which the retry test needs.
		Host.waitFor(() -> hint.getVisibility() != View.VISIBLE || hint.getChildAt(0).getVisibility() != View.VISIBLE);
		return main;
	}

	private static String names(Activity main) {
		ListView list = (ListView) main.findViewById(R.id.sequence_list);
		StringBuilder out = new StringBuilder();
		// Each item is an Activitie_new0129; every name is followed by ';' so the whole list and
		// its order compare as one string.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(((Activitie_new0129) list.getAdapter().getItem(i)).getActName()).append(';');
		}
		return out.toString();
	}

	/** Opens a filter tab's dropdown and picks its row, once the server's sports and areas are in it. */
	private static void pick(Activity main, int tab, int row) throws Exception {
		main.findViewById(tab).performClick();
		// The latest popup window is the dropdown that the tab click just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rows = (ListView) popup.getContentView().findViewById(R.id.view_list);
		// The dropdown's rows come from the server, so the click waits until the wanted row index
		// exists.
		Host.waitFor(() -> rows.getAdapter().getCount() > row);
		shadowOf(rows).performItemClick(row);
	}

	/** Drags the list up past its footer and lets go, as a user asks for the next page. */
	private static void pullUp(View pull) {
		// Every event shares the time t. The gesture goes down at y 700, makes 30 moves up in
		// 20-pixel steps from 680 to 100, then lifts at 100, which is a 600-pixel drag.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 700, 0));
		for (int y = 680; y >= 100; y -= 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	/** Publishes an activity in Shenzhen's Nanshan through the server, as another user would. */
	private static void publish(String name) throws Exception {
		// Seconds since the epoch, 5 days (5 × 86400 s) ahead. The later arguments pass this
		// value, this value plus 7200 s, and this value less one day.
		long day = System.currentTimeMillis() / 1000 + 5 * 86400;
		Host.reply(h -> UURemoteApi.SaveActivity(2, null, name, "0755", "1", "南山区", 1, day, day + 7200, day - 86400, 3, "",
				"", 0, "", "李明", "13800000002", "", h));
	}

	@Test
	public void theListFiltersBySportAndATapOpensTheActivity() throws Exception {
		MainActivity main = actTab();
		// Three activities stored on the server, in this order, before any filter is applied.
		assertEquals("周末羽毛球约战;网球友谊赛;夜场篮球;", names(main));

		// Row 2 of the first filter tab keeps only the tennis activity.
		pick(main, R.id.item1, 2);
		Host.waitFor(() -> names(main).equals("网球友谊赛;"));
		// The tab's label takes the text of the picked row.
		assertEquals("网球", ((TextView) main.findViewById(R.id.item_text1)).getText().toString());

		shadowOf((ListView) main.findViewById(R.id.sequence_list)).performItemClick(0);
		Activity detail = Host.next(main);
		assertEquals(ActDetailActivity.class, detail.getClass());
		// Host.texts renders each text as "[text] ", so the detail's name field alone gives this
		// string.
		Host.waitFor(() -> Host.texts(detail.findViewById(R.id.act_name)).equals("[网球友谊赛] "));
	}

	@Test
	public void areaAndSortFiltersAndAnEmptyResult() throws Exception {
		MainActivity main = actTab();
		// Row 2 of the third tab puts tennis first; only the head of the list is checked.
		pick(main, R.id.item3, 2);
		Host.waitFor(() -> names(main).startsWith("网球友谊赛;"));

		// Row 1 of the second tab keeps two activities, and the earlier pick on the third tab
		// still applies to the order.
		pick(main, R.id.item2, 1);
		Host.waitFor(() -> names(main).equals("周末羽毛球约战;夜场篮球;"));

		// Row 3 of the second tab matches nothing, so the list is hidden and the container shows
		// the no-data text.
		pick(main, R.id.item2, 3);
		Host.waitFor(() -> Host.texts(main.findViewById(R.id.act_container)).contains("[没有数据]"));
		assertEquals(View.GONE, main.findViewById(R.id.sequence_list).getVisibility());
	}

	@Test
	@Config(qualifiers = "h5000dp")
	public void pullingUpLoadsTheNextPageUntilTheLast() throws Exception {
		// Six published plus the three stored gives 9 activities.
		for (int i = 1; i <= 6; i++) {
			publish("活动" + i);
		}
		MainActivity main = actTab();
		ListView list = (ListView) main.findViewById(R.id.sequence_list);
		// The first load shows 8 of the 9, so the next page holds exactly one.
		assertEquals(8, list.getAdapter().getCount());
		pullUp(main.findViewById(R.id.mPullRefreshView));
		// After the pull the adapter grows from 8 to 9, and the last published activity lands at
		// index 8.
		Host.waitFor(() -> list.getAdapter().getCount() == 9);
		assertEquals("活动6", ((Activitie_new0129) list.getAdapter().getItem(8)).getActName());
		// Once the last page has loaded, the footer says there is no more data.
		assertEquals(true, Host.texts(main.findViewById(R.id.act_container)).contains("[没有更多数据了]"));
	}

	@Test
	public void anActivityWithoutAnEndDateIsListedWithoutItsHours() throws Exception {
		Host.kept("acts").getJSONObject(0).put("endTime", ""); // 周末羽毛球约战; no publishing leaves the end out
		MainActivity main = actTab();
		ListView list = (ListView) main.findViewById(R.id.sequence_list);
		// getView with a null convertView builds a fresh row for item 0; its date renders as "[]",
		// with the hours left out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("[周末羽毛球约战] [] ", Host.texts(row.findViewById(R.id.act_name)) + Host.texts(row.findViewById(R.id.act_date)));
	}

	@Test
	public void aFailedLoadOffersARetry() throws Exception {
		// The original address is kept so that the same property can be put back before the retry.
		String server = System.getProperty(AppConfig.SERVER_PROPERTY);
		// a server that answers every call with an error
		System.setProperty(AppConfig.SERVER_PROPERTY, server + "files/");
		MainActivity main = actTab();
		View hint = main.findViewById(R.id.hintView);
		// After the failed load the list is hidden and the hint view keeps its failure panel.
		assertEquals(View.GONE, main.findViewById(R.id.sequence_list).getVisibility());

		System.setProperty(AppConfig.SERVER_PROPERTY, server);
		// the load-failure panel of the hint view retries when tapped
		((ViewGroup) hint).getChildAt(2).performClick();
		// With the real address restored, the retry loads all three activities.
		Host.waitFor(() -> names(main).equals("周末羽毛球约战;网球友谊赛;夜场篮球;"));
	}
}

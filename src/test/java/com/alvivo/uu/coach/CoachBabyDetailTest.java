/*
 * Robolectric tests that drive the coach detail page, the baby detail page and the course detail
 * fragment against a local server, reading what each page shows through the bracketed string
 * Host.texts builds from its views. Each test opens pages with Host.start or by tapping a list
 * row, then polls with Host.waitFor until the expected text appears and the page's scroll view is
 * visible, rather than asserting at once. Helpers read state from views: the visible child of the
 * hint panel, the collect icon's drawable resource, and the enabled cells of the hours grid.
 * Failures are forced by pointing the server URL property at a "down/" path, and the property is
 * put back before the retry.
 */
package com.alvivo.uu.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alvivo.chat.activity.ChatActivity;
import com.alvivo.uu.AppConfig;
import com.alvivo.uu.AppContext;
import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.BabyDetailActivity;
import com.alvivo.uu.activity.CoachDetailActivity;
import com.alvivo.uu.activity.ImageShowActivity;
import com.alvivo.uu.activity.MyCollectActivity;
import com.alvivo.uu.activity.SimpleBackActivity;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.frament.CoachSequenceCourseDetailFragment2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The coach and baby pages and the course page: what they show, collecting, and consulting. */
@RunWith(RobolectricTestRunner.class)
public class CoachBabyDetailTest {

	@Before
	public void setUp() throws Exception {
		// A fresh server before each test gives every test the same sample users and saved items,
		// such as the saved coach, baby and course of 13800000001.
		Host.startServer();
	}

	@Test
	public void aCoachPageShowsTheProfileAndTheHoursOfTheChosenDay() throws Exception {
		Activity list = Host.start(new Intent(RuntimeEnvironment.getApplication(), SimpleBackActivity.class)
				.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.COACH.getValue())
				.putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, new Bundle()));
		ListView coaches = (ListView) list.findViewById(R.id.sequence_list);
		// The sample data holds two coaches, and row 0 is only tapped once both have loaded.
		Host.waitFor(() -> coaches.getAdapter().getCount() == 2);
		shadowOf(coaches).performItemClick(0);
		Activity coach = Host.next(list);
		waitFor(coach, "李明");
		String shown = shown(coach);
		// Matching with the surrounding brackets requires each text to stand as a whole entry of
		// the shown string, not just as part of a longer one.
		for (String text : new String[] { "资深教练", "羽毛球", "8年", "178cm", "快乐羽毛球，科学训练。", "羽毛球周末入门班", "南山羽毛球馆",
				"南山区　福田区", "¥800", "每周两次集训，赛事陪练", "150元" }) {
			assertTrue(text + " in " + shown, shown.contains("[" + text + "]"));
		}

		day(coach, 2); // the day after tomorrow: 9:00 and 10:00 are booked (order U0001)
		// Eight hours exist per day, and removing the booked 9:00 and 10:00 leaves these six.
		assertEquals("[11:00, 14:00, 15:00, 16:00, 19:00, 20:00]", freeHours(coach));
		day(coach, 1);
		assertEquals("[9:00, 10:00, 11:00, 14:00, 15:00, 16:00, 19:00, 20:00]", freeHours(coach));

		// Tapping the first photo must open the image viewer with the static image list that the
		// detail page filled.
		shadowOf((android.widget.AdapterView<?>) coach.findViewById(R.id.photo_list)).performItemClick(0);
		Activity photos = Host.next(coach);
		assertTrue(photos instanceof ImageShowActivity);
		assertEquals(1, CoachDetailActivity.images.size());
	}

	@Test
	public void theRetryAfterAFailedLoadBringsTheProfileToo() throws Exception {
		// The working URL is kept so it can be restored after the failures are forced.
		String server = System.getProperty(AppConfig.SERVER_PROPERTY);
		String[][] pages = { { "coach_id", "2", "李明" }, { "baby_id", "3", "陈婷" } };
		for (String[] page : pages) {
			System.setProperty(AppConfig.SERVER_PROPERTY, server + "down/");
			Class<?> type = page[0].equals("coach_id") ? CoachDetailActivity.class : BabyDetailActivity.class;
			Activity detail = Host.start(new Intent(RuntimeEnvironment.getApplication(), type).putExtra(page[0], Integer.parseInt(page[1])));
			// The retry panel is non-null only when hint panel 2 or 3 is showing.
			Host.waitFor(() -> retry(detail) != null);
			// Idling the main looper and sleeping in turn lets both failed requests settle before
			// the URL is restored and the retry is tapped.
			for (int i = 0; i < 5; i++) { // both failures in
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				Thread.sleep(50);
			}
			System.setProperty(AppConfig.SERVER_PROPERTY, server);
			retry(detail).performClick();
			waitFor(detail, page[2]);
			// The retry must bring back the whole profile, so the scroll view has to be visible as
			// well as the name.
			assertEquals(View.VISIBLE, detail.findViewById(R.id.coach_scrollview).getVisibility());
		}
	}

	@Test
	public void collectingFillsTheSavedListsAndUncollectingACourseLeavesTheCoaches() throws Exception {
		login("13800000001"); // has coach 2, baby 3 and course 1 saved
		Activity coach = Host.start(new Intent(RuntimeEnvironment.getApplication(), CoachDetailActivity.class).putExtra("coach_id", 4));
		waitFor(coach, "张强");
		coach.findViewById(R.id.btn_collect).performClick();
		// Collecting shows once the icon switches to the pressed drawable.
		Host.waitFor(() -> collected(coach));
		Activity baby = Host.start(new Intent(RuntimeEnvironment.getApplication(), BabyDetailActivity.class).putExtra("baby_id", 5));
		waitFor(baby, "刘洋");
		baby.findViewById(R.id.btn_collect).performClick();
		Host.waitFor(() -> collected(baby));

		Activity course = Host.start(new Intent(RuntimeEnvironment.getApplication(), SimpleBackActivity.class)
				.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.COACH_SEQUENCE_COURSE_DETAIL.getValue())
				.putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, args(CoachSequenceCourseDetailFragment2.SERIES_ID, 1)));
		waitFor(course, "¥880");
		// Course 1 starts out saved for this user.
		assertTrue(collected(course));
		course.findViewById(R.id.btn_collect).performClick();
		Host.waitFor(() -> !collected(course));

		Activity saved = Host.start(new Intent(RuntimeEnvironment.getApplication(), MyCollectActivity.class));
		// Saved coach 2 and newly collected coach 4, in that order.
		assertEquals("[李明, 张强]", savedNames(saved));
		saved.findViewById(R.id.middle).performClick();
		assertEquals("[陈婷, 刘洋]", savedNames(saved));
		saved.findViewById(R.id.all).performClick();
		// Running the main looper lets the tab switch commit before the container's fragment is
		// looked up.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View courses = ((android.support.v4.app.FragmentActivity) saved).getSupportFragmentManager().findFragmentById(R.id.container).getView();
		// Hint 1 means no data: course 1 was the only saved course, and it was just removed.
		Host.waitFor(() -> hint(courses) == 1);

		Activity coach2 = Host.start(new Intent(RuntimeEnvironment.getApplication(), CoachDetailActivity.class).putExtra("coach_id", 2));
		waitFor(coach2, "李明");
		// Removing a course must not touch the saved coaches.
		assertTrue("coach 2 is still saved", collected(coach2));
	}

	@Test
	public void consultOpensTheChatWithThatPersonButNotWithOneself() throws Exception {
		login("13800000001");
		Activity coach = Host.start(new Intent(RuntimeEnvironment.getApplication(), CoachDetailActivity.class).putExtra("coach_id", 2));
		waitFor(coach, "李明");
		// Each consult must open the chat with the phone number and real name of the person shown,
		// not the logged-in user.
		assertChat(coach, "13800000002", "李明");
		Activity baby = Host.start(new Intent(RuntimeEnvironment.getApplication(), BabyDetailActivity.class).putExtra("baby_id", 3));
		waitFor(baby, "陈婷");
		assertChat(baby, "13800000003", "陈婷");
		Activity course = Host.start(new Intent(RuntimeEnvironment.getApplication(), SimpleBackActivity.class)
				.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.COACH_SEQUENCE_COURSE_DETAIL.getValue())
				.putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, args(CoachSequenceCourseDetailFragment2.SERIES_ID, 3)));
		waitFor(course, "¥1500");
		assertChat(course, "13800000004", "张强");

		// 13800000002 is coach 2's own account, as the first consult shows.
		login("13800000002");
		Activity own = Host.start(new Intent(RuntimeEnvironment.getApplication(), CoachDetailActivity.class).putExtra("coach_id", 2));
		waitFor(own, "李明");
		own.findViewById(R.id.consult).performClick();
		// Consulting oneself starts no activity and shows only a toast.
		assertNull(shadowOf(own).getNextStartedActivity());
		assertEquals("不能和自己聊天！", ShadowToast.getTextOfLatestToast());
	}

	/** Logs in as the login screen does, which also names the chat account. */
	private static void login(String phone) throws Exception {
		Host.login(phone, "123456");
		AppContext.getInstance().setUserName(phone);
	}

	private static void assertChat(Activity page, String userId, String name) {
		page.findViewById(R.id.consult).performClick();
		// getNextStartedActivity removes the intent it returns, so each check sees only the start
		// its own click caused.
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(userId, chat.getStringExtra("userId"));
		assertEquals(name, chat.getStringExtra("user_name"));
	}

	private static Bundle args(String key, int value) {
		Bundle args = new Bundle();
		args.putInt(key, value);
		return args;
	}

	private static String shown(Activity page) {
		return Host.texts(page.getWindow().getDecorView());
	}

	/** Waits for the text, and for the page to show itself as loaded, which its hours or course are part of. */
	private static void waitFor(Activity page, String text) throws Exception {
		// The view is looked up once, and the wait needs both the text and a visible scroll view.
		View loaded = page.findViewById(R.id.coach_scrollview);
		Host.waitFor(() -> shown(page).contains("[" + text + "]") && loaded.getVisibility() == View.VISIBLE);
	}

	/** Taps a day of the day strip (0 today) and waits for its hours. */
	private static void day(Activity page, int index) throws Exception {
		GridView hours = (GridView) page.findViewById(R.id.coach_book_time_gv);
		// The current first item is kept so the wait can tell when a new day's list has replaced
		// it.
		Object first = hours.getAdapter().getItem(0);
		shadowOf((GridView) page.findViewById(R.id.coach_date_list)).performItemClick(index);
		// This compares references: the wait ends once item 0 is a different object, meaning the
		// adapter now holds the new day's hours.
		Host.waitFor(() -> hours.getAdapter().getItem(0) != first);
	}

	private static String freeHours(Activity page) {
		GridView hours = (GridView) page.findViewById(R.id.coach_book_time_gv);
		List<String> free = new ArrayList<String>();
		for (int i = 0; i < hours.getAdapter().getCount(); i++) {
			// Enabled cells are the free hours, and booked ones are disabled.
			if (hours.getAdapter().isEnabled(i)) {
				// Brackets and spaces are stripped from the cell text, so "[9:00]" becomes "9:00".
				free.add(Host.texts(hours.getAdapter().getView(i, null, hours)).replaceAll("[\\[\\] ]", ""));
			}
		}
		return free.toString();
	}

	private static boolean collected(Activity page) {
		ImageView mark = (ImageView) page.findViewById(R.id.btn_collect);
		// A missing drawable counts as not collected, and only the pressed icon counts as
		// collected.
		return mark.getDrawable() != null && shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.collect_press_icon;
	}

	/** The names in the saved list shown, once it shows. */
	private static String savedNames(Activity saved) throws Exception {
		// The looper is idled so the tab's fragment is attached before its view is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View tab = ((android.support.v4.app.FragmentActivity) saved).getSupportFragmentManager().findFragmentById(R.id.container).getView();
		ListView list = (ListView) tab.findViewById(R.id.list);
		// The wait needs no hint showing (-1) and at least one row, since a list still loading or
		// empty has nothing to read.
		Host.waitFor(() -> hint(tab) == -1 && list.getAdapter() != null && list.getAdapter().getCount() > 0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String row = Host.texts(list.getAdapter().getView(i, null, list));
			// The name is the first bracketed text of the row, so "[李明][…]" gives "李明".
			names.add(row.substring(1, row.indexOf(']')));
		}
		return names.toString();
	}

	private static int hint(Activity page) {
		return hint(page.getWindow().getDecorView());
	}

	private static int hint(View page) {
		ViewGroup hint = (ViewGroup) page.findViewById(R.id.hintView);
		// This returns the index of the first visible child, or -1 when the hint panel itself is
		// hidden or no child is visible.
		for (int i = 0; hint.getVisibility() == View.VISIBLE && i < hint.getChildCount(); i++) {
			if (hint.getChildAt(i).getVisibility() == View.VISIBLE) {
				return i;
			}
		}
		return -1;
	}

	/** The retry panel a failed page shows, if any. */
	private static View retry(Activity page) {
		ViewGroup hint = (ViewGroup) page.findViewById(R.id.hintView);
		int shown = hint(page);
		// Only the panels at indices 2 and 3 carry a retry, and any other state gives null.
		return shown == 2 || shown == 3 ? hint.getChildAt(shown) : null;
	}
}

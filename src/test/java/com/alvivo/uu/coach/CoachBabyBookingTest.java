/*
 * Tests booking a coach's or a baby's hours, a coach's team and a sequence course, and asking to
 * join a team, all run under Robolectric against the server that Host starts. Most tests log in
 * with Host.login instead of the login screen, open detail pages by intent, and then drive the day
 * and hour grids, the order page, the place page and the pay page by clicks. Outcomes are checked
 * through rendered window text, toasts, the intents a page starts, and direct UURemoteApi calls
 * made through call. Those same calls also play the part of other users, such as a coach
 * confirming a team request. Shared helpers keep the main looper moving: settle idles it in
 * rounds, back replays pause and resume so a page reloads, and placeChosen hands a finished place
 * page's result to the order page by hand.
 */
package com.alvivo.uu.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alvivo.chat.activity.LoginActivity;
import com.alvivo.uu.AppConfig;
import com.alvivo.uu.AppContext;
import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.BabyDetailActivity;
import com.alvivo.uu.activity.CoachDetailActivity;
import com.alvivo.uu.activity.MainActivity;
import com.alvivo.uu.activity.SimpleBackActivity;
import com.alvivo.uu.entity.BookOrderDetail;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.frament.PayFragment;
import com.alvivo.uu.remote.UURemoteApi;
import com.desmond.parallaxheaderviewpager.FirstScrollViewFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

/** Booking a coach's or baby's hours, a coach's team and a sequence course, and joining a team. */
@RunWith(RobolectricTestRunner.class)
public class CoachBabyBookingTest {

	/**
	 * Host.startServer runs before every test, so each test's remote calls have a server to reach.
	 */
	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	@Test
	public void bookingACoachsHoursAtHisVenueEndsAtPayWithTheNewOrder() throws Exception {
		// A login is needed before booking; without one, book opens LoginActivity, as the next
		// test asserts.
		login("13800000001");
		Activity coach = detail(CoachDetailActivity.class, "coach_id", 2, "李明");
		// Index 1 is the day after today, since index 0 is today.
		day(coach, 1);
		hour(coach, 1); // 9:00
		hour(coach, 2); // 10:00
		// Two adjacent hours are selected, so the order page shows one range from 9:00 to 11:00.
		coach.findViewById(R.id.book).performClick();
		Activity affirm = Host.next(coach);
		waitFor(affirm, "9:00-11:00");
		// The two hours are priced 300.0 in total, so 150 per hour at this coach.
		assertTrue(shown(affirm).contains("[共2小时]") && shown(affirm).contains("[300.0元]"));

		Activity place = place(affirm);
		ListView venues = (ListView) place.findViewById(R.id.venue_list);
		// The venue list must hold exactly one venue before its row is used.
		Host.waitFor(() -> venues.getAdapter().getCount() == 1);
		// A row is built fresh through the adapter and its venue_box is clicked, so selection goes
		// through the row's own click handling rather than a list item click.
		venues.getAdapter().getView(0, null, venues).findViewById(R.id.venue_box).performClick();
		placeChosen(affirm, place);
		waitFor(affirm, "南山羽毛球馆");

		affirm.findViewById(R.id.submit_order_text).performClick();
		Activity pay = Host.next(affirm);
		// The pay page gets the new order as a serializable under PayFragment.COACH_PAY inside the
		// argument bundle.
		BookOrderDetail order = (BookOrderDetail) pay.getIntent().getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS)
				.getSerializable(PayFragment.COACH_PAY);
		assertEquals(SimpleBackPage.PAY.getValue(), pay.getIntent().getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0));
		waitFor(pay, "南山羽毛球馆");
		// The server is asked for the order's pay details by its order_sn; a total_fee of 300
		// matches the order page.
		JSONObject toPay = new JSONObject(call(h -> UURemoteApi.loadPayOrderDetail(order.getOrder_sn(), h)));
		assertEquals(300, toPay.getJSONObject("msg").getInt("total_fee"));

		// back makes the coach page reload its hours, after which 9:00 and 10:00 no longer count
		// as free.
		back(coach);
		assertEquals("[11:00, 14:00, 15:00, 16:00, 19:00, 20:00]", freeHours(coach));
		// A newly opened page gives the same list, so the booking is held by the server and not
		// only by the old page.
		Activity again = detail(CoachDetailActivity.class, "coach_id", 2, "李明");
		day(again, 1);
		assertEquals("[11:00, 14:00, 15:00, 16:00, 19:00, 20:00]", freeHours(again));
	}

	@Test
	public void aBookingIsRefusedWithoutLoginOnOnesOwnPageWithoutHoursAndWithoutAPlace() throws Exception {
		Activity coach = detail(CoachDetailActivity.class, "coach_id", 2, "李明");
		coach.findViewById(R.id.book).performClick();
		// Without a login, book sends the user to LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(coach).getNextStartedActivity().getComponent().getClassName());

		login("13800000002");
		// The coach's own page, opened while logged in as that coach.
		Activity own = detail(CoachDetailActivity.class, "coach_id", 2, "李明");
		own.findViewById(R.id.book).performClick();
		assertRefused(own, "自己的课程无需预订！");

		login("13800000001");
		coach = detail(CoachDetailActivity.class, "coach_id", 2, "李明");
		coach.findViewById(R.id.book).performClick();
		// With no hour chosen, book is refused and nothing is started.
		assertRefused(coach, "请选择您需要预定的时间！");
		day(coach, 1);
		hour(coach, 1);
		coach.findViewById(R.id.book).performClick();
		Activity affirm = Host.next(coach);
		// Submitting before a place is chosen is refused.
		affirm.findViewById(R.id.submit_order_text).performClick();
		assertRefused(affirm, "请选择您想要运动的地点");

		// a venue picked for the coach is no place for a baby who has none
		Activity place = place(affirm);
		ListView venues = (ListView) place.findViewById(R.id.venue_list);
		Host.waitFor(() -> venues.getAdapter().getCount() == 1);
		venues.getAdapter().getView(0, null, venues).findViewById(R.id.venue_box).performClick();
		placeChosen(affirm, place);
		// Baby 3 has no venue, so the place page opened for her offers none and refuses to save.
		Activity baby = detail(BabyDetailActivity.class, "baby_id", 3, "陈婷");
		day(baby, 1);
		hour(baby, 3);
		baby.findViewById(R.id.book).performClick();
		Activity babyPlace = place(Host.next(baby));
		Host.waitFor(() -> shown(babyPlace).contains("[抱歉！该U伴未设置驻馆信息。]"));
		babyPlace.findViewById(R.id.save_btn).performClick();
		// startsWith is used because only the start of the toast text is pinned down.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("该教练未设置驻馆信息"));
		// The refused save leaves the place page open.
		assertTrue(!babyPlace.isFinishing());
	}

	@Test
	public void aFailedSubmitLeavesTheHoursFreeAndADoorAddressServesAsThePlace() throws Exception {
		login("13800000001");
		Activity baby = detail(BabyDetailActivity.class, "baby_id", 3, "陈婷");
		day(baby, 1);
		hour(baby, 3); // 11:00 (10:00 is booked: order U0002)
		baby.findViewById(R.id.book).performClick();
		Activity affirm = Host.next(baby);
		Activity place = place(affirm);
		place.findViewById(R.id.right).performClick(); // 上门服务
		// The main looper is idled so the work started by the tab switch runs before the text is
		// awaited.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		waitFor(place, "该U伴支持的上门服务区域：南山区");
		((EditText) place.findViewById(R.id.book_address)).setText("科技园南区8栋");
		placeChosen(affirm, place);
		waitFor(affirm, "科技园南区8栋");

		String server = System.getProperty(AppConfig.SERVER_PROPERTY);
		// Appending "down/" to the server property sends the submit to a path that fails; the
		// property is restored once the failure toast has shown.
		System.setProperty(AppConfig.SERVER_PROPERTY, server + "down/");
		affirm.findViewById(R.id.submit_order_text).performClick();
		Host.waitFor(() -> "确认订单失败".equals(ShadowToast.getTextOfLatestToast()));
		System.setProperty(AppConfig.SERVER_PROPERTY, server);
		back(baby);
		// The failed submit booked nothing, so 11:00 is still free.
		assertEquals("[11:00, 15:00, 16:00, 19:00]", freeHours(baby));

		// The day and hour chosen earlier stay selected after back, so book opens a new order page
		// straight away.
		baby.findViewById(R.id.book).performClick();
		affirm = Host.next(baby);
		place = place(affirm);
		place.findViewById(R.id.right).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		waitFor(place, "该U伴支持的上门服务区域：南山区");
		((EditText) place.findViewById(R.id.book_address)).setText("科技园南区8栋");
		placeChosen(affirm, place);
		affirm.findViewById(R.id.submit_order_text).performClick();
		Activity pay = Host.next(affirm);
		waitFor(pay, "科技园南区8栋");
		back(baby);
		// After the successful order, 11:00 is no longer free.
		assertEquals("[15:00, 16:00, 19:00]", freeHours(baby));
	}

	@Test
	public void aCoachsTeamIsBookedOnceHeAgreesAndItsPageShowsTheTeam() throws Exception {
		login("13800000001");
		Activity coach = detail(CoachDetailActivity.class, "coach_id", 2, "李明");
		coach.findViewById(R.id.team_item).performClick();
		Activity team = Host.next(coach);
		// Both the booking button's label and the price must render before the page is checked.
		waitFor(team, "预约");
		waitFor(team, "800");
		assertTrue(shown(team).contains("[一起打球，一起进步。] [每周两次集训，赛事陪练] [800]"));
		assertTrue(members(team).contains("[陈婷]"));
		settle(); // the booking state that the page asks for as it shows is in

		// The first tap asks to book the team, and the button turns to the waiting state; a second
		// tap then opens the wait-affirm page instead of asking again.
		team.findViewById(R.id.book).performClick();
		waitFor(team, "待确认");
		team.findViewById(R.id.book).performClick();
		assertEquals(SimpleBackPage.COACH_TEAM_ORDER_WAIT_AFFIRM.getValue(),
				shadowOf(team).getNextStartedActivity().getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0));

		// the coach agrees, on his own page
		JSONObject asked = new org.json.JSONArray(call(h -> UURemoteApi.LoadWaitAffirm(2, 1, h))).getJSONObject(0);
		call(h -> UURemoteApi.orderAffirm(asked.getString("r_id"), h));
		// back makes the team page reload its state, which now reads as confirmed.
		back(team);
		waitFor(team, "已确认");
		// Once confirmed, book opens the order page for the team at 800.
		team.findViewById(R.id.book).performClick();
		Activity affirm = Host.next(team);
		waitFor(affirm, "800元");
		assertTrue(shown(affirm).contains("[团队服务]"));
		affirm.findViewById(R.id.submit_order_text).performClick();
		Activity pay = Host.next(affirm);
		waitFor(pay, "团队服务");
		assertTrue(shown(pay).contains("[800]"));

		Activity baby = detail(BabyDetailActivity.class, "baby_id", 3, "陈婷");
		baby.findViewById(R.id.team_item).performClick();
		Activity babyTeam = Host.next(baby);
		waitFor(babyTeam, "李明羽毛球团");
		// The member list must hold the coach's cell followed by the baby's cell, in that order.
		assertTrue(members(babyTeam).matches("\\[\\[.*李明.*, .*陈婷.*\\]"));
	}

	@Test
	public void onlyAnApprovedBabyOutsideATeamMayAskToJoinOne() throws Exception {
		// The order of the cases matters: the first account applies, and the same account is then
		// told that it already has; the other accounts are refused for their roles.
		String[][] cases = { { "13800000005", "申请已提交！请等待审核！" }, { "13800000005", "您已提交过申请！" },
				{ "13800000003", "您已加入教练团队" }, { "13800000004", "您已是教练，无法加入其它教练团队！" },
				{ "13800000001", "请先申请成为教练或宝贝！" } };
		for (String[] c : cases) {
			login(c[0]);
			Activity coach = detail(CoachDetailActivity.class, "coach_id", 2, "李明");
			coach.findViewById(R.id.team_item).performClick();
			Activity team = Host.next(coach);
			waitFor(team, "800");
			Thread.sleep(1100); // taps a second apart
			team.findViewById(R.id.right_btn).performClick();
			// an approved baby is asked to confirm once the server has answered; the others are told at once
			Host.waitFor(() -> asking() || c[1].equals(ShadowToast.getTextOfLatestToast()));
			// The latest dialog is read after the wait; it is tapped only if it is still showing.
			Dialog ask = ShadowDialog.getLatestDialog();
			if (asking()) {
				ask.findViewById(R.id.yes).performClick();
			}
			// Whether or not a dialog was confirmed, the case's toast must end up being shown.
			Host.waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
			// Resetting the dialogs keeps asking from finding this dialog in the next case.
			ShadowDialog.reset();
		}
	}

	@Test
	public void aSequenceCourseIsBookedFromTheCourseListAndACoachsCoursesOpenTheirPages() throws Exception {
		login("13800000001");
		Activity main = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// The main screen's current tab is started as its own activity, in the same way as
		// ChatTest.currentTab.
		Activity home = Host.start(shadowOf(shadowOf((android.widget.TabHost) main.findViewById(android.R.id.tabhost))
				.getCurrentTabSpec()).getContentAsIntent());
		// The fragment is awaited until it has a view, because frag returns null until then.
		Host.waitFor(() -> frag(home) != null);
		frag(home).getView().findViewById(R.id.more).performClick();
		Activity courses = Host.next(home);
		ListView list = (ListView) courses.findViewById(R.id.sequence_list);
		// The course list must hold three courses before the third is opened.
		Host.waitFor(() -> list.getAdapter().getCount() == 3);
		shadowOf(list).performItemClick(2); // 网球成人班, open for enrolment
		Activity course = Host.next(courses);
		waitFor(course, "¥1500");
		course.findViewById(R.id.book).performClick();
		Activity affirm = Host.next(course);
		waitFor(affirm, "网球成人班");
		affirm.findViewById(R.id.submit_order_text).performClick();
		Activity pay = Host.next(affirm);
		waitFor(pay, "网球成人班");
		assertTrue(shown(pay).contains("[1500]"));
		// After returning, the course page labels itself as booked.
		back(course);
		waitFor(course, "课程已预定");

		Activity coach = detail(CoachDetailActivity.class, "coach_id", 2, "李明");
		coach.findViewById(R.id.all_course).performClick();
		Activity his = Host.next(coach);
		ListView hisCourses = (ListView) his.findViewById(R.id.list);
		// The coach's course list holds two courses; the second is opened after checking its
		// title.
		Host.waitFor(() -> hisCourses.getAdapter().getCount() == 2);
		assertTrue(Host.texts(hisCourses.getAdapter().getView(1, null, hisCourses)).startsWith("[羽毛球进阶提高班]"));
		shadowOf(hisCourses).performItemClick(1);
		waitFor(Host.next(his), "有基础学员的技术提高课。"); // 羽毛球进阶提高班's page
	}

	@Test
	public void aCoursePageLabelsItsStateFromItsDatesAndPlaces() throws Exception {
		// courses of coach 4 set up on his own page: enrolment to come, full, closed, ended
		String[][] dates = { { "5", "10", "12", "40", "6" }, { "-3", "10", "12", "40", "1" },
				{ "-20", "-10", "5", "40", "6" }, { "-60", "-50", "-40", "-5", "6" } };
		// Each row gives enrolment start, enrolment end, course start and course end as days from
		// today, then train_num; the first row, for example, opens enrolment in 5 days, closes it
		// in 10, and runs the course from day 12 to day 40.
		for (String[] d : dates) {
			JSONObject data = new JSONObject().put("courses_name", "课").put("sport_id", "2").put("class_num", "4")
					.put("train_num", d[4]).put("course_price", "100").put("address", "福田网球中心").put("description", "正反手")
					.put("is_equipment", "1").put("is_venue_price", "0")
					.put("enroll_start_time", day(d[0])).put("enroll_end_time", day(d[1])).put("start_time", day(d[2]))
					.put("end_time", day(d[3])).put("course_total", "8").put("instructions", "网球课").put("course_city", "0755").put("course_area", "2").put("trade_area", "201");
			// Each course is sent as a JSON string to upCoachSequenceCourse.
			call(h -> UURemoteApi.upCoachSequenceCourse(4, 0, data.toString(), h));
		}
		// the full one: someone enrols in its one place
		call(h -> UURemoteApi.upCoachSequenceCourseOrder(3, 3, 5, h));

		login("13800000001");
		// Series ids 1 and 2 come from the server's data; ids 4 to 7 are expected to be the four
		// courses just added, in the order listed above.
		String[][] labels = { { "1", "课程已预定" }, { "2", "课程进行中" }, { "4", "报名未开始" }, { "5", "人数已满" },
				{ "6", "报名已结束" }, { "7", "课程已结束" } };
		for (String[] l : labels) {
			Bundle args = new Bundle();
			args.putInt(com.alvivo.uu.frament.CoachSequenceCourseDetailFragment2.SERIES_ID, Integer.parseInt(l[0]));
			Activity course = Host.start(simpleBack(SimpleBackPage.COACH_SEQUENCE_COURSE_DETAIL, args));
			waitFor(course, l[1]);
			// No state in this list leaves the book button clickable.
			assertTrue(!course.findViewById(R.id.book).isClickable());
		}
	}

	@Test
	public void theCourseOrderPageOrdersOnceHoweverOftenTappedAndNothingWithoutACourse() throws Exception {
		login("13800000001");
		// Without a series id in its arguments, the order page submits nothing and starts no
		// activity.
		Activity empty = Host.start(simpleBack(SimpleBackPage.COACH_SEQUENCE_COURSE_ORDER_AFFIRM, new Bundle()));
		empty.findViewById(R.id.submit_order_text).performClick();
		settle();
		assertNull(shadowOf(empty).getNextStartedActivity());

		Activity affirm = Host.start(tennisOrder());
		affirm.findViewById(R.id.submit_order_text).performClick();
		affirm.findViewById(R.id.submit_order_text).performClick(); // before the first reply
		// Host.next waits for the pay page started by the first submit.
		Host.next(affirm);
		settle();
		// The double tap yields exactly one order.
		assertEquals(1, tennisOrders());
		assertNull(ShadowToast.getTextOfLatestToast()); // nor the stand-in's "您已报名该课程" to a second order
	}

	@Test
	public void leavingTheCourseOrderPageBeforeItsReplyIsNoCrash() throws Exception {
		login("13800000001");
		// setup creates, starts and resumes the page through the controller, so it can be torn
		// down on purpose below.
		ActivityController<SimpleBackActivity> c = Robolectric.buildActivity(SimpleBackActivity.class, tennisOrder()).setup();
		c.get().findViewById(R.id.submit_order_text).performClick();
		// The page is destroyed while the submit's reply is still pending; Host.idle(1500) then
		// lets that reply arrive, and the test passes if nothing throws.
		c.pause().stop().destroy();
		Host.idle(1500);
	}

	/** A page of SimpleBackActivity with its arguments, as HelperUi.showSimpleBack asks for it. */
	private static Intent simpleBack(SimpleBackPage page, Bundle args) {
		return new Intent(RuntimeEnvironment.getApplication(), SimpleBackActivity.class)
				.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page.getValue()).putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, args);
	}

	/** The order page that the page of 网球成人班 (course 3, open for enrolment) opens when booked. */
	private static Intent tennisOrder() throws Exception {
		Bundle args = new Bundle();
		args.putInt(com.alvivo.uu.frament.CoachSequenceCourseDetailFragment2.SERIES_ID, 3);
		Activity course = Host.start(simpleBack(SimpleBackPage.COACH_SEQUENCE_COURSE_DETAIL, args));
		waitFor(course, "¥1500");
		course.findViewById(R.id.book).performClick();
		// The intent the book tap started is returned without running it, so each caller starts
		// the order page itself.
		return shadowOf(course).getNextStartedActivity();
	}

	/** The orders of 网球成人班 among user 1's newest, as his order list reads them. */
	private static int tennisOrders() throws Exception {
		org.json.JSONArray orders = new org.json.JSONArray(call(h -> UURemoteApi.LoadMyOrder(1, 0, 1, h)));
		int n = 0;
		for (int i = 0; i < orders.length(); i++) {
			// Orders are counted by project_name.
			n += "网球成人班".equals(orders.getJSONObject(i).getString("project_name")) ? 1 : 0;
		}
		return n;
	}

	/** Logs in as the login screen does, which also names the chat account. */
	private static void login(String phone) throws Exception {
		Host.login(phone, "123456");
		// The user name is set by hand, since Host.login does not go through the login screen.
		AppContext.getInstance().setUserName(phone);
	}

	private static Activity detail(Class<?> type, String key, int id, String name) throws Exception {
		Activity page = Host.start(new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, id));
		// The page is returned only after the name has rendered, meaning its data has loaded.
		waitFor(page, name);
		return page;
	}

	/** Taps a day of the day strip (0 today) and waits for its hours. */
	private static void day(Activity page, int index) throws Exception {
		GridView hours = (GridView) page.findViewById(R.id.coach_book_time_gv);
		// Waiting for a first set of hours makes sure the day strip has loaded before a day is
		// tapped.
		Host.waitFor(() -> hours.getAdapter().getCount() > 0);
		Object first = hours.getAdapter().getItem(0);
		shadowOf((GridView) page.findViewById(R.id.coach_date_list)).performItemClick(index);
		// The first cell is compared by reference, so the wait ends only when the adapter holds a
		// new item for the tapped day.
		Host.waitFor(() -> hours.getAdapter().getItem(0) != first);
	}

	private static void hour(Activity page, int index) {
		shadowOf((GridView) page.findViewById(R.id.coach_book_time_gv)).performItemClick(index);
	}

	private static String freeHours(Activity page) {
		GridView hours = (GridView) page.findViewById(R.id.coach_book_time_gv);
		List<String> free = new ArrayList<String>();
		for (int i = 0; i < hours.getAdapter().getCount(); i++) {
			// Only enabled cells count as free hours.
			if (hours.getAdapter().isEnabled(i)) {
				// Brackets and spaces are stripped from the cell text, so "[9:00]" becomes "9:00".
				free.add(Host.texts(hours.getAdapter().getView(i, null, hours)).replaceAll("[\\[\\] ]", ""));
			}
		}
		// List.toString gives the "[a, b]" form used by the assertions.
		return free.toString();
	}

	/** Taps the place on the order page and opens the place page it asks for. */
	private static Activity place(Activity affirm) throws Exception {
		// The place prompt is awaited first, so the tap lands on a loaded order page.
		waitFor(affirm, "请选择运动地点");
		affirm.findViewById(R.id.place_text).performClick();
		return Host.next(affirm);
	}

	/** Saves the place page and hands its result back to the order page. */
	private static void placeChosen(Activity affirm, Activity place) {
		place.findViewById(R.id.save_btn).performClick();
		// The save must finish the place page; its result code and intent are then delivered to
		// the order page by hand through receiveResult.
		assertTrue(place.isFinishing());
		shadowOf(affirm).receiveResult(place.getIntent(), shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
	}

	/** Comes back to a page, as when the pages above it close. */
	private static void back(Activity page) throws Exception {
		// Pausing then resuming runs the page's resume handling again, and settle lets the work it
		// starts finish.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
		settle();
	}

	private static void assertRefused(Activity page, String why) {
		assertEquals(why, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	private static String shown(Activity page) {
		return Host.texts(page.getWindow().getDecorView());
	}

	private static void waitFor(Activity page, String text) throws Exception {
		try {
			Host.waitFor(() -> shown(page).contains("[" + text + "]"));
		} catch (AssertionError e) {
			// The failure is rethrown with the window's current text, so a timeout shows what was
			// on screen.
			throw new AssertionError(text + " not in " + shown(page));
		}
	}

	/** The names on a team page's member grid. */
	private static String members(Activity team) throws Exception {
		ViewPager pages = (ViewPager) team.findViewById(R.id.coach_team_uubaby_vp);
		// Only the pager's first page is read, once it has a child grid.
		Host.waitFor(() -> pages.getChildCount() > 0);
		GridView grid = (GridView) pages.getChildAt(0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each cell's view is built fresh from the adapter, so its text is read even if it is
			// not on screen.
			String cell = Host.texts(grid.getAdapter().getView(i, null, grid));
			names.add(cell);
		}
		return names.toString();
	}

	private static FirstScrollViewFragment frag(Activity home) {
		for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) home).getSupportFragmentManager().getFragments()) {
			// The first FirstScrollViewFragment with a view is chosen; the method gives null until
			// one has been inflated.
			if (f instanceof FirstScrollViewFragment && f.getView() != null) {
				return (FirstScrollViewFragment) f;
			}
		}
		return null;
	}

	/** The date so many days from today, as the pages send dates. */
	private static String day(String days) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		// For example, "-3" gives the date three days before today.
		c.add(java.util.Calendar.DAY_OF_MONTH, Integer.parseInt(days));
		// Locale.US keeps the digits ASCII in the yyyy-MM-dd text.
		return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(c.getTime());
	}

	private static boolean asking() {
		// The latest dialog is null before any dialog exists, so it is checked for null before
		// isShowing.
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
	}

	private static void settle() throws Exception {
		// Five rounds, each idling the main looper for 100 ms and then sleeping 60 ms of real
		// time, so replies that arrive between rounds are still handled.
		for (int i = 0; i < 5; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(60);
		}
	}

	/** Sends a call of UURemoteApi, as another screen or user would, and gives the reply. */
	private static String call(Host.Call request) throws Exception {
		// Host.reply gives the reply body as a string, which callers parse as a JSON object or
		// array.
		return Host.reply(request);
	}
}

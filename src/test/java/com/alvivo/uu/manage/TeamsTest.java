/*
 * Robolectric tests for a coach managing sequence courses and his team, and for a baby's own team
 * page, checked against the test server's records. Coach team tests go through myTeam, which logs
 * in, opens the detail page for coach 2, waits for its team data and opens the team screen.
 * members reads the babies grid out of that screen's pager. Baby tests build SimpleBackActivity
 * for the BABY_MY_TEAM page through babyTeam and drive its lifecycle directly with
 * ActivityController, so two of them can leave the page while a request is still out. Server state
 * is set up front with reply calls and read back with record.
 */
package com.alvivo.uu.manage;

import static com.alvivo.uu.manage.Centre.BABY;
import static com.alvivo.uu.manage.Centre.COACH;
import static com.alvivo.uu.manage.Centre.finished;
import static com.alvivo.uu.manage.Centre.list;
import static com.alvivo.uu.manage.Centre.mine;
import static com.alvivo.uu.manage.Centre.open;
import static com.alvivo.uu.manage.Centre.record;
import static com.alvivo.uu.manage.Centre.reply;
import static com.alvivo.uu.manage.Centre.right;
import static com.alvivo.uu.manage.Centre.row;
import static com.alvivo.uu.manage.Centre.toast;
import static com.alvivo.uu.manage.Centre.view;
import static com.alvivo.uu.manage.Centre.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivo.uu.AppContext;
import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.CoachDetailActivity;
import com.alvivo.uu.activity.SimpleBackActivity;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.remote.UURemoteApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A coach's sequence courses, reached from the personal centre, and his team, reached from his own page. */
@RunWith(RobolectricTestRunner.class)
public class TeamsTest {

	/**
	 * Starts the test server before every test.
	 */
	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	/**
	 * A view of another type fails here with a ClassCastException rather than being skipped.
	 */
	private static void text(Activity screen, int id, String text) {
		((EditText) view(screen, id)).setText(text);
	}

	@Test
	public void coachEditsAndAddsSequenceCourses() throws Exception {
		Activity mine = mine(COACH);
		Activity courses = open(mine, R.id.course_stttiing_container);
		// Row 0 of the two courses opens its edit screen. The name field is awaited before the
		// price is typed so the loaded course cannot overwrite it.
		list(courses, R.id.list, 2).performItemClick(null, 0, 0);
		Activity edit = Host.next(courses);
		Host.waitFor(() -> "羽毛球周末入门班".equals(((EditText) edit.findViewById(R.id.course_name)).getText().toString()));
		text(edit, R.id.course_price, "980");
		edit.findViewById(R.id.right_btn).performClick();
		finished(edit);
		// Course 1 of coach 2 is fetched as a raw reply and searched for the quoted text. The
		// price must therefore come back as the JSON string "980", not a number.
		assertTrue(reply(h -> UURemoteApi.LoadCoachEditCourse(2, 1, h)).contains("\"980\""));

		// The new course gets a name, a price and both dates. After it saves, the course list
		// opened again has three rows where it had two.
		Activity add = open(mine, R.id.open_course_container);
		text(add, R.id.course_name, "羽毛球暑期班");
		text(add, R.id.course_price, "600");
		text(add, R.id.enroll_start_time, "2030-06-01");
		text(add, R.id.start_time, "2030-07-01");
		add.findViewById(R.id.right_btn).performClick();
		toast("课程已保存");
		finished(add);
		assertEquals(3, list(open(mine, R.id.course_stttiing_container), R.id.list, 3).getAdapter().getCount());
	}

	/** The coach's own team page: his page's team entry, then its right button. */
	private static Activity myTeam() throws Exception {
		// Both the login and the AppContext user name are set before the detail page starts, so
		// the page is created with the coach already logged in.
		Host.login(COACH, "123456");
		AppContext.getInstance().setUserName(COACH);
		Activity coach = Host.start(new Intent(RuntimeEnvironment.getApplication(), CoachDetailActivity.class).putExtra("coach_id", 2));
		// The coach's name is awaited on his page, and the team's 800 on the team page, so each
		// tap lands on a loaded screen.
		Host.waitFor(() -> Host.texts(coach.getWindow().getDecorView()).contains("[李明]"));
		Activity team = open(coach, R.id.team_item);
		Host.waitFor(() -> Host.texts(team.getWindow().getDecorView()).contains("[800]"));
		Thread.sleep(1100); // taps a second apart
		// The screen returned is the one right opens from the team page, not the team page itself.
		return right(team);
	}

	/** The grid of the team's babies on a team page. */
	private static AdapterView<?> members(Activity screen) throws Exception {
		// The pager is polled until it has a child, because a fresh pager can have none. Child 0,
		// the first page of babies, is then cast to AdapterView.
		Host.waitFor(() -> ((ViewPager) view(screen, R.id.coach_team_uubaby_vp)).getChildCount() > 0);
		return (AdapterView<?>) ((ViewPager) view(screen, R.id.coach_team_uubaby_vp)).getChildAt(0);
	}

	@Test
	public void coachSetsAMembersRoleAndRemovesTheMember() throws Exception {
		Activity team = myTeam();
		// Item 0 opens a dialog whose set_role button brings up btn_ok on the team screen. After
		// confirming, baby 3's record holds team_role "2".
		members(team).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.set_role).performClick();
		Host.waitFor(() -> view(team, R.id.btn_ok) != null);
		view(team, R.id.btn_ok).performClick();
		toast("设置成功！");
		assertEquals("2", record(3).getString("team_role"));

		// Deleting the same member, confirmed with yes, removes team_coach_id from baby 3's record
		// altogether, since has must be false rather than the value being cleared.
		members(team).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		yes();
		toast("删除成功！");
		assertFalse(record(3).has("team_coach_id"));
	}

	@Test
	public void coachEditsTheTeam() throws Exception {
		Activity team = myTeam();
		// The team price is shown with a 元 suffix, so the checks wait for "800元" and later "900元",
		// while record stores the bare number.
		Host.waitFor(() -> "800元".equals(((TextView) view(team, R.id.team_price)).getText().toString()));
		Activity update = open(team, R.id.update_team);
		text(update, R.id.team_service_edit, "每周三次集训");
		text(update, R.id.team_price_edit, "900");
		view(update, R.id.save_update).performClick();
		toast("保存成功！");
		// The team page shows the saved price without being reopened.
		Host.waitFor(() -> "900元".equals(((TextView) view(team, R.id.team_price)).getText().toString()));
		assertEquals("每周三次集训", record(2).getString("team_service"));
	}

	@Test
	public void coachInvitesABaby() throws Exception {
		Activity recruit = open(myTeam(), R.id.coach_recruit_team);
		// The same row's recruit button is tapped twice. The second toast shows that the first
		// invitation was recorded and a repeat is refused.
		row(list(recruit, R.id.fresh_recruit_list, 1), 0).findViewById(R.id.btn_recruit).performClick();
		toast("邀请成功！请等待宝贝确认！");
		row(list(recruit, R.id.fresh_recruit_list, 1), 0).findViewById(R.id.btn_recruit).performClick();
		toast("您已经邀请过了");
	}

	@Test
	public void coachRefusesAndAgreesToRequests() throws Exception {
		// Baby 5 asks to join coach 2's team through the API before the requests screen opens,
		// which gives it a pending request to refuse.
		reply(h -> UURemoteApi.BabyJoinToCoachTeam(5, 2, h));
		Activity team = myTeam();
		Activity requests = right(team);
		row(list(requests, R.id.list, 3), 0).findViewById(R.id.refuse_btn).performClick();
		toast("拒绝成功！");

		// The same request is sent again after the refusal. The reopened list is awaited with 4
		// instead of 3, and agreeing sets baby 5's team_coach_id to 2.
		reply(h -> UURemoteApi.BabyJoinToCoachTeam(5, 2, h));
		Activity again = right(team);
		row(list(again, R.id.list, 4), 0).findViewById(R.id.agree_btn).performClick();
		toast("同意成功！");
		assertEquals(2, record(5).getInt("team_coach_id"));
	}

	@Test
	public void courseFormsTheServerRefusesStayOpen() throws Exception {
		// The form is saved first with only a price, then with a name but no dates. Each attempt
		// gets its own toast and the screen must still be open afterwards.
		Activity add = open(mine(COACH), R.id.open_course_container);
		text(add, R.id.course_price, "600");
		add.findViewById(R.id.right_btn).performClick();
		toast("请输入课程名称");
		text(add, R.id.course_name, "羽毛球暑期班");
		add.findViewById(R.id.right_btn).performClick();
		toast("请填写课程名称和日期");
		assertFalse(add.isFinishing());
	}

	@Test
	public void teamEditNeedsEveryFieldAndAPriceAboveZero() throws Exception {
		Activity team = myTeam();
		Host.waitFor(() -> "800元".equals(((TextView) view(team, R.id.team_price)).getText().toString()));
		Activity update = open(team, R.id.update_team);
		// An empty declaration is refused first, then a price of 0 once the declaration is filled.
		// The record still holds "800", so neither attempt changed the team.
		text(update, R.id.team_declaration_edit, "");
		view(update, R.id.save_update).performClick();
		toast("请输入团队宣言后提交！");
		text(update, R.id.team_declaration_edit, "一起进步");
		text(update, R.id.team_price_edit, "0");
		view(update, R.id.save_update).performClick();
		toast("请输入正确的团队服务价格后提交！");
		assertEquals("800", record(2).getString("team_price"));
	}

	@Test
	public void aBabyInATeamIsNotTakenIntoAnother() throws Exception {
		// Baby 5 asks to join coach 2 and then agrees to another recruit, with "4" and 1 as the
		// other arguments, before the coach opens his requests. The request row then carries the
		// closed-request text and no agree label.
		reply(h -> UURemoteApi.BabyJoinToCoachTeam(5, 2, h));
		reply(h -> UURemoteApi.babyAgreeRecriut(5, "4", 1, h));
		Activity requests = right(myTeam());
		View closed = row(list(requests, R.id.list, 3), 0);
		assertTrue(Host.texts(closed).contains("[该宝贝已加入其他教练团队]"));
		assertFalse(Host.texts(closed).contains("[同意]"));
	}

	@Test
	public void aReusedRecruitRowDropsTheFlagsTheNextBabyHasNot() throws Exception {
		// Baby 3 leaves the team first, and the recruit list is then expected to hold two babies.
		reply(h -> UURemoteApi.quitCoachTeam(3, 1, h));
		AdapterView<?> babies = list(open(myTeam(), R.id.coach_recruit_team), R.id.fresh_recruit_list, 2);
		View first = row(babies, 0);
		assertEquals("可上门服务", ((TextView) first.findViewById(R.id.can_door_service)).getText().toString());
		// getView is called with row 0's view as the convertView, the way a list reuses rows. The
		// door-service and device texts of baby 0 must come back empty for the second baby, so the
		// adapter has to reset both fields rather than leave the old text.
		View reused = babies.getAdapter().getView(1, first, babies);
		assertEquals("", ((TextView) reused.findViewById(R.id.can_door_service)).getText().toString());
		assertEquals("", ((TextView) reused.findViewById(R.id.is_provide_dev)).getText().toString());
	}

	/** The baby's own team page, as HelperUi.showSimpleBack opens it, not yet started. */
	private static ActivityController<SimpleBackActivity> babyTeam(String phone) throws Exception {
		// Logs in as the given phone but only builds the controller, so each caller chooses how
		// far to drive its lifecycle. The page shown is chosen by the BUNDLE_KEY_PAGE extra
		// holding BABY_MY_TEAM's value.
		Host.login(phone, "123456");
		return Robolectric.buildActivity(SimpleBackActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SimpleBackActivity.class).putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.BABY_MY_TEAM.getValue()));
	}

	@Test
	public void babyChatsWithAMateOnTheSecondPageAndMayJoinAgainOnceRemoved() throws Exception {
		// Registers seven users, with phones built from the id, and treats record ids 7 to 13 as
		// theirs. Each one is named and put into coach 2's team so the mates fill more than one
		// pager page.
		for (int id = 7; id <= 13; id++) {
			String phone = "13900000" + (100 + id);
			reply(h -> UURemoteApi.register(phone, "123456", h));
			record(id).put("user_realname", "队员" + id).put("team_coach_id", 2);
		}
		ActivityController<SimpleBackActivity> page = babyTeam(BABY).setup();
		Activity team = page.get();
		ViewPager pager = (ViewPager) view(team, R.id.coach_team_uubaby_vp);
		// Item 0 of the second page starts a screen whose user_name is "队员13", the last of the
		// seven mates, so the second page begins with him.
		Host.waitFor(() -> pager.getChildCount() > 1);
		((AdapterView<?>) pager.getChildAt(1)).performItemClick(null, 0, 0);
		assertEquals("队员13", shadowOf(team).getNextStartedActivity().getStringExtra("user_name"));

		// After baby 3 quits through the API, a pause and resume of the page is expected to show
		// the no-team text. Tapping join then starts the BABY_JOIN_COACH_TEAM page with no toast
		// shown.
		reply(h -> UURemoteApi.quitCoachTeam(3, 1, h));
		page.pause().resume();
		Host.waitFor(() -> "我还没有加入任何教练团".equals(((TextView) view(team, R.id.team_name)).getText().toString()));
		view(team, R.id.join_coach_team).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(SimpleBackPage.BABY_JOIN_COACH_TEAM.getValue(),
				shadowOf(team).getNextStartedActivity().getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0));
	}

	@Test
	public void leavingTheBabysTeamPageBeforeItsReplyIsQuiet() throws Exception {
		// resumed only: setup's later steps would let the reply in before the page is left
		babyTeam("13800000005").create().start().postCreate(null).resume().pause().stop().destroy();
		// Host.idle runs after destroy, so any reply that comes in meets a page already destroyed.
		// The test has no assertion and fails only if that throws.
		Host.idle(1500);
	}

	@Test
	public void aBabyWhoLeavesHerTeamPageBeforeHerQuitIsAnsweredHasStillQuit() throws Exception {
		ActivityController<SimpleBackActivity> page = babyTeam(BABY).setup();
		Activity team = page.get();
		// Exit is only reachable once team_detail is visible. The quit is confirmed and the page
		// destroyed at once.
		Host.waitFor(() -> view(team, R.id.team_detail).getVisibility() == View.VISIBLE);
		view(team, R.id.exit_team).performClick();
		yes();
		page.pause().stop().destroy();
		// optString gives "" whether team_coach_id is absent or empty, so the poll ends once the
		// server records the quit, even though the page is already gone.
		Host.waitFor(() -> record(3).optString("team_coach_id").isEmpty());
		Host.idle(1500);
	}
}

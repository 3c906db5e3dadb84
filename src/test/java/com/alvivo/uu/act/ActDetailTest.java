/*
 * Robolectric tests of the activity detail page (ActDetailActivity), run against a local server
 * that Host.startServer starts before each test. The page is opened in one of two ways: by tapping
 * a row in the main screen's activities tab, or by building it straight from an act_id extra.
 * Either way, the test then waits until the scroll view shows, which marks the loaded detail. The
 * tests tap join_item and read the join label, the applicant count and the member strip. The
 * private call helper lets the server act for another user in the middle of a test, so a race such
 * as a place being taken while the page is open can be staged.
 */
package com.alvivo.uu.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivo.chat.activity.LoginActivity;
import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.ActDetailActivity;
import com.alvivo.uu.activity.MainActivity;
import com.alvivo.uu.activity.SimpleBackActivity;
import com.alvivo.uu.entity.Comment;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.entity.User;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.widget.HorizontalListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** An activity's detail page (ActDetailActivity): its fields and the button that join_type gives. */
@RunWith(RobolectricTestRunner.class)
public class ActDetailTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each page built below has a server to load from.
		Host.startServer();
	}

	/** What the server answers to a call another user makes meanwhile. */
	private static JSONObject call(Host.Call call) throws Exception {
		// The reply is the raw body the server gives for the call made through the handler.
		String reply = Host.reply(call);
		// An empty reply is parsed as {} because new JSONObject("") throws; with {}, a later
		// getInt instead fails on the missing key it names.
		return new JSONObject(reply.isEmpty() ? "{}" : reply);
	}

	/** The detail page of the activity the user taps in the list of the activities tab. */
	private static ActDetailActivity fromList(int row) throws Exception {
		// Touch mode is set before the main screen is built, so the list behaves as it does when a
		// user taps.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		// Position 1 selects the activities tab.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ListView list = (ListView) main.findViewById(R.id.sequence_list);
		// The adapter fills only after the server replies, so the click waits until the wanted row
		// index exists; clicking earlier would hit nothing.
		Host.waitFor(() -> list.getAdapter().getCount() > row);
		shadowOf(list).performItemClick(row);
		// Host.next gives the activity that the item click started, and shown then holds it until
		// its detail has loaded.
		return shown((ActDetailActivity) Host.next(main));
	}

	/**
	 * Builds the detail page straight from an act_id and returns its controller, so a test can
	 * later pause and resume it to make the page reload.
	 */
	private static ActivityController<ActDetailActivity> open(int actId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActDetailActivity.class).putExtra("act_id", actId);
		// setup() takes the page through create, start and resume, which begins its load from the
		// server.
		ActivityController<ActDetailActivity> page = Robolectric.buildActivity(ActDetailActivity.class, intent).setup();
		shown(page.get());
		return page;
	}

	private static ActDetailActivity shown(ActDetailActivity page) throws Exception {
		// The scroll view becomes visible only once the detail is filled in; reading fields before
		// that would see blank text.
		Host.waitFor(() -> page.findViewById(R.id.m_scrollview).getVisibility() == View.VISIBLE);
		return page;
	}

	/**
	 * Reads the text of a TextView on the page as a plain String.
	 */
	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * Lists the member strip as names, each followed by ';'. No members gives "", and one member
	 * gives "name;", so the assertions check both the count and the order exactly.
	 */
	private static String members(Activity page) {
		ListAdapter members = ((HorizontalListView) page.findViewById(R.id.person_list)).getAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < members.getCount(); i++) {
			out.append(((User) members.getItem(i)).getUser_name()).append(';');
		}
		return out.toString();
	}

	@Test
	public void theDetailShowsTheActivityAndJoinsAndQuits() throws Exception {
		Host.login("13800000004", "123456");
		ActDetailActivity page = fromList(0);
		// The fields are joined with single spaces in layout order, so one wrong field shows up at
		// its place in the compared string.
		assertEquals("周末羽毛球约战 小王 AA制 羽毛球 南山区南山羽毛球馆 有一定基础 王小明 13800000001 10 1 自带球拍，场地费AA。",
				text(page, R.id.act_name) + " " + text(page, R.id.act_user_name) + " " + text(page, R.id.act_price) + " "
						+ text(page, R.id.project) + " " + text(page, R.id.place) + " " + text(page, R.id.condition) + " "
						+ text(page, R.id.linkman) + " " + text(page, R.id.phone_number) + " "
						+ text(page, R.id.limit_person_count) + " " + text(page, R.id.apply_person_count) + " "
						+ text(page, R.id.act_explain));
		assertEquals("婷婷;", members(page));
		ListAdapter comments = ((ListView) page.findViewById(R.id.comment_list)).getAdapter();
		assertEquals("报名了，期待！", ((Comment) comments.getItem(0)).getEvaluation());
		// Before joining, the button carries the label for a user who can join this activity.
		assertEquals("加入", text(page, R.id.join));

		// The tap posts a join to the server, and the label changes only after the reply, hence
		// the waitFor instead of an immediate assert.
		page.findViewById(R.id.join_item).performClick();
		Host.waitFor(() -> text(page, R.id.join).equals("退出"));
		// Joining raises the applicant count from 1 to 2, and the joining user is appended after
		// the existing member.
		assertEquals("2", text(page, R.id.apply_person_count));
		assertEquals("婷婷;张教练;", members(page));

		// A second tap on the same button quits, which returns the count to 1 and the strip to its
		// single member.
		page.findViewById(R.id.join_item).performClick();
		Host.waitFor(() -> text(page, R.id.join).equals("加入"));
		assertEquals("1", text(page, R.id.apply_person_count));
		assertEquals("婷婷;", members(page));
	}

	@Test
	public void aFullActivityIsRefused() throws Exception {
		Host.login("13800000004", "123456");
		// Activity 2 is loaded while it has no free place, so the button shows the full label.
		ActDetailActivity full = open(2).get();
		assertEquals("人数已满", text(full, R.id.join));
		full.findViewById(R.id.join_item).performClick();
		// Tapping the full label gives no toast; the check relies on no other toast having been
		// shown earlier in this test.
		assertNull(ShadowToast.getLatestToast());

		// a place comes free, and is taken by someone else while the page is open
		call(h -> UURemoteApi.exitAct(2, 5, h));
		ActDetailActivity page = open(2).get();
		// The freshly opened page sees the free place and offers joining.
		assertEquals("加入", text(page, R.id.join));
		// A third user takes the freed place on the server and the reply's code 1 is checked, so
		// the open page's join label is now out of date.
		assertEquals(1, call(h -> UURemoteApi.joinAct(2, 3, h)).getInt("code"));
		// The tap reaches the server, which refuses it; the page then shows the full toast,
		// relabels the button and refreshes the count to 2.
		page.findViewById(R.id.join_item).performClick();
		Host.waitFor(() -> "人数已满".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("人数已满", text(page, R.id.join));
		assertEquals("2", text(page, R.id.apply_person_count));
		// The server's own join_type for the tapping user is checked, separately from what the
		// page shows.
		assertEquals(5, call(h -> UURemoteApi.LoadActDetail(2, 4, h)).getInt("join_type"));
	}

	@Test
	public void theOrganiserCancelsGivingAReason() throws Exception {
		Host.login("13800000001", "123456");
		ActivityController<ActDetailActivity> detail = open(1);
		ActDetailActivity page = detail.get();
		// The organiser of activity 1 sees the cancel label instead of join or quit.
		assertEquals("取消活动", text(page, R.id.join));
		page.findViewById(R.id.join_item).performClick();
		// For the organiser, the tap opens the cancel form as a SimpleBackActivity page.
		Activity cancel = Host.next(page);
		// A default of 0 makes the check fail if the page extra is missing.
		assertEquals(SimpleBackPage.CANCEL_ACT.getValue(), cancel.getIntent().getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0));

		// Confirming with an empty reason is refused with a toast, and no next page starts.
		cancel.findViewById(R.id.confirm_cancel).performClick();
		assertEquals("取消原因内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cancel).getNextStartedActivity());

		((EditText) cancel.findViewById(R.id.content)).setText("场地维修");
		// Once a reason is typed, confirming opens the success page and the cancel form finishes
		// itself.
		cancel.findViewById(R.id.confirm_cancel).performClick();
		Activity done = Host.next(cancel);
		assertEquals(SimpleBackPage.CANCEL_ACT_OK.getValue(), done.getIntent().getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0));
		assertTrue(cancel.isFinishing());
		// The detail page learns of the cancellation only when it resumes; pause then resume makes
		// it finish.
		detail.pause().resume();
		assertTrue(page.isFinishing());
		// The server's join_type for the organiser is read afterwards to confirm the cancellation
		// was stored.
		assertEquals(6, call(h -> UURemoteApi.LoadActDetail(1, 1, h)).getInt("join_type"));
	}

	@Test
	public void aLoggedOutUserIsSentToLoginAndBack() throws Exception {
		// No Host.login comes before this, so the page is opened logged out.
		ActivityController<ActDetailActivity> detail = open(1);
		ActDetailActivity page = detail.get();
		// Logged out, the join button opens LoginActivity instead of calling the server.
		page.findViewById(R.id.join_item).performClick();
		Activity login = Host.next(page);
		assertEquals(LoginActivity.class, login.getClass());
		((EditText) login.findViewById(R.id.account)).setText("13800000003");
		((EditText) login.findViewById(R.id.pass)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// The login screen finishes only after the server accepts the account and password.
		Host.waitFor(() -> login.isFinishing());

		// Resuming the detail page reloads it for the user who just logged in, whose stored state
		// on activity 1 turns the label to quit.
		detail.pause().resume();
		Host.waitFor(() -> text(page, R.id.join).equals("退出"));
	}
}

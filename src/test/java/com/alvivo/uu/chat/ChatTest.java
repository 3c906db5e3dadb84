/*
 * Runs the chat and sharing screens under Robolectric against the server that Host starts, driving
 * them by clicking views and following each started activity with Host.next. Results are read from
 * the rendered text of a window through Host.texts, in which each text appears in square brackets,
 * and also from EMChatManager's current user, the app's login state and the share params that each
 * ShareSDK platform records. logIn goes through the real login screen and returns the main screen
 * opened at the tab asked for, and currentTab then starts that tab's activity. coachPage opens the
 * page of coach 2 and returns it only once the coach's name has rendered.
 */
package com.alvivo.uu.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvivo.chat.activity.LoginHomeActivity;
import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.UserController;
import com.alvivo.uu.activity.ActDetailActivity;
import com.alvivo.uu.activity.BabyDetailActivity;
import com.alvivo.uu.activity.CoachDetailActivity;
import com.alvivo.uu.activity.DetailActivity;
import com.alvivo.uu.activity.SimpleBackActivity;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.frament.CoachSequenceCourseDetailFragment2;
import com.easemob.chat.EMChatManager;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/** Chat with coaches, babies and friends through the chat SDK's stand-in, and sharing a page through the share SDK's. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Host.startServer runs before every test, so each test's remote calls and chat traffic have a
	 * server to reach.
	 */
	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	@Test
	public void afterTheAppsLoginAUserConsultsACoachAndFindsHimAmongFriends() throws Exception {
		// Tab 2 is passed as the login screen's "position" extra, so the main screen opens on the
		// tab that currentTab later starts as the friends list.
		Activity main = logIn("13800000001", 2);
		// Logging in to the app also signs the chat manager in, with the phone number as its user
		// id.
		assertEquals("13800000001", EMChatManager.getInstance().getCurrentUser());
		Activity coach = coachPage();
		coach.findViewById(R.id.consult).performClick();
		// The consult tap starts the chat activity, and Host.next hands back that activity.
		Activity chat = Host.next(coach);
		// The chat title is the coach's name, the same name coachPage waited for.
		assertEquals("李明", ((TextView) chat.findViewById(R.id.title)).getText().toString());
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("周六上午有空吗？");
		chat.findViewById(R.id.btn_send).performClick();
		// shows demands an exact match of the whole window text, so the sent message must appear
		// once, with nothing extra or missing around it.
		shows(chat, "[李明] [周六上午有空吗？] [] [发送] ");

		Activity friends = currentTab(main);
		ListView list = (ListView) friends.findViewById(R.id.list);
		// The friends list holds exactly one entry, the coach who was just written to.
		assertEquals(1, list.getCount());
		shadowOf(list).performItemClick(0);
		Activity again = Host.next(friends);
		// The chat reopened from the list is addressed to the coach's account id and shows the
		// same history as before.
		assertEquals("13800000002", again.getIntent().getStringExtra("userId"));
		shows(again, "[李明] [周六上午有空吗？] [] [发送] ");
	}

	@Test
	public void aUserWrittenToFindsTheWriterAmongFriendsAndReadsTheMessage() throws Exception {
		// Tab 0 is passed here because this test never uses the main screen of the writer.
		logIn("13800000004", 0);
		Activity baby = Host.start(new Intent(RuntimeEnvironment.getApplication(), BabyDetailActivity.class).putExtra("baby_id", 5));
		// Waiting for the baby's name means the page's data has loaded before consult is tapped.
		Host.waitFor(() -> Host.texts(baby.getWindow().getDecorView()).contains("[刘洋]"));
		baby.findViewById(R.id.consult).performClick();
		Activity chat = Host.next(baby);
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("周日来打球吗？");
		chat.findViewById(R.id.btn_send).performClick();

		// A second login makes the recipient the current user, so the message written above must
		// now reach this account.
		Activity main = logIn("13800000005", 2);
		Activity friends = currentTab(main);
		ListView list = (ListView) friends.findViewById(R.id.list);
		assertEquals(1, list.getCount());
		shadowOf(list).performItemClick(0);
		Activity read = Host.next(friends);
		assertEquals("13800000004", read.getIntent().getStringExtra("userId"));
		// contains is used rather than an exact match, so the rest of the window's layout is not
		// pinned down by this check.
		assertTrue(Host.texts(read.getWindow().getDecorView()).contains("[周日来打球吗？]"));
	}

	@Test
	public void aCoachCannotConsultHimself() throws Exception {
		// This account is the same coach that coachPage opens; the first test finds the same id as
		// the chat partner of coach 2.
		logIn("13800000002", 0);
		Activity coach = coachPage();
		coach.findViewById(R.id.consult).performClick();
		assertEquals("不能和自己聊天！", ShadowToast.getTextOfLatestToast());
		// The refusal shows only as a toast; no chat activity is started.
		assertNull(shadowOf(coach).getNextStartedActivity());
	}

	@Test
	public void theFriendsSettingsAreKeptAndLoggingOutEndsTheChat() throws Exception {
		// Tab 3 is the tab holding the setting_container entry.
		Activity main = logIn("13800000001", 3);
		Activity mine = currentTab(main);
		mine.findViewById(R.id.setting_container).performClick();
		Activity settings = Host.next(mine);
		settings.findViewById(R.id.friend_setting).performClick();
		Activity friends = Host.next(settings);
		((CheckBox) friends.findViewById(R.id.switch_sound)).performClick();
		// Tapping the same settings screen again starts a new friends-settings activity, so the
		// unchecked box must come from a kept setting, not from the old view.
		settings.findViewById(R.id.friend_setting).performClick();
		friends = Host.next(settings);
		assertFalse(((CheckBox) friends.findViewById(R.id.switch_sound)).isChecked());

		settings.findViewById(R.id.btn_logout).performClick();
		// Logout clears both the chat user and the app's login.
		assertNull(EMChatManager.getInstance().getCurrentUser());
		assertFalse(UserController.getInstance(settings).isLogin());
	}

	@Test
	public void eachShareButtonOfACoachPageHandsOverThePagesEntity() throws Exception {
		// No login happens here, so sharing from a coach page is expected to work without one.
		Activity coach = coachPage();
		// buttons and places are paired by index: the button at i shares to the platform named at
		// i.
		int[] buttons = { R.id.share_qzone, R.id.share_wechat, R.id.share_wechatmoment, R.id.share_qq };
		String[] places = { "im_zone", "chat_friend", "chat_moments", "im_friend" };
		for (int i = 0; i < buttons.length; i++) {
			// before counts the shares already recorded for the platform, so the new share is
			// expected at index before.
			int before = ShareSDK.getPlatform(places[i]).getSharedParams().size();
			coach.findViewById(R.id.btn_share).performClick();
			// The share popup is taken as the application's latest popup window.
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			popup.getContentView().findViewById(buttons[i]).performClick();
			assertFalse(popup.isShowing());
			List<Platform.ShareParams> shared = ShareSDK.getPlatform(places[i]).getSharedParams();
			// The platform name is the failure message, so a failing round tells which button
			// broke.
			assertEquals(places[i], before + 1, shared.size());
			assertEquals("运动就是财富", shared.get(before).getTitle());
			assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.alvivo.uu", shared.get(before).getUrl());
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void theQqZoneButtonOfBabyActivityCourseAndVenuePagesSharesTooThePagesEntity() throws Exception {
		// The course page reads its series id from the argument bundle under SERIES_ID.
		Bundle course = new Bundle();
		course.putInt(CoachSequenceCourseDetailFragment2.SERIES_ID, 1);
		Intent[] pages = { new Intent(RuntimeEnvironment.getApplication(), BabyDetailActivity.class).putExtra("baby_id", 3),
				new Intent(RuntimeEnvironment.getApplication(), ActDetailActivity.class).putExtra("act_id", 1),
				new Intent(RuntimeEnvironment.getApplication(), SimpleBackActivity.class)
						.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.COACH_SEQUENCE_COURSE_DETAIL.getValue())
						.putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, course),
				new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
						.putExtra(DetailActivity.BUNDLE_KEY_DISPLAY_TYPE, DetailActivity.DETAIL_MERCHENT).putExtra(DetailActivity.DETAIL_ID, 1) };
		for (Intent intent : pages) {
			Activity page = Host.start(intent);
			// The size is read before the tap, so the new share is expected at that index.
			List<Platform.ShareParams> shared = ShareSDK.getPlatform("im_zone").getSharedParams();
			page.findViewById(R.id.btn_share).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_qzone).performClick();
			List<Platform.ShareParams> now = ShareSDK.getPlatform("im_zone").getSharedParams();
			// The page's short class name is the failure message, naming the page that failed to
			// share.
			assertEquals(intent.getComponent().getShortClassName(), shared.size() + 1, now.size());
			assertEquals("运动就是财富", now.get(shared.size()).getTitle());
		}
	}

	/** Logs in through the app's login screen, which also signs in to chat, and gives the main screen it opens at the tab. */
	private static Activity logIn(String phone, int tab) throws Exception {
		// The tab is carried as the "position" extra, and every account logs in with the same
		// password.
		Activity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginHomeActivity.class).putExtra("position", tab));
		((EditText) login.findViewById(R.id.account)).setText(phone);
		((EditText) login.findViewById(R.id.pass)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// The activity that the login button starts is the main screen.
		return Host.next(login);
	}

	/** The main screen's current tab, started as the host does. */
	private static Activity currentTab(Activity main) throws Exception {
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// The shadow of the TabHost gives the current tab spec, and that spec's shadow gives its
		// content intent, which Host.start launches as a running activity.
		return Host.start(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
	}

	private static void shows(final Activity screen, final String texts) throws Exception {
		// Host.waitFor gets a check of the full window text, which is rebuilt on each call so that
		// later updates are seen.
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Host.texts(screen.getWindow().getDecorView()).equals(texts);
			}
		});
	}

	/** The page of the coach 13800000002, as the coach lists open it, once loaded. */
	private static Activity coachPage() throws Exception {
		// coach_id 2 is the coach whose name is waited for below and whose chat account is
		// asserted in the first test.
		final Activity coach = Host.start(new Intent(RuntimeEnvironment.getApplication(), CoachDetailActivity.class).putExtra("coach_id", 2));
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Host.texts(coach.getWindow().getDecorView()).contains("[李明]");
			}
		});
		// The page is returned only after its name has shown, so callers can tap consult or share
		// on loaded data.
		return coach;
	}
}

/*
 * Robolectric tests of logging in, registering, finding or changing a password and logging out,
 * checked through the toasts shown and UserController's login state. The package-level static
 * helpers mine, tap, type and toast are also imported by HelpTest. mine builds MainActivity on tab
 * 3 and starts the activity behind that tab, tap clicks a view and passes the screen to Host.next,
 * and toast waits for an exact toast text. Tests that need a logged-in user log in through Host
 * before opening the centre.
 */
package com.alvivo.uu.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TabHost;

import com.alvivo.chat.activity.LoginActivity;
import com.alvivo.chat.activity.LoginHomeActivity;
import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.UserController;
import com.alvivo.uu.activity.CoachDetailActivity;
import com.alvivo.uu.activity.MainActivity;
import com.alvivo.uu.activity.MineActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, find or change the password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	/** The personal centre, as the main screen's tab 3 shows it. */
	static MineActivity mine() throws Exception {
		// The position extra picks tab 3. That tab's content intent is read from the current
		// TabSpec and started through Host, so the MineActivity returned is separate from the
		// MainActivity built here. The cast fails if tab 3 holds another activity.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", 3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		return (MineActivity) Host.start(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
	}

	/** Taps the view and starts the screen it opens. */
	static Activity tap(Activity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		return Host.next(screen);
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Waits for a toast with the text. */
	static void toast(final String text) throws Exception {
		// The text is the receiver of equals, so a null latest toast never matches.
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static UserController users() {
		// Fetched for the Robolectric application on every call, so each check reads the login
		// state as the app currently stores it.
		return UserController.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Fills the phone and password and taps login without waiting. The same screen is returned so
	 * callers can pass it to Host.next or check its toast and finishing state themselves.
	 */
	private static Activity login(Activity login, String phone, String password) throws Exception {
		type(login, R.id.account, phone);
		type(login, R.id.pass, password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void loginFromThePersonalCentreGoesBackToItsTab() throws Exception {
		MineActivity mine = mine();
		// The screen after login is the main activity, whose current tab must still be 3, and the
		// logged-in user must be id 2.
		Activity main = Host.next(login(tap(mine, R.id.center_unlogin), "13800000002", "123456"));
		assertEquals(3, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
		assertTrue(users().isLogin());
		assertEquals(2, users().getUserInfo().getUser_id());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() throws Exception {
		// The wrong password leaves the user logged out and the login screen open.
		Activity login = login(tap(mine(), R.id.center_unlogin), "13800000001", "654321");
		toast("密码错误");
		assertFalse(users().isLogin());
		assertFalse(login.isFinishing());
	}

	@Test
	public void theLoginChecksComeBeforeAnyRequest() throws Exception {
		Activity login = tap(mine(), R.id.center_unlogin);
		// Each message is read straight from ShadowToast with no wait, so these checks must show
		// their toast before the tap returns. The last case uses a seven-digit number.
		login(login, "", "123456");
		assertEquals("账号不能为空!", ShadowToast.getTextOfLatestToast());
		login(login, "13800000001", "");
		assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
		login(login, "1380000", "123456");
		assertEquals("您输入的手机号码有误!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPageThatAsksForLoginGetsItBack() throws Exception {
		Activity coach = Host.start(new Intent(RuntimeEnvironment.getApplication(), CoachDetailActivity.class).putExtra("coach_id", 2));
		// Collecting a coach while logged out opens LoginActivity. After logging in as user 3,
		// that screen finishes with RESULT_OK and the coach page stays open beneath it.
		Activity login = tap(coach, R.id.btn_collect);
		assertTrue(login instanceof LoginActivity);
		login(login, "13800000003", "123456");
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return users().isLogin();
			}
		});
		assertTrue(login.isFinishing());
		assertFalse(coach.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(3, users().getUserInfo().getUser_id());
	}

	@Test
	public void aRegisteredNumberFillsTheLoginAndLogsIn() throws Exception {
		MineActivity mine = mine();
		mine.findViewById(R.id.center_unlogin).performClick();
		// The login screen is built from the intent the centre started rather than through tap, so
		// the test keeps its controller and can pause and resume it after registering.
		ActivityController<LoginHomeActivity> login = Robolectric.buildActivity(LoginHomeActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup();
		Activity register = tap(login.get(), R.id.register);
		type(register, R.id.username, "13900000009");
		type(register, R.id.password, "abc123");
		type(register, R.id.confirm_password, "abc123");
		register.findViewById(R.id.btn_register).performClick();
		toast("注册成功");
		assertTrue(register.isFinishing());
		// After the pause and resume, the account field must hold the number just registered.
		login.pause().resume();
		assertEquals("13900000009", ((EditText) login.get().findViewById(R.id.account)).getText().toString());
		Host.next(login(login.get(), "13900000009", "abc123"));
		assertTrue(users().isLogin());
		assertEquals("13900000009", users().getUserInfo().getUser_name());
	}

	@Test
	public void registeringChecksTheNumberAndThePasswordTypedTwiceAndRefusesAKnownNumber() throws Exception {
		Activity register = tap(tap(mine(), R.id.center_unlogin), R.id.register);
		// Each row holds the phone, password, confirmation and expected toast. All rows run on one
		// screen, and the last uses a number that the other tests log in with.
		String[][] cases = { { "1390000", "abc123", "abc123", "您输入的手机号码有误!" },
				{ "13900000009", "abc123", "abc124", "请确定两次输入的密码一致" },
				{ "13900000009", "abc", "abc", register.getString(R.string.password_to_user_hint) },
				{ "13800000001", "abc123", "abc123", "该手机号已注册" } };
		for (String[] c : cases) {
			type(register, R.id.username, c[0]);
			type(register, R.id.password, c[1]);
			type(register, R.id.confirm_password, c[2]);
			register.findViewById(R.id.btn_register).performClick();
			toast(c[3]);
		}
		assertFalse(register.isFinishing());
	}

	@Test
	public void aFoundPasswordIsStoredAndLoginTakesIt() throws Exception {
		Activity login = tap(mine(), R.id.center_unlogin);
		Activity find = tap(login, R.id.find_password);
		type(find, R.id.phone, "13800000001");
		// Once the new password is saved, both the set and find screens finish, and the original
		// login screen accepts the new password.
		Activity set = tap(find, R.id.next);
		type(set, R.id.password, "abc123");
		type(set, R.id.repead_password, "abc123");
		set.findViewById(R.id.btn_ok).performClick();
		toast("密码修改成功！");
		assertTrue(set.isFinishing());
		assertTrue(find.isFinishing());
		Host.next(login(login, "13800000001", "abc123"));
		assertTrue(users().isLogin());
	}

	@Test
	public void aNewPasswordMustBeTypedTwiceAndWellFormed() throws Exception {
		Host.login("13800000001", "123456");
		// Reached from the settings while logged in. The mismatched and the short password are
		// each read straight from ShadowToast, and the screen stays open.
		Activity set = tap(tap(tap(mine(), R.id.setting_container), R.id.amend_password_container), R.id.next);
		type(set, R.id.password, "abc123");
		type(set, R.id.repead_password, "abc124");
		set.findViewById(R.id.btn_ok).performClick();
		assertEquals("请确定两次输入的密码一致", ShadowToast.getTextOfLatestToast());
		type(set, R.id.password, "abc");
		type(set, R.id.repead_password, "abc");
		set.findViewById(R.id.btn_ok).performClick();
		assertEquals("密码为6-16位字母或数字", ShadowToast.getTextOfLatestToast());
		assertFalse(set.isFinishing());
	}

	@Test
	public void changingThePasswordFromTheSettingsKeepsTheUserLoggedIn() throws Exception {
		Host.login("13800000001", "123456");
		Activity find = tap(tap(mine(), R.id.setting_container), R.id.amend_password_container);
		// Reached from the settings, the phone field is disabled. After the change the stored user
		// info holds the new password and Host.login with it returns non-null.
		assertFalse(find.findViewById(R.id.phone).isEnabled());
		Activity set = tap(find, R.id.next);
		type(set, R.id.password, "abc123");
		type(set, R.id.repead_password, "abc123");
		set.findViewById(R.id.btn_ok).performClick();
		toast("密码修改成功！");
		assertEquals("abc123", users().getUserInfo().getPassword());
		assertTrue(Host.login("13800000001", "abc123") != null);
	}

	@Test
	public void logOutFromTheSettings() throws Exception {
		Host.login("13800000002", "123456");
		MineActivity mine = mine();
		Activity settings = tap(mine, R.id.setting_container);
		// Logging out clears both the login flag and the stored user info.
		settings.findViewById(R.id.btn_logout).performClick();
		assertFalse(users().isLogin());
		assertNull(users().getUserInfo());
	}
}

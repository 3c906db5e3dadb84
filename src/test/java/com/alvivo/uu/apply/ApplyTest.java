/*
 * Robolectric tests of applying to become a coach or a baby, started from the personal centre.
 * Each test starts a fresh server. audit copies the server's data file and rewrites it for one
 * user, starts a second UUServer on the copy and points the app's server property at it; tearDown
 * stops that server. Helpers drive the forms through their widgets. photo fakes the camera or
 * album result and then the crop. pickArea and pickSport wait for choices loaded from the server.
 * shown, saved and dialog wait for asynchronous outcomes. The tests cover the three-step first
 * application, each step's checks, the audit result dialogs and, after a refusal, the part forms,
 * whose ticks and submit depend on the parts recorded as done.
 */
package com.alvivo.uu.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvivo.uu.AppConfig;
import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.UserController;
import com.alvivo.uu.activity.MainActivity;
import com.alvivo.uu.activity.SimpleBackActivity;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.entity.User;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.server.UUServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Applying to become a coach or a baby: the three steps, the result of the audit, and the forms after a refusal. */
@RunWith(RobolectricTestRunner.class)
public class ApplyTest {
	/**
	 * The first step accepts this ID number, while the same digits ending in 1 are refused.
	 */
	private static final String ID_NUMBER = "11010519491231002X";
	/**
	 * The server that audit starts; it stays null unless a test calls audit, and tearDown stops
	 * it.
	 */
	private UUServer audited;

	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	@After
	public void tearDown() {
		// Only a started audit server needs stopping.
		if (audited != null) {
			audited.stop();
		}
	}

	@Test
	public void anOrdinaryUserAppliesInThreeStepsAndIsThenInReview() throws Exception {
		Activity mine = personalCentre("13800000001");
		tapApply(mine);
		Activity first = Host.next(mine);
		type(first, R.id.real_name, "王小明");
		type(first, R.id.height, "175");
		type(first, R.id.weight, "68");
		type(first, R.id.teach_year, "3");
		type(first, R.id.id_number, ID_NUMBER);
		// The real photo comes through the camera and the ID photo through the album, so both
		// routes are covered.
		photo(first, R.id.add_real_photo, true);
		photo(first, R.id.add_id_photo, false);
		first.findViewById(R.id.next).performClick();

		final Activity second = Host.next(first);
		type(second, R.id.one_price, "120");
		second.findViewById(R.id.set_range).performClick();
		// The range page's save sets its result, which the test then delivers to the second step
		// under the page's own intent.
		Activity area = Host.next(second);
		pickArea(area, 0);
		area.findViewById(R.id.save_next).performClick();
		shadowOf(second).receiveResult(area.getIntent(), shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		second.findViewById(R.id.add_venue).performClick();
		Activity venue = Host.next(second);
		pickArea(venue, 1);
		type(venue, R.id.venue_name, "南山体育馆");
		venue.findViewById(R.id.save_next).performClick();
		shadowOf(second).receiveResult(venue.getIntent(), shadowOf(venue).getResultCode(), shadowOf(venue).getResultIntent());
		pickSport(second, R.id.sport_type);
		// The range field lists the chosen area followed by a space; the venue field shows the
		// typed name.
		assertEquals("南山区 ", text(second, R.id.set_range));
		assertEquals("南山体育馆", text(second, R.id.add_venue));
		second.findViewById(R.id.second_next).performClick();

		final Activity third = Host.next(second);
		// The third step builds one column per day from the server, and 7 columns mean the week
		// has loaded.
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) third.findViewById(R.id.price_horizon)).getChildCount() == 7;
			}
		});
		ViewGroup tomorrow = (ViewGroup) ((ViewGroup) third.findViewById(R.id.price_horizon)).getChildAt(0);
		// Child 2 of the first column is one hour slot; tapping it switches that hour off.
		tomorrow.getChildAt(2).performClick();
		third.findViewById(R.id.btn_update).performClick();
		// The submission dialog appears once the server accepts, and the stored user then has type
		// 1 and apply status 1.
		Dialog submitted = dialog();
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		User user = UserController.getInstance(third).getUserInfo();
		assertEquals(1, user.getUser_type());
		assertEquals(1, user.getUser_apply_status());
		// the server offers the hours the form showed, less the one tapped off
		String week = Host.reply(h -> UURemoteApi.LoadMyDaily(1, 1, h));
		// 7 × 16 = 112 offered slots, less the one tapped off, gives 111. Splitting on the marker
		// yields one more piece than there are markers, hence the -1.
		assertEquals(7 * 16 - 1, week.split("\"st_\":\"1\"").length - 1);

		submitted.findViewById(R.id.back_home).performClick();
		// The dialog's back_home closes the third step.
		assertTrue(third.isFinishing());

		// the apply entry again: the server has the application in review
		tapApply(mine);
		Dialog result = dialog();
		// The apply entry now shows a new dialog fetched from the server, not the submission
		// dialog again.
		assertNotSame(submitted, result);
		assertTrue(Host.texts(result.getWindow().getDecorView()).contains("[您的申请已提交，正在审核中]"));
	}

	@Test
	public void eachStepRefusesAMissingOrWrongField() throws Exception {
		Activity mine = personalCentre("13800000001");
		tapApply(mine);
		Activity first = Host.next(mine);
		first.findViewById(R.id.next).performClick();
		// An empty first step asks for the real name first.
		assertEquals(first.getString(R.string.real_name_h), ShadowToast.getTextOfLatestToast());
		type(first, R.id.real_name, "王小明");
		// A teaching age of 0 is refused before the photos are checked.
		type(first, R.id.teach_year, "0");
		first.findViewById(R.id.next).performClick();
		assertEquals("教龄不能为0", ShadowToast.getTextOfLatestToast());
		type(first, R.id.teach_year, "3");
		type(first, R.id.height, "175");
		type(first, R.id.weight, "68");
		type(first, R.id.id_number, ID_NUMBER);
		first.findViewById(R.id.next).performClick();
		// With valid text fields but no photos, the real photo is asked for next. That puts the
		// photo check before the check on the ID number's format.
		assertEquals("请上传真实照片", ShadowToast.getTextOfLatestToast());
		photo(first, R.id.add_real_photo, false);
		type(first, R.id.id_number, "110105194912310021");
		first.findViewById(R.id.next).performClick();
		assertEquals("请输入正确的身份证号！", ShadowToast.getTextOfLatestToast());
		type(first, R.id.id_number, ID_NUMBER);
		first.findViewById(R.id.next).performClick();
		assertEquals("请上传真实正面身份证照", ShadowToast.getTextOfLatestToast());
		// No step passed, so nothing was started.
		assertNull(shadowOf(first).getNextStartedActivity());

		Bundle role = new Bundle();
		role.putInt("rule_id", 1);
		// The second step is opened directly with rule_id 1 in its arguments, without going
		// through the first.
		Activity second = page(SimpleBackPage.APPLY_FOR_SECOND, role);
		type(second, R.id.one_price, "120");
		second.findViewById(R.id.second_next).performClick();
		// The step needs a range or a venue before it checks the sport.
		assertEquals("请设置您的上门范围或常驻场馆", ShadowToast.getTextOfLatestToast());
		second.findViewById(R.id.set_range).performClick();
		Activity area = Host.next(second);
		pickArea(area, 0);
		area.findViewById(R.id.save_next).performClick();
		shadowOf(second).receiveResult(area.getIntent(), shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		// With a range but no sport, the sport is asked for.
		second.findViewById(R.id.second_next).performClick();
		assertEquals("请选择运动类型", ShadowToast.getTextOfLatestToast());

		final Activity third = page(SimpleBackPage.APPLY_FOR_THREAD, role);
		third.findViewById(R.id.btn_update).performClick();
		// Updating with no slot changed is refused.
		assertEquals("请选择要修改的日程", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRefusedApplicantSeesTheReasonAndTheWayBackToTheForms() throws Exception {
		// The audit comes before login here, so the login itself goes to the audited server.
		audit(1, 3, "证件照片不清晰", "");
		Activity mine = personalCentre("13800000006");
		tapApply(mine);
		Activity noPass = Host.next(mine);
		assertTrue(Host.texts(noPass.getWindow().getDecorView()).contains("[证件照片不清晰]"));
		noPass.findViewById(R.id.apply_again).performClick();
		Intent forms = shadowOf(noPass).getNextStartedActivity();
		assertEquals(SimpleBackPage.COACH_APPLY.getValue(), forms.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0));
		// 重新申请 opens the COACH_APPLY forms and closes the result page.
		assertTrue(noPass.isFinishing());
	}

	@Test
	public void anApplicationThatPassesAsksToLogInAgain() throws Exception {
		Activity mine = personalCentre("13800000006");
		// Here the audit comes after login, so only the result lookup goes to the audited server.
		audit(1, 2, "", "1,2,3");
		tapApply(mine);
		Dialog passed = dialog();
		assertTrue(Host.texts(passed.getWindow().getDecorView()).contains("[您的申请已审核通过，请重新登录]"));
		// Closing the passed dialog also logs the user out, as the dialog text asks.
		passed.findViewById(R.id.back_home).performClick();
		assertFalse(passed.isShowing());
		assertFalse(UserController.getInstance(mine).isLogin());
	}

	@Test
	public void withTheServerUnreachableTheResultIsNotHad() throws Exception {
		Activity mine = personalCentre("13800000006");
		// Nothing listens on port 1, so the result lookup fails.
		System.setProperty(AppConfig.SERVER_PROPERTY, "http://127.0.0.1:1/");
		tapApply(mine);
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "获取审核结果失败！请重试！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// On failure no result page opens, only the toast.
		assertNull(shadowOf(mine).getNextStartedActivity());
	}

	@Test
	public void aRefusedCoachFillsTheFormsAgainAndSubmits() throws Exception {
		audit(1, 3, "证件照片不清晰", "");
		Activity noPass = applyAgain();
		// The controller of the forms is kept so they can be paused and resumed, which makes them
		// reload their ticks after each part is saved.
		ActivityController<? extends Activity> forms = Host.nextController(noPass);
		Activity apply = forms.get();
		shown(apply, R.id.main_view);

		apply.findViewById(R.id.message).performClick();
		Activity msg = Host.next(apply);
		shown(msg, R.id.main_view);
		type(msg, R.id.height, "180");
		type(msg, R.id.weight, "75");
		msg.findViewById(R.id.save).performClick();
		saved(msg);
		// Resuming the forms reloads which parts are done, and the part's image then shows the
		// ticked drawable.
		forms.pause().resume();
		assertTicked(apply, R.id.message_image);
		// opened again, the form shows what was saved, the birthday kept
		apply.findViewById(R.id.message).performClick();
		msg = Host.next(apply);
		shown(msg, R.id.main_view);
		assertEquals("180", text(msg, R.id.height));
		// The age field still ends in its unit after the reopen, so it has kept a value.
		assertTrue(text(msg, R.id.age).endsWith("岁"));

		apply.findViewById(R.id.approve).performClick();
		Activity prove = Host.next(apply);
		shown(prove, R.id.main_view);
		type(prove, R.id.real_name, "赵磊");
		type(prove, R.id.id_number, ID_NUMBER);
		photo(prove, R.id.add_id_photo, false);
		prove.findViewById(R.id.save).performClick();
		saved(prove);
		forms.pause().resume();
		assertTicked(apply, R.id.approve_image);

		apply.findViewById(R.id.experience).performClick();
		Activity sport = Host.next(apply);
		shown(sport, R.id.main_view);
		pickSport(sport, R.id.teach_project);
		type(sport, R.id.teach_content, "自由泳");
		type(sport, R.id.teach_years, "2");
		sport.findViewById(R.id.save).performClick();
		saved(sport);
		forms.pause().resume();
		assertTicked(apply, R.id.experience_image);
		// opened again and saved with only the years changed, the form keeps its project
		apply.findViewById(R.id.experience).performClick();
		sport = Host.next(apply);
		shown(sport, R.id.main_view);
		// The project shown on reopening is kept, so it can be compared after a save that changed
		// only the years.
		String project = text(sport, R.id.teach_project);
		type(sport, R.id.teach_years, "3");
		sport.findViewById(R.id.save).performClick();
		saved(sport);
		apply.findViewById(R.id.experience).performClick();
		sport = Host.next(apply);
		shown(sport, R.id.main_view);
		assertEquals(project, text(sport, R.id.teach_project));

		apply.findViewById(R.id.submit_apply).performClick();
		dialog();
		User user = UserController.getInstance(apply).getUserInfo();
		assertEquals(1, user.getUser_type());
		// Submitting with every coach part saved stores type 1 and apply status 1.
		assertEquals(1, user.getUser_apply_status());
	}

	@Test
	public void aRefusedBabySubmitsOnceHerSportSpecialityIsSaved() throws Exception {
		// With parts 1 and 2 recorded as done, saving the speciality is enough for the submit to
		// go through.
		audit(2, 3, "运动经历不足", "1,2");
		Activity noPass = applyAgain();
		ActivityController<? extends Activity> forms = Host.nextController(noPass);
		Activity apply = forms.get();
		shown(apply, R.id.main_view);

		apply.findViewById(R.id.speciality).performClick();
		Activity sport = Host.next(apply);
		shown(sport, R.id.main_view);
		pickSport(sport, R.id.sport_project);
		type(sport, R.id.service_project, "陪练");
		type(sport, R.id.service_years, "0");
		sport.findViewById(R.id.save).performClick();
		// A service time of zero is refused and the form stays open.
		assertEquals("服务时间不能为零！", ShadowToast.getTextOfLatestToast());
		type(sport, R.id.service_years, "2");
		sport.findViewById(R.id.save).performClick();
		saved(sport);
		forms.pause().resume();
		assertTicked(apply, R.id.speciality_image);

		apply.findViewById(R.id.submit_apply).performClick();
		dialog();
		User user = UserController.getInstance(apply).getUserInfo();
		// The baby's type 2 is kept through the submit.
		assertEquals(2, user.getUser_type());
		assertEquals(1, user.getUser_apply_status());
	}

	@Test
	public void theBabyFormsLeftWhileTheirDoneStepsLoadAgainAreLeftQuietly() throws Exception {
		audit(2, 3, "运动经历不足", "1,2");
		Activity noPass = applyAgain();
		// a server that answers no call, so that the forms offer to load again
		System.setProperty(AppConfig.SERVER_PROPERTY, audited.getUrl() + "gone/");
		ActivityController<? extends Activity> forms = Host.nextController(noPass);
		// Child 2 of the hint view is its retry panel, shown once the loads fail.
		final ViewGroup hint = (ViewGroup) forms.get().findViewById(R.id.hintView);
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return hint.getChildAt(2).getVisibility() == View.VISIBLE;
			}
		});
		System.setProperty(AppConfig.SERVER_PROPERTY, audited.getUrl());
		// The retry starts the loads again against the live server, and the forms are destroyed at
		// once while those loads are in flight.
		hint.getChildAt(2).performClick();
		forms.pause().stop().destroy();
		// Idling 1500 ms lets the replies arrive after destruction; the test passes if handling
		// them throws nothing.
		Host.idle(1500);
	}

	@Test
	public void aBabyWhoLeavesTheFormsBeforeHerSubmitIsAnsweredIsLeftQuietly() throws Exception {
		// All three parts are recorded as done, so the submit goes to the server straight away.
		audit(2, 3, "运动经历不足", "1,2,3");
		ActivityController<? extends Activity> forms = Host.nextController(applyAgain());
		Activity apply = forms.get();
		shown(apply, R.id.main_view);
		apply.findViewById(R.id.submit_apply).performClick();
		// The forms are destroyed before the submit's reply comes back.
		forms.pause().stop().destroy();
		Host.idle(1500);
	}

	/** The result page of the refused applicant 13800000006, left by 重新申请 for the forms. */
	private static Activity applyAgain() throws Exception {
		Activity mine = personalCentre("13800000006");
		tapApply(mine);
		Activity noPass = Host.next(mine);
		noPass.findViewById(R.id.apply_again).performClick();
		return noPass;
	}

	/** The personal centre of the user, logged in as the login screen leaves it. */
	private static Activity personalCentre(String phone) throws Exception {
		Host.login(phone, "123456");
		// Position 3 is the personal centre tab, whose content intent is then started to get that
		// page.
		Activity main = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", 3));
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		return Host.start(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
	}

	/** Taps the apply entry; the entry ignores taps less than a second apart. */
	private static void tapApply(Activity mine) throws Exception {
		// 1100 ms leaves a 100 ms margin over the one-second guard, which matters when a test taps
		// the entry twice.
		Thread.sleep(1100);
		mine.findViewById(R.id.apply_container).performClick();
	}

	/** A page opened as HelperUi opens it. */
	private static Activity page(SimpleBackPage page, Bundle args) throws Exception {
		// The page value and the argument bundle are passed under SimpleBackActivity's keys.
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), SimpleBackActivity.class)
				.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page.getValue()).putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, args));
	}

	/**
	 * The audit of 13800000006's application, made on the server: the server stand-in started
	 * afresh with the user's role, status, reason and the parts of the forms done.
	 */
	private void audit(int type, int status, String reason, String parts) throws Exception {
		// The server's data file is read as UTF-8 JSON and only the matching user's entry is
		// changed.
		JSONObject db = new JSONObject(new String(Files.readAllBytes(Paths.get(UUServer.DATA)), StandardCharsets.UTF_8));
		JSONArray users = db.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("user_name").equals("13800000006")) {
				users.getJSONObject(i).put("user_type", type).put("user_apply_status", status).put("apply_reason", reason)
						.put("apply_parts", parts);
			}
		}
		// The changed data goes to a temporary file that is deleted when the JVM exits, so the
		// shared data file is never rewritten.
		File data = File.createTempFile("audit", ".json");
		data.deleteOnExit();
		Files.write(data.toPath(), db.toString().getBytes(StandardCharsets.UTF_8));
		// Started on port 0; the address is then taken from getUrl.
		audited = UUServer.start(0, data);
		System.setProperty(AppConfig.SERVER_PROPERTY, audited.getUrl());
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static void type(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	/** Picks a photo through the page's panel: the camera or the album hands back an image, then the crop. */
	private static void photo(Activity page, int button, boolean camera) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		page.findViewById(button).performClick();
		// The camera result carries no data, while the album result carries a content URI. Each is
		// followed by a crop whose result holds a 300×200 bitmap under "data".
		page.findViewById(camera ? R.id.photo : R.id.picture).performClick();
		Intent picker = shadowOf(page).getNextStartedActivity();
		shadowOf(page).receiveResult(picker, Activity.RESULT_OK,
				camera ? null : new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(page).getNextStartedActivity();
		shadowOf(page).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
		// Idling lets the page handle both results before the caller goes on.
		ShadowLooper.idleMainLooper();
	}

	/** Taps an area of the city once the page has loaded them. */
	private static void pickArea(Activity page, int position) throws Exception {
		final AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.service_area_gv);
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() > 0;
			}
		});
		// The item click passes no view and uses the position as the id.
		grid.performItemClick(null, position, position);
	}

	/** Opens the sport picker with its field and takes the sport it offers first. */
	private static void pickSport(final Activity page, int field) throws Exception {
		page.findViewById(field).performClick();
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The picker's OK button is missing or hidden until the sports have loaded.
				return page.findViewById(R.id.btn_ok) != null && page.findViewById(R.id.btn_ok).isShown();
			}
		});
		page.findViewById(R.id.btn_ok).performClick();
	}

	private static void shown(final Activity page, final int id) throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(id).getVisibility() == View.VISIBLE;
			}
		});
	}

	/** Waits for a form to be saved: it says so and leaves. */
	private static void saved(final Activity form) throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
	}

	private static void assertTicked(Activity apply, int image) {
		// A part counts as ticked when its image was created from this drawable resource.
		assertEquals(R.drawable.order_select__big_press,
				shadowOf(((ImageView) apply.findViewById(image)).getDrawable()).getCreatedFromResId());
	}

	/** Waits for a dialog other than a progress one to show and gives it. */
	private static Dialog dialog() throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				// Progress dialogs are skipped, since the submit shows one while it waits for the
				// server.
				return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
			}
		});
		return ShadowDialog.getLatestDialog();
	}
}

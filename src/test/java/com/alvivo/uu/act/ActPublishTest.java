/*
 * Robolectric tests of the "my activities" screen and the form for publishing an activity, run
 * against a local server. myActs logs in, builds the main screen at tab 3, starts that tab's
 * content activity and follows its tap to MyActActivity. The form helpers each fill one row in
 * different ways: typing into a field, choosing in a dialog or a wheel shown inside the form, or,
 * for the address, condition and explanation, opening a separate page for a result. page and done
 * pass that result back through the shared pending field, so done must follow its page call.
 * publish taps the title bar's publish button and returns the latest toast, which
 * eachMissingOrWrongFieldIsRefused uses to walk the form's checks in order.
 */
package com.alvivo.uu.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TabHost;

import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.ActDetailActivity;
import com.alvivo.uu.activity.MainActivity;
import com.alvivo.uu.activity.MyActActivity;
import com.alvivo.uu.common.WheelView3;
import com.alvivo.uu.entity.Activitie_new0129;
import com.alvivo.uu.frament.MyJoinActFragment_new0129;
import com.alvivo.uu.frament.MyReleaseActFragment_new0129;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** My activities (MyActActivity, from the personal centre) and publishing one (AddActFragment). */
@RunWith(RobolectricTestRunner.class)
public class ActPublishTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	/** My activities, as the user opens them from the personal centre, the main screen's tab 3. */
	private static ActivityController<MyActActivity> myActs(String phone) throws Exception {
		Host.login(phone, "123456");
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", 3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// The current tab's content is an intent, and the test starts that activity itself to get
		// the personal centre.
		Activity mine = Host.start(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
		mine.findViewById(R.id.my_act_container).performClick();
		// The tap only records the intent; it is checked to point at MyActActivity before that
		// screen is built from it.
		Intent next = shadowOf(mine).getNextStartedActivity();
		assertEquals(MyActActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MyActActivity.class, next).setup();
	}

	/** The names in the list of my activities' tab that holds the fragment of that type. */
	private static String names(FragmentActivity my, Class<? extends Fragment> tab) {
		// Fragments are matched by exact class, and their list is read through the fragment's own
		// view.
		for (Fragment fragment : my.getSupportFragmentManager().getFragments()) {
			if (fragment.getClass() == tab) {
				ListView list = (ListView) fragment.getView().findViewById(R.id.list);
				StringBuilder out = new StringBuilder();
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					out.append(((Activitie_new0129) list.getAdapter().getItem(i)).getActName()).append(';');
				}
				return out.toString();
			}
		}
		// Returns null while no fragment of that class is attached; aUserWhoJoinedNothingIsToldSo
		// waits on this turning non-null.
		return null;
	}

	/** Taps the title bar's "publish" and hands back what the form says. */
	private static String publish(Activity form) {
		form.findViewById(R.id.right_btn).performClick();
		// If a tap shows no new toast, the previous one is returned. In the validation walk each
		// expected message differs from the one before it, so a stale toast would fail the check.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Picks a photo from the album. */
	private static void photo(Activity form) throws Exception {
		// A real 40×30 PNG is written to the cache directory so the form can decode the file URI
		// handed back to it.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "act.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		form.findViewById(R.id.act_image).performClick();
		form.findViewById(R.id.picture).performClick();
		// The album picker itself is not run; its result is delivered straight to the form with
		// the file's URI.
		ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
	}

	/** Picks a day (days from today) in the time dialog that the row opens, at its first hours. */
	private static void time(Activity form, int row, int day) {
		form.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((NumberPicker) dialog.findViewById(R.id.wheel_date)).setValue(day);
		// The dialog's OK sets the row to the chosen day.
		dialog.findViewById(R.id.btn_ok).performClick();
	}

	/** Opens the page that a row of the form starts for a result, and hands its result back. */
	private static Activity page(Activity form, int row) throws Exception {
		form.findViewById(row).performClick();
		// The started intent is kept in pending so that done can return the page's result under
		// the same request.
		pending = shadowOf(form).getNextStartedActivityForResult();
		return Host.start(pending.intent);
	}

	/**
	 * Shared between page and done: each page call overwrites it, so two pages cannot be open at
	 * once.
	 */
	private static ShadowActivity.IntentForResult pending;

	private static void done(Activity form, Activity page) {
		// The page's title button saves and finishes it, and its result code and intent are then
		// delivered to the form.
		page.findViewById(R.id.right_btn).performClick();
		assertTrue(page.isFinishing());
		shadowOf(form).receiveResult(pending.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	private static void address(Activity form) throws Exception {
		Activity page = page(form, R.id.act_address_view);
		Spinner city = (Spinner) page.findViewById(R.id.city), area = (Spinner) page.findViewById(R.id.area);
		// The cities come from the server; waiting for more than one entry makes sure index 1
		// exists.
		Host.waitFor(() -> city.getCount() > 1);
		city.setSelection(1);
		// The areas depend on the chosen city, so their wait comes only after the city is
		// selected.
		Host.waitFor(() -> area.getCount() > 1);
		area.setSelection(1);
		((EditText) page.findViewById(R.id.act_address)).setText("南山游泳馆");
		done(form, page);
	}

	private static void sport(Activity form) throws Exception {
		form.findViewById(R.id.act_sport_view).performClick();
		// The sport wheel is added to the form's views only after the server replies, so the
		// lookup is null until then.
		Host.waitFor(() -> form.findViewById(R.id.main_wv) != null);
		((WheelView3) form.findViewById(R.id.main_wv)).setSeletion(2);
		((ViewGroup) form.findViewById(R.id.main_wv).getParent()).findViewById(R.id.btn_ok).performClick();
	}

	private static void people(Activity form, String number) {
		// Opens the panel for the number of people inside the form.
		form.findViewById(R.id.act_joinnum_view).performClick();
		((EditText) form.findViewById(R.id.join_num)).setText(number);
		((ViewGroup) form.findViewById(R.id.join_num).getParent()).findViewById(R.id.btn_ok).performClick();
	}

	private static void payment(Activity form) {
		// Opens the payment panel; item2 is the sibling of man_num that the later detail shows as
		// AA制.
		form.findViewById(R.id.act_paid_view).performClick();
		((ViewGroup) form.findViewById(R.id.man_num).getParent()).findViewById(R.id.item2).performClick();
	}

	private static void text(Activity form, int row, int field, String text) throws Exception {
		Activity page = page(form, row);
		((EditText) page.findViewById(field)).setText(text);
		done(form, page);
	}

	private static void type(Activity form, int field, String text) {
		((EditText) form.findViewById(field)).setText(text);
	}

	@Test
	public void myActivitiesListThosePublishedAndThoseJoined() throws Exception {
		MyActActivity my = myActs("13800000001").get();
		Host.waitFor(() -> "周末羽毛球约战;".equals(names(my, MyReleaseActFragment_new0129.class)));

		my.findViewById(R.id.right).performClick();
		Host.waitFor(() -> "网球友谊赛;夜场篮球;".equals(names(my, MyJoinActFragment_new0129.class)));
	}

	@Test
	public void aPublishedActivityIsStoredAndListed() throws Exception {
		ActivityController<MyActActivity> my = myActs("13800000004");
		// The title button on "my activities" opens the publishing form.
		my.get().findViewById(R.id.right_btn).performClick();
		Activity form = Host.next(my.get());
		type(form, R.id.act_name, "周日游泳");
		type(form, R.id.act_contacts, "张教练");
		type(form, R.id.act_contact_phones, "13800000004");
		photo(form);
		// The start is 5 days out and the registration end 4 days out. The end must come before
		// the start, and the next test shows 6 being refused.
		time(form, R.id.start_date_view, 5);
		time(form, R.id.end_date_view, 4);
		address(form);
		sport(form);
		people(form, "6");
		payment(form);
		text(form, R.id.act_condition_view, R.id.act_condition, "会游泳");
		text(form, R.id.act_explain_view, R.id.act_explain, "自带泳帽");
		// On the server's success the form finishes and shows its success toast.
		publish(form);
		Host.waitFor(() -> form.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		// Resuming "my activities" reloads its lists, which now include the new activity.
		my.pause().resume();
		Host.waitFor(() -> "周日游泳;".equals(names(my.get(), MyReleaseActFragment_new0129.class)));
		ListView list = (ListView) my.get().findViewById(R.id.list);
		shadowOf(list).performItemClick(0);
		Activity page = Host.next(my.get());
		assertEquals(ActDetailActivity.class, page.getClass());
		Host.waitFor(() -> Host.texts(page.findViewById(R.id.m_scrollview)).contains("[周日游泳] "));
		// The detail shows the chosen payment, two empty fields, the sport, and the city plus area
		// plus venue joined together.
		assertEquals(true, Host.texts(page.findViewById(R.id.m_scrollview)).contains(
				"[AA制] [] [] [游泳] [深圳南山区南山游泳馆] "));
		// The condition, contact, phone, limit of 6 and an applicant count of 0 follow in that
		// order.
		assertEquals(true, Host.texts(page.findViewById(R.id.m_scrollview)).contains(
				"[会游泳] [张教练] [13800000004] [6] [0] "));

		// the activities tab lists it, with its photo
		Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", 1);
		ListView acts = (ListView) Robolectric.buildActivity(MainActivity.class, tab).setup().get().findViewById(R.id.sequence_list);
		// Three stored activities plus the new one make 4, with the new one at index 3.
		Host.waitFor(() -> acts.getAdapter().getCount() == 4);
		Activitie_new0129 act = (Activitie_new0129) acts.getAdapter().getItem(3);
		assertEquals("周日游泳", act.getActName());
		// The uploaded PNG is listed with an image URL under /files/ ending in .jpg; the URL is
		// used as the failure message.
		assertTrue(act.getImgUrl(), act.getImgUrl().contains("/files/") && act.getImgUrl().endsWith(".jpg"));
	}

	@Test
	public void eachMissingOrWrongFieldIsRefused() throws Exception {
		MyActActivity my = myActs("13800000004").get();
		my.findViewById(R.id.right_btn).performClick();
		Activity form = Host.next(my);
		// publish returns the first failing check, so the fields are filled in exactly the order
		// the form checks them; reordering these steps would change the message seen.
		assertEquals("请输入活动名称", publish(form));
		type(form, R.id.act_name, "周日游泳");
		assertEquals("请输入活动联系人", publish(form));
		type(form, R.id.act_contacts, "张教练");
		// A 7-digit phone is refused after the contact name check.
		type(form, R.id.act_contact_phones, "1380000");
		assertEquals("请输入正确的联系人手机号！", publish(form));
		type(form, R.id.act_contact_phones, "13800000004");
		assertEquals("请上传活动图片！", publish(form));
		photo(form);
		assertEquals("请选择活动时间", publish(form));
		time(form, R.id.start_date_view, 5);
		assertEquals("请选择活动报名截止时间", publish(form));
		time(form, R.id.end_date_view, 6);
		assertEquals("报名截止时间必须早于活动开始时间", publish(form));
		time(form, R.id.end_date_view, 4);
		assertEquals("请设置活动地址", publish(form));
		address(form);
		assertEquals("请设置活动项目", publish(form));
		sport(form);
		// A people count of 0 is refused at once by the panel's own toast and leaves the row
		// unset, so publish still asks for it.
		people(form, "0");
		assertEquals("请输入活动人数或选择不限！", ShadowToast.getTextOfLatestToast());
		assertEquals("请设置活动人数", publish(form));
		people(form, "6");
		assertEquals("请设置活动收款方式", publish(form));
		payment(form);
		assertEquals("请设置活动参加条件", publish(form));
		text(form, R.id.act_condition_view, R.id.act_condition, "会游泳");
		assertEquals("请设置活动说明", publish(form));
		// After every refusal the form is still open.
		assertFalse(form.isFinishing());
	}

	@Test
	public void aUserWhoJoinedNothingIsToldSo() throws Exception {
		MyActActivity my = myActs("13800000004").get();
		my.findViewById(R.id.right).performClick();
		// names turns non-null once the joined tab's fragment is attached.
		Host.waitFor(() -> names(my, MyJoinActFragment_new0129.class) != null);
		// The joined fragment is taken as the second attached fragment.
		Fragment joined = my.getSupportFragmentManager().getFragments().get(1);
		ViewGroup hint = (ViewGroup) joined.getView().findViewById(R.id.hintView);
		// the hint view's panels: 0 loading, 1 no data
		Host.waitFor(() -> hint.getChildAt(1).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, hint.getChildAt(0).getVisibility());
	}
}

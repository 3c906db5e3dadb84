/*
 * Drives the order pay pages end to end against a local server started in setUp, with user
 * 13800000001 logged in. The usual path taps an unpaid row's pay button in my orders and takes the
 * next activity's controller as the pay page. The test then taps btn_pay and checks the toast,
 * whether the page finishes after a pause and resume, and the order_state the server keeps.
 * Whether PayTask and WXAPIFactory answer paid is static state that each test sets, so tearDown
 * clears both, along with Alipay.ISPAY. Other orders are placed directly through UURemoteApi, and
 * the msg field of the reply is the new order number.
 */
package com.alvivo.uu.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alipay.sdk.app.PayTask;
import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.Alipay;
import com.alvivo.uu.activity.SimpleBackActivity;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.wxapi.AppRegister;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Paying an order (PAY and VENUE_PAY pages) through the billing stand-ins, and the WeChat registration. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	@Before
	public void setUp() throws Exception {
		// Several tests expect U0001 to be unpaid and in the unpaid tab at the start, even though
		// other tests pay or cancel it.
		Host.startServer();
		Host.login("13800000001", "123456");
	}

	@After
	public void tearDown() {
		// These switches are static, so a switch a test sets would otherwise make the next test's
		// payments answer paid.
		PayTask.setAnswerPaid(false);
		WXAPIFactory.setPaying(false);
		Alipay.ISPAY = false;
	}

	/** The unpaid tab of my orders, loaded. */
	private static ListView unpaid(FragmentActivity orders) throws Exception {
		// OrdersTest gives the tab that my orders shows first, and that tab's list. The pay tests
		// rely on this being the unpaid tab.
		return OrdersTest.list(OrdersTest.shownTab(orders));
	}

	/** Taps the pay button of the order's row in the list, and opens the pay page. */
	private static ActivityController<? extends Activity> payFromList(FragmentActivity orders, String sn) throws Exception {
		// OrdersTest.row finds the row for order number sn. pay_btn is a view inside that row, so
		// the click goes to the row's button rather than through the list.
		OrdersTest.row(unpaid(orders), sn).findViewById(R.id.pay_btn).performClick();
		// The pay page is whatever activity my orders starts next. It is returned as a controller
		// so that a test can pause and resume it.
		return Host.nextController(orders);
	}

	/** Comes back to the page from the pay app. */
	private static void backFromThePayApp(ActivityController<? extends Activity> page) {
		// A pause followed by a resume makes the page act as if the user came back from the
		// external pay app. The tests read isFinishing only after this call.
		page.pause().resume();
	}

	@Test
	public void payingShowsTheOrderAndPaysItOnlyWhenTheServiceAnswersPaid() throws Exception {
		// This is kept as a controller, not just an activity, so my orders itself can later be
		// paused and resumed to reload its tab.
		ActivityController<? extends Activity> myOrders = OrdersTest.myOrdersController();
		FragmentActivity orders = (FragmentActivity) myOrders.get();
		ActivityController<? extends Activity> pay = payFromList(orders, "U0001");
		Activity page = pay.get();
		// SimpleBackActivity chooses the page to show from the int extra BUNDLE_KEY_PAGE.
		assertEquals(SimpleBackPage.PAY.getValue(), page.getIntent().getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0));
		assertEquals("羽毛球", OrdersTest.text(page, R.id.sport_type_text));
		assertEquals("300", OrdersTest.text(page, R.id.pay_price_text));
		assertEquals("(已含包场费)", OrdersTest.text(page, R.id.pay_explain_text));
		// Only the shape of the countdown is checked, for example "14分钟59秒", because its value
		// depends on the clock.
		assertTrue(OrdersTest.text(page, R.id.temai_timeTextView).matches("\\d+分钟\\d+秒"));

		// PayTask is not yet set to answer paid, so this first tap must fail and leave the order
		// unpaid and the page open.
		page.findViewById(R.id.btn_pay).performClick();
		OrdersTest.waitForToast("支付失败");
		backFromThePayApp(pay);
		assertFalse(page.isFinishing());
		// In this flow, order_state 0 means unpaid and 1 means paid, as the asserts before and
		// after the paid tap show.
		assertEquals(0, OrdersTest.serverOrder("U0001").getInt("order_state"));

		PayTask.setAnswerPaid(true);
		page.findViewById(R.id.btn_pay).performClick();
		OrdersTest.waitForToast("支付成功");
		backFromThePayApp(pay);
		assertTrue(page.isFinishing());
		assertEquals(1, OrdersTest.serverOrder("U0001").getInt("order_state"));

		// back on my orders, the unpaid tab reloads without the order
		final Fragment tab = OrdersTest.shownTab(orders);
		// Pausing and resuming my orders triggers the reload. The wait then holds until the tab's
		// list is no longer visible.
		myOrders.pause().resume();
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return OrdersTest.list(tab).getVisibility() != android.view.View.VISIBLE;
			}
		});
		// The paid flow must leave Alipay.ISPAY false, so that a later payment does not start with
		// the flag set.
		assertFalse(Alipay.ISPAY);
	}

	@Test
	public void weChatPaysAVenueOrderOnTheVenuePayPage() throws Exception {
		// A new court order opens VENUE_PAY, whereas the seeded U0001 opens PAY.
		String sn = bookACourtForTomorrow();
		FragmentActivity orders = OrdersTest.myOrders();
		ActivityController<? extends Activity> pay = payFromList(orders, sn);
		Activity page = pay.get();
		assertEquals(SimpleBackPage.VENUE_PAY.getValue(), page.getIntent().getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0));
		// The separator between the court and the hour is a full-width space.
		assertTrue(OrdersTest.text(page, R.id.place_text).startsWith("1号场　22:00-23:00"));
		assertEquals("80元", OrdersTest.text(page, R.id.pay_price_text));

		((RadioButton) page.findViewById(R.id.radio_wechatpay)).setChecked(true);
		page.findViewById(R.id.btn_pay).performClick();
		OrdersTest.waitForToast("支付失败");
		backFromThePayApp(pay);
		assertFalse(page.isFinishing());
		WXAPIFactory.setPaying(true);
		page.findViewById(R.id.btn_pay).performClick();
		OrdersTest.waitForToast("支付成功");
		backFromThePayApp(pay);
		assertTrue(page.isFinishing());
		assertEquals(1, OrdersTest.serverOrder(sn).getInt("order_state"));
	}

	@Test
	public void anOrderTheServerWillNotTakePaymentForSaysWhy() throws Exception {
		FragmentActivity orders = OrdersTest.myOrders();
		Activity page = payFromList(orders, "U0001").get();
		// The order is cancelled after the pay page has loaded, so the page still offers payment
		// and the refusal must come from the server's answer.
		cancelOnTheServer("U0001");
		page.findViewById(R.id.btn_pay).performClick();
		OrdersTest.waitForToast("该订单不能支付");

		// and on the venue pay page, by WeChat
		ShadowToast.reset();
		String sn = bookACourtForTomorrow();
		Activity venuePage = payFromList(OrdersTest.myOrders(), sn).get();
		cancelOnTheServer(sn);
		((RadioButton) venuePage.findViewById(R.id.radio_wechatpay)).setChecked(true);
		venuePage.findViewById(R.id.btn_pay).performClick();
		OrdersTest.waitForToast("该订单不能支付");
	}

	@Test
	public void aPackageOrdersPayPageShowsTheOrder() throws Exception {
		// an unpaid order of package 121, as its buy page places one
		JSONObject book = new JSONObject().put("user_id", 1).put("service_id", 121);
		// The order is placed with upCoachSingleCourseOrder, with 3 as the first argument and the
		// service id in the JSON body.
		String sn = new JSONObject(Host.reply(h -> UURemoteApi.upCoachSingleCourseOrder(3, book.toString(), h))).getString("msg");
		Activity detail = OrdersTest.detailOf(R.id.all, sn).get();
		// This pay button is on the order detail opened from the all tab, not on a list row.
		detail.findViewById(R.id.pay).performClick();
		Activity page = Host.next(detail);
		assertEquals(SimpleBackPage.VENUE_PAY.getValue(), page.getIntent().getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0));
		// For a package, the service's name, description and price fill the fields that show the
		// sport, place and price of a court order.
		assertEquals("羽毛球10次卡-南山羽毛球馆", OrdersTest.text(page, R.id.sport_type_text));
		assertEquals("任意时段打球十次，每次两小时。", OrdersTest.text(page, R.id.place_text));
		assertEquals("500元", OrdersTest.text(page, R.id.pay_price_text));
	}

	@Test
	public void weChatsRefreshBroadcastReachesTheAppsRegister() {
		// Limiting the intent to the app's own package means the query finds only receivers this
		// app declares for the action.
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(refresh, 0);
		// Exactly one receiver must answer, and it must be AppRegister.
		assertEquals(1, receivers.size());
		assertEquals(AppRegister.class.getName(), receivers.get(0).activityInfo.name);
	}

	@Test
	public void aNewPaymentDoesNotStartWithAFormerPaymentsFlag() throws Exception {
		FragmentActivity orders = OrdersTest.myOrders();
		ListView list = unpaid(orders);
		// as a payment left it whose later pages never read it
		Alipay.ISPAY = true;
		OrdersTest.row(list, "U0001").findViewById(R.id.pay_btn).performClick();
		ActivityController<? extends Activity> pay = Host.nextController(orders);
		assertFalse(pay.get().isFinishing());
		// Opening the helper page from right_btn shows that the pay page is live and usable.
		pay.get().findViewById(R.id.right_btn).performClick();
		Activity help = Host.next(pay.get());
		assertEquals(SimpleBackPage.PAY_HELPER.getValue(), help.getIntent().getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0));
	}

	/** Books court 1 of the first venue for 22:00 tomorrow, as the venue booking page does; its order number. */
	private static String bookACourtForTomorrow() throws Exception {
		// The date is tomorrow by the device clock, so the booked hour can never already be past.
		// At the end of a month, Calendar rolls over into the next month.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// Each entry in detail books one slot. The date is formatted with Locale.US so its digits
		// do not depend on the default locale.
		JSONObject book = new JSONObject().put("user_id", 1).put("merchant_id", "1")
				.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime()))
				.put("detail", new org.json.JSONArray().put(new JSONObject().put("week_id", "111").put("time", 14)));
		// Host.reply returns the raw reply text, whose msg field carries the order number.
		return new JSONObject(Host.reply(h -> UURemoteApi.upVenueOrderDetail(book.toString(), h))).getString("msg");
	}

	private static void cancelOnTheServer(String sn) throws Exception {
		// The reply is ignored; tests see the cancellation only through the pay page's toast.
		Host.reply(h -> UURemoteApi.loadCancelOrder(sn, h));
	}
}

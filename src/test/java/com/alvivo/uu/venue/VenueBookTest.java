/*
 * Books through the venue screens. openReserve goes from the first badminton venue's detail page
 * to ReserveMerchantActivity, and pickTomorrow selects the second date and waits for its hours.
 * Grid taps then pick slots, submit opens the confirm page, and the confirm page's submit opens
 * the VENUE_PAY page. The order handed to the pay page is read back from the server by its
 * order_sn. Tests that book log in themselves, and the login test clears the stored user first.
 */
package com.alvivo.uu.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alvivo.chat.activity.LoginActivity;
import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.UserController;
import com.alvivo.uu.activity.ReserveMerchantActivity;
import com.alvivo.uu.activity.SimpleBackActivity;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Booking a venue: its courts by the hour, and its packages; both end on the pay page with the new order. */
@RunWith(RobolectricTestRunner.class)
public class VenueBookTest {

	@Before
	public void setUp() throws Exception {
		// Logging in is left to each test, because one test needs no logged-in user.
		Host.startServer();
	}

	@Test
	public void bookingTwoHoursOfACourtEndsOnThePayPageWithTheNewOrder() throws Exception {
		Host.login("13800000001", "123456");
		Activity reserve = openReserve();
		pickTomorrow(reserve);
		GridView slots = (GridView) reserve.findViewById(R.id.slot_grid);
		// performItemClick with a null view still calls the grid's item listener. Positions 0 and
		// 1 are the first two hours in the grid.
		slots.performItemClick(null, 0, 0);
		slots.performItemClick(null, 1, 1);
		// Two hours come to 120.0, so one hour of this court costs 60. Host.texts writes each text
		// in brackets followed by a space.
		assertEquals("[¥120.0] ", Host.texts(reserve.findViewById(R.id.total_price)));
		reserve.findViewById(R.id.submit).performClick();

		final Activity affirm = Host.next(reserve);
		String texts = Host.texts(affirm.getWindow().getDecorView());
		assertTrue(texts, texts.contains("[南山羽毛球馆-羽毛球]") && texts.contains("[120.0元]"));
		ListView places = (ListView) affirm.findViewById(R.id.book_place);
		// Row 0 is built directly through the adapter, so the check does not depend on the list
		// having been laid out.
		assertEquals("[1号场　08:00-09:00] ", Host.texts(places.getAdapter().getView(0, null, places)));
		affirm.findViewById(R.id.submit_order_text).performClick();

		Activity pay = Host.next(affirm);
		assertEquals(SimpleBackPage.VENUE_PAY.getValue(), pay.getIntent().getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0));
		JSONObject order = payOrder(pay);
		assertEquals(120, order.getInt("total_price"));
		// Item 1 of getSelectData is the same date that pickTomorrow tapped at index 1, so
		// reserve_date must equal that item's getDate2 form.
		assertEquals(StringUtils.getSelectData().get(1).getDate2(), order.getString("reserve_date"));
		assertEquals("南山羽毛球馆-羽毛球", order.getString("order_subject"));

		// the hours are taken now
		Activity again = openReserve();
		pickTomorrow(again);
		((GridView) again.findViewById(R.id.slot_grid)).performItemClick(null, 0, 0);
		assertEquals("[¥0.0] ", Host.texts(again.findViewById(R.id.total_price)));
		again.findViewById(R.id.submit).performClick();
		assertEquals("请选择预订的场地和时段", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anHourBookedMeanwhileIsRefusedOnTheConfirmPage() throws Exception {
		Host.login("13800000001", "123456");
		// Both confirm pages are opened before either one submits, so each still offers the same
		// first hour of tomorrow.
		Activity first = affirmFirstHourTomorrow();
		Activity second = affirmFirstHourTomorrow();
		first.findViewById(R.id.submit_order_text).performClick();
		// no second order can be sent while the first is on its way
		assertFalse(first.findViewById(R.id.submit_order_text).isClickable());
		// Waiting for the pay page lets the first order reach the server before the second one is
		// sent.
		Host.next(first);

		second.findViewById(R.id.submit_order_text).performClick();
		Host.waitFor(() -> "所选时段已被预订，请重新选择".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal, the button is clickable again so the user can choose another hour.
		assertTrue(second.findViewById(R.id.submit_order_text).isClickable());
	}

	@Test
	public void withoutALoginBookingAndCollectingOpenTheLogin() throws Exception {
		// the user store outlives a test, so a former test's login may linger there
		UserController users = UserController.getInstance(RuntimeEnvironment.getApplication());
		// Setting the login flag to false and the user info to null leaves the app with no login
		// at all.
		users.setIsLogin(false);
		users.saveUserInfo(null);
		Activity detail = VenueDetailTest.openDetail();
		detail.findViewById(R.id.shop_btn).performClick();
		assertTrue(Host.next(detail) instanceof LoginActivity);
		detail.findViewById(R.id.btn_collect).performClick();
		assertTrue(Host.next(detail) instanceof LoginActivity);
	}

	/** The venue's book button, from its detail page. */
	private static Activity openReserve() throws Exception {
		Activity detail = VenueDetailTest.openDetail();
		detail.findViewById(R.id.shop_btn).performClick();
		Activity reserve = Host.next(detail);
		assertTrue(reserve instanceof ReserveMerchantActivity);
		return reserve;
	}

	private static void pickTomorrow(final Activity reserve) throws Exception {
		// today's hours first, so that the wait below is for tomorrow's
		Host.waitFor(() -> reserve.findViewById(R.id.main_view).getVisibility() == View.VISIBLE);
		GridView dates = (GridView) reserve.findViewById(R.id.date_list);
		// The tap passes the real view that the adapter builds for date 1, the second date shown.
		dates.performItemClick(dates.getAdapter().getView(1, null, dates), 1, 1);
		// This wait is for tomorrow's hours to finish loading.
		Host.waitFor(() -> reserve.findViewById(R.id.main_view).getVisibility() == View.VISIBLE);
	}

	private static Activity affirmFirstHourTomorrow() throws Exception {
		Activity reserve = openReserve();
		pickTomorrow(reserve);
		((GridView) reserve.findViewById(R.id.slot_grid)).performItemClick(null, 0, 0);
		reserve.findViewById(R.id.submit).performClick();
		return Host.next(reserve);
	}

	/** What the server holds to pay for the order that the pay page was handed. */
	private static JSONObject payOrder(Activity pay) throws Exception {
		Bundle args = pay.getIntent().getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS);
		String reply = Host.reply(h -> UURemoteApi.loadVenuePayOrderDetail(args.getString("order_sn"), h));
		JSONObject out = new JSONObject(reply);
		// Code 1 marks a successful reply. The raw reply is used as the assertion message, so a
		// failure shows what the server sent.
		assertEquals(reply, 1, out.getInt("code"));
		return out.getJSONObject("msg");
	}
}

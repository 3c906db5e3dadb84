/*
 * Robolectric tests that drive a coach's and a baby's personal-centre screens for orders, service
 * areas, settled venues, prices and the weekly schedule. Each test opens screens through the
 * static helpers imported from Centre, taps views, and waits on a toast or on view text. It then
 * reads server state back through UURemoteApi calls or record. A test that changes server data,
 * such as a saved price or area, reads it back within the same test instead of relying on another
 * test's changes.
 */
package com.alvivo.uu.manage;

import static com.alvivo.uu.manage.Centre.BABY;
import static com.alvivo.uu.manage.Centre.COACH;
import static com.alvivo.uu.manage.Centre.finished;
import static com.alvivo.uu.manage.Centre.json;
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
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.BabyOrderActivity;
import com.alvivo.uu.entity.Order;
import com.alvivo.uu.remote.UURemoteApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A coach's or baby's orders and services, reached from the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	/**
	 * Runs before every test. The ids passed to UURemoteApi below, 2 for the coach's calls and 3
	 * for the baby's, are not created by any test here, so they rely on the data the started
	 * server already holds.
	 */
	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	@Test
	public void coachConfirmsABookingAndOpensOrders() throws Exception {
		// Places a team booking through the API before the orders screen opens. This gives the
		// first list the row that is confirmed below.
		reply(h -> UURemoteApi.bookTeamApply(1, 2, "", h));
		Activity orders = open(mine(COACH), R.id.order_menager_container);
		AdapterView<?> toConfirm = list(orders, R.id.list, 1);
		row(toConfirm, 0).findViewById(R.id.order_ok).performClick();
		toast("已确认");
		// The list is fetched again inside the lambda, so each poll reads the adapter current at
		// that moment rather than the toConfirm view captured above.
		Host.waitFor(() -> ((Order) list(orders, R.id.list, 1).getAdapter().getItem(0)).isAffirm());

		// The middle and right tabs switch the same R.id.list view to other orders, so the list is
		// looked up again after each tap instead of reusing toConfirm.
		orders.findViewById(R.id.middle).performClick();
		AdapterView<?> untrained = list(orders, R.id.list, 1);
		assertEquals("U0003", ((Order) untrained.getAdapter().getItem(0)).getOrder_sn());
		orders.findViewById(R.id.right).performClick();
		AdapterView<?> all = list(orders, R.id.list, 3);
		assertEquals(3, all.getAdapter().getCount());
		// Position 2 of the three rows is clicked with a null view and id 0. The detail screen it
		// starts must show U0001, while position 0 of the middle tab held U0003.
		all.performItemClick(null, 2, 0);
		Activity detail = Host.next(orders);
		Host.waitFor(() -> Host.texts(detail.getWindow().getDecorView()).contains("[U0001]"));
	}

	@Test
	public void babyOrdersAreTheBabys() throws Exception {
		// For the baby account the same centre entry opens BabyOrderActivity. Its right tab lists
		// two orders where the coach's lists three.
		Activity orders = open(mine(BABY), R.id.order_menager_container);
		assertTrue(orders instanceof BabyOrderActivity);
		orders.findViewById(R.id.right).performClick();
		assertEquals(2, list(orders, R.id.list, 2).getAdapter().getCount());
	}

	@Test
	public void coachSavesDoorServiceAndAreas() throws Exception {
		Activity mine = mine(COACH);
		Activity address = open(open(mine, R.id.my_open_container), R.id.service_address);
		// The address screen must show its two loaded areas before the switch is tapped. A single
		// tap of the door-service switch followed by save is then expected to leave
		// can_door_service at "0".
		Host.waitFor(() -> Host.texts(address.getWindow().getDecorView()).contains("[南山区 福田区 ]"));
		view(address, R.id.iv_switch_open_is_service_door).performClick();
		view(address, R.id.save_setting).performClick();
		finished(address);
		JSONObject saved = json(h -> UURemoteApi.LoadCoachServiceAddress(2, h));
		assertEquals("0", saved.getString("can_door_service"));

		// The areas screen is reached by a fresh chain from the same centre activity, because
		// address has already finished.
		Activity areas = open(open(open(mine, R.id.my_open_container), R.id.service_address), R.id.setting_area);
		// Tapping grid position 2 adds a third area to the two shown earlier, so serve_district
		// comes back with three entries.
		list(areas, R.id.service_area_gv, 3).performItemClick(null, 2, 0);
		view(areas, R.id.save_next).performClick();
		finished(areas);
		assertEquals(3, json(h -> UURemoteApi.LoadCoachServiceAddress(2, h)).getJSONArray("serve_district").length());
	}

	@Test
	public void coachAgreesToAVenueAndSettlesThere() throws Exception {
		Activity address = open(open(mine(COACH), R.id.my_open_container), R.id.service_address);
		Activity settled = right(address);
		AdapterView<?> venues = list(settled, R.id.settled_list, 2);
		// Row 1 of the two venues is agreed to, and the toast is the only check that the change
		// took.
		row(venues, 1).findViewById(R.id.agree_btn).performClick();
		toast("设置成功！");

		// A fresh address screen is opened so its lists are loaded after the agreement. Adding its
		// one joinable venue makes setted_list show two rows and residentMechant hold two entries.
		Activity again = open(open(mine(COACH), R.id.my_open_container), R.id.service_address);
		row(list(again, R.id.join_list, 1), 0).findViewById(R.id.add_setted_mer).performClick();
		list(again, R.id.setted_list, 2);
		assertEquals(2, json(h -> UURemoteApi.LoadCoachServiceAddress(2, h)).getJSONArray("residentMechant").length());
	}

	@Test
	public void coachLeavesAVenueAndAppliesToItAgain() throws Exception {
		Activity address = open(open(mine(COACH), R.id.my_open_container), R.id.service_address);
		// The settled venue is left first. The joined one is then deleted after the confirm dialog
		// that yes answers, and the venue list afterwards offers applying again.
		row(list(address, R.id.setted_list, 1), 0).findViewById(R.id.service_img).performClick();
		toast("设置成功！");
		Activity again = open(open(mine(COACH), R.id.my_open_container), R.id.service_address);
		row(list(again, R.id.join_list, 1), 0).findViewById(R.id.service_img).performClick();
		yes();
		toast("删除成功！");

		Activity add = open(again, R.id.add_newvenue_container);
		row(list(add, R.id.venue_list, 1), 0).findViewById(R.id.service_img).performClick();
		toast("您与场馆合作的申请已提交，请等待场馆方确定！");
		// Tapping the same venue row a second time must give a different toast, so the first
		// application is kept and a repeat is refused.
		row(list(add, R.id.venue_list, 1), 0).findViewById(R.id.service_img).performClick();
		toast("您已提交过合作申请，请等待场馆确认。");
	}

	@Test
	public void babySettlesAtAPartnerVenue() throws Exception {
		Activity address = open(open(mine(BABY), R.id.my_open_container), R.id.service_address);
		row(list(address, R.id.join_list, 1), 0).findViewById(R.id.add_setted_mer).performClick();
		toast("设置成功！");
		// The settled list opened after adding must mark the venue with the settled text.
		Activity settled = right(address);
		list(settled, R.id.settled_list, 1);
		Host.waitFor(() -> Host.texts(settled.getWindow().getDecorView()).contains("[(已驻馆)]"));
	}

	@Test
	public void coachAndBabySaveTheirPrices() throws Exception {
		Activity price = open(open(mine(COACH), R.id.my_open_container), R.id.service_price);
		// Waiting for the loaded "150" first makes the typed "180" land after the load, not be
		// replaced by it.
		Host.waitFor(() -> "150".equals(((EditText) view(price, R.id.ed_price)).getText().toString()));
		((EditText) view(price, R.id.ed_price)).setText("180");
		// One tap of the space-expenses switch is expected to turn space_expenses to "0" on the
		// server.
		view(price, R.id.iv_switch_open_space_expenses).performClick();
		view(price, R.id.btn_update).performClick();
		finished(price);
		JSONObject coach = json(h -> UURemoteApi.LoadCoachServicePrice(2, h));
		assertEquals("180", coach.getString("price"));
		assertEquals("0", coach.getString("space_expenses"));

		// The baby's price is read through LoadBabyServicePrice with id 3, where the coach's used
		// LoadCoachServicePrice with id 2. The loaded "80" is awaited for the same reason as
		// above.
		Activity babyPrice = open(open(mine(BABY), R.id.my_open_container), R.id.service_price);
		Host.waitFor(() -> "80".equals(((EditText) view(babyPrice, R.id.ed_price)).getText().toString()));
		((EditText) view(babyPrice, R.id.ed_price)).setText("90");
		view(babyPrice, R.id.btn_update).performClick();
		finished(babyPrice);
		assertEquals("90", json(h -> UURemoteApi.LoadBabyServicePrice(3, h)).getString("price"));
	}

	@Test
	public void weeklyScheduleSendsTheHoursAndThreePrices() throws Exception {
		Activity daily = open(mine(COACH), R.id.order_course_container);
		// The strip must hold seven children before the first child of its first child is tapped.
		// That tapped cell is what turns week 0, day 0's st_ to "1" in the reply read at the end.
		Host.waitFor(() -> ((ViewGroup) view(daily, R.id.price_horizon)).getChildCount() == 7);
		((ViewGroup) ((ViewGroup) view(daily, R.id.price_horizon)).getChildAt(0)).getChildAt(0).performClick();
		((EditText) view(daily, R.id.one_price)).setText("160");
		((EditText) view(daily, R.id.two_price)).setText("270");
		((EditText) view(daily, R.id.three_price)).setText("380");
		view(daily, R.id.btn_update).performClick();
		toast("修改成功");
		JSONObject week = json(h -> UURemoteApi.LoadCoachMyDaily(1, 2, h));
		assertEquals("1", week.getJSONArray("week").getJSONObject(0).getJSONArray("days").getJSONObject(0).getString("st_"));
		// The three prices come from the server's record for id 2, joined with spaces so one
		// assertion checks all three in order.
		JSONObject prices = record(2);
		assertEquals("160 270 380", prices.getString("price") + " " + prices.getString("price2") + " " + prices.getString("price3"));
	}

	@Test
	public void oftenStayVenuesAreAddedAndDeleted() throws Exception {
		Activity often = open(mine(COACH), R.id.venue_setting_container);
		list(often, R.id.setted_list, 1);
		Activity add = right(often);
		// Area position 1 is chosen and a name typed, which are the two things
		// areasAndVenuesNeedAChoice shows the save requires.
		list(add, R.id.service_area_gv, 3).performItemClick(null, 1, 0);
		((EditText) view(add, R.id.venue_name)).setText("福田体育馆");
		view(add, R.id.save_next).performClick();
		toast("添加成功");
		finished(add);

		Activity again = open(mine(COACH), R.id.venue_setting_container);
		AdapterView<?> venues = list(again, R.id.setted_list, 2);
		assertTrue(Host.texts(row(venues, 1)).contains("福田体育馆"));
		// Row 0 is the venue listed before the add, so deleting it leaves only the new one. The
		// shown count is polled, then loadSettedVenue's raw reply is parsed as a JSONArray to
		// check the server agrees.
		row(venues, 0).findViewById(R.id.del_btn).performClick();
		Host.waitFor(() -> list(again, R.id.setted_list, 1).getAdapter().getCount() == 1);
		assertEquals(1, new JSONArray(reply(h -> UURemoteApi.loadSettedVenue(2, h))).length());
	}

	@Test
	public void scheduleNeedsAPriceAboveZeroAndChangedHours() throws Exception {
		Activity daily = open(mine(COACH), R.id.order_course_container);
		Host.waitFor(() -> "150".equals(((EditText) view(daily, R.id.one_price)).getText().toString()));
		((EditText) view(daily, R.id.one_price)).setText("");
		// Three saves walk the checks in turn: an empty price, then "0", then a valid price with
		// no hour chosen. Each gives its own toast.
		view(daily, R.id.btn_update).performClick();
		toast("请输入您需要设置的价格！");
		((EditText) view(daily, R.id.one_price)).setText("0");
		view(daily, R.id.btn_update).performClick();
		toast("价格不能为0！");
		((EditText) view(daily, R.id.one_price)).setText("160");
		view(daily, R.id.btn_update).performClick();
		toast("请选择要修改的日程");
	}

	@Test
	public void areasAndVenuesNeedAChoice() throws Exception {
		Activity mine = mine(COACH);
		Activity areas = open(mine, R.id.door_service_container);
		AdapterView<?> grid = list(areas, R.id.service_area_gv, 3);
		// With positions 0 and 1 tapped, saving is refused. Tapping 1 again then saves a single
		// area whose service_areaid is "2", so a tap on an area already chosen removes it.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 0);
		view(areas, R.id.save_next).performClick();
		toast("请选择服务区域");
		grid.performItemClick(null, 1, 0);
		view(areas, R.id.save_next).performClick();
		finished(areas);
		assertEquals("2", json(h -> UURemoteApi.LoadCoachServiceAddress(2, h)).getJSONArray("serve_district").getJSONObject(0).getString("service_areaid"));

		// The venue form is tried with a name but no area, then with an area but an emptied name,
		// and each attempt gets its own toast.
		Activity add = right(open(mine, R.id.venue_setting_container));
		((EditText) view(add, R.id.venue_name)).setText("福田体育馆");
		view(add, R.id.save_next).performClick();
		toast("请选择区域");
		list(add, R.id.service_area_gv, 3).performItemClick(null, 1, 0);
		((EditText) view(add, R.id.venue_name)).setText("");
		view(add, R.id.save_next).performClick();
		toast("请添加场馆名称");
	}
}

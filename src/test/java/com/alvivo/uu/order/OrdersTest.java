/*
 * Robolectric tests of My Orders, an order's detail page, and the cancel, complain and comment
 * actions. The server is started and the ordinary account is logged in before every test. fromMine
 * opens MainActivity on the centre tab, starts the tab's content screen, clicks an entry and
 * returns the controller of the screen that opens. shownTab finds the visible fragment once its
 * list is shown, and allowed probes a detail page's four buttons. serverOrder asks the server for
 * an order again, so tests can check that an action was stored there.
 */
package com.alvivo.uu.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.MainActivity;
import com.alvivo.uu.activity.MyOrderActivity;
import com.alvivo.uu.entity.Order;
import com.alvivo.uu.frament.AllOrderFragment;
import com.alvivo.uu.frament.UnEvaluatedFragment;
import com.alvivo.uu.frament.UnMovementFragment;
import com.alvivo.uu.frament.UnpaidFragment;
import com.alvivo.uu.remote.UURemoteApi;

import java.util.concurrent.Callable;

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

/** My orders, an order's detail, and what its buttons do: cancel, complain and comment. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.login("13800000001", "123456");
	}

	/** My orders, opened from the personal centre (the main screen's tab 3). */
	static FragmentActivity myOrders() throws Exception {
		return (FragmentActivity) myOrdersController().get();
	}

	static ActivityController<? extends Activity> myOrdersController() throws Exception {
		return fromMine(R.id.my_order_container);
	}

	/** The screen that an entry of the personal centre opens. */
	static ActivityController<? extends Activity> fromMine(int entry) throws Exception {
		// Position 3 makes MainActivity open on the personal centre tab.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", 3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// The current tab's content is an activity intent, so the centre is started from it with
		// Host.start.
		Activity mine = Host.start(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
		mine.findViewById(entry).performClick();
		return Host.nextController(mine);
	}

	/** The tab's fragment that is shown, once its list has loaded. */
	static Fragment shownTab(final FragmentActivity orders) throws Exception {
		final Fragment[] shown = new Fragment[1];
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The result is reset on every poll so that a fragment seen before the tab switch
				// is not returned. If several fragments match, the last one in the manager's list
				// wins.
				shown[0] = null;
				for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
					if (!f.isHidden() && f.getView() != null
							&& f.getView().findViewById(R.id.list).getVisibility() == View.VISIBLE) {
						shown[0] = f;
					}
				}
				return shown[0] != null;
			}
		});
		return shown[0];
	}

	static ListView list(Fragment tab) {
		return (ListView) tab.getView().findViewById(R.id.list);
	}

	/** The order numbers a list shows, in order. */
	static String sns(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(((Order) list.getAdapter().getItem(i)).getOrder_sn()).append(' ');
		}
		// Order numbers are joined with spaces in list order, with no trailing space.
		return out.toString().trim();
	}

	/** The row of the order in the list, as the list shows it. */
	static View row(ListView list, String sn) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Order) list.getAdapter().getItem(i)).getOrder_sn().equals(sn)) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		// The first row with the order number is used. An order that is not listed fails the test.
		throw new AssertionError(sn + " not listed");
	}

	/** Taps the order in the tab's list and opens its detail, once loaded. */
	static ActivityController<? extends Activity> openDetail(FragmentActivity orders, ListView list, String sn)
			throws Exception {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Order) list.getAdapter().getItem(i)).getOrder_sn().equals(sn)) {
				// Every row with that order number is clicked, with id 0, before the detail's
				// controller is taken.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
			}
		}
		final ActivityController<? extends Activity> detail = Host.nextController(orders);
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View content = detail.get().findViewById(R.id.main_view);
				// main_view may not exist yet or may still be hidden, and only then is the order's
				// content considered loaded.
				return content != null && content.getVisibility() == View.VISIBLE;
			}
		});
		return detail;
	}

	/** The detail of an order of the tab. */
	static ActivityController<? extends Activity> detailOf(int tab, String sn) throws Exception {
		FragmentActivity orders = myOrders();
		orders.findViewById(tab).performClick();
		return openDetail(orders, list(shownTab(orders)), sn);
	}

	/** Resumes a detail page and waits for it to show its order again. */
	static Activity resume(ActivityController<? extends Activity> detail) throws Exception {
		// restart and resume run the lifecycle of coming back from a page on top, and the page is
		// then expected to show its order again.
		final Activity page = detail.restart().resume().get();
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page.findViewById(R.id.main_view).getVisibility() == View.VISIBLE;
			}
		});
		return page;
	}

	/** The order as the server has it now (its detail reply). */
	static JSONObject serverOrder(String sn) throws Exception {
		// Host.reply runs the remote call with a handler, and the reply text is parsed as the
		// order's JSON.
		return new JSONObject(Host.reply(h -> UURemoteApi.loadCoachSingeCourse(sn, h)));
	}

	/** Waits for a toast with the text. */
	static void waitForToast(final String text) throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Which of a detail page's buttons do something when tapped: each opens a page or the cancel dialog. */
	static String allowed(Activity detail) {
		StringBuilder out = new StringBuilder();
		String[] names = { "pay", "cancel", "complain", "comment" };
		int[] ids = { R.id.pay, R.id.cancel_order, R.id.reimburse, R.id.evaluate };
		for (int i = 0; i < ids.length; i++) {
			// The shown-dialog count is taken before each click. A button counts when it starts an
			// activity or raises that count. Reading the started intent also removes it, so the
			// next button is not credited with it.
			int dialogs = ShadowDialog.getShownDialogs().size();
			detail.findViewById(ids[i]).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (shadowOf(detail).getNextStartedActivity() != null || ShadowDialog.getShownDialogs().size() > dialogs) {
				out.append(names[i]).append(' ');
			}
			// The latest dialog is dismissed without being confirmed, so probing cancel does not
			// cancel the order.
			if (dialog != null) {
				dialog.dismiss();
			}
		}
		return out.toString().trim();
	}

	@Test
	public void myOrdersListsTheUsersOrdersOfEachTabPageByPage() throws Exception {
		FragmentActivity orders = myOrders();
		// The unpaid tab is shown first. The middle and right tabs each list two orders, newest
		// first.
		assertEquals("U0001", sns(list(shownTab(orders))));
		orders.findViewById(R.id.middle).performClick();
		assertEquals("U0003 U0002", sns(list(shownTab(orders))));
		orders.findViewById(R.id.right).performClick();
		assertEquals("U0008 U0004", sns(list(shownTab(orders))));
		orders.findViewById(R.id.all).performClick();
		final AllOrderFragment all = (AllOrderFragment) shownTab(orders);
		assertEquals(8, list(all).getAdapter().getCount());
		// onFooterLoad is called directly. The first page of all orders holds 8, and the ninth,
		// U0001, arrives only with the next page.
		all.onFooterLoad(null);
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list(all).getAdapter().getCount() == 9;
			}
		});
		assertTrue(sns(list(all)).endsWith("U0001"));
	}

	@Test
	public void theTypeExtraOpensTheTabItNamesWithThatTabChecked() throws Exception {
		int[] buttons = { R.id.left, R.id.middle, R.id.right, R.id.all };
		Class<?>[] tabs = { UnpaidFragment.class, UnMovementFragment.class, UnEvaluatedFragment.class,
				AllOrderFragment.class };
		// The type extra 0 to 3 must check the matching button and show the matching fragment, in
		// the order of both arrays.
		for (int type = 0; type < 4; type++) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("type", type);
			FragmentActivity orders = (FragmentActivity) Host.start(intent);
			assertTrue("type " + type, ((RadioButton) orders.findViewById(buttons[type])).isChecked());
			assertEquals("type " + type, tabs[type], shownTab(orders).getClass());
		}
	}

	@Test
	public void anOrdersDetailShowsItsFactsAndTheButtonsItsStateAllows() throws Exception {
		FragmentActivity orders = myOrders();
		Activity detail = openDetail(orders, list(shownTab(orders)), "U0001").get();
		String shown = Host.texts(detail.getWindow().getDecorView());
		// Each fact is bracketed so that it must match a whole text. The time has only a closing
		// bracket, so it need only end one.
		for (String fact : new String[] { "[单次课程-羽毛球]", "[李明]", "[¥300]", "[未付款]", "[南山羽毛球馆]", "[U0001]",
				"[13800000002]", "09:00-11:00]" }) {
			assertTrue(fact + " in " + shown, shown.contains(fact));
		}
		assertEquals("pay cancel", allowed(detail));
	}

	@Test
	public void eachKindOfDetailLoadsItsOrderAndAllowsWhatItsStateDoes() throws Exception {
		// a done single course to rate, a rated venue booking, an expired team service, a venue package
		// to rate
		String[] sns = { "U0004", "U0005", "U0007", "U0008" };
		String[] states = { "已完成", "已完成", "已过期", "待评价" };
		// An empty string means no button does anything, as for the expired order.
		String[] allowed = { "complain comment", "complain", "", "complain comment" };
		for (int i = 0; i < sns.length; i++) {
			Activity detail = detailOf(R.id.all, sns[i]).get();
			assertEquals(sns[i], text(detail, R.id.order_number));
			assertEquals(sns[i], states[i], text(detail, R.id.state));
			assertEquals(sns[i], allowed[i], allowed(detail));
		}
	}

	@Test
	public void aCoachSeesTheOrdersOfHisCoursesFromHisOrders() throws Exception {
		// Logging in as the coach replaces the user that setUp logged in.
		Host.login("13800000002", "123456");
		FragmentActivity orders = (FragmentActivity) fromMine(R.id.order_menager_container).get();
		orders.findViewById(R.id.right).performClick();
		Activity detail = openDetail(orders, list(shownTab(orders)), "U0004").get();
		String shown = Host.texts(detail.getWindow().getDecorView());
		for (String fact : new String[] { "[单次课程-羽毛球]", "[¥300]", "[王小明]", "[已完成]", "[承担场地费　提供设备]",
				"14:00-16:00]" }) {
			assertTrue(fact + " in " + shown, shown.contains(fact));
		}
	}

	@Test
	public void cancellingAnUnpaidOrderCancelsItOnTheServer() throws Exception {
		Activity detail = detailOf(R.id.left, "U0001").get();
		detail.findViewById(R.id.cancel_order).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		waitForToast("订单已取消");
		assertEquals("已取消", text(detail, R.id.state));
		assertEquals("", allowed(detail));
		// Order state 2 on the server matches the cancelled state shown on the page.
		assertEquals(2, serverOrder("U0001").getInt("order_state"));
	}

	@Test
	public void complainingAboutADoneOrderReachesTheServiceOnce() throws Exception {
		ActivityController<? extends Activity> detail = detailOf(R.id.right, "U0004");
		detail.get().findViewById(R.id.reimburse).performClick();
		ActivityController<? extends Activity> complain = Host.nextController(detail.get());
		// The detail is paused and stopped as it would be under the complaint page, so resume can
		// later bring it back and reload it.
		detail.pause().stop();
		((EditText) complain.get().findViewById(R.id.contact_content)).setText("教练迟到了半小时");
		complain.get().findViewById(R.id.submit).performClick();
		waitForToast("申请已提交，客服将尽快与您联系");
		assertTrue(complain.get().isFinishing());
		// After the complaint only comment is still allowed, and the server records the complaint.
		assertEquals("comment", allowed(resume(detail)));
		assertEquals(1, serverOrder("U0004").getInt("is_complaints"));
	}

	@Test
	public void commentingADoneOrderRatesItAndGreysItsButton() throws Exception {
		ActivityController<? extends Activity> detail = detailOf(R.id.right, "U0004");
		detail.get().findViewById(R.id.evaluate).performClick();
		ActivityController<? extends Activity> comment = Host.nextController(detail.get());
		detail.pause().stop();
		final Activity page = comment.get();
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page.findViewById(R.id.main_view).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("李明", text(page, R.id.name));
		((RatingBar) page.findViewById(R.id.comment_socre)).setRating(4);
		((EditText) page.findViewById(R.id.comment_content)).setText("讲解耐心");
		assertEquals("匿名评价", text(page, R.id.true_name));
		((CheckBox) page.findViewById(R.id.true_name)).setChecked(true);
		page.findViewById(R.id.submit).performClick();
		waitForToast("评价成功");
		assertTrue(page.isFinishing());
		// After rating, only complain is still allowed. The to-rate tab then lists only U0008,
		// because U0004 is no longer waiting for a rating.
		assertEquals("complain", allowed(resume(detail)));
		assertEquals(1, serverOrder("U0004").getInt("is_evaluation"));
		FragmentActivity orders = myOrders();
		orders.findViewById(R.id.right).performClick();
		assertEquals("U0008", sns(list(shownTab(orders))));
	}

	@Test
	public void aCommentWithoutTextIsRefused() throws Exception {
		ActivityController<? extends Activity> detail = detailOf(R.id.right, "U0004");
		detail.get().findViewById(R.id.evaluate).performClick();
		final Activity page = Host.next(detail.get());
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page.findViewById(R.id.main_view).getVisibility() == View.VISIBLE;
			}
		});
		// Submitting with no text is refused by a toast, the page stays open, and the server still
		// has the order unrated.
		page.findViewById(R.id.submit).performClick();
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		assertEquals(0, serverOrder("U0004").getInt("is_evaluation"));
	}
}

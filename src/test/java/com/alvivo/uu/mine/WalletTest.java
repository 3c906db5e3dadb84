/*
 * Robolectric tests of the wallet opened from the personal centre, for the ordinary account and
 * for the coach account. They cover balance, coupons and code exchange, U beans and the daily
 * sign-in, a coach's income by month, and withdrawals to a payee card. Values load after a screen
 * opens, so the shows and rows helpers hand Host.waitFor a condition on exact text or an exact row
 * count. Some tests point the system property AppConfig.SERVER_PROPERTY at a "down/" path so that
 * requests fail, and then restore it so later requests reach the server again.
 */
package com.alvivo.uu.mine;

import static com.alvivo.uu.mine.AccountTest.mine;
import static com.alvivo.uu.mine.AccountTest.tap;
import static com.alvivo.uu.mine.AccountTest.toast;
import static com.alvivo.uu.mine.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvivo.uu.AppConfig;
import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.SimpleBackActivity;
import com.alvivo.uu.entity.MyWallet;
import com.alvivo.uu.entity.Order;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet of an ordinary user, and of a coach or baby. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	/** Waits until the view shows the text. */
	static void shows(final Activity screen, final int id, final String text) throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only an exact match of the whole text passes.
				return text.equals(((TextView) screen.findViewById(id)).getText().toString());
			}
		});
	}

	/** Waits until the list has that many rows. */
	static ListView rows(final Activity screen, final int id, final int count) throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = (ListView) screen.findViewById(id);
				// The count must equal the given number exactly, unlike MineTest.list, which
				// accepts any non-empty list.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		return (ListView) screen.findViewById(id);
	}

	static String page(Activity screen) {
		// The page is read from the screen's own intent. A missing extra is read as page value 0.
		return SimpleBackPage.getPageByValue(screen.getIntent().getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0)).name();
	}

	private static Activity wallet(String phone) throws Exception {
		// Each wallet is reached by logging in, opening the centre and tapping its wallet entry.
		Host.login(phone, "123456");
		return tap(mine(), R.id.my_money_container);
	}

	@Test
	public void theWalletShowsBalanceCouponsAndBeans() throws Exception {
		Activity wallet = wallet("13800000001");
		// The bean count is waited for first, and money and coupon are then read without another
		// wait.
		shows(wallet, R.id.u_bean, "20");
		assertEquals("0.00 1", ((TextView) wallet.findViewById(R.id.money)).getText() + " "
				+ ((TextView) wallet.findViewById(R.id.coupon)).getText());
	}

	@Test
	public void theBalancePageAndItsAboutPage() throws Exception {
		Activity wallet = wallet("13800000001");
		shows(wallet, R.id.money, "0.00");
		Activity balance = tap(wallet, R.id.money_item);
		assertEquals("MY_WALLET_BALANCE 0.00", page(balance) + " " + ((TextView) balance.findViewById(R.id.u_money)).getText());
		assertEquals("ABOUT_BALANCE", page(tap(balance, R.id.right_btn)));
	}

	@Test
	public void couponsByType() throws Exception {
		Activity coupons = tap(wallet("13800000001"), R.id.coupon_item);
		int[] tabs = { R.id.left, R.id.middle, R.id.right };
		String[] names = { "新人优惠券", "场馆优惠券", "U伴优惠券" };
		for (int i = 0; i < tabs.length; i++) {
			((RadioButton) coupons.findViewById(tabs[i])).setChecked(true);
			// MineTest.list passes as soon as a row appears, so the count of exactly one is
			// asserted separately for each tab.
			ListView list = MineTest.list(coupons);
			assertEquals(1, list.getAdapter().getCount());
			assertTrue(Host.texts(MineTest.row(list, 0)), Host.texts(MineTest.row(list, 0)).contains(names[i]));
		}
	}

	@Test
	public void exchangeACouponCode() throws Exception {
		Activity exchange = tap(wallet("13800000001"), R.id.get_coupon_item);
		// The screen shows the user's UID, and that same value is then typed as the code to
		// exchange.
		assertEquals("UU1", ((TextView) exchange.findViewById(R.id.u_id)).getText().toString());
		type(exchange, R.id.coupon_code, "UU1");
		exchange.findViewById(R.id.coupon_btn).performClick();
		toast("兑换成功！");
		// The coupon list is reopened from a new centre and wallet. Its first tab now lists two
		// coupons where it listed one before.
		ListView list = MineTest.list(tap(tap(mine(), R.id.my_money_container), R.id.coupon_item));
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void aWrongOrSpentCouponCodeIsRefused() throws Exception {
		Activity exchange = tap(wallet("13800000001"), R.id.get_coupon_item);
		// An empty field, a code other than the user's UID, and a code already exchanged are each
		// refused with their own toast.
		exchange.findViewById(R.id.coupon_btn).performClick();
		assertEquals("请输入UID", ShadowToast.getTextOfLatestToast());
		type(exchange, R.id.coupon_code, "UU2");
		exchange.findViewById(R.id.coupon_btn).performClick();
		assertEquals("请输入正确的UID", ShadowToast.getTextOfLatestToast());
		type(exchange, R.id.coupon_code, "UU1");
		exchange.findViewById(R.id.coupon_btn).performClick();
		toast("兑换成功！");
		exchange.findViewById(R.id.coupon_btn).performClick();
		toast("兑换码无效或已被使用");
	}

	@Test
	public void theCouponRulePages() throws Exception {
		Activity rule = tap(tap(wallet("13800000001"), R.id.get_coupon_item), R.id.unit_coupon);
		assertEquals("COUPON_RULE", page(rule));
		TextView link = (TextView) rule.findViewById(R.id.link_text);
		Spanned text = (Spanned) link.getText();
		// The first ClickableSpan in the link text is invoked directly, because a click on the
		// TextView is not routed to its spans. The test fails with an index error if the text has
		// no such span.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
		assertEquals(SimpleBackPage.ABOUT_COACH_INVITE.getValue(),
				shadowOf(rule).getNextStartedActivity().getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0));
	}

	@Test
	public void beansTheirListAndAboutPage() throws Exception {
		Activity wallet = wallet("13800000001");
		shows(wallet, R.id.u_bean, "20");
		Activity beans = tap(wallet, R.id.u_beans_item);
		assertEquals("20", ((TextView) beans.findViewById(R.id.u_beans)).getText().toString());
		// The bean list must hold exactly three rows, and the first is the daily sign-in task.
		assertTrue(Host.texts(MineTest.row(rows(beans, R.id.comment_list, 3), 0)).contains("每日签到"));
		assertEquals("ABOUT_BEANS", page(tap(beans, R.id.right_btn)));
		Activity spend = tap(beans, R.id.spend_beans);
		assertEquals("SPEND_BEANS 我的U豆20", page(spend) + " " + ((TextView) spend.findViewById(R.id.u_beans)).getText());
	}

	@Test
	public void getBeansBySigningInOnceADay() throws Exception {
		Activity wallet = wallet("13800000001");
		shows(wallet, R.id.u_bean, "20");
		Activity get = tap(tap(wallet, R.id.u_beans_item), R.id.get_beans);
		shows(get, R.id.sign_num, "今日您还未签到呢");
		rows(get, R.id.comment_list, 3);
		get.findViewById(R.id.sign_in_img).performClick();
		toast("签到成功！");
		// Signing in raises the beans from 20 to 25 and updates the streak text on the same page.
		assertEquals("我的U豆25 您已经连续签到3日", ((TextView) get.findViewById(R.id.u_beans)).getText() + " "
				+ ((TextView) get.findViewById(R.id.sign_num)).getText());
		get.findViewById(R.id.sign_in_img).performClick();
		toast("您已经签到了！");
	}

	@Test
	public void aUserWhoLeavesGetBeansBeforeItsRepliesIsLeftQuietlyAndStillSignedIn() throws Exception {
		Activity beans = tap(wallet("13800000001"), R.id.u_beans_item);
		String server = System.getProperty(AppConfig.SERVER_PROPERTY);
		// the sign-in answered, then the page's loads and sign-in failing
		for (String path : new String[] { server, server + "down/" }) {
			System.setProperty(AppConfig.SERVER_PROPERTY, path);
			beans.findViewById(R.id.get_beans).performClick();
			ActivityController<? extends Activity> get = Host.nextController(beans);
			if (path.equals(server)) {
				// Only in the working pass is the page's first load waited for, so that its
				// sign-in goes out against a loaded page.
				shows(get.get(), R.id.sign_num, "今日您还未签到呢");
			}
			get.get().findViewById(R.id.sign_in_img).performClick();
			get.pause().stop().destroy();
			Host.idle(1500);
		}
		// The server property is restored, so the final page loads real data. Its signed-in streak
		// shows that the first pass's sign-in reached the server even though its page was gone.
		System.setProperty(AppConfig.SERVER_PROPERTY, server);
		shows(tap(beans, R.id.get_beans), R.id.sign_num, "您已经连续签到3日");
	}

	@Test
	public void moreBeanTasksThanAPageAreEachListedOnce() throws Exception {
		// Tasks with ids 4 to 10 are added to the array Host.kept returns, so there are more tasks
		// than one page lists. The final count must equal tasks.length().
		JSONArray tasks = Host.kept("bean_tasks");
		for (int i = 4; i <= 10; i++) {
			tasks.put(new JSONObject().put("id", i).put("name", "任务" + i).put("description", "完成可得1个U豆")
					.put("u_num", 1).put("canReceive", 1).put("canString", "去完成"));
		}
		final Activity get = tap(tap(wallet("13800000001"), R.id.u_beans_item), R.id.get_beans);
		final ListView list = (ListView) get.findViewById(R.id.comment_list);
		// The one-element array lets the anonymous Callable read the count recorded after it was
		// made.
		final int[] shown = { 0 };
		Callable<Boolean> changed = new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() != shown[0];
			}
		};
		// This waits for the first page, which is any count other than 0, and then records it.
		Host.waitFor(changed);
		shown[0] = list.getAdapter().getCount();
		// a next page that fails is asked for again by the next load-more
		String server = System.getProperty(AppConfig.SERVER_PROPERTY);
		System.setProperty(AppConfig.SERVER_PROPERTY, server + "down/");
		// A load-more against the failing path must show the failure toast. The next load-more
		// after restoring must still fetch the missing page, and must add no row twice.
		loadMore(get);
		toast("请求服务失败！");
		System.setProperty(AppConfig.SERVER_PROPERTY, server);
		loadMore(get);
		Host.waitFor(changed);
		assertEquals(tasks.length(), list.getAdapter().getCount());
	}

	/** Load-more, as the pull-to-refresh view asks its listener when pulled up past its footer. */
	private static void loadMore(Activity screen) {
		// The listener is found among the screen's fragments, and each fragment implementing it is
		// called with the screen's pull-to-refresh view.
		for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
			if (f instanceof AbPullToRefreshView.OnFooterLoadListener) {
				((AbPullToRefreshView.OnFooterLoadListener) f).onFooterLoad((AbPullToRefreshView) screen.findViewById(R.id.mPullRefreshView));
			}
		}
	}

	/** The orders a month's list shows, once loaded: their dates, or "" when it shows none. */
	private static String monthsOrders(final Activity month) throws Exception {
		assertEquals("MOTH_ORDER", page(month));
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ViewGroup hint = (ViewGroup) month.findViewById(R.id.hintView);
				// the list, or the hint's no-data panel
				return month.findViewById(R.id.comment_list).getVisibility() == View.VISIBLE
						|| hint.getVisibility() == View.VISIBLE && hint.getChildAt(1).getVisibility() == View.VISIBLE;
			}
		});
		ListView list = (ListView) month.findViewById(R.id.comment_list);
		StringBuilder dates = new StringBuilder();
		// When the list is hidden the loop stops at once and "" is returned.
		for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
			// Each book date is cut to its first seven characters, so a "yyyy-MM-dd" date becomes
			// its "yyyy-MM" month, followed by a space.
			dates.append(((Order) list.getAdapter().getItem(i)).getBook_date().substring(0, 7)).append(' ');
		}
		return dates.toString();
	}

	@Test
	public void aCoachsIncomeByMonthAndAMonthsOrders() throws Exception {
		Activity wallet = wallet("13800000002");
		shows(wallet, R.id.my_income, "1180");
		assertEquals("1280.00", ((TextView) wallet.findViewById(R.id.money)).getText().toString());
		ListView months = MineTest.list(wallet, R.id.comment_list);
		// Locale.US keeps the formatted month in ASCII digits, matching the row months. The
		// expected text joins the orders of every row whose month is the current one, which is
		// what the income entry must list.
		String thisMonth = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date()), expected = "";
		for (int i = 0; i < months.getAdapter().getCount(); i++) {
			expected += thisMonth.equals(monthOf(months, i)) ? ordersOf(months, i) : "";
		}
		String first = ordersOf(months, 0);
		// Tapping the first month row opens that month's list, which must show its month once per
		// order.
		MineTest.click(months, 0);
		assertEquals(first, monthsOrders(Host.next(wallet)));
		assertEquals(expected, monthsOrders(tap(wallet, R.id.income_item)));
	}

	private static String monthOf(ListView months, int row) {
		return ((MyWallet) months.getAdapter().getItem(row)).getTime();
	}

	/** What a month's list must show for a row of the income by month: its month once per order. */
	private static String ordersOf(ListView months, int row) {
		String orders = "";
		// The order count is a string parsed as an int. A count of 0 gives "", and a count of 2
		// with month M gives "M M ".
		for (int n = Integer.parseInt(((MyWallet) months.getAdapter().getItem(row)).getOrder_count()); n > 0; n--) {
			orders += monthOf(months, row) + " ";
		}
		return orders;
	}

	@Test
	public void withdrawalsThePayeeCardAndConfirmingAWithdrawal() throws Exception {
		Activity wallet = wallet("13800000002");
		shows(wallet, R.id.money, "1280.00");
		Activity receipts = tap(wallet, R.id.right_btn);
		assertEquals("MY_WALLET_RECEIPT 1280.00", page(receipts) + " " + ((TextView) receipts.findViewById(R.id.money)).getText());
		assertTrue(Host.texts(MineTest.row(rows(receipts, R.id.comment_list, 2), 0)).contains("提现处理中"));
		Activity payee = tap(receipts, R.id.right_btn);
		type(payee, R.id.pay_user, "李明");
		type(payee, R.id.bank_card, "6222020000000002");
		type(payee, R.id.bank_name, "建设银行");
		type(payee, R.id.bank_address, "深圳福田支行");
		payee.findViewById(R.id.save).performClick();
		toast("设置成功！");
		assertTrue(payee.isFinishing());
		Activity affirm = tap(receipts, R.id.receipt);
		// The confirm page starts on the first card. The card dialog lists both cards, and item 1
		// is the card just saved.
		shows(affirm, R.id.bank, "工商银行 6222020000000001");
		affirm.findViewById(R.id.bank).performClick();
		ListView cards = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		cards.performItemClick(null, 1, 1);
		assertEquals("建设银行 6222020000000002", ((TextView) affirm.findViewById(R.id.bank)).getText().toString());
		// 2000 is more than the 1280.00 balance and is refused. 100 is accepted, leaving 1180.00
		// and one more withdrawal row, 3 instead of 2.
		type(affirm, R.id.sum, "2000");
		affirm.findViewById(R.id.affirm_receipt).performClick();
		assertEquals("提现金额不能大于账户余额！", ShadowToast.getTextOfLatestToast());
		type(affirm, R.id.sum, "100");
		affirm.findViewById(R.id.affirm_receipt).performClick();
		toast("提现申请已提交，请等待处理！");
		assertTrue(affirm.isFinishing());
		wallet = tap(mine(), R.id.my_money_container);
		shows(wallet, R.id.money, "1180.00");
		rows(tap(wallet, R.id.right_btn), R.id.comment_list, 3);
	}

	@Test
	public void thePayeeCardNeedsEveryField() throws Exception {
		// The payee page is two right-button taps from the wallet. With only the card number
		// filled in, the save is refused and the page stays open.
		Activity payee = tap(tap(wallet("13800000002"), R.id.right_btn), R.id.right_btn);
		type(payee, R.id.bank_card, "6222020000000002");
		payee.findViewById(R.id.save).performClick();
		assertEquals("收款人不能为空！", ShadowToast.getTextOfLatestToast());
		assertTrue(!payee.isFinishing());
	}
}

/*
 * Robolectric tests of the personal centre (MineActivity) and the screens its entries open, run
 * against the server that Host starts before each test. Most tests log in as one of three
 * accounts: an ordinary user, an approved coach or an approved baby. The account decides which
 * rows the centre shows and where each entry leads. The opens helper clicks an entry and names the
 * screen or SimpleBackPage that the started intent points to. The list, row and click helpers are
 * package-visible and are also used by WalletTest.
 */
package com.alvivo.uu.mine;

import static com.alvivo.uu.mine.AccountTest.mine;
import static com.alvivo.uu.mine.AccountTest.tap;
import static com.alvivo.uu.mine.AccountTest.toast;
import static com.alvivo.uu.mine.AccountTest.type;
import static com.alvivo.uu.mine.AccountTest.users;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvivo.chat.activity.LoginHomeActivity;
import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.BabyDetailActivity;
import com.alvivo.uu.activity.CoachDetailActivity;
import com.alvivo.uu.activity.CoachEditCourseActivity;
import com.alvivo.uu.activity.CoachMySequenceCourseActivity;
import com.alvivo.uu.activity.CoachOrderActivity;
import com.alvivo.uu.activity.BabyOrderActivity;
import com.alvivo.uu.activity.ContactsActivity;
import com.alvivo.uu.activity.DetailActivity;
import com.alvivo.uu.activity.MineActivity;
import com.alvivo.uu.activity.MyCollectActivity;
import com.alvivo.uu.activity.MyOrderActivity;
import com.alvivo.uu.activity.MyPhotoActivity;
import com.alvivo.uu.activity.OrderDetailActivity;
import com.alvivo.uu.activity.SimpleBackActivity;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.entity.User;
import com.alvivo.uu.frament.CoachSequenceCourseDetailFragment2;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The personal centre, my data, messages and collections. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	/** What the entry opens: the screen's class, or the page's value for a SimpleBackActivity. */
	private static String opens(Activity screen, int id) {
		// Robolectric only records intents that a screen starts, and getNextStartedActivity takes
		// the oldest one off that record, so each opens call reads the intent from its own click.
		screen.findViewById(id).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		// The short class name can be relative to the package, such as
		// ".activity.MyOrderActivity", so only the part after the last dot is kept, here
		// "MyOrderActivity".
		String name = next.getComponent().getShortClassName();
		name = name.substring(name.lastIndexOf('.') + 1);
		// SimpleBackActivity hosts many pages, picked by an int extra, so its pages are told apart
		// by their SimpleBackPage enum name. A missing extra is read as 0.
		return name.equals("SimpleBackActivity")
				? SimpleBackPage.getPageByValue(next.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0)).name() : name;
	}

	private static String show(Activity screen, int id) {
		// A view that is INVISIBLE or GONE gives "-", so one joined string can assert hidden
		// fields too, e.g. a baby's "婷婷 羽毛球 -" with no level.
		View view = screen.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "-";
	}

	/** The unread-message badge beside the message entry: its number, or "-" when hidden. */
	private static String badge(MineActivity mine) {
		// The badge is taken to be the last child of the message entry's parent. Any other last
		// child, or a hidden badge, reads as "-".
		ViewGroup frame = (ViewGroup) mine.findViewById(R.id.message_index).getParent();
		View badge = frame.getChildAt(frame.getChildCount() - 1);
		return badge instanceof TextView && badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "-";
	}

	static ListView list(Activity screen) throws Exception {
		return list(screen, R.id.list);
	}

	/** The list, once it has rows. */
	static ListView list(final Activity screen, final int id) throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = (ListView) screen.findViewById(id);
				// A list with no adapter yet counts as not loaded, the same as an empty one.
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		return (ListView) screen.findViewById(id);
	}

	static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row from its data. The row therefore
		// reflects adapter state, such as a message's read mark, and not the view on screen.
		return list.getAdapter().getView(position, null, list);
	}

	static void click(ListView list, int position) {
		// The position is also passed as the row id.
		list.performItemClick(row(list, position), position, position);
	}

	@Test
	public void loggedOutTheCentreSendsEachEntryToTheLogin() throws Exception {
		MineActivity mine = mine();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.center_unlogin).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.center_login).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.user_rule_view).getVisibility());
		for (int id : new int[] { R.id.center_unlogin, R.id.my_order_container, R.id.my_money_container,
				R.id.my_message_container, R.id.my_collect_container, R.id.setting_container, R.id.apply_container }) {
			// Each entry is clicked on a fresh centre, so the intent read belongs to that click
			// alone.
			mine = mine();
			mine.findViewById(id).performClick();
			Intent next = shadowOf(mine).getNextStartedActivity();
			assertEquals(LoginHomeActivity.class.getName(), next.getComponent().getClassName());
			// 3 is the same "position" value that OrdersTest.fromMine gives MainActivity to open
			// the centre tab.
			assertEquals(3, next.getIntExtra("position", 0));
		}
	}

	@Test
	public void anOrdinaryUsersCentreAndItsEntries() throws Exception {
		Host.login("13800000001", "123456");
		final MineActivity mine = mine();
		assertEquals("小王", show(mine, R.id.name_text));
		assertEquals(View.GONE, mine.findViewById(R.id.user_rule_view).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.apply_view).getVisibility());
		// The unread count is loaded after the screen opens, so the test waits for the badge to
		// read 1 before clicking anything.
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return badge(mine).equals("1");
			}
		});
		// All entries are clicked on one screen, and each opens call takes its own started intent
		// in turn.
		assertEquals("EDIT_MINE", opens(mine, R.id.edit_data));
		assertEquals(MyOrderActivity.class.getSimpleName(), opens(mine, R.id.my_order_container));
		assertEquals("MY_WALLET", opens(mine, R.id.my_money_container));
		assertEquals("MESSAGE_LIST", opens(mine, R.id.my_message_container));
		assertEquals(MyCollectActivity.class.getSimpleName(), opens(mine, R.id.my_collect_container));
		assertEquals(ContactsActivity.class.getSimpleName(), opens(mine, R.id.share_friends_container));
		assertEquals("APPLY_FOR_FIRST", opens(mine, R.id.apply_container));
		assertEquals("HELPER_FRAGMENT", opens(mine, R.id.help_container));
		assertEquals("SETTING_", opens(mine, R.id.setting_container));
	}

	@Test
	public void anApprovedCoachsCentreAndItsEntries() throws Exception {
		Host.login("13800000002", "123456");
		MineActivity mine = mine();
		assertEquals("李教练 羽毛球 资深", show(mine, R.id.name_text) + " " + show(mine, R.id.sport) + " " + show(mine, R.id.level));
		assertEquals(View.GONE, mine.findViewById(R.id.apply_view).getVisibility());
		assertEquals("COACH_MY_DATA", opens(mine, R.id.edit_data));
		assertEquals("MY_WALLET_ROR_COACH_BABY", opens(mine, R.id.my_money_container));
		assertEquals(CoachOrderActivity.class.getSimpleName(), opens(mine, R.id.order_menager_container));
		assertEquals(CoachEditCourseActivity.class.getSimpleName(), opens(mine, R.id.open_course_container));
		assertEquals(MyPhotoActivity.class.getSimpleName(), opens(mine, R.id.my_photos_container));
		assertEquals(CoachMySequenceCourseActivity.class.getSimpleName(), opens(mine, R.id.course_stttiing_container));
		assertEquals("UPDATE_DAILY_COURSE", opens(mine, R.id.order_course_container));
		assertEquals("SERVICE_AREA", opens(mine, R.id.door_service_container));
		assertEquals("OFTEN_STAY_VENUE", opens(mine, R.id.venue_setting_container));
	}

	@Test
	public void anApprovedBabysCentreAndItsEntries() throws Exception {
		Host.login("13800000003", "123456");
		MineActivity mine = mine();
		assertEquals("婷婷 羽毛球 -", show(mine, R.id.name_text) + " " + show(mine, R.id.sport) + " " + show(mine, R.id.level));
		assertEquals(View.GONE, mine.findViewById(R.id.open_course_container).getVisibility());
		assertEquals("BABY_MY_DATA", opens(mine, R.id.edit_data));
		assertEquals("MY_WALLET_ROR_COACH_BABY", opens(mine, R.id.my_money_container));
		assertEquals(BabyOrderActivity.class.getSimpleName(), opens(mine, R.id.order_menager_container));
	}

	/** An ordinary user is not shown the coach's and baby's rows, an approved coach or baby not the apply row. */
	@Test
	public void eachUserIsShownOnlyTheRowsMeantForHim() throws Exception {
		// One digit is built per row in this order, 1 when isShown is true. isShown also needs
		// every ancestor to be visible, so a row inside a hidden section reads 0.
		int[] rows = { R.id.order_menager_container, R.id.open_course_container, R.id.my_open_container,
				R.id.course_stttiing_container, R.id.order_course_container, R.id.door_service_container,
				R.id.venue_setting_container, R.id.apply_container };
		String[] phones = { "13800000001", "13800000002", "13800000003" };
		// For example the baby's "10101110" means order management, my_open, order course, door
		// service and venue rows are shown, while open course, course setting and apply are not.
		String[] shown = { "00000001", "11111110", "10101110" };
		for (int i = 0; i < phones.length; i++) {
			Host.login(phones[i], "123456");
			MineActivity mine = mine();
			String seen = "";
			for (int id : rows) {
				seen += mine.findViewById(id).isShown() ? "1" : "0";
			}
			// The phone number is the assertion message, so a failure names the account.
			assertEquals(phones[i], shown[i], seen);
		}
	}

	@Test
	public void aCoachNotYetGivenALevelSeesHisCentre() throws Exception {
		Host.login("13800000002", "123456");
		// as the login answers a coach whose level is not set
		users().saveUserInfo(User.parse("{\"user_id\": 2, \"user_name\": \"13800000002\", \"user_type\": 1, \"user_apply_status\": 2, \"level\": \"\"}"));
		MineActivity mine = mine();
		assertTrue(mine.findViewById(R.id.open_course_container).isShown());
		assertEquals("", ((TextView) mine.findViewById(R.id.level)).getText().toString());
	}

	@Test
	public void editMyData() throws Exception {
		Host.login("13800000001", "123456");
		Activity edit = tap(mine(), R.id.edit_data);
		assertEquals("深圳", show(edit, R.id.city_text));
		edit.findViewById(R.id.city_container).performClick();
		// The city picker is started by hand from the recorded intent, and its result is later fed
		// back with receiveResult, because Robolectric delivers neither by itself.
		Intent pick = shadowOf(edit).getNextStartedActivity();
		final Activity cities = Host.start(pick);
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((AdapterView<?>) cities.findViewById(R.id.select_city_list)).getCount() == 2;
			}
		});
		((AdapterView<?>) cities.findViewById(R.id.select_city_list)).performItemClick(null, 1, 1);
		shadowOf(edit).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("广州", show(edit, R.id.city_text));
		type(edit, R.id.nick_name_text, "王明");
		((RadioButton) edit.findViewById(R.id.woman)).setChecked(true);
		edit.findViewById(R.id.btn_update).performClick();
		toast("保存成功！");
		assertTrue(edit.isFinishing());
		assertEquals("王明", users().getUserInfo().getUser_nickname());
		// Logging in again fetches the user from the server, which shows the nickname, sex 2 for
		// the woman button, and city were saved there and not only stored locally.
		User saved = Host.login("13800000001", "123456");
		assertEquals("王明 2 广州", saved.getUser_nickname() + " " + saved.getSex() + " " + saved.getCityid());
		assertEquals("王明", show(mine(), R.id.name_text));
	}

	@Test
	public void messagesListOpenAndDelete() throws Exception {
		Host.login("13800000001", "123456");
		Activity messages = tap(mine(), R.id.my_message_container);
		ListView list = list(messages);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(Host.texts(row(list, 1)).contains("订单待支付"));
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.is_look).getVisibility());
		// Row 1 is the unread pending-payment message. Clicking it must open that order's detail
		// with order type 11.
		click(list, 1);
		Activity order = Host.next(messages);
		assertEquals("U0001", order.getIntent().getStringExtra(OrderDetailActivity.ORDER_ID));
		assertEquals(11, order.getIntent().getIntExtra(OrderDetailActivity.ORDER_TYPE, 0));
		// The rebuilt row hides its unread mark, so the click marked the message as read in the
		// adapter's data. The badge on a new centre is hidden too.
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.is_look).getVisibility());
		assertEquals("-", badge(mine()));
		// The long-click listener is called directly, and the confirm dialog it shows is accepted.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		final ListView shown = list;
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown.getAdapter().getCount() == 1;
			}
		});
		// A list freshly loaded from a new centre also has one message, so the deletion reached
		// the server.
		assertEquals(1, list(tap(mine(), R.id.my_message_container)).getAdapter().getCount());
	}

	@Test
	public void myCollectionsOpenTheirPages() throws Exception {
		Host.login("13800000001", "123456");
		MyCollectActivity collect = (MyCollectActivity) tap(mine(), R.id.my_collect_container);
		int[] tabs = { R.id.left, R.id.middle, R.id.right, R.id.all };
		String[] opened = { CoachDetailActivity.class.getName(), BabyDetailActivity.class.getName(),
				DetailActivity.class.getName(), SimpleBackActivity.class.getName() };
		String[] names = { "李明", "陈婷", "南山羽毛球馆", "羽毛球周末入门班" };
		// The expected ids are the coach, baby, venue and series ids, matching the tabs in order.
		int[] ids = { 2, 3, 1, 1 };
		for (int i = 0; i < tabs.length; i++) {
			((RadioButton) collect.findViewById(tabs[i])).setChecked(true);
			Host.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return true;
				}
			});
			ListView list = list(collect);
			assertEquals(names[i], 1, list.getAdapter().getCount());
			assertTrue(Host.texts(row(list, 0)), Host.texts(row(list, 0)).contains(names[i]));
			click(list, 0);
			Intent next = shadowOf(collect).getNextStartedActivity();
			assertEquals(opened[i], next.getComponent().getClassName());
			// Only SimpleBackActivity intents carry this bundle. For the other tabs args may be
			// null, but the chain below reads it only when i is 3.
			Bundle args = next.getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS);
			assertEquals(ids[i], i == 0 ? next.getIntExtra("coach_id", 0) : i == 1 ? next.getIntExtra("baby_id", 0)
					: i == 2 ? next.getIntExtra(DetailActivity.DETAIL_ID, 0) : args.getInt(CoachSequenceCourseDetailFragment2.SERIES_ID));
		}
	}
}

/*
 * Opens the first venue of the badminton list from the home screen and checks its detail page: the
 * facts in its text, the coach list, the package tab, calling and collecting, and the photos and
 * paged comments. It also checks that a detail intent with no valid display type closes itself.
 * openDetail is shared with VenueBookTest and returns only once main_view is visible. A test that
 * needs different data starts its own server through VenueListTest.serverWith and keeps it in own,
 * which tearDown stops.
 */
package com.alvivo.uu.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.UserController;
import com.alvivo.uu.activity.CoachDetailActivity;
import com.alvivo.uu.activity.DetailActivity;
import com.alvivo.uu.activity.ImageShowActivity;
import com.alvivo.uu.server.UUServer;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A venue's detail page (DetailActivity, VenueDetailFragment), its sites, coaches and comments. */
@RunWith(RobolectricTestRunner.class)
public class VenueDetailTest {
	/**
	 * Only tests that start a server on edited data set this field; otherwise it stays null, which
	 * tearDown checks before stopping anything.
	 */
	private UUServer own;

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		Host.login("13800000001", "123456");
	}

	@After
	public void tearDown() {
		if (own != null) {
			own.stop();
		}
	}

	@Test
	public void theDetailShowsTheVenueAndItsCoachOpensTheCoachsPage() throws Exception {
		Activity detail = openDetail();
		String texts = Host.texts(detail.getWindow().getDecorView());
		// Each expected string is bracketed the way Host.texts writes a text view, so a fact
		// matches only a whole text, never part of one.
		for (String fact : new String[] { "[南山羽毛球馆]", "[128次]", "[深圳市南山区科技园南路8号]", "[0755-26000001]",
				"[营业时间：08:00-24:00]", "[4.5分]", "[1人评论]", "[羽毛球场]", "[羽毛球套餐]", "[¥60.0]", "[李明]",
				"[场地干净，灯光很好。]", "[免费停车两小时]" }) {
			// The message carries the whole page text, so a failure shows what the page did
			// contain.
			assertTrue(fact + " in " + texts, texts.contains(fact));
		}

		AdapterView<?> coaches = (AdapterView<?>) detail.findViewById(R.id.merchant_coach_list);
		coaches.performItemClick(null, 0, 0);
		Activity coach = Host.next(detail);
		assertTrue(coach instanceof CoachDetailActivity);
		// Row 0 of the coach list is the venue's coach, whose id on the server is 2.
		assertEquals(2, coach.getIntent().getIntExtra("coach_id", 0));
	}

	@Test
	public void aPackageOfTheVenueIsListedAndItsBuyButtonIsNotOpenYet() throws Exception {
		Activity detail = openDetail();
		((AdapterView<?>) detail.findViewById(R.id.merchant_date_list)).performItemClick(null, 1, 1);
		ListView prices = (ListView) detail.findViewById(R.id.price_list);
		assertEquals(View.VISIBLE, prices.getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.footwear).getVisibility());
		assertEquals("[羽毛球10次卡] [¥500.0] [购买] ", Host.texts(prices.getAdapter().getView(0, null, prices)));

		prices.getAdapter().getView(0, null, prices).findViewById(R.id.shop_btn).performClick();
		// The buy button only shows a toast; the check below confirms that no activity was
		// started.
		assertEquals("该功能正在开发....", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void theVenueIsCalledAndCollectedAndUncollected() throws Exception {
		Activity detail = openDetail();
		detail.findViewById(R.id.merchant_details_phone).performClick();
		// Tapping the phone number opens a dialog, and the dialog's yes button starts the call.
		Dialog call = ShadowDialog.getLatestDialog();
		call.findViewById(R.id.yes).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		// The hyphen in the shown number is dropped from the tel: URI.
		assertEquals("tel:075526000001", dial.getDataString());

		// user 1 has collected venue 1 already
		final UserController users = UserController.getInstance(RuntimeEnvironment.getApplication());
		detail.findViewById(R.id.btn_collect).performClick();
		// Each collect tap changes the stored user's mer_collection: it is empty after the first
		// tap and "1" after the second.
		Host.waitFor(() -> "".equals(users.getUserInfo().getMer_collection()));
		assertEquals("取消收藏成功！", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.btn_collect).performClick();
		Host.waitFor(() -> "1".equals(users.getUserInfo().getMer_collection()));
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theVenuesPhotosAndItsCommentsPageByPageOpenFromTheDetail() throws Exception {
		// The edit gives the first venue two images and adds ten comments on target "1" of type 3,
		// each by user 3 and not anonymous.
		own = VenueListTest.serverWith(db -> {
			JSONObject venue = db.getJSONArray("venues").getJSONObject(0);
			venue.put("m_images", new JSONArray().put("http://127.0.0.1:1/a.jpg").put("http://127.0.0.1:1/b.jpg"));
			for (int i = 0; i < 10; i++) {
				db.getJSONArray("comments").put(new JSONObject().put("id", 10 + i).put("type", 3).put("target_id", "1")
						.put("user_id", 3).put("evaluation", "评论" + i).put("eva_time", "@-1").put("score", "4").put("is_anonymous", 0));
			}
		});
		Activity detail = openDetail();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.more_discuss).getVisibility());
		// The detail page shows only three of the eleven comments and offers more_discuss for the
		// rest.
		assertEquals(3, ((ListView) detail.findViewById(R.id.comment_list)).getAdapter().getCount());

		detail.findViewById(R.id.mercant_image).performClick();
		Intent photos = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImageShowActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals(3, photos.getIntExtra("image_type", 0));

		detail.findViewById(R.id.more_discuss).performClick();
		final Activity comments = Host.next(detail);
		final ListView list = (ListView) comments.findViewById(R.id.comment_list);
		// The comments page first shows eight. The footer load below adds the remaining three, and
		// the seeded comment ends up at position 10.
		Host.waitFor(() -> list.getAdapter().getCount() == 8);
		((AbPullToRefreshView.OnFooterLoadListener) VenueListTest.fragment(comments))
				.onFooterLoad((AbPullToRefreshView) comments.findViewById(R.id.mPullRefreshView));
		Host.waitFor(() -> list.getAdapter().getCount() == 11);
		assertTrue(Host.texts(list.getAdapter().getView(10, null, list)).contains("[场地干净，灯光很好。]"));
	}

	@Test
	public void aDetailOfNoVenueTypeClosesItself() throws Exception {
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
		// The activity finishes at once both without a display type extra and with type 9.
		assertTrue(Host.start(detail).isFinishing());
		assertTrue(Host.start(detail.putExtra(DetailActivity.BUNDLE_KEY_DISPLAY_TYPE, 9)).isFinishing());
	}

	/** Opens the first venue of the home screen's badminton list. */
	static Activity openDetail() throws Exception {
		Activity list = VenueListTest.openList(R.id.item_badminton);
		ListView venues = (ListView) list.findViewById(R.id.sequence_list);
		// Row 0 is the first venue in the list.
		venues.performItemClick(null, 0, 0);
		final Activity detail = Host.next(list);
		Host.waitFor(() -> detail.findViewById(R.id.main_view).getVisibility() == View.VISIBLE);
		return detail;
	}
}

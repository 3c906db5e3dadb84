/*
 * Robolectric tests of the data page, photos and invite rewards, reached from the personal centre
 * of the COACH and BABY users. save opens edit_data, waits for the stored sport to show, and
 * optionally picks a sport in the wheel. It then taps btn_update and waits for both the success
 * toast and the page finishing. The sport tests chain saves on one centre screen, so each later
 * page shows what the earlier save stored. One test destroys the data page before its calls are
 * answered and passes as long as nothing throws.
 */
package com.alvivo.uu.manage;

import static com.alvivo.uu.manage.Centre.BABY;
import static com.alvivo.uu.manage.Centre.COACH;
import static com.alvivo.uu.manage.Centre.finished;
import static com.alvivo.uu.manage.Centre.list;
import static com.alvivo.uu.manage.Centre.mine;
import static com.alvivo.uu.manage.Centre.open;
import static com.alvivo.uu.manage.Centre.right;
import static com.alvivo.uu.manage.Centre.toast;
import static com.alvivo.uu.manage.Centre.view;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.UserController;
import com.alvivo.uu.activity.ImageShowActivity;
import com.alvivo.uu.common.WheelView3;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.entity.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A coach's or baby's own data, photos and invite rewards, reached from the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

	@Before
	public void setUp() throws Exception {
		// Every data page, photo grid and reward list here loads from the server started before
		// each test.
		Host.startServer();
	}

	/** Opens the data page, waits for it to show the user's sport, picks a sport (when one is given) and saves. */
	private static void save(Activity mine, int sportView, String shown, int choose) throws Exception {
		Activity data = open(mine, R.id.edit_data);
		// The sport text fills in once the user's data has loaded, so this wait also means the
		// page is ready.
		Host.waitFor(() -> shown.equals(((TextView) view(data, sportView)).getText().toString()));
		// A negative choice saves without opening the wheel, keeping the sport already shown.
		if (choose >= 0) {
			view(data, sportView).performClick();
			Host.waitFor(() -> view(data, R.id.main_wv) != null);
			((WheelView3) view(data, R.id.main_wv)).setSeletion(choose);
			view(data, R.id.btn_ok).performClick();
		}
		// Each save must end with the toast "保存成功！" and the data page finishing.
		view(data, R.id.btn_update).performClick();
		toast("保存成功！");
		finished(data);
	}

	@Test
	public void coachDataKeepsTheStoredSportOrSavesTheChosenOne() throws Exception {
		Activity mine = mine(COACH);
		// The first save keeps "羽毛球" and the second picks place 1. The third page then shows "网球",
		// so place 1 was stored.
		save(mine, R.id.teach_project, "羽毛球", -1);
		save(mine, R.id.teach_project, "羽毛球", 1);
		save(mine, R.id.teach_project, "网球", -1);
		Activity data = open(mine, R.id.edit_data);
		Host.waitFor(() -> "网球".equals(((TextView) view(data, R.id.teach_project)).getText().toString()));
	}

	@Test
	public void babyDataKeepsTheStoredSportOrSavesTheChosenOne() throws Exception {
		Activity mine = mine(BABY);
		save(mine, R.id.sport_project, "羽毛球", -1);
		save(mine, R.id.sport_project, "羽毛球", 1);
		Activity data = open(mine, R.id.edit_data);
		Host.waitFor(() -> "网球".equals(((TextView) view(data, R.id.sport_project)).getText().toString()));
	}

	@Test
	public void dataIsSavedWhenTheStoredUserHasNoSport() throws Exception {
		String[] users = { COACH, BABY };
		int[] sportViews = { R.id.teach_project, R.id.sport_project };
		for (int i = 0; i < users.length; i++) {
			Activity mine = mine(users[i]);
			User user = UserController.getInstance(mine).getUserInfo();
			// The stored user's sport is cleared to an empty string before saving. The page still
			// shows "羽毛球" and the save still succeeds.
			user.setSport_id("");
			UserController.getInstance(mine).saveUserInfo(user);
			save(mine, sportViews[i], "羽毛球", -1);
		}
	}

	@Test
	public void theCoachsDataLeftBeforeItsSportsOrItsSaveAreAnsweredIsLeftQuietly() throws Exception {
		Activity mine = mine(COACH);
		for (int tap : new int[] { R.id.teach_project, R.id.btn_update }) {
			mine.findViewById(R.id.edit_data).performClick();
			// nextController returns the controller, so the page can be torn down by hand right
			// after its tap.
			ActivityController<? extends Activity> data = Host.nextController(mine);
			Host.waitFor(() -> "羽毛球".equals(((TextView) view(data.get(), R.id.teach_project)).getText().toString()));
			// The first pass taps the sport picker and the second the save button. Each page is
			// destroyed before its call is answered, then idled 1500 ms.
			view(data.get(), tap).performClick();
			data.pause().stop().destroy();
			Host.idle(1500);
		}
	}

	@Test
	public void coachOpensAPhoto() throws Exception {
		Activity photos = open(mine(COACH), R.id.my_photos_container);
		// Tapping the first photo opens ImageShowActivity showing "1/1".
		list(photos, R.id.photo_grid, 1).performItemClick(null, 0, 0);
		Activity shown = Host.next(photos);
		assertEquals(ImageShowActivity.class, shown.getClass());
		assertEquals("1/1", ((TextView) shown.findViewById(R.id.page_number)).getText().toString());
	}

	@Test
	public void coachSeesTheCoachesItInvited() throws Exception {
		Activity mine = mine(COACH);
		HelperUi.showSimpleBack(mine, SimpleBackPage.COUPON_RULE);
		Activity rule = Host.next(mine);
		TextView link = (TextView) view(rule, R.id.link_text);
		((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
		// The link opens a SimpleBackActivity whose right title button leads to the invited
		// coaches, and that list must hold exactly one row.
		Activity rewards = right(Host.next(rule));
		assertEquals(1, list(rewards, R.id.list, 1).getAdapter().getCount());
	}
}

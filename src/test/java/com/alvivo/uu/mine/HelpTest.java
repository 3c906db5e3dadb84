/*
 * Robolectric tests of the help centre, feedback, contacting customer service about an order, and
 * the settings' about and update entries. Screens are reached with AccountTest's mine and tap, and
 * WalletTest.page names which page an opened screen shows. Messages checked right after a tap are
 * read from ShadowToast directly, while messages that follow a request are awaited with toast.
 */
package com.alvivo.uu.mine;

import static com.alvivo.uu.mine.AccountTest.mine;
import static com.alvivo.uu.mine.AccountTest.tap;
import static com.alvivo.uu.mine.AccountTest.toast;
import static com.alvivo.uu.mine.AccountTest.type;
import static com.alvivo.uu.mine.WalletTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.OrderDetailActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The help centre, contacting the service, and the settings. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	@Test
	public void theHelpCentreExplainsEachTopic() throws Exception {
		// Both topic screens are opened from the same help screen, which stays open between taps.
		// Each explain text is compared with its string resource.
		Activity help = tap(mine(), R.id.help_container);
		assertEquals("HELPER_FRAGMENT", page(help));
		Activity login = tap(help, R.id.login_helper);
		assertEquals("HELP_EXPLAIN", page(login));
		assertEquals(help.getString(R.string.login_helper_explain), ((TextView) login.findViewById(R.id.explain)).getText().toString());
		Activity coupons = tap(help, R.id.coupons_state_helper);
		assertEquals(help.getString(R.string.coupons_state_helper_explain), ((TextView) coupons.findViewById(R.id.explain)).getText().toString());
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
		Activity feedback = tap(tap(mine(), R.id.help_container), R.id.opinion_retroaction);
		assertEquals("HELP_FEEDBACK", page(feedback));
		// An empty submit is refused with a toast read at once. The typed feedback is then sent,
		// and the screen finishes after the success toast.
		feedback.findViewById(R.id.submit).performClick();
		assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.content, "希望增加更多城市");
		feedback.findViewById(R.id.submit).performClick();
		toast("提交成功，感谢您的反馈！");
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void contactTheServiceAboutAnOrder() throws Exception {
		Host.login("13800000001", "123456");
		// The order detail opens for U0004 with ORDER_TYPE 11 after logging in, and the order
		// number must show before reimburse is tapped.
		final Activity order = Host.start(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
				.putExtra(OrderDetailActivity.ORDER_ID, "U0004").putExtra(OrderDetailActivity.ORDER_TYPE, 11));
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Host.texts(order.getWindow().getDecorView()).contains("U0004");
			}
		});
		Activity contact = tap(order, R.id.reimburse);
		assertEquals("CONTACT_SERVICE", page(contact));
		contact.findViewById(R.id.submit).performClick();
		assertEquals("投诉内容不能为空！", ShadowToast.getTextOfLatestToast());
		type(contact, R.id.contact_content, "教练迟到了一个小时");
		contact.findViewById(R.id.submit).performClick();
		toast("申请已提交，客服将尽快与您联系");
		assertTrue(contact.isFinishing());
	}

	@Test
	public void aboutTheAppAndTheUpdateCheck() throws Exception {
		Host.login("13800000001", "123456");
		Activity settings = tap(mine(), R.id.setting_container);
		Activity about = tap(settings, R.id.about_uu_container);
		// The page name and the version text are joined so one assertion checks both.
		assertEquals("ABOUT_UU 1.0", page(about) + " " + ((TextView) about.findViewById(R.id.uu_version)).getText());
		// The update entry is tapped on the settings screen, which stays open under about. The
		// wait checks the latest dialog and its message_text for null before reading the text.
		settings.findViewById(R.id.update_app_container).performClick();
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message_text) != null
						&& "已经是最新版本了".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString());
			}
		});
	}
}

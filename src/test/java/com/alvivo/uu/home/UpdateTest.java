/*
 * Robolectric tests of the update check, each starting the server first. One test lowers the
 * installed versionCode to 0 and opens the home tab, so its check shows a newer version. It then
 * runs the download service from the intent that btn_add started and checks the saved file and the
 * notification. The other test runs the check from the settings page, reached through the personal
 * centre tab, once with the live server and once with an address that answers "not found". dialog
 * waits for a new dialog with a message each time.
 */
package com.alvivo.uu.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvivo.uu.AppConfig;
import com.alvivo.uu.DownloadService;
import com.alvivo.uu.Host;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check: the home tab's silent one and the settings page's. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	@Test
	public void aNewerVersionShowsItsLogAndUpdateDownloadsItsFile() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// A versionCode of 0 puts the installed app below the server's version, so the home tab's
		// check offers the update.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		tab(0);
		// dialog(null) takes the first showing dialog that has a message.
		Dialog dialog = dialog(null);
		assertEquals("首个版本", ((TextView) dialog.findViewById(R.id.message_text)).getText().toString());
		// Of the two buttons only btn_add is shown; it starts the download service.
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_ok).getVisibility());
		dialog.findViewById(R.id.btn_add).performClick();

		Intent download = shadowOf(app).getNextStartedService();
		// The started intent is handed to a DownloadService built here, with flags 0 and start id
		// 1.
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "UU运动下载完成".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The download is saved in the files dir as "UU运动.apk" and holds the bytes the server
		// sent.
		assertEquals("UU 1.0", new String(Files.readAllBytes(new File(app.getFilesDir(), "UU运动.apk").toPath())));
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first active notification ends at "100%".
		assertEquals("100%", shadowOf(notes.getActiveNotifications()[0].getNotification()).getContentText());
	}

	@Test
	public void theSettingsCheckSaysWhenTheVersionIsTheLatestOrTheCheckFailed() throws Exception {
		Host.login("13800000001", "123456");
		Activity mine = tab(3);
		mine.findViewById(R.id.setting_container).performClick();
		Activity setting = Host.next(mine);
		setting.findViewById(R.id.update_app_container).performClick();
		Dialog latest = dialog(null);
		assertEquals("已经是最新版本了", ((TextView) latest.findViewById(R.id.message_text)).getText().toString());
		assertFalse(latest.findViewById(R.id.btn_add).isShown());

		// the server answers the check with "not found"
		System.setProperty(AppConfig.SERVER_PROPERTY, System.getProperty(AppConfig.SERVER_PROPERTY) + "files/");
		setting.findViewById(R.id.update_app_container).performClick();
		// dialog(latest) skips the first dialog, which may still be the latest one, and waits for
		// the new one.
		Dialog failed = dialog(latest);
		assertEquals("网络异常，无法获取新版本信息", ((TextView) failed.findViewById(R.id.message_text)).getText().toString());
	}

	/** The main screen's tab, started as the main screen would. */
	private static Activity tab(int position) throws Exception {
		// The position extra picks the tab MainActivity shows first: 0 is the home tab and 3 the
		// personal centre.
		Activity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("position", position)).setup().get();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		return Host.start(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
	}

	/** Waits for a dialog other than the one given, with a message. */
	private static Dialog dialog(final Dialog before) throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog latest = ShadowDialog.getLatestDialog();
				// The dialog must differ from before, be showing and hold message_text, so a
				// dialog without a message is not taken.
				return latest != null && latest != before && latest.isShowing() && latest.findViewById(R.id.message_text) != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}
}

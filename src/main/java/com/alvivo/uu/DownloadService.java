/*
 * Each start posts a progress notification, then downloads the given address into a file in the
 * app's files dir named after the title, updating the notification as bytes arrive. On success or
 * failure it sets the notification's title and a toast to the outcome, then stops itself for that
 * start. Every start uses the same notification id, so a later download's notification replaces an
 * earlier one.
 */
package com.alvivo.uu;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

/**
 * Downloads the update's apk from the address it is given into the app's files dir, as
 * "title.apk", showing the progress in a notification, and tells the user how the download ended.
 */
public class DownloadService extends Service {
	public static final String BUNDLE_KEY_DOWNLOAD_URL = "download_url";
	public static final String BUNDLE_KEY_TITLE = "title";
	private static final String CHANNEL = "download";
	private static final int NOTIFY_ID = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String title = intent.getStringExtra(BUNDLE_KEY_TITLE);
		final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Notification channels exist only from API 26. This channel is named after the title and
		// has low importance.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_LOW));
		}
		final NotificationCompat.Builder notification = new NotificationCompat.Builder(this, CHANNEL)
				.setSmallIcon(R.drawable.logo).setContentTitle("正在下载" + title).setProgress(100, 0, false);
		manager.notify(NOTIFY_ID, notification.build());
		HelperUi.showToastShort(this, "正在下载" + title);
		new AsyncHttpClient().get(intent.getStringExtra(BUNDLE_KEY_DOWNLOAD_URL),
				new FileAsyncHttpResponseHandler(new File(getFilesDir(), title + ".apk")) {
					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						// The multiplication is done in long arithmetic so bytesWritten * 100
						// cannot overflow on large files: 512000 of 2048000 bytes gives 25. An
						// unknown or zero total shows 0.
						int percent = totalSize > 0 ? (int) (bytesWritten * 100L / totalSize) : 0;
						manager.notify(NOTIFY_ID, notification.setProgress(100, percent, false)
								.setContentText(percent + "%").build());
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, File file) {
						finish(title + "下载完成");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
						finish(title + "下载失败");
					}

					private void finish(String message) {
						manager.notify(NOTIFY_ID, notification.setContentTitle(message).setProgress(0, 0, false).build());
						HelperUi.showToastLong(DownloadService.this, message);
						// Stopping with this start's id leaves the service running if a newer
						// start has arrived since then.
						stopSelf(startId);
					}
				});
		// Not sticky: if the process is killed, the download is not restarted.
		return START_NOT_STICKY;
	}
}

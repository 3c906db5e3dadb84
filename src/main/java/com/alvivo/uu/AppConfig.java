package com.alvivo.uu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * App-wide settings: the screen size that StartActivity measures, the server's address, and the
 * grade image that lists show for a score.
 */
public class AppConfig {
	public static int UI_WIDTH = 720;
	public static int UI_HEIGHT = 1280;

	/** The system property that points the app at its server; it defaults to this machine. */
	public static final String SERVER_PROPERTY = "uu.server";

	/** The server's address, ending with a slash. */
	public static String getServerUrl() {
		String url = System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:8080/");
		return url.endsWith("/") ? url : url + "/";
	}

	/** The grade image for a score out of 5: five marks, as many of them filled as the rounded score. */
	public static Bitmap getGradeImg(Context context, double score) {
		int size = (int) (16 * context.getResources().getDisplayMetrics().density);
		Bitmap bitmap = Bitmap.createBitmap(size * 5, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		long filled = Math.round(score);
		for (int i = 0; i < 5; i++) {
			Drawable mark = context.getResources().getDrawable(i < filled ? R.drawable.ratingbar_progress : R.drawable.ratingbar_background);
			mark.setBounds(i * size, 0, (i + 1) * size, size);
			mark.draw(canvas);
		}
		return bitmap;
	}
}

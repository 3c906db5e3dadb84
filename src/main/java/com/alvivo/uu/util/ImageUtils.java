package com.alvivo.uu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

/**
 * Photo helpers for the camera and gallery screens.
 */
public class ImageUtils {

	/** The app's folder in the public pictures directory, created if missing. */
	public static File getAlbumDir() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "uu");
		dir.mkdirs();
		return dir;
	}

	/**
	 * Scales the bitmap down, keeping its aspect ratio, to fit within maxWidth by maxHeight. A
	 * bitmap that already fits is returned as it is.
	 */
	public static Bitmap upImageSize(Context context, Bitmap bitmap, int maxWidth, int maxHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width <= maxWidth && height <= maxHeight) {
			return bitmap;
		}
		float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
				Math.max(1, Math.round(height * scale)), true);
	}

	/** Deletes the file at path, if there is one; an empty path does nothing. */
	public static void deleteTempFile(String path) {
		if (StringUtils.isEmpty(path)) {
			return;
		}
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}
}

package com.alvivo.uu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files for picked and cropped photos before they are uploaded.
 */
public class FileUtils {

	/**
	 * A Uri for the file of that name in external storage, created if missing. The crop screens
	 * write their output there; saveBitmap with the external storage directory and the same name
	 * writes the same file.
	 */
	public static Uri getTempUri(String name) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), jpgName(name));
		if (!file.exists()) {
			file.createNewFile();
		}
		return Uri.fromFile(file);
	}

	/**
	 * Writes the bitmap as JPEG to dir/name, ".jpg" being added to a name without it. A null dir
	 * means the app's cache directory. Returns the file, or null when it cannot be written.
	 */
	public static File saveBitmap(Bitmap bitmap, String dir, String name, Context context) {
		File folder = dir == null ? context.getCacheDir() : new File(dir);
		folder.mkdirs();
		File file = new File(folder, jpgName(name));
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static String jpgName(String name) {
		return name.toLowerCase().endsWith(".jpg") ? name : name + ".jpg";
	}
}

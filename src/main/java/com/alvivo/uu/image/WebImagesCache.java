package com.alvivo.uu.image;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size and clearing of the app's cache directories, internal and external, where the image
 * loader and the photo screens keep their files.
 */
public class WebImagesCache {

	/** The total size of the cache directories, e.g. "0KB", "35.20KB" or "1.05MB". */
	public static String getTotalCacheSize(Context context) {
		long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
		return formatSize(size);
	}

	/** Deletes everything inside the cache directories; the directories themselves stay. */
	public static void clearAllCache(Context context) {
		clearFolder(context.getCacheDir());
		clearFolder(context.getExternalCacheDir());
	}

	private static long folderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += folderSize(child);
			}
		}
		return size;
	}

	private static void clearFolder(File dir) {
		if (dir == null) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				clearFolder(child);
			}
			child.delete();
		}
	}

	private static String formatSize(long size) {
		DecimalFormat format = new DecimalFormat("0.00");
		double kb = size / 1024.0;
		if (kb < 1) {
			return "0KB";
		}
		if (kb < 1024) {
			return format.format(kb) + "KB";
		}
		double mb = kb / 1024;
		if (mb < 1024) {
			return format.format(mb) + "MB";
		}
		return format.format(mb / 1024) + "GB";
	}
}

package com.alvivo.uu.photo.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the comment photo page: the activity and user the comment is for, set by the
 * screen that opens the page, and the photos picked so far (the shown bitmaps and the files to
 * upload, in the same order).
 */
public class Bimp {

	/** Most photos one comment can carry. */
	public static final int MAX = 9;

	public static String actId;

	public static String userId;

	public static final List<Bitmap> bmp = new ArrayList<Bitmap>();

	public static final List<String> paths = new ArrayList<String>();

	/** Forgets the picked photos. */
	public static void clear() {
		bmp.clear();
		paths.clear();
	}
}

package com.alvivo.uu.common;

import android.graphics.Bitmap;

import com.alvivo.uu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image loader display options for the lists: pictures, avatars and venue covers. Each keeps
 * images in memory and on disk and shows the default picture while loading, for an empty address
 * and on failure.
 */
public class Options {

	/** Pictures in lists and pagers. */
	public static DisplayImageOptions getListOptions() {
		return build(R.drawable.default_image);
	}

	/** User, coach and baby avatars. */
	public static DisplayImageOptions getListOptionsAvatar() {
		return build(R.drawable.default_avatar);
	}

	/** Venue and course covers. */
	public static DisplayImageOptions getVenueListOptions() {
		return build(R.drawable.image_empty_bg);
	}

	private static DisplayImageOptions build(int defaultImage) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImage)
				.showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}

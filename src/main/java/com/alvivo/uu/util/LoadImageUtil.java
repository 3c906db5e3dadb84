package com.alvivo.uu.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Loads network images into views through the shared ImageLoader, which AppContext sets up.
 */
public class LoadImageUtil {

	/** Loads the image with the loader's default options. */
	public static void displayImage(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view);
	}

	/** Loads the image with the given options. */
	public static void displayImage(String url, ImageView view, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	/** Loads an avatar with the given options, shown cropped to a circle. */
	public static void displayImageAvatar(String url, ImageView view, DisplayImageOptions options) {
		DisplayImageOptions circle = new DisplayImageOptions.Builder().cloneFrom(options)
				.displayer(new CircleBitmapDisplayer()).build();
		ImageLoader.getInstance().displayImage(url, view, circle);
	}
}

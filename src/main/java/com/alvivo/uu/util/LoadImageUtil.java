package com.alvivo.uu.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Loads network images into views through the shared ImageLoader, which it sets up with the
 * default configuration on first use if nothing has done so yet.
 */
public class LoadImageUtil {

	/** Loads the image with the loader's default options. */
	public static void displayImage(String url, ImageView view) {
		loader(view).displayImage(url, view);
	}

	/** Loads the image with the given options. */
	public static void displayImage(String url, ImageView view, DisplayImageOptions options) {
		loader(view).displayImage(url, view, options);
	}

	/** Loads an avatar with the given options, shown cropped to a circle. */
	public static void displayImageAvatar(String url, ImageView view, DisplayImageOptions options) {
		DisplayImageOptions circle = new DisplayImageOptions.Builder().cloneFrom(options)
				.displayer(new CircleBitmapDisplayer()).build();
		loader(view).displayImage(url, view, circle);
	}

	private static ImageLoader loader(ImageView view) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
		}
		return loader;
	}
}

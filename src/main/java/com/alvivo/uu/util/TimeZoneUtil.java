package com.alvivo.uu.util;

/**
 * Guards buttons against repeated taps.
 */
public class TimeZoneUtil {

	/** Taps closer together than this, in milliseconds, count as one burst. */
	private static final long FAST_CLICK_INTERVAL = 1000;

	private static long lastClickTime;

	/**
	 * True when the previous call was less than a second ago. Every call restarts the interval,
	 * so a burst of taps lets only its first one through.
	 */
	public static boolean isFastClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
		lastClickTime = now;
		return fast;
	}
}

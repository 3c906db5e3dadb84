// Stand-in for the share SDK (cn.sharesdk), which no registry serves: its entry point.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the places to share to. Nothing is sent anywhere: each Platform keeps what it was
 * handed. A page starts the SDK before sharing and may stop it when it goes.
 */
public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
	private static boolean started;

	public static synchronized void initSDK(Context context) {
		started = true;
	}

	public static synchronized void stopSDK(Context context) {
		started = false;
	}

	/** The place named name; the same one each time it is asked for. */
	public static synchronized Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform();
			platforms.put(name, platform);
		}
		return platform;
	}

	static synchronized boolean isStarted() {
		return started;
	}
}

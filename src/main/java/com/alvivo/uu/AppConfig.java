package com.alvivo.uu;

/**
 * App-wide settings: the screen size that StartActivity measures, and the server's address.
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
}

package com.alvivo.uu;

import android.app.Application;

/**
 * The application: where the user is, and the values the screens share.
 */
public class AppContext extends Application {
	private static AppContext instance;
	private String latitude = "";
	private String longitude = "";

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static AppContext getInstance() {
		return instance;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}

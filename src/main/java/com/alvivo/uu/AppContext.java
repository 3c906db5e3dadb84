package com.alvivo.uu;

import android.app.Application;

import com.alvivo.chat.model.ChatUser;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Map;

/**
 * The application: where the user is, and the values the screens share. The chat account's
 * name and password, the located city and the city (and area) the user picked are kept in the
 * app's stored settings, each under its key.
 */
public class AppContext extends Application {
	private static final String USER_NAME = "user_name";
	private static final String PASSWORD = "password";
	private static final String LOCATION_CITY = "location_city";
	private static final String LOCATION_CITY_CODE = "location_city_code";
	private static final String SELECT_CITY = "select_city";
	private static final String SELECT_CITY_CODE = "select_city_code";
	private static final String SELECT_AREA = "select_area";

	/** The nick given to the chat service at login. Nothing sets it, so it stays empty. */
	public static String currentUserNick = "";

	private static AppContext instance;
	/*
	 * There is no location SDK in the app, so nothing locates the device: latitude and longitude
	 * stay empty, and the location city is whatever was saved with saveLocationCity.
	 */
	private String latitude = "";
	private String longitude = "";
	/** The chat account's name, which the login screen shows; kept in step with the stored value. */
	public String user_name;
	/** The chat contacts, by user name, while logged in to chat. */
	private Map<String, ChatUser> contactList;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		user_name = SharedpreferncesUtil.get(this).getString(USER_NAME, "");
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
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

	public String getUserName() {
		return user_name;
	}

	public void setUserName(String userName) {
		user_name = userName;
		store(USER_NAME, userName);
	}

	public void setPassword(String password) {
		store(PASSWORD, password);
	}

	public void setContactList(Map<String, ChatUser> contactList) {
		this.contactList = contactList;
	}

	public String getLocationCity() {
		return stored(LOCATION_CITY);
	}

	public void saveLocationCity(String city) {
		store(LOCATION_CITY, city);
	}

	public String getLocationCityCode() {
		return stored(LOCATION_CITY_CODE);
	}

	public void saveLocationCityCode(String code) {
		store(LOCATION_CITY_CODE, code);
	}

	public String getSelectCity() {
		return stored(SELECT_CITY);
	}

	public void saveSelectCity(String city) {
		store(SELECT_CITY, city);
	}

	public String getSelectCityCode() {
		return stored(SELECT_CITY_CODE);
	}

	public void saveSelectCityCode(String code) {
		store(SELECT_CITY_CODE, code);
	}

	/** The area picked within the selected city, or null. */
	public String getSelectArea() {
		return stored(SELECT_AREA);
	}

	public void saveSelectArea(String area) {
		store(SELECT_AREA, area);
	}

	/** Forgets the picked area, as when another city is picked. */
	public void cleanSaveArea() {
		SharedpreferncesUtil.clearByKey(SELECT_AREA, this);
	}

	/** Logs the user out: the stored user and the login state go, and so does the chat session. */
	public void LogOut() {
		SharedpreferncesUtil.clearByKey("user", this);
		UserController userController = UserController.getInstance(this);
		userController.setIsLogin(false);
		userController.setUserType(0);
		logoutIM();
	}

	/** Logs out of chat, forgetting the chat password and contacts; the account name stays. */
	public void logoutIM() {
		EMChatManager.getInstance().logout();
		SharedpreferncesUtil.clearByKey(PASSWORD, this);
		contactList = null;
	}

	private String stored(String key) {
		return SharedpreferncesUtil.get(this).getString(key, null);
	}

	private void store(String key, String value) {
		SharedpreferncesUtil.get(this).edit().putString(key, value).commit();
	}
}

package com.alvivo.uu;

import android.content.Context;
import android.util.Base64;

import com.alvivo.uu.entity.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the logged-in user in the app's stored settings, under the key "user" (which the
 * screens clear when a login fails), with the login flag and the user's role.
 */
public class UserController {
	private static final String USER = "user";
	private static final String IS_LOGIN = "is_login";
	private static final String USER_TYPE = "user_type";
	private static UserController instance;
	private final Context context;

	private UserController(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized UserController getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new UserController(context);
		}
		return instance;
	}

	/** The stored user, or null when none is stored. */
	public User getUserInfo() {
		String stored = SharedpreferncesUtil.get(context).getString(USER, null);
		if (stored == null) {
			return null;
		}
		try {
			return (User) new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.DEFAULT))).readObject();
		} catch (Exception e) {
			return null;
		}
	}

	public void saveUserInfo(User user) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(user);
			out.close();
			SharedpreferncesUtil.get(context).edit().putString(USER, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logged in: the login screen said so and a user is stored. */
	public boolean isLogin() {
		return SharedpreferncesUtil.get(context).getBoolean(IS_LOGIN, false) && getUserInfo() != null;
	}

	public void setIsLogin(boolean isLogin) {
		SharedpreferncesUtil.get(context).edit().putBoolean(IS_LOGIN, isLogin).commit();
	}

	public void setUserType(int userType) {
		SharedpreferncesUtil.get(context).edit().putInt(USER_TYPE, userType).commit();
	}
}

/*
 * Splash screen that stores the display size in AppConfig, fades its view from half to full
 * opacity over 800 ms and then waits another 1000 ms before routing. If the guide has not been
 * marked as seen, it opens WelcomeActivity. Otherwise, with no stored user or an empty name or
 * password, it opens MainActivity. With stored credentials it logs in and opens MainActivity
 * whatever the outcome, clearing the stored "user" preference when the server rejects the login or
 * the reply is not valid JSON. Any exception while routing sends the user to WelcomeActivity.
 */
package com.alvivo.uu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.alvivo.uu.AppConfig;
import com.alvivo.uu.R;
import com.alvivo.uu.SharedpreferncesUtil;
import com.alvivo.uu.UserController;
import com.alvivo.uu.base.BaseActivity;
import com.alvivo.uu.entity.User;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BaseActivity {
	private UserController mUserController;
	/**
	 * Filled only from a successful login reply. The routing code uses its own local variable of
	 * the same name.
	 */
	private User user;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View view = View.inflate(this, R.layout.activity_start, null);
		setContentView(view);
		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Width and height in pixels, as the default display reports them at launch.
		AppConfig.UI_WIDTH = metrics.widthPixels;
		AppConfig.UI_HEIGHT = metrics.heightPixels;
		mUserController = UserController.getInstance(this);
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		aa.setDuration(800);
		view.startAnimation(aa);
		// Attached after startAnimation, which still works because onAnimationEnd fires only once
		// the 800 ms fade has finished.
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				redirectTo();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		super.onCreate(savedInstanceState);
	}

	private Timer mTimer;

	/**
	 * With the 800 ms fade, routing starts about 1.8 s after launch. The Timer runs its task on a
	 * background thread, so the activity switches are posted back to the UI thread.
	 */
	private void redirectTo() {
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The task runs once, so cancelling here ends the timer's thread.
				mTimer.cancel();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						User user = null;
						try {
							user = mUserController.getUserInfo();
							if (SharedpreferncesUtil.getGuided(StartActivity.this)) {
								if (user == null) {
									startActivity(new Intent(StartActivity.this, MainActivity.class));
									finish();
									overridePendingTransition(0, 0);
								} else {
									// Auto-login needs both a stored name and a stored password.
									// If either is empty, it goes straight to MainActivity without
									// a request, and the stored user is left as it is.
									if (StringUtils.isEmpty(user.getUser_name()) || StringUtils.isEmpty(user.getPassword())) {
										startActivity(new Intent(StartActivity.this, MainActivity.class));
										finish();
									} else {
										loginUU(user.getUser_name(), user.getPassword());
									}
								}
							}else{
								startActivity(new Intent(StartActivity.this, WelcomeActivity.class));
								finish();
								overridePendingTransition(0, 0);
							}
						} catch (Exception e) {
							startActivity(new Intent(StartActivity.this, WelcomeActivity.class));
							finish();
							overridePendingTransition(0, 0);
						}
					}
				});
			}
		}, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loginUU(final String currentUsername, final String currentPassword) {
		// Sends the stored credentials with the longitude and latitude from the app object.
		UURemoteApi.login(currentUsername, currentPassword, app.getLongitude(), app.getLatitude(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(final int arg0, final Header[] arg1, final byte[] arg2) {
				runOnUiThread(new Runnable() {
					public void run() {
						String json = new String(arg2);
						JSONObject object;
						try {
							object = new JSONObject(json);
							int id = object.getInt("result");
							// The value is discarded, but a reply without "msg" throws
							// JSONException and takes the clearing branch.
							object.getString("msg");
							if (id == 0) {
								String userJson = object.getString("user_info");
								user = User.parse(userJson);
								// The password is put back from the stored credentials before
								// saving, because the check before auto-login on the next launch
								// needs both name and password.
								user.setPassword(currentPassword);
								mUserController.saveUserInfo(user);
								Intent intent = new Intent(StartActivity.this, MainActivity.class);
								startActivity(intent);
								finish();
							} else {
								// Any non-zero result drops the stored "user" preference, unlike a
								// network failure below, which keeps it.
								SharedpreferncesUtil.clearByKey("user", StartActivity.this);
								Intent intent = new Intent(StartActivity.this, MainActivity.class);
								startActivity(intent);
								finish();
							}
						} catch (JSONException e) {
							SharedpreferncesUtil.clearByKey("user", StartActivity.this);
							Intent intent = new Intent(StartActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						}
					}
				});
			}

			@Override
			public void onFailure(final int arg0, final Header[] arg1, final byte[] arg2, final Throwable arg3) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(StartActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}
				});
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops a pending redirect from starting activities after this one is destroyed.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void initData() {
	}

	@Override
	public void findViewById() {
	}

	@Override
	public void initView() {
	}

	@Override
	public void loadData() {
	}
	
	
	


}

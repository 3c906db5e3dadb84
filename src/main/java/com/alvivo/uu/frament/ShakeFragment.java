/*
 * Turns accelerometer readings into a shake detector. onResume registers the listener and onPause
 * removes it, and each reading's acceleration magnitude minus gravity is compared with
 * SHAKE_THRESHOLD. A shake that passes while isLoading is false calls pickCoach, which sets
 * isLoading and fetches the star coach list. It then picks one coach with mRandom and starts
 * CoachDetailActivity with its coach_id. Both callbacks clear isLoading and restore the hint text,
 * so a new shake is accepted only once the reply is in.
 */
package com.alvivo.uu.frament;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.CoachDetailActivity;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.Coach;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;
import java.util.Random;

import org.apache.http.Header;

/**
 * 摇一摇: shaking the phone picks one of the star coaches (the list the home page shows) at
 * random and opens that coach's page. The accelerometer is listened to only while the page is in
 * front.
 */
public class ShakeFragment extends BaseFragment implements SensorEventListener {
	/** How far above gravity the acceleration must go, in m/s², to count as a shake. */
	private static final float SHAKE_THRESHOLD = 12f;

	private SensorManager mSensorManager;
	private TextView shake_hint;
	/** Set while a pick is loading, so that one shake opens one coach. */
	private boolean isLoading;
	private final Random mRandom = new Random();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_shake, container,
				false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		shake_hint = (TextView) view.findViewById(R.id.shake_hint);
	}

	@Override
	public void initData() {
		// onResume and onPause both use this manager, so they rely on initData having set it.
		mSensorManager = (SensorManager) getActivity().getSystemService(
				Context.SENSOR_SERVICE);
	}

	@Override
	public void onResume() {
		super.onResume();
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A device without an accelerometer gets no listener, so shaking does nothing and no
		// message is shown.
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Example: a reading of (20, 10, 5) has magnitude about 22.9, giving a force of about
		// 13.1, above 12, so it counts; a phone at rest gives a force near 0.
		double force = Math.sqrt(x * x + y * y + z * z)
				- SensorManager.GRAVITY_EARTH;
		if (force > SHAKE_THRESHOLD && !isLoading) {
			pickCoach();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void pickCoach() {
		if (!TDevice.hasInternet()) {
			HelperUi.showToastShort(getActivity(), R.string.tip_network_error);
			return;
		}
		// Set before the request so readings arriving while it runs are dropped in
		// onSensorChanged; one shake spans several readings and would otherwise start several
		// requests.
		isLoading = true;
		shake_hint.setText("正在为您寻找教练...");
		UURemoteApi.LoadStarCoachs(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				isLoading = false;
				// isLoading is cleared before this check so it does not stay set when the reply
				// comes after the fragment has left its activity.
				if (getActivity() == null) {
					return;
				}
				shake_hint.setText(R.string.shake);
				String result = new String(responseBody);
				List<Coach> coachs = null;
				if (!StringUtils.isEmpty(result)) {
					coachs = Coach.getHomePageCoachs(result);
				}
				if (coachs == null || coachs.size() == 0) {
					HelperUi.showToastShort(getActivity(), "暂时没有可推荐的教练！");
					return;
				}
				// nextInt(size) returns 0 to size-1, so with 5 coaches each of indexes 0 to 4 is
				// equally likely.
				Coach coach = coachs.get(mRandom.nextInt(coachs.size()));
				Intent intent = new Intent(getActivity(), CoachDetailActivity.class);
				intent.putExtra("coach_id", coach.getCoach_id());
				startActivity(intent);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				isLoading = false;
				if (getActivity() == null) {
					return;
				}
				shake_hint.setText(R.string.shake);
				HelperUi.showToastShort(getActivity(), "请求服务失败，请稍后再试！");
			}
		});
	}
}

package com.alvivo.chat.frament;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alvivo.uu.R;
import com.alvivo.uu.SharedpreferncesUtil;
import com.alvivo.uu.base.BaseFragment;

/**
 * The friends' settings: whether new chat messages are announced, and with sound or vibration.
 * Each switch is kept in the app's stored settings as soon as it is changed; all are on at first.
 */
public class SettingsFragment extends BaseFragment {
	public static final String KEY_CHAT_NOTIFY = "chat_notify";
	public static final String KEY_CHAT_SOUND = "chat_sound";
	public static final String KEY_CHAT_VIBRATE = "chat_vibrate";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_conversation_settings, container, false);
	}

	@Override
	public void initView(View view) {
		bind((CheckBox) view.findViewById(R.id.switch_notification), KEY_CHAT_NOTIFY);
		bind((CheckBox) view.findViewById(R.id.switch_sound), KEY_CHAT_SOUND);
		bind((CheckBox) view.findViewById(R.id.switch_vibrate), KEY_CHAT_VIBRATE);
	}

	private void bind(CheckBox box, final String key) {
		final SharedPreferences preferences = SharedpreferncesUtil.get(getActivity());
		box.setChecked(preferences.getBoolean(key, true));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				preferences.edit().putBoolean(key, isChecked).commit();
			}
		});
	}

	@Override
	public void initData() {
	}
}

package com.alvivo.uu.frament;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvivo.uu.R;
import com.alvivo.uu.activity.MainActivity;
import com.alvivo.uu.base.BaseFragment;

/**
 * Tells the organizer that the activity was cancelled; ActivityCancelFragment opens it once the
 * server accepts the cancellation. The title bar's button ("返回首页") goes back to the main
 * screen's home tab.
 */
public class ActivityCancelOKFragment extends BaseFragment implements
		OnSendClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_activity_cancel_ok,
				container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClickSendButton() {
		// CLEAR_TOP closes the screens above the main one, which then opens at the tab "position"
		// names.
		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.putExtra("position", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		getActivity().finish();
	}
}

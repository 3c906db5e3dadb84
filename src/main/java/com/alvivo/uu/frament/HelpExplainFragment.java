/*
 * Shows one help page whose title and text are picked by the integer "type" argument, using 0 to
 * 6. Any other value leaves both views with their layout text.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;

public class HelpExplainFragment extends BaseFragment {

	/**
	 * 表示将要显示的是哪个帮助页面
	 */
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_help_explain, container, false);
		// Read here with a default of 0, so a missing "type" shows the login help, and it must be
		// set before initView uses it.
		this.type = getArguments().getInt("type", 0);
		return rootView;
	}

	@Override
	public void initView(View view) {
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView explain = (TextView) view.findViewById(R.id.explain);

		// Each case sets a matching pair of string resources for the title and the explanation.
		switch (type) {

		case 0:
			title.setText(R.string.login_helper);
			explain.setText(R.string.login_helper_explain);
			break;

		case 1:
			title.setText(R.string.binded_helper);
			explain.setText(R.string.binded_helper_explain);
			break;

		case 2:
			title.setText(R.string.code_helper);
			explain.setText(R.string.code_helper_explain);
			break;

		case 3:
			title.setText(R.string.coupons_helper);
			explain.setText(R.string.coupons_helper_explain);
			break;

		case 4:
			title.setText(R.string.refund_helper);
			explain.setText(R.string.refund_helper_explain);
			break;

		case 5:
			title.setText(R.string.refund_look_helper);
			explain.setText(R.string.refund_look_helper_explain);
			break;
		case 6:
			title.setText(R.string.coupons_state_helper);
			explain.setText(R.string.coupons_state_helper_explain);
			break;
		default:
			break;
		}
	}
	/**
	 * Takes a View so it can act as a click handler, and simply triggers the inherited back
	 * behaviour.
	 */
	public void activitybackview(View view) {
		onBackPressed();
	}
	@Override
	public void initData() {
		
	}

}

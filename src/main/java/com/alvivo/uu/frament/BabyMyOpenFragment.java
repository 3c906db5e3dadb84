/*
 * Shows the service setup screen: the layout is inflated in onCreateView, initView makes this
 * fragment the click listener of its three rows, and onClick opens a different SimpleBackPage
 * through HelperUi.showSimpleBack for each row.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.SimpleBackPage;

/**
 * 开通服务页面
 * 
 */
public class BabyMyOpenFragment extends BaseFragment implements
		OnClickListener {

	private LinearLayout service_address;
	private LinearLayout service_price;
	private LinearLayout my_day;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// With attachToRoot false the view is only returned here, and the fragment adds it to the
		// container itself.
		View rootView = inflater.inflate(
				R.layout.fragment_coach_open_service, container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {

		service_address = (LinearLayout) view
				.findViewById(R.id.service_address);
		service_price = (LinearLayout) view.findViewById(R.id.service_price);
		my_day = (LinearLayout) view.findViewById(R.id.my_day);

		service_address.setOnClickListener(this);
		service_price.setOnClickListener(this);
		my_day.setOnClickListener(this);

	}



	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {

		// Any view id other than the three rows falls through and does nothing.
		switch (v.getId()) {
		case R.id.service_price:
			HelperUi.showSimpleBack(getActivity(), SimpleBackPage.BABY_SERVICE_PRICE);
			break;
		case R.id.service_address:
			HelperUi.showSimpleBack(getActivity(), SimpleBackPage.BABY_SERVICE_ADDRESS);
			break;
		case R.id.my_day:
			HelperUi.showSimpleBack(getActivity(), SimpleBackPage.UPDATE_DAILY_COURSE);
			break;
		}
	}

}

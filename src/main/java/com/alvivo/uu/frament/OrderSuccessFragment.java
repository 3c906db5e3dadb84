/*
 * Shows the order-placed screen, whose only action is the look_order button; initData has nothing
 * to load.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.MyOrderActivity;
import com.alvivo.uu.base.BaseFragment;

/**
 * 下单成功：says that the order was placed and opens the user's order list from its button,
 * closing this page.
 */
public class OrderSuccessFragment extends BaseFragment implements
		View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_order_success040,
				container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		view.findViewById(R.id.look_order).setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.look_order:// 查看订单
			HelperUi.startActivity(getActivity(), MyOrderActivity.class);
			// Finishing after starting MyOrderActivity takes this screen off the back stack, so
			// back from the order list does not land here again.
			getActivity().finish();
			break;
		default:
			break;
		}
	}
}

package com.alvivo.uu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseActivity;
import com.alvivo.uu.frament.OrderCoachCourseDetailFragment;
import com.alvivo.uu.frament.OrderUserSequenceCourseDetailFragment;
import com.alvivo.uu.frament.OrderUserSingleCourseDetailFragment;
import com.alvivo.uu.frament.OrderUserTeamServiceDetailFragment;
import com.alvivo.uu.frament.OrderUserVenueBallDetailFragment;
import com.alvivo.uu.frament.OrderUserVenueNotBallDetailFragment;

/**
 * 订单详情: shows one order in the detail page that fits its type. The extras (ORDER_ID,
 * ORDER_TYPE and, for unpaid orders, "effective_date") are handed to that page as its arguments.
 */
public class OrderDetailActivity extends BaseActivity {

	public static final String ORDER_ID = "order_id";

	/**
	 * The order's property: 11 coach single course, 21 U伴 single course, 12 coach series course,
	 * 13 coach team service, 31 venue booking, 32 venue package, and 14 for an order the coach or
	 * U伴 looks at from their own order lists and messages.
	 */
	public static final String ORDER_TYPE = "order_type";

	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_detail);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewById() {
		title = (TextView) findViewById(R.id.title);
	}

	@Override
	public void initView() {
		title.setText("订单详情");

		Fragment fragment = null;
		switch (getIntent().getIntExtra(ORDER_TYPE, 0)) {
		case 11:
		case 21:
			fragment = new OrderUserSingleCourseDetailFragment();
			break;
		case 12:
			fragment = new OrderUserSequenceCourseDetailFragment();
			break;
		case 13:
			fragment = new OrderUserTeamServiceDetailFragment();
			break;
		case 14:
			fragment = new OrderCoachCourseDetailFragment();
			break;
		case 31:
			fragment = new OrderUserVenueBallDetailFragment();
			break;
		case 32:
			fragment = new OrderUserVenueNotBallDetailFragment();
			break;
		}
		// Any other type has no detail page, so the screen stays empty under its title.
		if (fragment != null) {
			fragment.setArguments(new Bundle(getIntent().getExtras()));
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			trans.replace(R.id.container, fragment);
			trans.commitAllowingStateLoss();
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void loadData() {

	}
}

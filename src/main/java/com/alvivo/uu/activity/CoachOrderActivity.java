/*
 * Hosts the coach's booking lists as three fragment pages in one container, switched by three
 * radio buttons. initView wires the buttons and opens the first tab. Each tap goes through
 * changeFragment, which looks up or creates the chosen page and hides the others in one
 * transaction. The page fields fill lazily: first from the fragment manager by tag, otherwise by
 * creating the page.
 */
package com.alvivo.uu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseActivity;
import com.alvivo.uu.frament.CoachAllOrderFragment;
import com.alvivo.uu.frament.CoachNoSureOrderFragment;
import com.alvivo.uu.frament.CoachNotrainOrderFragment;

/**
 * 教练预约管理: the coach's bookings in three tabs, to confirm, not yet trained and all. The
 * user's own counterpart is MyOrderActivity. The tab pages read the user type themselves.
 */
public class CoachOrderActivity extends BaseActivity {
	private TextView title;
	private TextView right_text;
	private RadioButton left;
	private RadioButton middle;
	private RadioButton right;
	private RadioButton all;

	private CoachNoSureOrderFragment noSureOrderFragment;
	private CoachNotrainOrderFragment notrainOrderFragment;
	private CoachAllOrderFragment allOrderFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when the base class's
		// onCreate runs.
		setContentView(R.layout.activity_order_simple);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewById() {
		title = (TextView) findViewById(R.id.title);
		right_text = (TextView) findViewById(R.id.right_btn);
		left = (RadioButton) findViewById(R.id.left);
		middle = (RadioButton) findViewById(R.id.middle);
		right = (RadioButton) findViewById(R.id.right);
		all = (RadioButton) findViewById(R.id.all);
	}

	@Override
	public void initView() {
		title.setText("预约管理");
		right_text.setVisibility(View.GONE);
		left.setText("待确认");
		middle.setText("未训练");
		right.setText("全部");
		// Three tabs only, so the layout's fourth button is not used.
		all.setVisibility(View.GONE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeFragment(1);
			}
		});
		middle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeFragment(2);
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeFragment(3);
			}
		});
		// setChecked only marks the button and does not fire its click listener, so the first page
		// is shown by the explicit call below.
		left.setChecked(true);
		changeFragment(1);
	}

	/**
	 * Each tab's page is added once and then only hidden or shown, so it keeps its list across tab
	 * switches.
	 */
	private void changeFragment(int state) {
		// state 1 is 待确认, 2 is 未训练 and 3 is 全部. Any other value hides every page and shows none.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// After the activity is recreated, the fragment manager can still hold the pages. The
		// fields are refilled by tag before deciding to create new ones, so a second copy is not
		// added over the restored one.
		if (noSureOrderFragment == null) {
			noSureOrderFragment = (CoachNoSureOrderFragment) getSupportFragmentManager().findFragmentByTag("noSure");
		}
		if (notrainOrderFragment == null) {
			notrainOrderFragment = (CoachNotrainOrderFragment) getSupportFragmentManager().findFragmentByTag("notrain");
		}
		if (allOrderFragment == null) {
			allOrderFragment = (CoachAllOrderFragment) getSupportFragmentManager().findFragmentByTag("all");
		}
		// Every page that exists is hidden first, so only the chosen one is visible after the
		// switch.
		if (noSureOrderFragment != null) {
			transaction.hide(noSureOrderFragment);
		}
		if (notrainOrderFragment != null) {
			transaction.hide(notrainOrderFragment);
		}
		if (allOrderFragment != null) {
			transaction.hide(allOrderFragment);
		}
		switch (state) {
		case 1:
			// A page is added only on its first visit, under the same tag the lookups above use.
			if (noSureOrderFragment == null) {
				noSureOrderFragment = new CoachNoSureOrderFragment();
				transaction.add(R.id.container, noSureOrderFragment, "noSure");
			} else {
				transaction.show(noSureOrderFragment);
			}
			break;
		case 2:
			if (notrainOrderFragment == null) {
				notrainOrderFragment = new CoachNotrainOrderFragment();
				transaction.add(R.id.container, notrainOrderFragment, "notrain");
			} else {
				transaction.show(notrainOrderFragment);
			}
			break;
		case 3:
			if (allOrderFragment == null) {
				allOrderFragment = new CoachAllOrderFragment();
				transaction.add(R.id.container, allOrderFragment, "all");
			} else {
				transaction.show(allOrderFragment);
			}
			break;
		}
		// The switch goes through even after the state has been saved, but a switch made then is
		// not kept if the activity is later restored.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void initData() {

	}

	@Override
	public void loadData() {

	}
}

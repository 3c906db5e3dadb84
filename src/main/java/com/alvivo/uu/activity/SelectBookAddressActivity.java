/*
 * Lets the user pick where a booking takes place, either a venue the coach provides or an address
 * for a home visit, and hands the choice back to the calling activity as a result. onCreate takes
 * the user id, user type and place from the launching intent's extras. The two radio buttons swap
 * a fresh fragment into the container, and each fragment gets those same three values. selectId
 * records which fragment is showing. Pressing save registers a CallBackBook with that fragment's
 * static setter, and the fragment reports its fields through it. The callback then either shows a
 * toast for missing input or sets RESULT_OK and finishes.
 */
package com.alvivo.uu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseActivity;
import com.alvivo.uu.frament.CoachProvideFragment;
import com.alvivo.uu.frament.DoorServiceFragment;
import com.alvivo.uu.util.StringUtils;

public class SelectBookAddressActivity extends BaseActivity implements View.OnClickListener {
	
	private RadioButton left, right;

	private RadioGroup radio_group;

	private LinearLayout save_btn;

	private TextView title;

	public static String USER_ID = "user_id";
	public static String USER_TYPE = "user_type";
	public static String PLACE = "place";
	
	String palce;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The launching intent must carry extras, because getExtras() returns null when there are
		// none. Missing keys give 0 for the two ints and null for PLACE.
		user_type = getIntent().getExtras().getInt(USER_TYPE);
		user_id = getIntent().getExtras().getInt(USER_ID);
		palce = getIntent().getExtras().getString(PLACE);
		setContentView(R.layout.activity_select_bookaddress);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewById() {
		title = (TextView) findViewById(R.id.title);
		radio_group = (RadioGroup) findViewById(R.id.radiogroup);
		save_btn = (LinearLayout) findViewById(R.id.save_btn);
		left = (RadioButton) findViewById(R.id.left);
		right = (RadioButton) findViewById(R.id.right);
		save_btn.setOnClickListener(this);
	}

	@Override
	public void initView() {
		title.setText("预约地点");
		// Only user_type 2 gets the U伴 label. Every other value, including the default 0, gets the
		// coach label. Both labels open the same fragment.
		if (user_type == 2) {
			left.setText("U伴提供");
		} else {
			left.setText("教练提供");
		}
		right.setText("上门服务");
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeFragment(1);
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeFragment(2);
			}
		});
		// 默认显示左侧选项
		left.setChecked(true);
		// changeFragment(1) already sets selectId to 1, so the next line only repeats it.
		changeFragment(1);
		selectId = 1;
	}
	
	int selectId = 1;
	
	/**
	 * Maps state 1 to the coach-provided venue fragment and 2 to the home-visit fragment. Each
	 * call builds a new instance and replaces the container, so anything entered in the previous
	 * fragment is lost on a switch. commitAllowingStateLoss lets the commit go through even after
	 * the activity's state has been saved.
	 */
	private void changeFragment(int state) {
		Fragment fragment = null;
		switch (state) {
		case 1:
			selectId = 1;
			fragment = new CoachProvideFragment();
			break;
		case 2:
			selectId = 2;
			fragment = new DoorServiceFragment();
			break;
		default:
			break;
		}
		Bundle bundle = new Bundle();
		bundle.putInt(USER_ID, user_id);
		bundle.putInt(USER_TYPE, user_type);
		bundle.putString(PLACE, palce);
		
		fragment.setArguments(bundle);
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.replace(R.id.container, fragment);
		trans.commitAllowingStateLoss();
	}

	@Override
	public void initData() {

	}
	
	@Override
	public void loadData() {
	}

	/**
	 * These stay 0 until onCreate reads the intent. They are passed on unchanged to every fragment
	 * built in changeFragment.
	 */
	int user_id = 0, user_type = 0;

	/**
	 * Runs on save and dispatches on selectId. Each branch hands its fragment a callback whose
	 * checks run in order, so only the first failing check shows a toast.
	 */
	private void getData() {
		if (selectId == 1) {
			CoachProvideFragment.setProvideData(new CallBackBook() {
				public void callBack(int bookType, int settled, int doorService, int settledId, String settledName, String address) {
					// settled 0 means the coach has no resident venue. settledId 0 means the user
					// has not picked one yet. Only when both are non-zero does the result carry
					// bookType, settledId and settledName.
					if (settled == 0) {
						HelperUi.showToastLong(SelectBookAddressActivity.this, "该教练未设置驻馆信息，请在上门服务填入详细地址。");
					} else if (settledId == 0) {
						HelperUi.showToastLong(SelectBookAddressActivity.this, "请选择教练提供的场馆");
					} else {
						Intent intent = new Intent();
						intent.putExtra("bookType", bookType);
						intent.putExtra("settledId", settledId);
						intent.putExtra("settledName", settledName);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			});
		} else if (selectId == 2) {
			DoorServiceFragment.setDoorData(new CallBackBook() {
				public void callBack(int bookType, int settled, int doorService, int settledId, String settledName, String address) {
					// doorService 0 means the coach offers no home-visit area. In that case the
					// address is never checked, and the result carries only bookType and address.
					if (doorService == 0) {
						HelperUi.showToastLong(SelectBookAddressActivity.this, "该教练未设置上门服务区域，请选择教练提供的场馆");
					} else if (StringUtils.isEmpty(address)) {
						HelperUi.showToastLong(SelectBookAddressActivity.this, "请输入上门服务的详细地址");
					} else {
						Intent intent = new Intent();
						intent.putExtra("bookType", bookType);
						intent.putExtra("address", address);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			});
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_btn:
			getData();
			break;
		}
	}
	
	/**
	 * A single callback signature serves both fragments. Each branch in getData reads only its own
	 * fields and ignores the rest.
	 */
	public interface CallBackBook {
		
		public void callBack(int bookType, int settled, int doorService, int settledId, String settledName, String address);
	}

}

package com.alvivo.uu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseActivity;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.frament.MyJoinActFragment_new0129;
import com.alvivo.uu.frament.MyReleaseActFragment_new0129;

/**
 * 我的活动
 *  
 * 
 */
public class MyActActivity extends BaseActivity {

	private TextView title;
	private RadioButton left;
	private RadioButton right;
	private RadioGroup radio_group;
	private MyReleaseActFragment_new0129 myReleaseFragment;
	private MyJoinActFragment_new0129 myJoinFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myact_simple);
		super.onCreate(savedInstanceState);
		((TextView)findViewById(R.id.title)).setText("我的活动");
		// This local TextView is the title-bar button and hides the RadioButton field of the same
		// name within this method.
		TextView right=(TextView) findViewById(R.id.right_btn);
		right.setText("发布");
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The type value 1 is passed through to the ADD_MY_ACT page as is.
				bundle.putInt("type", 1);
				bundle.putInt("act_Id", 0);//0代表发布新活动  
				HelperUi
						.showSimpleBack(MyActActivity.this, SimpleBackPage.ADD_MY_ACT,
								bundle);
			}
		});
	}

	@Override
	public void findViewById() {
		title = (TextView) findViewById(R.id.title);
		left = (RadioButton) findViewById(R.id.left);
		right = (RadioButton) findViewById(R.id.right);
		radio_group = (RadioGroup) findViewById(R.id.radiogroup);

	}

	@Override
	public void initView() {
		title.setText("我的活动");
		left.setText("发布的活动");
		right.setText("参与的运动");
		// The first tab is checked before the listener is registered, so the listener does not
		// fire for it. That is why the first fragment is shown explicitly here.
		left.setChecked(true);
		changeFragment(1);
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				if (radioButtonId == left.getId()) {
					changeFragment(1);
				} else if (radioButtonId == right.getId()) {
					changeFragment(2);
				}
			}
		});
	}

	@Override
	public void initData() {
	}

	@Override
	public void loadData() {

	}

	private void changeFragment(int state) {
		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		if (myReleaseFragment == null) {
			myReleaseFragment = (MyReleaseActFragment_new0129) getSupportFragmentManager().findFragmentByTag("release");
		}
		if (myJoinFragment == null) {
			myJoinFragment = (MyJoinActFragment_new0129) getSupportFragmentManager().findFragmentByTag("join");
		}
		// Every existing fragment is hidden first, so only the chosen one is visible afterwards. A
		// state other than 1 or 2 leaves all of them hidden.
		hideFragments(trans);
		switch (state) {
		case 1:
			// Each fragment is added only on first use and then just shown again, which keeps its
			// state across tab switches.
			if (myReleaseFragment == null) {
				myReleaseFragment = new MyReleaseActFragment_new0129();
				trans.add(R.id.container, myReleaseFragment, "release");
			} else {
				trans.show(myReleaseFragment);
			}
			break;
		case 2:
			if (myJoinFragment == null) {
				myJoinFragment = new MyJoinActFragment_new0129();
				trans.add(R.id.container, myJoinFragment, "join");
			} else {
				trans.show(myJoinFragment);
			}
			break;
		}
		trans.commit();
	}

	/**
	 * 隐藏Fragment
	 * 
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (myReleaseFragment != null) {
			transaction.hide(myReleaseFragment);
		}
		if (myJoinFragment != null) {
			transaction.hide(myJoinFragment);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

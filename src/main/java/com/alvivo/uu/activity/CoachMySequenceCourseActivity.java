/*
 * Shows CoachMySequenceCourseFragment in a simple titled screen: the title reads 课程设置, the
 * right-hand button is hidden, and the fragment fills the container.
 */
package com.alvivo.uu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseActivity;
import com.alvivo.uu.frament.CoachMySequenceCourseFragment;

/**
 * 课程设置: the coach's own series courses, listed by CoachMySequenceCourseFragment; a course
 * opens in CoachEditCourseActivity.
 */
public class CoachMySequenceCourseActivity extends BaseActivity {
	private TextView title;
	private TextView right_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_simple);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewById() {
		title = (TextView) findViewById(R.id.title);
		right_btn = (TextView) findViewById(R.id.right_btn);
	}

	@Override
	public void initView() {
		title.setText("课程设置");
		right_btn.setVisibility(View.GONE);
		// commitAllowingStateLoss lets the replace go through even after the activity's state has
		// been saved, at the cost of losing that change if the saved state is restored.
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.replace(R.id.container, new CoachMySequenceCourseFragment());
		trans.commitAllowingStateLoss();
	}

	@Override
	public void initData() {

	}

	@Override
	public void loadData() {

	}
}

package com.alvivo.uu.activity;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseActivity;

/**
 * The main screen: four tabs, 0 home, 1 activities, 2 friends and 3 mine, opened at the tab that
 * the int extra "position" names. The home, friends and mine tabs are activities of their own,
 * run inside this one; the activities tab is a fragment.
 */
public class MainActivity extends BaseActivity {
	private static final String[] TAB_NAMES = { "首页", "活动", "好友", "我的" };
	private static final int[] TAB_ICONS = { R.drawable.tab_home_selector, R.drawable.tab_flag_selector,
			R.drawable.tab_friends_selector, R.drawable.tab_my_selector };
	private TabHost mTabHost;
	private LocalActivityManager mLocalActivityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		mLocalActivityManager = new LocalActivityManager(this, false);
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewById() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
	}

	@Override
	public void initView() {
		mTabHost.setup(mLocalActivityManager);
		for (int i = 0; i < TAB_NAMES.length; i++) {
			TextView indicator = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_tab, mTabHost.getTabWidget(), false);
			indicator.setText(TAB_NAMES[i]);
			indicator.setCompoundDrawablesWithIntrinsicBounds(0, TAB_ICONS[i], 0, 0);
			TabHost.TabSpec spec = mTabHost.newTabSpec(String.valueOf(i)).setIndicator(indicator);
			mTabHost.addTab(spec.setContent(new TabHost.TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					return new FrameLayout(MainActivity.this);
				}
			}));
		}
		mTabHost.setCurrentTab(getIntent().getIntExtra("position", 0));
	}

	@Override
	public void initData() {
	}

	@Override
	public void loadData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLocalActivityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mLocalActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocalActivityManager.dispatchDestroy(isFinishing());
	}
}

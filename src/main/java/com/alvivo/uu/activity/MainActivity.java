/*
 * Sets up a TabHost backed by a LocalActivityManager so that three tabs can host whole activities.
 * Resume, pause and destroy are forwarded to that manager. The activities tab gets an empty view
 * as its content. onTabChanged adds ActFragment to a separate container the first time that tab is
 * chosen and toggles the container's visibility on every switch.
 */
package com.alvivo.uu.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseActivity;
import com.alvivo.uu.frament.ActFragment;

/**
 * The main screen: four tabs, 0 home, 1 activities, 2 friends and 3 mine, opened at the tab that
 * the int extra "position" names. The home, friends and mine tabs are activities of their own,
 * run inside this one; the activities tab is ActFragment, shown over the tab content while its
 * tab is current.
 */
public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener {
	private static final String[] TAB_NAMES = { "首页", "活动", "好友", "我的" };
	private static final int[] TAB_ICONS = { R.drawable.tab_home_selector, R.drawable.tab_flag_selector,
			R.drawable.tab_friends_selector, R.drawable.tab_my_selector };
	/**
	 * Tag of the activities tab. addTab uses the index as the tag, so this matches index 1.
	 */
	private static final String ACT_TAB = "1";
	private TabHost mTabHost;
	private View mActContainer;
	private LocalActivityManager mLocalActivityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		// The manager receives the saved state here, before initView passes it to mTabHost.setup
		// for starting the tab activities.
		mLocalActivityManager = new LocalActivityManager(this, false);
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewById() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mActContainer = findViewById(R.id.act_container);
	}

	@Override
	public void initView() {
		mTabHost.setup(mLocalActivityManager);
		// The listener is registered before any tab is added. The first addTab's automatic switch
		// to tab 0 therefore already passes through onTabChanged and hides the activities
		// container.
		mTabHost.setOnTabChangedListener(this);
		addTab(0, new Intent(this, HomeActivity.class));
		addTab(1, null);
		addTab(2, new Intent(this, ContactsActivity.class));
		addTab(3, new Intent(this, MineActivity.class));
		mTabHost.setCurrentTab(getIntent().getIntExtra("position", 0));
	}

	private void addTab(int index, Intent content) {
		// Each indicator is a TextView carrying the tab name with its icon drawn above the text.
		TextView indicator = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_tab, mTabHost.getTabWidget(), false);
		indicator.setText(TAB_NAMES[index]);
		indicator.setCompoundDrawablesWithIntrinsicBounds(0, TAB_ICONS[index], 0, 0);
		TabHost.TabSpec spec = mTabHost.newTabSpec(String.valueOf(index)).setIndicator(indicator);
		if (content != null) {
			spec.setContent(content);
		} else {
			// TabHost requires content for every tab, so the activities tab gets an empty view
			// while ActFragment lives in its own container.
			spec.setContent(new TabHost.TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					return new View(MainActivity.this);
				}
			});
		}
		mTabHost.addTab(spec);
	}

	@Override
	public void onTabChanged(String tabId) {
		boolean act = ACT_TAB.equals(tabId);
		// The fragment is added only once. Later switches only show or hide its container, so it
		// keeps its state.
		if (act && getSupportFragmentManager().findFragmentById(R.id.act_container) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.act_container, new ActFragment()).commit();
		}
		mActContainer.setVisibility(act ? View.VISIBLE : View.GONE);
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
		// isFinishing tells the manager whether the hosted tab activities are being finished along
		// with this one.
		mLocalActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocalActivityManager.dispatchDestroy(isFinishing());
	}
}

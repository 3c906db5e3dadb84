/*
 * Shows one detail fragment, chosen by the integer display type in the launching intent. The
 * intent's detail id, plus an image and a name for the venue-site type, are passed to the fragment
 * as arguments, and the fragment is placed in the container view. The activity keeps a weak
 * reference to that fragment, so a back press or the unknown key code is offered to the fragment
 * first; if the fragment declines, the activity's default back handling runs.
 */
package com.alvivo.uu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseActivity;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.frament.ApplyForFirstFragment;
import com.alvivo.uu.frament.VenueDetailFragment;
import com.alvivo.uu.frament.VenueSiteDetailFragment;

import java.lang.ref.WeakReference;

public class DetailActivity extends BaseActivity {

	public static final String BUNDLE_KEY_DISPLAY_TYPE = "BUNDLE_KEY_DISPLAY_TYPE";
	
	public static final String DETAIL_ID = "detail_id";
	
	public static final int DETAIL_COACH = 0x00;
	
	public static final int DETAIL_BABLY = 0x01;
	
	public static final int DETAIL_MERCHENT = 0x02;
	
	public static final int DETAIL_ACTIVITY = 0x03;
	
	public static final int APPLY_FOR = 0x04;
	
	public static final int DETAIL_MERCHENT_CHILD = 0x05;
	
	public static final String IMAGE = "image";
	public static final String NAME = "name";
	

	protected WeakReference<Fragment> mFragment;

	@Override
	public void loadData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_detail);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init(Bundle bundle) {
		super.init(bundle);

		// A missing extra defaults to 0, which equals DETAIL_COACH, so a launch without a type
		// creates no fragment and the activity finishes at once.
		int displayType = getIntent().getIntExtra(BUNDLE_KEY_DISPLAY_TYPE, 0);
		
		// A missing id defaults to 0 and is still put into the arguments; nothing here rejects it.
		int detail_id = getIntent()
				.getIntExtra(DETAIL_ID, 0);

		BaseFragment fragment = null;

		Bundle bd = new Bundle();
		bd.putInt(DETAIL_ID, detail_id);

		switch (displayType) {

		case DETAIL_COACH:
			break;
		case DETAIL_BABLY:
			break;
		case DETAIL_MERCHENT:
			fragment = new VenueDetailFragment();
			break;
		// DETAIL_ACTIVITY and APPLY_FOR open the same fragment class with the same arguments.
		case DETAIL_ACTIVITY:
			fragment = new ApplyForFirstFragment();
			break;
		case APPLY_FOR:
			fragment = new ApplyForFirstFragment();
			break;
		case DETAIL_MERCHENT_CHILD:
			// 场地列表
			fragment = new VenueSiteDetailFragment();
			// Extras that are absent come back as null and are stored as null strings in the
			// arguments.
			bd.putString(IMAGE, getIntent().getStringExtra(IMAGE));
			bd.putString(NAME, getIntent().getStringExtra(NAME));
			break;
		}
		// Coaches and babies have screens of their own, so those types and unknown ones have no
		// page here.
		if (fragment == null) {
			finish();
			return;
		}

		fragment.setArguments(bd);

		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		trans.replace(R.id.container, fragment);
		// commitAllowingStateLoss does not throw when init runs after the activity state was
		// saved, but the replacement can then be lost when the activity is restored.
		trans.commitAllowingStateLoss();

		// Held weakly, so onBackPressed checks for a cleared reference before using it.
		mFragment = new WeakReference<Fragment>(fragment);
	}

	@Override
	protected boolean hasBackButton() {
		return true;
	}

	@Override
	public void findViewById() {

	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void onBackPressed() {
		boolean result = false;
		if (mFragment != null && mFragment.get() != null
				&& mFragment.get() instanceof BaseFragment) {

			BaseFragment bf = (BaseFragment) mFragment.get();
			result = bf != null && bf.onBackPressed();

			// The fragment returned false, so it did not consume the press, and the activity's
			// default back handling runs.
			if (!result) {
				FragmentTransaction trans = getSupportFragmentManager()
						.beginTransaction();
				trans.hide(bf);
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
			// The fragment's return value is ignored here, and the key always goes on to the
			// default handling below.
			if (mFragment.get() instanceof BaseFragment) {
				((BaseFragment) mFragment.get()).onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Nothing is written to outState and super is not called, so the framework's default saving of
	 * view and fragment state does not happen for this activity.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

}

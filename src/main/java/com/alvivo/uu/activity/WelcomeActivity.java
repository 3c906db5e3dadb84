/*
 * Shows a three-page swipeable guide of full-screen images, with a row of three dot views that
 * track the current page and can select it. onCreate sets the layout and wires the dots. It then
 * attaches ViewPagerAdapter and MyPageChangeListener, and only after that calls super.onCreate.
 * Selecting a page moves the focused dot background from the previous page's dot to the new one,
 * and tapping a dot jumps the pager to its page. Tapping the third page opens MainActivity,
 * records through SharedpreferncesUtil that the guide was seen, and closes this screen.
 */
package com.alvivo.uu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvivo.uu.R;
import com.alvivo.uu.SharedpreferncesUtil;
import com.alvivo.uu.UserController;
import com.alvivo.uu.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

	private ViewPager viewPager;
	private ViewPagerAdapter mAdapter;
	/**
	 * One dot view per page, in page order, so a pager position indexes straight into this list;
	 * it needs as many entries as the adapter has pages, since onPageSelected looks up the new
	 * position here.
	 */
	private ArrayList<View> dots;

	@Override
	public void findViewById() {

	}

	@Override
	public void loadData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_welcome);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// Dots are built before the page change listener is attached, because onPageSelected reads
		// the dots list.
		initViwepgaerDotView();
		mAdapter = new ViewPagerAdapter();
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		mUserController = UserController.getInstance(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {

	}

	private void initViwepgaerDotView() {

		dots = new ArrayList<View>();

		View dot0 = findViewById(R.id.v_dot0);
		dot0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		dots.add(dot0);
		View dot1 = findViewById(R.id.v_dot1);
		dot1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		dots.add(dot1);
		View dot2 = findViewById(R.id.v_dot2);
		dot2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
			}
		});
		dots.add(dot2);
	}

	private class ViewPagerAdapter extends PagerAdapter {
		/**
		 * Page images in display order; the list size sets the page count, and index 2 is the last
		 * page, the one that gets the exit click handler.
		 */
		List<Integer> imageID = Arrays.asList(R.drawable.first_page, R.drawable.second_page, R.drawable.third_page);

		@Override
		public int getCount() {
			return imageID.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ImageView itself as the page key, so a page matches only
			// its own view, and destroyItem removes that same view.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			((ViewPager) view).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			ImageView imageview = new ImageView(WelcomeActivity.this);
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageview.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			imageview.setImageResource(imageID.get(position));
			view.addView(imageview);
			// the last guide page opens the main screen
			if (position == 2) {
				imageview.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// MainActivity is started with no transition animation, the guide is
						// marked done, and finish removes this screen so Back does not return to
						// it.
						startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
						WelcomeActivity.this.overridePendingTransition(0, 0);
						SharedpreferncesUtil.setGuided(WelcomeActivity.this);
						finish();
					}
				});
			}
			return imageview;
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Starts at 0 to match the page the pager opens on. For example, going from page 0 to 2
		 * resets dot0 to normal, focuses dot2 and stores 2.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal_color);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused_color);
			oldPosition = position;
		}
	}

}

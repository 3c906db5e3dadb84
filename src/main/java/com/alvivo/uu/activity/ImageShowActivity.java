package com.alvivo.uu.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseActivity;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.Images;
import com.alvivo.uu.frament.CoachSequenceCourseDetailFragment2;
import com.alvivo.uu.frament.VenueDetailFragment;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.widget.ImageShowViewPager;
import com.alvivo.uu.widget.TouchImageView;

import java.util.List;

/**
 * Shows a list of images full screen, one per page, starting at the "position" extra. The callers
 * leave the list in their own static images field; "image_type" says whose: 1 coach, 2 U伴, 3
 * venue, 4 activity comment, 5 course, 6 the user's own album.
 */
public class ImageShowActivity extends BaseActivity {

	private ImageShowViewPager viewPager;
	private TextView page_number;

	private List<Images> images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_big_image);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewById() {
		viewPager = (ImageShowViewPager) findViewById(R.id.viewpager);
		page_number = (TextView) findViewById(R.id.page_number);
	}

	@Override
	public void initView() {
		switch (getIntent().getIntExtra("image_type", 0)) {
		case 1:
			images = CoachDetailActivity.images;
			break;
		case 2:
			images = BabyDetailActivity.images;
			break;
		case 3:
			images = VenueDetailFragment.images;
			break;
		case 4:
			images = ActDetailActivity.images;
			break;
		case 5:
			images = CoachSequenceCourseDetailFragment2.images;
			break;
		case 6:
			images = MyPhotoActivity.images;
			break;
		}

		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPageNumber(position);
			}
		});
		int position = getIntent().getIntExtra("position", 0);
		viewPager.setCurrentItem(position);
		showPageNumber(position);
	}

	/** "2/5" for the second of five images. */
	private void showPageNumber(int position) {
		page_number.setText((position + 1) + "/" + images.size());
	}

	@Override
	public void initData() {

	}

	@Override
	public void loadData() {

	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TouchImageView imageView = new TouchImageView(ImageShowActivity.this);
			LoadImageUtil.displayImage(images.get(position).getImgage_url(), imageView,
					Options.getListOptions());
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * The pager asks the image on screen whether a drag should zoom or pan it rather than turn
		 * the page, so the primary page's view is handed to it here, before any touch arrives.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			((ImageShowViewPager) container).mCurrentView = (TouchImageView) object;
		}
	}
}

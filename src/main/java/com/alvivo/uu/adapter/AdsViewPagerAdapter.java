/*
 * Pages a list of ad images in a ViewPager, each a fixed-size ImageView loaded from its ad's image
 * URL. A tap on a page calls the registered ImageClickListener with that page's position, if one
 * is set.
 */
package com.alvivo.uu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvivo.uu.R;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.Ads;
import com.alvivo.uu.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdsViewPagerAdapter extends PagerAdapter {
	private final ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Held by reference and not copied; the page count follows its size, so the owner needs to
	 * call notifyDataSetChanged after changing it.
	 */
	List<Ads> imgurls;
	private final Context mContext;

	public interface ImageClickListener {
		public void imageClick(int position);
	}

	ImageClickListener imgClickListener;

	public ImageClickListener getImgClickListener() {
		return imgClickListener;
	}

	public void setImgClickListener(ImageClickListener imgClickListener) {
		this.imgClickListener = imgClickListener;
	}

	public AdsViewPagerAdapter(Context context, List<Ads> imgurls) {
		mContext = context;
		this.imgurls = imgurls;
	}

	@Override
	public int getCount() {
		return imgurls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		((ViewPager) view).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		ImageView imageview = new ImageView(mContext);
		imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Width and height come from the DIMEN_720PX and DIMEN_250PX dimension resources,
		// converted to pixels and truncated to int.
		imageview.setLayoutParams(new android.view.ViewGroup.LayoutParams((int) mContext.getResources().getDimension(R.dimen.DIMEN_720PX), (int) mContext.getResources().getDimension(R.dimen.DIMEN_250PX)));
		// An ad with an empty image URL gets a blank page that can still be tapped.
		if (!StringUtils.isEmpty(imgurls.get(position).getImg())) {
			mImageLoader.displayImage(imgurls.get(position).getImg(), imageview, Options.getListOptions());
		}
		((ViewPager) view).addView(imageview);
		imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so a listener set after the pages are built
				// still receives clicks.
				if (imgClickListener != null) {
					imgClickListener.imageClick(position);
				}
			}
		});
		return imageview;
	}
}

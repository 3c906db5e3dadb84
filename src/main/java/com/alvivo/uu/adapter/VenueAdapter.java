/*
 * Adapter for a list of venues. Each row shows a cover image, name, price, trade area, address,
 * distance, comment count and grade. The list starts empty, and setVenues swaps in a new list by
 * reference and redraws. Rows are recycled through a HolderView kept in the row's tag, so getView
 * sets every shown field again for each position, including clearing the image when there is none.
 */
package com.alvivo.uu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.Venue;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 场馆列表适配器
 */

public class VenueAdapter extends BaseAdapter {
    /**
	 * 上下文
	 */
	private final Context context;
	/**
	 * 数据集合
	 */
	private List<Venue> mLists;
	/**
	 * 视图构造器
	 */
	private final LayoutInflater mInflater;
	
	
    /**
     * @param context 上下文
     */
    public VenueAdapter(Context context) {
        this.context = context;
        mLists = new ArrayList<Venue>();
        this.mInflater = LayoutInflater.from(context);
    }
    

	/**
	 * 更新数据源
	 * @param lists 数据集
	 */
	public void setVenues(List<Venue> lists) {
        mLists = lists;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView mHolder = null;

			if (convertView == null) {
				mHolder = new HolderView();
				// Inflated with a null parent, so the layout params of the XML root are not
				// applied to the row.
				convertView = mInflater.inflate(R.layout.item_merchant_list, null);

				// 场馆展示图
				mHolder.venue_image = (ImageView) convertView.findViewById(R.id.venue_image);
				// 场馆标题
				mHolder.venue_name = (TextView) convertView.findViewById(R.id.venue_name);
				// 场馆价格
				mHolder.venue_price = (TextView) convertView.findViewById(R.id.venue_price);
				// 商圈
				mHolder.trade_area = (TextView) convertView.findViewById(R.id.trade_area);
				// 场馆地址
				mHolder.venue_address = (TextView) convertView.findViewById(R.id.venue_address);
				// 场馆距离
				mHolder.venue_distance = (TextView) convertView.findViewById(R.id.venue_distance);
				// 评分标签
				mHolder.venue_score = (ImageView) convertView.findViewById(R.id.venue_score);
				//评价个数
				mHolder.venue_evaluations = (TextView) convertView.findViewById(R.id.venue_evaluations);
				//评分
				mHolder.score= (TextView) convertView.findViewById(R.id.score);
				convertView.setTag(mHolder);
			} else {
				mHolder = (HolderView) convertView.getTag();
			}

			Venue venue = (Venue) getItem(position);
			// getCover_image() is read without a check, so every venue must have a cover image
			// object. When its URL is empty, the pending load is cancelled and the image is
			// cleared, so a recycled row does not keep the previous venue's picture.
			if(!StringUtils.isEmpty(venue.getCover_image().getImgage_url())) {
				LoadImageUtil.displayImage(venue.getCover_image().getImgage_url(), mHolder.venue_image, Options
						.getVenueListOptions());
			} else {
				ImageLoader.getInstance().cancelDisplayTask(mHolder.venue_image);
				mHolder.venue_image.setImageDrawable(null);
			}
			StringUtils.isEmptyTextView(mHolder.venue_name, venue.getM_name());
			// Wraps the price with a currency sign before it and 元 after it, so a price of 80
			// shows "¥80元".
			StringUtils.isEmptyTextView(mHolder.venue_price, "¥" + venue.getPrice() + "元" );
			// Here the trade area is never hidden; only its text is set for each row.
			StringUtils.isEmptyTextView(mHolder.trade_area, venue.getTrade_area());
			StringUtils.isEmptyTextView(mHolder.venue_address, venue.getAddress());
			StringUtils.isEmptyTextView(mHolder.venue_distance, venue.getDistance() + " km");
			// Builds the comment line around the count, so a count of 12 shows "已有12人评价".
			StringUtils.isEmptyTextView(mHolder.venue_evaluations, "已有"+venue.getComment_num()+"人评价");
			StringUtils.isEmptyTextView(mHolder.score, venue.getGrade());
		return convertView;
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class HolderView {
		ImageView venue_image;
		TextView venue_name; 
		TextView venue_price;
		TextView trade_area;
		TextView venue_address;
		TextView venue_distance;
		TextView venue_evaluations;
		TextView score;
		ImageView venue_score;


	}
}

/*
 * Feeds an Android list with wallet coupons, each a MyWallet row showing name, price, three
 * captions, a platform caption, a date line and an expiry note. When a row is first inflated, the
 * default text colors of its eight text views are captured in the holder. Every later bind
 * restores those defaults before applying the orange or grey scheme that coupon_over_time calls
 * for, so colors never carry over between recycled rows. The coupon_user_type passed at
 * construction decides whether the date line shows an end date with a countdown or a start-end
 * range.
 */
package com.alvivo.uu.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.entity.MyWallet;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
	/**
	 * Rows reported to the widget; getView reads mMyWallets at each position below it, so it has
	 * to stay within the list size.
	 */
	private int count;
	private List<MyWallet> mMyWallets;
	private final LayoutInflater mInflater;
	/**
	 * Only the value 1 enables the end-date-with-countdown display; any other value shows the
	 * start-end range for every coupon.
	 */
	private int coupon_user_type;
	private Context context;

	public CouponAdapter(Context context, List<MyWallet> list_, int coupon_user_type) {
		this.coupon_user_type = coupon_user_type;
		this.context = context;
		this.mMyWallets = list_;
		count = list_.size();
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<MyWallet> mlist) {
		this.mMyWallets = mlist;
		count = mMyWallets.size();
		notifyDataSetChanged();
	}

	public void setCount(int count) {
		this.count = count;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return mMyWallets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null || convertView.getTag() == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_coupon, null);
			vh.coupon_name = (TextView) convertView
					.findViewById(R.id.coupon_name);
			vh.coupon_price = (TextView) convertView
					.findViewById(R.id.coupon_price);
			vh.coupon_text1 = (TextView) convertView
					.findViewById(R.id.coupon_text1);
			vh.coupon_text2 = (TextView) convertView
					.findViewById(R.id.coupon_text2);
			vh.coupon_text3 = (TextView) convertView
					.findViewById(R.id.coupon_text3);
			vh.coupon_platform = (TextView) convertView
					.findViewById(R.id.coupon_platform);
			vh.coupon_date = (TextView) convertView
					.findViewById(R.id.coupon_date);
			vh.orer_time_num = (TextView) convertView
					.findViewById(R.id.over_time_num);
			// Snapshot of the layout's original colors, in the order textViews returns them, so
			// index i always pairs a view with its own default.
			TextView[] views = textViews(vh);
			vh.defaultColors = new ColorStateList[views.length];
			for (int i = 0; i < views.length; i++) {
				vh.defaultColors[i] = views[i].getTextColors();
			}
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		MyWallet comm = mMyWallets.get(position);
		vh.coupon_name.setText(comm.getCoupon_name());
		vh.coupon_price.setText("¥" + comm.getCoupon_price());
		vh.coupon_text1.setText(comm.getCaption1());
		vh.coupon_text2.setText(comm.getCaption2());
		vh.coupon_text3.setText(comm.getCaption3());
		vh.coupon_platform.setText(comm.getCaption4());
		// Every view is reset first because the -1 and -2 branches below recolor views, and a
		// recycled row would otherwise keep those colors for an ordinary coupon.
		TextView[] views = textViews(vh);
		for (int i = 0; i < views.length; i++) {
			views[i].setTextColor(vh.defaultColors[i]);
		}
		/*
		 * coupon_over_time：0 今日到期，大于0 为剩余天数，-1 橙色显示，-2 置灰显示
		 */
		if (comm.getCoupon_over_time() == -1) {
			// Value -1 turns title, price and captions orange, platform and date dark, and the
			// countdown note red.
			vh.coupon_name.setTextColor(context.getResources().getColor(R.color.orange));
			vh.coupon_price.setTextColor(context.getResources().getColor(R.color.orange));
			vh.coupon_text1.setTextColor(context.getResources().getColor(R.color.orange));
			vh.coupon_text2.setTextColor(context.getResources().getColor(R.color.orange));
			vh.coupon_text3.setTextColor(context.getResources().getColor(R.color.orange));
			vh.coupon_platform.setTextColor(context.getResources().getColor(R.color.main_text_dark));
			vh.coupon_date.setTextColor(context.getResources().getColor(R.color.main_text_dark));
			vh.orer_time_num.setTextColor(context.getResources().getColor(R.color.text_red_color));
		}

		// Value -2 greys out all eight text views.
		if (comm.getCoupon_over_time() == -2) {
			vh.coupon_name.setTextColor(context.getResources().getColor(
					R.color.main_gray));
			vh.coupon_price.setTextColor(context.getResources().getColor(
					R.color.main_gray));
			vh.coupon_text1.setTextColor(context.getResources().getColor(
					R.color.main_gray));
			vh.coupon_text2.setTextColor(context.getResources().getColor(
					R.color.main_gray));
			vh.coupon_text3.setTextColor(context.getResources().getColor(
					R.color.main_gray));
			vh.coupon_platform.setTextColor(context.getResources().getColor(
					R.color.main_gray));
			vh.coupon_date.setTextColor(context.getResources().getColor(
					R.color.main_gray));
			vh.orer_time_num.setTextColor(context.getResources().getColor(
					R.color.main_gray));
		}

		// For user type 1 a non-negative value is a day count: 0 shows the end date with "（今日到期）",
		// and 3 shows the end date with "（还剩3日过期）". Negative values fall back to the start-end
		// range with an empty note.
		if (coupon_user_type == 1) {
			if (comm.getCoupon_over_time() >= 0) {
				if (comm.getCoupon_over_time() == 0) {
					vh.coupon_date.setText(comm.getEndTime());
					vh.orer_time_num.setText("（今日到期）");
				} else {
					vh.coupon_date.setText(comm.getEndTime());
					vh.orer_time_num.setText("（还剩"+comm.getCoupon_over_time()+"日过期）");
				}

			} else {
				vh.coupon_date.setText(comm.getStartTime() + "-"
						+ comm.getEndTime());
				vh.orer_time_num.setText("");
			}
		} else {
			// Other user types always show the start-end range and clear the note, which also
			// wipes text left in a recycled row.
			vh.coupon_date.setText(comm.getStartTime() + "-" + comm.getEndTime());
			vh.orer_time_num.setText("");
		}

		return convertView;
	}

	/**
	 * Fixed order of the eight text views, shared by the color snapshot and the restore loop;
	 * because both call this, a view added or reordered here stays paired with its saved color.
	 */
	private static TextView[] textViews(ViewHolder vh) {
		return new TextView[] { vh.coupon_name, vh.coupon_price, vh.coupon_text1,
				vh.coupon_text2, vh.coupon_text3, vh.coupon_platform, vh.coupon_date,
				vh.orer_time_num };
	}

	class ViewHolder {
		TextView coupon_name;
		TextView coupon_price;
		TextView coupon_text1;
		TextView coupon_text2;
		TextView coupon_text3;
		TextView coupon_platform;
		TextView coupon_date;
		TextView orer_time_num;
		ColorStateList[] defaultColors;
	}

}

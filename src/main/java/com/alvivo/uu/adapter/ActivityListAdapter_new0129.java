/*
 * Fills list rows with activity entries: image, name, optional distance, address, weekday and hour
 * range, price, join count and comment count. setData swaps in a new list and refreshes the list
 * view. getView reuses rows through the Hodle tag and writes "" into empty name, address and date
 * fields, so a recycled row keeps no text from its earlier entry. The type given at construction
 * decides whether the distance is shown.
 */
package com.alvivo.uu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.Activitie_new0129;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActivityListAdapter_new0129 extends BaseAdapter {
	private final Context context;
	private List<Activitie_new0129> Items;
	/**
	 * 0 shows the distance in km, 1 and 2 hide the distance view, and any other value leaves it as
	 * inflated.
	 */
	private int type;

	public ActivityListAdapter_new0129(Context context, int type) {
		this.context = context;
		this.type = type;
		Items = new ArrayList<Activitie_new0129>();
	}

	public void setData(List<Activitie_new0129> act) {
		// Keeps the given list itself rather than a copy; it must not be null, since getCount
		// reads its size.
		Items = act;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return Items.size();
	}

	@Override
	public Object getItem(int position) {
		return Items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodle hodle;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_new0129, null);
			hodle = new Hodle();
			hodle.act_image = (ImageView) convertView.findViewById(R.id.act_image);
			hodle.act_price = (TextView) convertView.findViewById(R.id.act_price);
			hodle.act_distance = (TextView) convertView.findViewById(R.id.act_distance);
			hodle.act_name = (TextView) convertView.findViewById(R.id.act_name);
			hodle.act_date = (TextView) convertView.findViewById(R.id.act_date);
			hodle.act_address = (TextView) convertView.findViewById(R.id.act_address);
			hodle.join_num = (TextView) convertView.findViewById(R.id.join_num);
			hodle.comment_num = (TextView) convertView.findViewById(R.id.comment_num);
			hodle.publish_again = (TextView) convertView.findViewById(R.id.publish_again);
			convertView.setTag(hodle);
		} else {
			hodle = (Hodle) convertView.getTag();
		}
		Activitie_new0129 act = (Activitie_new0129) getItem(position);
		if (!TextUtils.isEmpty(act.getImgUrl())) {
			LoadImageUtil.displayImage(act.getImgUrl(), hodle.act_image, Options.getListOptions());
		} else {
			// Without a URL, any pending load for this recycled ImageView is cancelled, so an
			// earlier row's image cannot arrive after the image has been cleared.
			ImageLoader.getInstance().cancelDisplayTask(hodle.act_image);
			hodle.act_image.setImageDrawable(null);
		}
		if (!TextUtils.isEmpty(act.getActName())) {
			hodle.act_name.setText(act.getActName());
		} else {
			hodle.act_name.setText("");
		}

		// type never changes for an adapter, so hiding the distance view in cases 1 and 2 holds
		// for every row, recycled or new.
		switch (type) {
		case 0:// 附近活动
			if (!TextUtils.isEmpty(act.getDistance())) {
				hodle.act_distance.setText(act.getDistance() + "km");
			} else {
				hodle.act_distance.setText("");
			}
			break;
		case 1:// 热门活动
			hodle.act_distance.setVisibility(View.GONE);
			break;
		case 2:// 我的活动
			hodle.act_distance.setVisibility(View.GONE);
			break;

		default:
			break;
		}

		if (!TextUtils.isEmpty(act.getAddress())) {
			hodle.act_address.setText(act.getAddress());
		} else {
			hodle.act_address.setText("");
		}
		if (!TextUtils.isEmpty(act.getStartDate()) && !TextUtils.isEmpty(act.getEndDate())) {
			// Start and end are seconds since the epoch, times 1000 for Date's milliseconds, e.g.
			// "1420070400" becomes 1420070400000. Both are parsed only when both are present, and
			// a non-numeric value throws NumberFormatException.
			Date startD = new Date(Long.parseLong(act.getStartDate()) * 1000);
			Date endD = new Date(Long.parseLong(act.getEndDate()) * 1000);
			Calendar ca = Calendar.getInstance();
			ca.setTime(startD);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives an index
			// from 0 to 6 into weekDays.
			String week = StringUtils.weekDays[ca.get(Calendar.DAY_OF_WEEK) - 1];
			StringBuffer buff = new StringBuffer();
			buff.append(week);
			buff.append("　");
			// Only hours are shown, unpadded and with minutes dropped. A start of 9:30 and an end
			// of 17:45 in the device time zone give the weekday, a full-width space, then
			// 9:00~17:00.
			buff.append(ca.get(Calendar.HOUR_OF_DAY));
			buff.append(":00~");
			ca.setTime(endD);
			buff.append(ca.get(Calendar.HOUR_OF_DAY));
			buff.append(":00");
			hodle.act_date.setText(buff);
		} else {
			hodle.act_date.setText("");
		}

		hodle.act_price.setText(act.getFunds());// 费用
		// Concatenating with "" passes text to setText, so an int count is shown as digits rather
		// than taken as a string resource id.
		hodle.join_num.setText("" + act.getApplyNum());// 参加人数
		hodle.comment_num.setText("" + act.getCommentNum());// 评论数
		return convertView;
	}

	class Hodle {
		ImageView act_image;
		TextView act_name;// 活动名称
		TextView act_distance;// 距离我多远
		TextView act_price;// 多少钱/人
		TextView act_date;//活动时间 
		TextView act_address;//活动地址
		TextView join_num;//已有人参加
		TextView comment_num; // 评论数
		TextView publish_again; // 再发一次
	}
}

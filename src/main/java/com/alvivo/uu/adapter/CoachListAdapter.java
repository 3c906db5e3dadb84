/*
 * Displays coach cards in a list. setData copies the given coaches into the adapter's own list
 * with clear then addAll and then refreshes, so later additions or removals in the caller's list
 * do not reach the adapter. getView inflates a row once, caches its views in a holder, then fills
 * name, sex icon, price, signature, sport, level, student count, distance and score from the Coach
 * at that position.
 */
package com.alvivo.uu.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.Coach;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CoachListAdapter extends BaseAdapter {
	private final Context context;
	private List<Coach> coachListItems;

	public CoachListAdapter(final Context context) {
		this.context = context;
		// Starts empty, so getCount is 0 until setData runs.
		this.coachListItems = new ArrayList<Coach>();
	}

	public void setData(final List<Coach> coachs) {
		// Clearing first means that passing this adapter's own list back in would leave it empty,
		// and a null argument fails at addAll after the old rows are already gone.
		this.coachListItems.clear();
		this.coachListItems.addAll(coachs);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.coachListItems.size();
	}

	@Override
	public Object getItem(final int position) {
		return this.coachListItems.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		Hodle item = null;
		// Fresh inflation builds and tags the holder; a recycled view supplies its tag instead.
		if (view == null) {
			view = LayoutInflater.from(this.context).inflate(
					R.layout.item_coach_list, null);
			item = new Hodle();
			item.coach_avatar = (ImageView) view
					.findViewById(R.id.coach_avatar);
			item.coach_name = (TextView) view.findViewById(R.id.coach_name);
			item.coach_sex = (ImageView) view.findViewById(R.id.coach_sex);
			item.coach_price = (TextView) view.findViewById(R.id.coach_price);
			item.signature = (TextView) view.findViewById(R.id.signature);

			item.coach_distance = (TextView) view
					.findViewById(R.id.coach_distance);
			item.coach_sport = (TextView) view.findViewById(R.id.coach_sport);
			item.coach_level = (TextView) view.findViewById(R.id.coach_level);
			item.coach_score = (ImageView) view.findViewById(R.id.coach_score);
			item.coach_students = (TextView) view
					.findViewById(R.id.coach_students);
			item.score = (TextView) view.findViewById(R.id.score);
			view.setTag(item);
		} else {
			item = (Hodle) view.getTag();
		}
		final Coach sItem = (Coach) getItem(position);
		this.loadIMG(item.coach_avatar, sItem.getCoach_avatar());
		item.coach_name.setText(sItem.getCoach_name());
		// Sex "1" picks the man icon and any other non-empty value the woman icon; an empty value
		// leaves the icon unchanged.
		if (!StringUtils.isEmpty(sItem.getSex())) {
			if (sItem.getSex().equals("1")) {
				item.coach_sex.setImageResource(R.drawable.man_icon);
			} else {
				item.coach_sex.setImageResource(R.drawable.woman_icon);
			}
		}
		// Fixed text is joined around raw values, e.g. price 120 shows "¥120", student_num 8 shows
		// "累计学员8" and distance 3.5 shows "3.5km".
		item.coach_price.setText("¥" + sItem.getPrice());
		item.signature.setText(sItem.getSignature());
		item.coach_sport.setText(sItem.getSport());
		item.coach_level.setText(sItem.getCoach_level());
		item.coach_students.setText("累计学员" + sItem.getStudent_num());
		item.coach_distance.setText(sItem.getDistance() + "km");
		StringUtils.isEmptyTextView(item.score, sItem.getScore());
		return view;

	}

	/** 加载头像图片 */
	private void loadIMG(final ImageView img, final String url) {
		// Only Resources.NotFoundException is caught and logged here; any other exception from the
		// loader passes up to getView's caller.
		try {
			LoadImageUtil.displayImageAvatar(url, img,
					Options.getListOptionsAvatar());
		} catch (final Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	class Hodle {
		ImageView coach_avatar;// 教练头像
		TextView coach_name;// 教练名字
		ImageView coach_sex;// 性别
		TextView coach_price;// 教练每小时费用
		TextView signature;// 教练个人签名

		TextView coach_distance;// 教练距离你多远！
		TextView coach_sport;// 教练所教课程种类
		TextView coach_level;// 教练等级
		ImageView coach_score;
		TextView coach_students;// 教练累积学员
		TextView score;// 教练评分

	}

}

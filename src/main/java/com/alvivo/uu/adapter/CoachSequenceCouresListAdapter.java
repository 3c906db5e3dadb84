/*
 * Supplies rows for an Android list of courses. It holds a list of Course objects, reports its
 * size and items to the list widget, and fills a recycled row layout with each course's image,
 * name, date range, sport and price. The list starts empty and is replaced as a whole by setDatas,
 * which also asks the widget to redraw. getView stores the row's child views in a holder set as
 * the view's tag, so a reused row skips the findViewById lookups.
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
import com.alvivo.uu.entity.Course;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 教练序列课程列表adapter
 */
public class CoachSequenceCouresListAdapter extends BaseAdapter {
	private  final Context context;
	/**
	 * Starts as an empty list so getCount returns 0 before any data arrives; setDatas stores the
	 * caller's list reference in its place.
	 */
	private List<Course> courses; 
	public CoachSequenceCouresListAdapter(Context context) {
		this.context = context;
		courses = new ArrayList<Course>();
	}
	public void setDatas(List<Course> lists) {
		courses = lists;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so the same id points at a different course
		// once the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) { 
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_sequence_course, null); 
			Hodle hodle = new Hodle();
			hodle.course_bg = (ImageView) convertView.findViewById(R.id.course_bg);
			hodle.course_name = (TextView) convertView.findViewById(R.id.course_name);
			hodle.course_time = (TextView) convertView.findViewById(R.id.course_time);
			hodle.sport = (TextView) convertView.findViewById(R.id.sport);
			hodle.crowd = (TextView) convertView.findViewById(R.id.crowd);
			hodle.price = (TextView) convertView.findViewById(R.id.price_text);
			convertView.setTag(hodle);
		}
		Hodle hodle = (Hodle) convertView.getTag();
		// An empty background URL falls back to the bundled activity_bg drawable; that branch also
		// overwrites any image left in a recycled row.
		if (!StringUtils.isEmpty(courses.get(position).getCourse_bg())) {
			LoadImageUtil.displayImage( courses.get(position).getCourse_bg(), hodle.course_bg, Options.getListOptions());
		}else {
			hodle.course_bg.setImageResource(R.drawable.activity_bg);
		}
		hodle.course_name.setText(courses.get(position).getCourse_name());
		// Start and end values are concatenated with a hyphen between them, exactly as the Course
		// getters return them.
		hodle.course_time.setText(courses.get(position).getCourse_start_date()+"-"+courses.get(position).getCourse_end_date());
		hodle.sport.setText(courses.get(position).getSport());
		hodle.price.setText("¥"+courses.get(position).getPrice());
		return convertView;
	}
	
	class Hodle{
		ImageView course_bg;
		TextView course_name;
		TextView course_time;
		TextView sport;
		TextView price;
		TextView crowd;
	}
	
}

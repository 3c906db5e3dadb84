/*
 * Adapter that shows the same StringUtils.getSelectData() date entries as compact rows and
 * highlights the entry whose id matches the selection. setIsSelect stores the id and calls
 * notifyDataSetChanged, so getView runs again and every row is recoloured. The selection is
 * matched against the entity id, not the list position.
 */
package com.alvivo.uu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.entity.SelectWeekdate;
import com.alvivo.uu.util.StringUtils;

public class SelectDateDetailAdaper extends BaseAdapter {

	private final Context mContext;

	private int isSelect = 0;

	public SelectDateDetailAdaper(Context mContext) {
		this.mContext = mContext;
	}

	public void setIsSelect(int id) {
		this.isSelect = id;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return StringUtils.getSelectData().size();
	}

	@Override
	public Object getItem(int position) {
		return StringUtils.getSelectData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = LayoutInflater.from(mContext).inflate(R.layout.item_choose_time_detail, parent, false);
		View layout = view.findViewById(R.id.layout);
		TextView today02 = (TextView) view.findViewById(R.id.today);
		TextView date02 = (TextView) view.findViewById(R.id.date);
		SelectWeekdate entity = (SelectWeekdate) getItem(position);
		today02.setText(entity.getToday());
		// Drops the last character of getDate1() and turns the 月 separator into a dot, so "3月15日"
		// becomes "3.15". getDate1() must be non-empty, because substring(0, -1) throws.
		date02.setText(entity.getDate1().substring(0, entity.getDate1().length() - 1).replace("月", "."));
		view.setTag(entity);
		// A selected row gets a white background with red text, and every other row gets a pale
		// yellow background with the home text colour.
		if (isSelect == entity.getId()) {// 选中
			layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			today02.setTextColor(mContext.getResources().getColor(R.color.text_red_color));
			date02.setTextColor(mContext.getResources().getColor(R.color.text_red_color));
		} else {
			layout.setBackgroundColor(Color.parseColor("#FCFBE6"));
			today02.setTextColor(mContext.getResources().getColor(R.color.text_home_color));
			date02.setTextColor(mContext.getResources().getColor(R.color.text_home_color));
		}
		return view;
	}

}

/*
 * Adapter that lists the date entries returned by StringUtils.getSelectData(), showing each
 * entry's getToday() and getDate1() text in an item_choose_time row. The count and the items are
 * read from that call each time the adapter is asked, so the list shows whatever it returns when
 * the view next redraws.
 */
package com.alvivo.uu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.entity.SelectWeekdate;
import com.alvivo.uu.util.StringUtils;

public class SelectDateAdaper extends BaseAdapter {

	private final Context mContext;

	private int isSelect = 0;

	public SelectDateAdaper(Context mContext) {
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

		// A new row is inflated on every call and convertView is ignored, so no row keeps text
		// from an earlier position. The entry is stored as the row's tag, so code holding the row
		// can get the entry back through getTag().
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_choose_time, parent, false);
		TextView today02 = (TextView) view.findViewById(R.id.today);
		TextView date02 = (TextView) view.findViewById(R.id.date);
		SelectWeekdate entity = (SelectWeekdate) getItem(position);
		today02.setText(entity.getToday());
		date02.setText(entity.getDate1());
		view.setTag(entity);
		return view;
	}

}

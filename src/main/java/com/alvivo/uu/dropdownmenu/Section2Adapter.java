package com.alvivo.uu.dropdownmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvivo.uu.R;

import java.util.List;

/**
 * The area rows, left of the streets, in the area filter popup. The chosen row has the white
 * background of the street list beside it and the main colour; setSelectID moves the choice.
 */
public class Section2Adapter extends BaseAdapter {

	private final Context context;
	private final List<TopLabelObject> list;
	private int selectPosition;

	public Section2Adapter(Context context, List<TopLabelObject> list, int selectPosition) {
		this.context = context;
		this.list = list;
		this.selectPosition = selectPosition;
	}

	/** Marks the row at position as chosen. */
	public void setSelectID(int position) {
		selectPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_secect_huodong_item2, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.item_name);
		name.setText(list.get(position).getName());
		boolean selected = position == selectPosition;
		convertView.setBackgroundColor(context.getResources().getColor(
				selected ? R.color.white : R.color.bg_color));
		name.setTextColor(context.getResources().getColor(
				selected ? R.color.main_color : R.color.text_dark_gray));
		return convertView;
	}
}

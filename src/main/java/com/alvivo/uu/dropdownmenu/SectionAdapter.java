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
 * Rows of a dropdown filter list. The row at the position given when built is shown as chosen,
 * in the main colour; the caller builds a new adapter to move the choice.
 */
public class SectionAdapter extends BaseAdapter {

	private final Context context;
	private final List<TopLabelObject> list;
	private final int selectPosition;

	public SectionAdapter(Context context, List<TopLabelObject> list, int selectPosition) {
		this.context = context;
		this.list = list;
		this.selectPosition = selectPosition;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.view_secect_huodong_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.item_name);
		name.setText(list.get(position).getName());
		name.setTextColor(context.getResources().getColor(
				position == selectPosition ? R.color.main_color : R.color.text_dark_gray));
		return convertView;
	}
}

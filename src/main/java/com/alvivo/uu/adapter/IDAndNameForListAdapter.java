package com.alvivo.uu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.entity.CodeAndNames;

import java.util.List;

/**
 * The street rows of the area filter popup. The row at the position given when built is shown
 * as chosen only while showSelect is on, which the screen turns on when the street list belongs
 * to the area the chosen street came from.
 */
public class IDAndNameForListAdapter extends BaseAdapter {

	private final Context context;
	/** The caller's list, held as it is; setShowSelect also redraws after the caller refills it. */
	private final List<CodeAndNames> list;
	private final int selectPosition;
	private boolean showSelect;

	public IDAndNameForListAdapter(Context context, List<CodeAndNames> list, int selectPosition,
			boolean showSelect) {
		this.context = context;
		this.list = list;
		this.selectPosition = selectPosition;
		this.showSelect = showSelect;
	}

	public void setShowSelect(boolean showSelect) {
		this.showSelect = showSelect;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.view_secect_huodong_item3, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.item_name);
		name.setText(list.get(position).name);
		name.setTextColor(context.getResources().getColor(
				showSelect && position == selectPosition ? R.color.main_color : R.color.text_dark_gray));
		return convertView;
	}
}

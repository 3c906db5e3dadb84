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
 * Names of cities or areas for a spinner. The caller's list is held as it is, so after changing
 * it the caller calls notifyDataSetChanged.
 */
public class IDAndNameAdapter extends BaseAdapter {

	private final Context context;
	private final List<CodeAndNames> list;

	public IDAndNameAdapter(Context context, List<CodeAndNames> list) {
		this.context = context;
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_for_spinner, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.item_name);
		name.setText(list.get(position).name);
		return convertView;
	}
}

package com.alvivo.uu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.entity.CityItem;

import java.util.ArrayList;
import java.util.List;

/**
 * City names for the grid of the city chooser that sets the app's city. Empty until setDatas gives the cities.
 */
public class SelectAreaAdapter extends BaseAdapter {
	private final Context context;
	private final int layout;
	private List<CityItem> citys = new ArrayList<CityItem>();

	public SelectAreaAdapter(Context context) {
		this(context, R.layout.item_city_select);
	}

	protected SelectAreaAdapter(Context context, int layout) {
		this.context = context;
		this.layout = layout;
	}

	/** Shows the given list, held as it is. */
	public void setDatas(List<CityItem> citys) {
		this.citys = citys;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return citys.size();
	}

	@Override
	public Object getItem(int position) {
		return citys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.city_name);
		name.setText(citys.get(position).name);
		return convertView;
	}
}

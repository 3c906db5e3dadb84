package com.alvivo.uu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.entity.MyWallet;
import com.alvivo.uu.util.StringUtils;

import java.util.List;

/**
 * U bean rows, used both for the bean records (name, amount, time) and for the bean tasks (name,
 * description, amount and whether it can be received). Texts a row's kind does not carry stay
 * hidden.
 */
public class UCountAdapter extends BaseAdapter {
	private final Context context;
	private List<MyWallet> list;

	public UCountAdapter(Context context, List<MyWallet> list) {
		this.context = context;
		this.list = list;
	}

	/** Shows the given list, held as it is. */
	public void setData(List<MyWallet> list) {
		this.list = list;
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
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_u_count, null);
			vh = new ViewHolder();
			vh.name = (TextView) convertView.findViewById(R.id.u_name);
			vh.num = (TextView) convertView.findViewById(R.id.u_num);
			vh.time = (TextView) convertView.findViewById(R.id.u_time);
			vh.state = (TextView) convertView.findViewById(R.id.u_state);
			convertView.setTag(vh);
		}
		vh = (ViewHolder) convertView.getTag();
		MyWallet item = list.get(position);
		vh.name.setText(item.getName());
		vh.num.setText("+" + item.getU_bean_num());
		// Records carry a time, tasks a description.
		String info = StringUtils.isEmpty(item.getTime()) ? item.getDescription() : item.getTime();
		show(vh.time, info);
		show(vh.state, item.getCanString());
		return convertView;
	}

	private void show(TextView view, String text) {
		if (StringUtils.isEmpty(text)) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(text);
			view.setVisibility(View.VISIBLE);
		}
	}

	class ViewHolder {
		TextView name, num, time, state;
	}
}

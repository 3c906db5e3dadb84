/*
 * Feeds an Android list with monthly orders, each shown as a paid order with project name, total
 * price, booking date, address and order number. The user type given at construction picks the
 * role label for every row. The order list starts empty, is replaced by setData and can be emptied
 * in place by clear. getView pulls each row through getItem and writes the order's fields through
 * StringUtils.isEmptyTextView.
 */
package com.alvivo.uu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.entity.Order;
import com.alvivo.uu.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 月订单订单管理
 */
public class MonthOrdersAdapter extends BaseAdapter {
	private final Context context;
	private List<Order> mOrders;
	/**
	 * 1 labels rows "教练" and 2 labels them "U伴"; any other value sets no label text.
	 */
	private int user_type_id=0;
	private final LayoutInflater mInflater;
	public MonthOrdersAdapter(Context context,int user_type) {
		this.context = context;
		mOrders=new ArrayList<Order>();
		this.user_type_id=user_type;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<Order> list) {
		// Stores the caller's list reference, so later changes to that list show here after
		// notification.
		this.mOrders=list;
		notifyDataSetChanged();
	}

	/**
	 * Empties the current list object itself, so after setData it also empties the list the caller
	 * passed in.
	 */
	public void clear() {
		mOrders.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mOrders.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null || convertView.getTag() == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_coach_order, null);
			vh.project_name = (TextView) convertView.findViewById(R.id.project_name);
			vh.order_property = (TextView) convertView.findViewById(R.id.order_property);
			vh.order_state = (TextView) convertView.findViewById(R.id.order_status);
			vh.order_price = (TextView) convertView.findViewById(R.id.order_price);
			vh.date_text=(TextView) convertView.findViewById(R.id.date_text);
			vh.order_address=(TextView) convertView.findViewById(R.id.order_address);
			vh.order_Information=(TextView) convertView.findViewById(R.id.order_Information);
			vh.order_ok=(TextView) convertView.findViewById(R.id.order_ok);
			vh.order_sn=(TextView) convertView.findViewById(R.id.order_sn);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		Order order = (Order) getItem(position);
		if (user_type_id==1) {
			vh.order_property.setText("教练");
		}else if (user_type_id==2) {
			vh.order_property.setText("U伴");
		}
		StringUtils.isEmptyTextView(vh.project_name, order.getProject_name());
		// Status text is fixed as paid ("已付款") for every row, whatever the order holds.
		vh.order_state.setText("已付款");
		StringUtils.isEmptyTextView(vh.order_price, order.getTotal_price());
		StringUtils.isEmptyTextView(vh.date_text, order.getBook_date());
		StringUtils.isEmptyTextView(vh.order_address, order.getAddress());
		StringUtils.isEmptyTextView(vh.order_sn, order.getOrder_sn());
		return convertView;
	}

	static class ViewHolder {
		TextView project_name;
		TextView order_property;
		TextView order_state;
		TextView order_price;
		TextView date_text;
		TextView order_address;
		TextView order_Information;
		TextView order_ok;
		TextView order_sn;
	}

}

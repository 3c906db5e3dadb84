/*
 * Lists orders for a user whose role is fixed at construction: type 1 labels each row 教练, type 2
 * labels it U伴, and other types set no label. setData keeps the caller's list itself rather than a
 * copy, and clear empties whatever list is held at that moment. getView caches row views in a
 * holder, then fills order number, a course kind taken from the order type, a state label, price,
 * date and address.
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

public class CoachOrdersAdapter extends BaseAdapter {

	private List<Order> mOrders;
	private final Context context;
	private final LayoutInflater mInflater;
	/**
	 * Read only in getView; values other than 1 and 2 leave the label's text as it was.
	 */
	private int user_type_id = 0; // 身份ID

	public CoachOrdersAdapter(final Context context, final int user_type) {
		this.context = context;
		// Starts empty, so the list shows nothing until setData.
		this.mOrders = new ArrayList<Order>();
		user_type_id = user_type;
		this.mInflater = LayoutInflater.from(this.context);
	}

	public void setData(final List<Order> list) {
		// After this call clear() empties the caller's list as well, since no copy is made.
		this.mOrders = list;
		notifyDataSetChanged();
	}

	public void clear() {
		this.mOrders.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.mOrders.size();
	}

	@Override
	public Object getItem(final int position) {
		return this.mOrders.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder vh = null;
		// A recycled view without a tag is inflated again, so the holder cast below never sees
		// null.
		if ((convertView == null) || (convertView.getTag() == null)) {
			vh = new ViewHolder();
			convertView = this.mInflater
					.inflate(R.layout.item_coach_order, null);
			vh.project_name = (TextView) convertView
					.findViewById(R.id.project_name);
			vh.order_property = (TextView) convertView
					.findViewById(R.id.order_property);
			vh.order_state = (TextView) convertView
					.findViewById(R.id.order_status);
			vh.order_price = (TextView) convertView
					.findViewById(R.id.order_price);
			vh.date_text = (TextView) convertView.findViewById(R.id.date_text);

			vh.order_address = (TextView) convertView
					.findViewById(R.id.order_address);
			vh.order_Information = (TextView) convertView
					.findViewById(R.id.order_Information);
			vh.order_ok = (TextView) convertView.findViewById(R.id.order_ok);
			vh.order_sn = (TextView) convertView.findViewById(R.id.order_sn);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final Order item = (Order) getItem(position);
		if (this.user_type_id == 1) {
			vh.order_property.setText("教练");
		} else if (this.user_type_id == 2) {
			vh.order_property.setText("U伴");
		}
		vh.order_sn.setText(item.getOrder_sn());
		// Type "11" or "21" means a single course and "12" a series, e.g. type "12" with sport
		// "游泳" gives "系列课程-游泳". Any other type leaves project_name untouched. getOrder_type must
		// not be null, or equals throws.
		if (item.getOrder_type().equals("11") || item.getOrder_type().equals("21")) {
			StringUtils.isEmptyTextView(vh.project_name,
					"单次课程-" + item.getSport_name());
		} else if (item.getOrder_type().equals("12")) {
			StringUtils.isEmptyTextView(vh.project_name,
					"系列课程-" + item.getSport_name());
		}
		// Only states 1 (待上课) and 4 (已上课) have a label. Any other state clears the status text.
		switch (item.getOrder_state()) {
		case 1:
			vh.order_state.setText("待上课");
			break;
		case 4:
			vh.order_state.setText("已上课");
			break;

		default:
			vh.order_state.setText("");
			break;
		}
		// Price, date and address all pass through the same helper as the course name.
		StringUtils.isEmptyTextView(vh.order_price, item.getTotal_price());
		StringUtils.isEmptyTextView(vh.date_text, item.getBook_date());
		StringUtils.isEmptyTextView(vh.order_address, item.getAddress());
		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	static class ViewHolder {
		TextView project_name;// 课程名字
		TextView order_property;// 身份标示,教练还是U伴
		TextView order_state;// 订单状态，上课状体

		TextView order_price;// 每一节课的费用
		TextView date_text;// 课程上课时间

		TextView order_address;// 课程上课地点

		TextView order_Information;
		TextView order_ok;
		TextView order_sn;// 订单编号
	}

}

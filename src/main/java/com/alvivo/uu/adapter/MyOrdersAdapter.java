/*
 * Binds a list of Order objects to list rows, each showing project name, order number, price,
 * booking date, address and a status label chosen from the order state and, for completed orders,
 * the evaluation flag. Unpaid orders with an effective_date get a countdown in a TimeTextView that
 * relabels the row and hides its button bar when it runs out. The comment and pay click handlers
 * store their row's index in currentPosition, so a later updateData call removes that order. They
 * also open the comment or pay page through HelperUi.showSimpleBack with a Bundle. Every timer
 * created with a row is kept in mTimers so that remive can stop them all.
 */
package com.alvivo.uu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.entity.BookOrderDetail;
import com.alvivo.uu.entity.Order;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.frament.CommentVenueFragment;
import com.alvivo.uu.frament.PayFragment;
import com.alvivo.uu.util.DateUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.widget.TimeTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyOrdersAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * setData stores the caller's list itself, so clear and updateData change that same list
	 * object.
	 */
	private List<Order> mOrders;
	private final LayoutInflater mInflater;
	/**
	 * Set by the comment and pay click handlers, and read by updateData; it stays 0 until one of
	 * them is clicked.
	 */
	private int currentPosition;

	public MyOrdersAdapter(Context context) {
		this.context = context;
		mOrders = new ArrayList<Order>();
		this.mInflater = LayoutInflater.from(context);
	}

	public void setData(List<Order> list) {
		mOrders = list;
		notifyDataSetChanged();
	}

	public void clear() {
		mOrders.clear();
		notifyDataSetChanged();
	}

	/**
	 * Removes the order whose comment or pay button was clicked last. If the list has since shrunk
	 * below that index, remove throws IndexOutOfBoundsException.
	 */
	public void updateData() {
		mOrders.remove(currentPosition);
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
		return 0;
	}

	/**
	 * The holder of the row bound most recently. remive stops the countdowns through mTimers.
	 */
	ViewHolder vh = null;

	/** Countdown views of every row created by getView, so remive can stop them all. */
	private final List<TimeTextView> mTimers = new ArrayList<TimeTextView>();

	@Override
	public View getView(final int position, View converView, ViewGroup vg) {
		vh = null;
		// A new row is inflated when there is no view to reuse or the view carries no holder tag;
		// otherwise the holder saved in the tag is reused.
		if (converView == null || converView.getTag() == null) {
			vh = new ViewHolder();
			converView = mInflater.inflate(R.layout.item_my_order, null);
			vh.project_name = (TextView) converView
					.findViewById(R.id.project_name);
			vh.order_time_tv = (TimeTextView) converView
					.findViewById(R.id.order_time_tv);
			vh.order_sn = (TextView) converView.findViewById(R.id.order_sn);
			vh.order_property = (TextView) converView
					.findViewById(R.id.order_property);
			vh.order_state = (TextView) converView
					.findViewById(R.id.order_status);
			vh.order_price = (TextView) converView
					.findViewById(R.id.order_price);
			vh.date_text = (TextView) converView.findViewById(R.id.date_text);
			vh.order_address = (TextView) converView
					.findViewById(R.id.order_address);
			vh.pay_lin = (RelativeLayout) converView
					.findViewById(R.id.pay_lin);
			vh.comment_btn = (TextView) converView
					.findViewById(R.id.comment_btn);
			vh.pay_btn = (TextView) converView.findViewById(R.id.pay_btn);
			// Only newly inflated rows reach this line, so mTimers grows by one timer per created
			// row view, not per order.
			mTimers.add(vh.order_time_tv);
			converView.setTag(vh);
		} else {
			vh = (ViewHolder) converView.getTag();
		}

		final Order order = (Order) getItem(position);

		boolean is_res = order.getOrder_property().equals("32");

		// Stop and hide the timer and hide the button bar first, because a recycled row keeps the
		// countdown and visibility of the order it showed before. Each state below turns back on
		// what it needs.
		vh.order_time_tv.stopRun();
		vh.order_time_tv.setVisibility(View.GONE);
		vh.pay_lin.setVisibility(View.GONE);

		// State 0 (unpaid) shows the timer and the pay button. States 1 to 4 only set their label
		// and keep the bar hidden; state 4 is refined just below.
		switch (order.getOrder_state()) {
		case 0:
			vh.order_state.setText("未付款");
			vh.order_time_tv.setVisibility(View.VISIBLE);
			vh.pay_lin.setVisibility(View.VISIBLE);
			vh.comment_btn.setVisibility(View.GONE);
			vh.pay_btn.setVisibility(View.VISIBLE);
			// effective_date is read as seconds, since startCountdown multiplies it by 1000. A
			// non-numeric value throws NumberFormatException here, outside any try block.
			if (!StringUtils.isEmpty(order.getEffective_date())) {
				long effective_date = Long
						.parseLong(order.getEffective_date());
				startCountdown(vh.order_time_tv, effective_date,
						vh.order_state, vh.pay_lin);
			}
			break;
		case 1:
			vh.order_state.setText("待运动");
			vh.pay_lin.setVisibility(View.GONE);
			break;
		case 2:
			vh.order_state.setText("已取消");
			vh.pay_lin.setVisibility(View.GONE);
			break;
		case 3:
			vh.order_state.setText("已过期");
			vh.pay_lin.setVisibility(View.GONE);
			break;
		case 4:
			vh.order_state.setText("已完成");
			vh.pay_lin.setVisibility(View.GONE);
			break;
		}

		// For a completed order, the evaluation flag replaces the label. An empty flag counts as
		// 0, which shows only the comment button; 1 keeps the bar hidden. A parse failure is
		// caught and leaves the "completed" label.
		if (order.getOrder_state() == 4) {
			int is_evaluation = 0;
			try {
				if (!StringUtils.isEmpty(order.getIs_evaluation())) {
					is_evaluation = Integer
							.parseInt(order.getIs_evaluation());
				}
				switch (is_evaluation) {
				case 0:
					vh.order_state.setText("待评价");
					vh.pay_lin.setVisibility(View.VISIBLE);
					vh.comment_btn.setVisibility(View.VISIBLE);
					vh.pay_btn.setVisibility(View.GONE);
					break;
				case 1:
					vh.order_state.setText("已评价");
					vh.pay_lin.setVisibility(View.GONE);
					break;
				}
			} catch (Exception e) {
			}
		}

		// The first character of order_property picks the type label: 1 coach, 2 "U伴", 3 venue. An
		// empty order_property makes substring throw StringIndexOutOfBoundsException.
		if (order.getOrder_property().substring(0, 1).equals("1")) {
			StringUtils
					.isEmptyTextView(vh.project_name, order.getProject_name());
			vh.order_property.setText("教练");
		} else if (order.getOrder_property().substring(0, 1).equals("2")) {

			StringUtils
					.isEmptyTextView(vh.project_name, order.getProject_name());
			vh.order_property.setText("U伴");
		} else if (order.getOrder_property().substring(0, 1).equals("3")) {
			StringUtils
					.isEmptyTextView(vh.project_name, order.getProject_name());
			vh.order_property.setText("场馆");
		}

		StringUtils.isEmptyTextView(vh.order_sn, order.getOrder_sn());

		StringUtils.isEmptyTextView(vh.order_price,
				order.getTotal_price() + "元");

		// Venue orders show the booking date, a full-width space, then the weekday that
		// DateUtil.getWeek derives from the same date string.
		if (order.getOrder_property().substring(0, 1).equals("3")) {
			String aa = order.getBook_date();
			StringUtils.isEmptyTextView(vh.date_text,
					aa + "　" + DateUtil.getWeek(aa));
		} else {
			StringUtils.isEmptyTextView(vh.date_text, order.getBook_date());
		}

		StringUtils.isEmptyTextView(vh.order_address, order.getAddress());

		vh.comment_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Remembers this row so that updateData can remove the order after the comment
				// page is done.
				currentPosition = position;
				Bundle bundle = new Bundle();
				bundle.putString(CommentVenueFragment.ORDER_ID,
						order.getOrder_sn());
				HelperUi.showSimpleBack(context, SimpleBackPage.COMMENT_USER,
						bundle);
			}
		});

		vh.pay_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentPosition = position;
				// Type 1 orders, whatever their state, and unpaid type 2 orders go to the PAY page
				// with a serializable BookOrderDetail. Unpaid type 3 orders go to VENUE_PAY with
				// separate string extras. Any other combination does nothing.
				if (order.getOrder_property().substring(0, 1).equals("1")
						|| (order.getOrder_property().substring(0, 1)
								.equals("2") && order.getOrder_state() == 0)) {
					Bundle bundle = new Bundle();
					BookOrderDetail orderDetail = new BookOrderDetail();
					orderDetail.setBook_type(order.getBooked_user_id());
					orderDetail.setSport_name(order.getSport_name());
					orderDetail.setBook_item(order.getProject_name());
					orderDetail.setBook_date(order.getBook_date());
					orderDetail.setBook_address(order.getAddress());
					orderDetail.setActual_price(order.getTotal_price());
					orderDetail.setOrder_sn(order.getOrder_sn());
					orderDetail.setSpace_expenses(order.getSpace_expenses());// 场地费
					orderDetail.setEffective_date(order.getEffective_date());
					bundle.putSerializable(PayFragment.COACH_PAY, orderDetail);
					HelperUi.showSimpleBack(context, SimpleBackPage.PAY, bundle);
				} else if (order.getOrder_property().substring(0, 1)
						.equals("3") && order.getOrder_state() == 0) {
					Bundle bundle = new Bundle();
					bundle.putString("m_name", order.getProject_name());
					bundle.putString("m_address", order.getAddress());
					bundle.putString("sele_date", order.getBook_date());
					bundle.putString("sele_price", order.getTotal_price());
					bundle.putString("idss", order.getVenue_place());
					bundle.putString("order_sn", order.getOrder_sn());
					bundle.putString("effective_date",
							order.getEffective_date());
					HelperUi.showSimpleBack(context, SimpleBackPage.VENUE_PAY,
							bundle);
				}
			}
		});

		return converView;
	}

	public static class ViewHolder {
		TextView project_name;
		TimeTextView order_time_tv;
		TextView order_sn;
		TextView order_property;
		TextView order_state;
		TextView order_price;
		TextView date_text;
		TextView order_address;
		RelativeLayout pay_lin;
		TextView comment_btn;
		TextView pay_btn;
	}

	/**
	 * Stops the countdowns of all rows created through getView.
	 */
	public void remive() {
		for (TimeTextView timer : mTimers) {
			timer.stopRun();
		}
	}

	private void startCountdown(final TimeTextView order_time_tv,
			final long endTime, final TextView tv, final RelativeLayout rv) {
		// Milliseconds left until the deadline. For example, a deadline 7265 s from now gives
		// 7265000 ms, so time is 7265, min is 121 and second is 5. The first two slots stay 0, so
		// all whole minutes go into the third slot. A past deadline gives negative values.
		long mDatas = endTime * 1000 - dateNow();

		// The long is turned into an int through its string form, so a gap outside the int range
		// throws NumberFormatException.
		int time = Integer.parseInt("" + (mDatas / 1000));
		int min = time / 60;
		int second = time % 60;
		order_time_tv.setTimes(new int[] { 0, 0, min, second });
		order_time_tv
				.setOnTimeOverListener(new TimeTextView.TimeOver() {
					@Override
					public void OnTimeOver() {
						tv.setText("已过期");
						rv.setVisibility(View.GONE);
						order_time_tv.setVisibility(View.GONE);
					}
				});
		// getView calls stopRun before binding, so a reused timer is normally restarted here with
		// the new times.
		if (!order_time_tv.isRun())
			order_time_tv.beginRun();
	}

	private long dateNow() {
		Date date = new Date();
		return date.getTime();
	}

	@SuppressWarnings("unused")
	private long tenDate() {
		Date date = new Date();
		return date.getTime() + 600000;
	}
}

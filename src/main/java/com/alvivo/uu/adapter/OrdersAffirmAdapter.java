/*
 * Lists orders awaiting confirmation, with a pending label, team name, price and a type badge
 * chosen by user_type_id. The chat button opens ChatActivity with the other user's id, avatar and
 * real name. The confirm button calls UURemoteApi.orderAffirm for orders not yet affirmed. A
 * response with code 1 makes the fragment given through setFragment run refreshTask, and the
 * response's msg is shown as a toast in every parsed case.
 */
package com.alvivo.uu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvivo.chat.activity.ChatActivity;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.entity.Order;
import com.alvivo.uu.frament.CoachNoSureOrderFragment;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersAffirmAdapter extends BaseAdapter {
	private final Context context;
	private List<Order> mOrders;
	private final LayoutInflater mInflater;
	private CoachNoSureOrderFragment fragment;
	private int user_type_id = 0;//1是教练,2是宝贝
	public OrdersAffirmAdapter(Context context,int user_type) {
		this.context = context;
		mOrders = new ArrayList<Order>();
		user_type_id = user_type;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setData(List<Order> list) {
		mOrders = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Optional; when it stays null, a successful confirmation shows its toast but reloads nothing.
	 */
	public void setFragment(CoachNoSureOrderFragment fragment){
		this.fragment = fragment;
	}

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
		return 0;
	}

	@Override
	public View getView(int position, View converView, ViewGroup vg) {
		ViewHolder vh = null;
		if (converView == null || converView.getTag() == null) {
			vh = new ViewHolder();
			converView = mInflater.inflate(R.layout.item_order_wait_affirm, null);
			vh.project_name = (TextView) converView.findViewById(R.id.project_name);
			vh.order_property = (TextView) converView.findViewById(R.id.order_property);
			vh.order_state = (TextView) converView.findViewById(R.id.order_status);
			vh.order_price = (TextView) converView.findViewById(R.id.order_price);
			vh.date_text = (TextView) converView.findViewById(R.id.date_text);
			vh.order_address = (TextView) converView.findViewById(R.id.order_address);
			vh.order_Information = (TextView) converView.findViewById(R.id.order_Information);
			vh.order_ok = (TextView) converView.findViewById(R.id.order_ok);
			converView.setTag(vh);
		} else {
			vh = (ViewHolder) converView.getTag();
		}

		final Order order = (Order) getItem(position);

		StringUtils.isEmptyTextView(vh.project_name, order.getTeam_name());
		vh.order_state.setText("待确认");

		if (user_type_id == 1) {
			vh.order_property.setText("教练");
			vh.order_property.setBackgroundResource(R.drawable.order_coach_bg);
		} else if (user_type_id == 2) {
			vh.order_property.setText("宝贝");
			vh.order_property.setBackgroundResource(R.drawable.order_baby_bg);
		}

		StringUtils.isEmptyTextView(vh.order_price, order.getTotal_price());

		// Date and address fields show the pending label instead of order data.
		StringUtils.isEmptyTextView(vh.date_text, "待确认");
		
		StringUtils.isEmptyTextView(vh.order_address, "待确认");

		vh.order_Information.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, ChatActivity.class);
				it.putExtra("userId", order.getUser_name());
				it.putExtra("user_avatar", order.getUser_avatar());
				it.putExtra("user_name", order.getUser_realname());
				context.startActivity(it);
				((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		
		// Affirmed orders get the unpressed background, and the click handler below ignores them.
		if (order.isAffirm()) {
			vh.order_ok.setBackgroundResource(R.drawable.bg_book_unpress);
		} else {
			vh.order_ok.setBackgroundResource(R.drawable.bg_book_press);
		}

		vh.order_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!order.isAffirm()) {
					UURemoteApi.orderAffirm(order.getR_id(), new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							// The body is decoded with the platform default charset and must be
							// JSON with an int "code" and a string "msg". A missing key throws
							// JSONException, which is printed, and no toast appears.
							String json = new String(arg2);
							
							try {
								JSONObject object = new JSONObject(json);
								int code = object.getInt("code");
								
								// Only code 1 triggers the refresh; the server's msg is toasted
								// whatever the code.
								if (code == 1) {
									
									if (null != fragment) {
										
										fragment.refreshTask();
									}
								}
								
								HelperUi.showToastShort(context, object.getString("msg"));
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
						
						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
							// Network or HTTP errors show a fixed failure toast and leave the
							// order unchanged.
							HelperUi.showToastShort(context, "确认失败！");
						}
					});
				}
			}
		});

		return converView;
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
	}
}

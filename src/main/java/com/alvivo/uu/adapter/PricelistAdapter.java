/*
 * Shows MerchantDetail items as rows with a name, a ¥ price and a button whose click only shows a
 * toast. setDate copies the given items into the adapter's own myList and sets count separately
 * from them. getCount returns that count, so a count above the number of items makes myList.get
 * throw for the extra rows.
 */
package com.alvivo.uu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.entity.MerchantDetail;

import java.util.ArrayList;
import java.util.List;

public class PricelistAdapter extends BaseAdapter {

	class ViewHolder {

		private TextView vProject_name;

		private TextView vShop_price;

		private Button vShop_btn;

	}

	/**
	 * Refilled by setDate with clear then addAll, so later changes to the caller's list do not
	 * change the rows.
	 */
	private final List<MerchantDetail> myList = new ArrayList<MerchantDetail>();
	private Context context;
	private int count;
	private final LayoutInflater mInflater;
	
	private String image ;
	
	private String name ;

	public PricelistAdapter(Context context) {

		this.context = context;

		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	
	public void setImageAndName(String image,String name){
		this.image = image;
		this.name = name;
	}

	@Override
	public int getCount() {
		return count;
	}

	public void setDate(List<MerchantDetail> dates, int count) {

		myList.clear();

		myList.addAll(dates);

		this.count = count;

		this.notifyDataSetChanged();

	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final MerchantDetail msg = myList.get(position);

		msg.getId();

		ViewHolder holder;

		// A reused view is assumed to carry the holder tag set below, since only a null
		// convertView causes inflation.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = mInflater.inflate(
					R.layout.item_no_footwear_merchant, null);

			holder.vProject_name = (TextView) convertView
					.findViewById(R.id.project_name_text);

			holder.vShop_price = (TextView) convertView
					.findViewById(R.id.shop_price);

			holder.vShop_btn = (Button) convertView.findViewById(R.id.shop_btn);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		// The price string is parsed as a double before display, so "12" becomes "¥12.0". A
		// non-numeric price throws NumberFormatException, and a null price throws
		// NullPointerException.
		holder.vShop_price.setText("¥" + Double.parseDouble(msg.getPrice()));

		holder.vProject_name.setText(msg.getName());

		holder.vShop_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HelperUi.showToastLong(context, "该功能正在开发....");
			}

		});

		return convertView;
	}
}

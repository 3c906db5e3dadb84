/*
 * Feeds an Android list with venues, showing each venue's name and two selected or unselected
 * icons driven by is_provide_dev and space_expenses. The row count is a field that the constructor
 * and setData set from the list size, and setCount can override it. getView reuses rows through a
 * holder kept in the view's tag.
 */
package com.alvivo.uu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.entity.Venue;

import java.util.List;

public class DetailVenueAdapter extends BaseAdapter {
	/**
	 * Rows reported to the widget; getView reads mVenues at each position below it.
	 */
	private int count;
	private List<Venue> mVenues;
	private final LayoutInflater mInflater;

	public DetailVenueAdapter(Context context, List<Venue> list_) {
		this.mVenues = list_;
		count = list_.size();
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<Venue> mlist) {
		this.mVenues = mlist;
		count = mVenues.size();
		notifyDataSetChanged();
	}

	public void setCount(int count) {
		this.count = count;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return mVenues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null || convertView.getTag() == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_detail_venue, null);
			vh.mSettledVenue = (TextView) convertView
					.findViewById(R.id.settled_venue);
			vh.mSettledVenueFreeQuipment = (ImageView) convertView
					.findViewById(R.id.settled_venue_freeequipment);
			vh.mSettledVenueFreePlace = (ImageView) convertView
					.findViewById(R.id.settled_venue_free_place);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Venue venue = mVenues.get(position);
		vh.mSettledVenue.setText(venue.getM_name());
		// Only the exact string "1" shows the selected icon; every other value, such as "0", shows
		// the unselected one. Both branches set an image, so a recycled row never keeps a stale
		// icon.
		if (venue.getIs_provide_dev().equals("1")) {
			vh.mSettledVenueFreeQuipment
					.setImageResource(R.drawable.detail_item_selected);
		} else {
			vh.mSettledVenueFreeQuipment
					.setImageResource(R.drawable.detail_item_unselected);
		}

		// The same rule applies to space_expenses, which drives the second icon.
		if (venue.getSpace_expenses().equals("1")) {
			vh.mSettledVenueFreePlace
					.setImageResource(R.drawable.detail_item_selected);
		} else {
			vh.mSettledVenueFreePlace
					.setImageResource(R.drawable.detail_item_unselected);
		}

		return convertView;
	}

	class ViewHolder {
		TextView mSettledVenue;
		ImageView mSettledVenueFreeQuipment;
		ImageView mSettledVenueFreePlace;
	}

}

/*
 * Shows time slots, one TextView per Coach entry holding its time text. Entries whose state is "0"
 * or "2" are drawn as white text on the unbook background and reported disabled by isEnabled, so
 * they cannot be selected; every other state gets the normal colors and stays enabled.
 */
package com.alvivo.uu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.entity.Coach;

import java.util.List;

public class CoachBookDateAdapter extends BaseAdapter {
	private final List<Coach> books;
	private final Context context;

	public static String ISBOOK = "0";
	public static String CANNOTBOOK = "2";

	public CoachBookDateAdapter(final Context context, final List<Coach> books) {
		this.context = context;
		this.books = books;
	}

	@Override
	public int getCount() {
		return this.books.size();
	}

	@Override
	public Object getItem(final int position) {
		return this.books.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(this.context).inflate(
					R.layout.coach_book_date_adapter, null);
		}
		// The whole inflated layout is cast, so its root must be a TextView.
		TextView txt = (TextView) view;
		// Both branches set text color and background, so a recycled slot never keeps the previous
		// entry's look. getState must not return null, or equals throws.
		if (this.books.get(position).getState().equals(ISBOOK)
				|| this.books.get(position).getState().equals(CANNOTBOOK)) {
			txt.setTextColor(this.context.getResources().getColor(
					R.color.white));
			txt.setBackgroundResource(R.color.unbook_bg);
		} else {
			txt.setTextColor(this.context.getResources().getColor(
					R.color.text_home_color));
			txt.setBackgroundResource(R.color.white);
		}
		txt.setText(this.books.get(position).getTimes());

		return view;
	}

	@Override
	public boolean isEnabled(final int position) {

		// Uses the same two states as the styling in getView, so disabled slots always look
		// greyed.
		if (this.books.get(position).getState().equals(ISBOOK)
				|| this.books.get(position).getState().equals(CANNOTBOOK)) {
			return false;
		} else {
			return true;
		}
	}

}

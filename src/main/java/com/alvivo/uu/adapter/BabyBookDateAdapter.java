/*
 * Lists time slots as text rows. Slots whose state is ISBOOK or CANNOTBOOK are greyed and
 * disabled, and all others are white and selectable. getView and isEnabled apply the same state
 * test, so a slot looks disabled exactly when the list will not let it be clicked.
 */
package com.alvivo.uu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.entity.Baby;

import java.util.List;

public class BabyBookDateAdapter extends BaseAdapter {
	/**
	 * Both constants are compared with equals against each slot's state, so a state must never be
	 * null; changing either value changes both getView and isEnabled.
	 */
	public static String ISBOOK = "0";
	public static String CANNOTBOOK = "2";
	private final Context context;
	private final List<Baby> books;

	public BabyBookDateAdapter(Context context, List<Baby> books) {
		this.context = context;
		this.books = books;
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.coach_book_date_adapter, null);
		}
		// The whole inflated row is cast to TextView, so the layout's root must be a TextView.
		TextView time = (TextView) convertView;
		if (books.get(position).getState().equals(ISBOOK) || books.get(position).getState().equals(CANNOTBOOK)) {
			time.setTextColor(context.getResources().getColor(R.color.white));
			time.setBackgroundResource(R.color.unbook_bg);
		} else {
			time.setTextColor(context.getResources().getColor(R.color.text_home_color));
			time.setBackgroundResource(R.color.white);
		}
		time.setText(books.get(position).getTimes());
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		if (books.get(position).getState().equals(ISBOOK) || books.get(position).getState().equals(CANNOTBOOK))
			return false;
		else
			return true;
	}

}

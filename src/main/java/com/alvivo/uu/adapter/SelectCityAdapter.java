package com.alvivo.uu.adapter;

import android.content.Context;

import com.alvivo.uu.R;

/**
 * City names for the grid of the city chooser that returns the chosen city to its caller.
 */
public class SelectCityAdapter extends SelectAreaAdapter {

	public SelectCityAdapter(Context context) {
		super(context, R.layout.item_city);
	}
}

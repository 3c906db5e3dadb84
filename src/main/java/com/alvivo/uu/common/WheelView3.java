package com.alvivo.uu.common;

import android.content.Context;
import android.util.AttributeSet;

import com.alvivo.uu.dropdownmenu.TopLabelObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker over id and name items: it shows the names and gives back the item under the lines.
 */
public class WheelView3 extends WheelView2 {

	private List<TopLabelObject> items = new ArrayList<TopLabelObject>();

	public WheelView3(Context context) {
		super(context);
	}

	public WheelView3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Shows the names of items; the list is held as it is. */
	public void setItems(List<TopLabelObject> list) {
		items = list;
		setViewAdapter(new AbstractWheelTextAdapter(getContext(), 0, 0) {
			@Override
			public int getItemsCount() {
				return items.size();
			}

			@Override
			protected CharSequence getItemText(int index) {
				return items.get(index).getName();
			}
		});
	}

	/** Makes the item at index, kept within the list, the selected one. */
	public void setSeletion(int index) {
		setCurrentItem(index);
	}

	/** The selected item; the list must not be empty. */
	public TopLabelObject getSeletedItem() {
		return items.get(getCurrentItem());
	}
}

/*
 * Adapter over a merchant list passed in by the caller, showing one name per row and drawing the
 * row at the position given to setIsSelect as pressed, with red text. Here the selection is
 * matched by list position. Rows are recycled: the name TextView is kept as the row's tag, and the
 * TextView's original text colours are kept as its own tag.
 */
package com.alvivo.uu.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.entity.SelectMerchantdate;

import java.util.List;

public class SelectMerchantAdaper extends BaseAdapter {

	private final Context mContext;
	private final List<SelectMerchantdate> selectMerchantdates;
	private int isSelect = 0;

	public SelectMerchantAdaper(Context mContext, List<SelectMerchantdate> selectMerchantdates) {
		this.mContext = mContext;
		this.selectMerchantdates = selectMerchantdates;
	}

	public void setIsSelect(int id) {
		this.isSelect = id;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return selectMerchantdates.size();
	}

	@Override
	public Object getItem(int position) {
		return selectMerchantdates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView merchant_name = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_merchant, parent, false);
			merchant_name = (TextView) convertView.findViewById(R.id.choose_merchant_name);
			// Saves the layout's default text colour state list before anything recolours it, so
			// unselected rows can later be put back to it.
			merchant_name.setTag(merchant_name.getTextColors());
			convertView.setTag(merchant_name);
		}
		// Read on both paths. On a fresh row it returns the TextView just stored, and on a
		// recycled row it returns the one stored when that row was inflated.
		merchant_name = (TextView) convertView.getTag();
		SelectMerchantdate entity = (SelectMerchantdate) getItem(position);
		merchant_name.setText(entity.getMerchantName());
		// Both branches set the background and the text colour, because a recycled row may still
		// carry the selected styling from another position.
		if (isSelect == position) {// 选中
			merchant_name.setBackground(mContext.getResources().getDrawable(R.drawable.bg_site_date_press));
			merchant_name.setTextColor(mContext.getResources().getColor(R.color.text_red_color));
		} else {
			merchant_name.setBackground(mContext.getResources().getDrawable(R.drawable.bg_site_date_normal));
			merchant_name.setTextColor((ColorStateList) merchant_name.getTag());
		}
		return convertView;
	}

}

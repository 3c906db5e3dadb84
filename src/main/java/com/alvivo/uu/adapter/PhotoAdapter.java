package com.alvivo.uu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvivo.uu.R;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.Images;
import com.alvivo.uu.util.LoadImageUtil;

import java.util.List;

/**
 * The photos of a coach, baby or course for the horizontal photo row of its page. The caller's
 * list is held as it is; after changing it the caller calls notifyDataSetChanged.
 */
public class PhotoAdapter extends BaseAdapter {
	private final Context context;
	private final List<Images> images;

	public PhotoAdapter(Context context, List<Images> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_lv, null);
			convertView.setTag(convertView.findViewById(R.id.image));
		}
		ImageView image = (ImageView) convertView.getTag();
		LoadImageUtil.displayImage(images.get(position).getImgage_url(), image, Options.getListOptions());
		return convertView;
	}
}

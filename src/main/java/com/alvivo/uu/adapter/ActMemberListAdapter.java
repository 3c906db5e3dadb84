package com.alvivo.uu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.User;
import com.alvivo.uu.util.LoadImageUtil;

import java.util.List;

/**
 * The members who joined an activity, each with avatar and name, for the horizontal list on the
 * activity page. The caller's list is held as it is; after changing it the caller calls
 * notifyDataSetChanged.
 */
public class ActMemberListAdapter extends BaseAdapter {
	private final Context context;
	private final List<User> users;

	public ActMemberListAdapter(Context context, List<User> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_act_member_list, null);
			Hodle hodle = new Hodle();
			hodle.avatar = (ImageView) convertView.findViewById(R.id.member_ic);
			hodle.name = (TextView) convertView.findViewById(R.id.member_name);
			convertView.setTag(hodle);
		}
		Hodle hodle = (Hodle) convertView.getTag();
		User user = users.get(position);
		LoadImageUtil.displayImage(user.getUser_avatar(), hodle.avatar, Options.getListOptionsAvatar());
		hodle.name.setText(user.getUser_name());
		return convertView;
	}

	class Hodle {
		ImageView avatar;
		TextView name;
	}
}

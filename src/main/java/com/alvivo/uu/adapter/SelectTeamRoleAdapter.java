package com.alvivo.uu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.entity.MenuEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Team role names for the role grid. Cells start with the unchecked background; the screen
 * switches a cell's background when it is tapped. Empty until setDatas gives the roles.
 */
public class SelectTeamRoleAdapter extends BaseAdapter {
	private final Context context;
	private List<MenuEntity> roles = new ArrayList<MenuEntity>();

	public SelectTeamRoleAdapter(Context context) {
		this.context = context;
	}

	/** Shows the given list, held as it is. */
	public void setDatas(List<MenuEntity> roles) {
		this.roles = roles;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return roles.size();
	}

	@Override
	public Object getItem(int position) {
		return roles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_team_role, parent, false);
			convertView.setBackgroundResource(R.drawable.team_role_uncheck_bg);
		}
		TextView name = (TextView) convertView.findViewById(R.id.role_name);
		name.setText(roles.get(position).getRoleName());
		return convertView;
	}
}

/*
 * Feeds an Android list with coach team members held as Baby objects. The list is fixed at
 * construction and shared by reference with the caller. getView fills a recycled row with each
 * member's role text, real name and round avatar. The row's child views are looked up once per
 * inflated row and kept in a holder set as the view's tag.
 */
package com.alvivo.uu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.Baby;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.widget.CircleImageView;

import java.util.List;

/**
 * 教练团队成员列表adapter
 */
public class CoachTeamMemberListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * There is no setter, so the caller's list is the only data source; edits to it need
	 * notifyDataSetChanged on this adapter before they appear.
	 */
	private final List<Baby> coachTeamMembers; 
	public CoachTeamMemberListAdapter(Context context,List<Baby> coachTeamMembers) {
		this.context = context;
		this.coachTeamMembers = coachTeamMembers;
	}

	@Override
	public int getCount() {
		return coachTeamMembers.size();
	}

	@Override
	public Object getItem(int position) {
		return coachTeamMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is used as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.coach_team_member_list, null);
			Hodle hodle = new Hodle();
			hodle.memberStatus = (TextView) convertView.findViewById(R.id.member_status);
			hodle.memberName=(TextView) convertView.findViewById(R.id.member_name);
			hodle.memberIc=(CircleImageView) convertView.findViewById(R.id.member_ic);
			convertView.setTag(hodle); 
		}
		// A reused row already carries its holder from the inflate branch, so the tag is always a
		// Hodle here.
		Hodle hodle=(Hodle) convertView.getTag();
		hodle.memberStatus.setText(coachTeamMembers.get(position).getCoach_baby_role());
		hodle.memberName.setText(coachTeamMembers.get(position).getRealname());
		LoadImageUtil.displayImage(coachTeamMembers.get(position).getBaby_avatar(), hodle.memberIc);
		LoadImageUtil.displayImage(coachTeamMembers.get(position).getBaby_avatar(), hodle.memberIc, Options.getListOptionsAvatar());
		return convertView;
	}
	class Hodle{
		TextView memberStatus;
		TextView memberName;
		CircleImageView memberIc;
	}

}

/*
 * Lists team members and coaches in one list, telling them apart by whether the entry has a coach
 * name. Member rows show role, name, age in 岁, height in cm, weight in kg, an avatar and a sex
 * icon. Coach rows show status, name, age, avatar and sex, and fill the body slots with either the
 * coach level or height and weight.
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
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.Team_detail;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;

import java.util.List;

public class BabyTeamUUBabyListAdapter extends BaseAdapter {
	private final Context context;
	private final List<Team_detail> teamMembers;

	public BabyTeamUUBabyListAdapter(Context context, List<Team_detail> coachTeamUUBabys) {
		this.context = context;
		this.teamMembers = coachTeamUUBabys;
	}

	@Override
	public int getCount() {
		return teamMembers.size();
	}

	@Override
	public Object getItem(int position) {
		return teamMembers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Every row inflated here is tagged with its Hodle, so the getTag after this block works
		// for new and recycled rows alike.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.coach_team_uu_baby_list, null);
			Hodle hodle = new Hodle();
			hodle.coach_baby_role = (TextView) convertView.findViewById(R.id.coach_baby_role);
			hodle.realname = (TextView) convertView.findViewById(R.id.realname);
			hodle.baby_sex = (ImageView) convertView.findViewById(R.id.baby_sex);
			hodle.age = (TextView) convertView.findViewById(R.id.age);
			hodle.height = (TextView) convertView.findViewById(R.id.height);
			hodle.weight = (TextView) convertView.findViewById(R.id.weight);
			hodle.baby_avatar = (ImageView) convertView.findViewById(R.id.baby_avatar);

			convertView.setTag(hodle);
		}
		Hodle hodle = (Hodle) convertView.getTag();

		// A null coach name marks a member entry; any non-null name, even an empty one, takes the
		// coach branch.
		if (teamMembers.get(position).getCoach_name() == null) {// 队员数据
			// Weight is made visible again because a recycled coach row may have hidden it.
			hodle.weight.setVisibility(View.VISIBLE);
			hodle.coach_baby_role.setText(teamMembers.get(position).getMember_role_name());
			hodle.realname.setText(teamMembers.get(position).getMember_name());
			hodle.age.setText(teamMembers.get(position).getMember_age() + "岁");
			hodle.height.setText(teamMembers.get(position).getMember_height() + "cm");
			hodle.weight.setText(teamMembers.get(position).getMember_weight() + "kg");

			LoadImageUtil.displayImage(teamMembers.get(position).getMember_avatar(), hodle.baby_avatar, Options.getListOptionsAvatar());
			// Sex "1" shows the man icon and any other value the woman icon; the sex value must
			// not be null, since equals is called on it.
			if (teamMembers.get(position).getMember_sex().equals("1")) {
				hodle.baby_sex.setImageResource(R.drawable.man_icon);
			} else {
				hodle.baby_sex.setImageResource(R.drawable.woman_icon);
			}
		} else {// 教练数据
			hodle.coach_baby_role.setText(teamMembers.get(position).getCoach_status());
			hodle.realname.setText(teamMembers.get(position).getCoach_name());
			hodle.age.setText(teamMembers.get(position).getCoach_age());
			// With no member height, the height slot shows the coach level and the weight view is
			// hidden; otherwise the member height and weight are shown with their units.
			if (StringUtils.isEmpty(teamMembers.get(position).getMember_height())) {
				hodle.height.setText(teamMembers.get(position).getCoach_level());
				hodle.weight.setVisibility(View.GONE);
			} else {
				hodle.weight.setVisibility(View.VISIBLE);
				hodle.height.setText(teamMembers.get(position).getMember_height() + "cm");
				hodle.weight.setText(teamMembers.get(position).getMember_weight() + "kg");
			}
			// Coach avatars use displayImageAvatar with list options, while member avatars use
			// displayImage with avatar options.
			LoadImageUtil.displayImageAvatar(teamMembers.get(position).getCoach_avatar(), hodle.baby_avatar, Options.getListOptions());
			if (teamMembers.get(position).getCoach_sex().equals("1")) {
				hodle.baby_sex.setImageResource(R.drawable.man_icon);
			} else {
				hodle.baby_sex.setImageResource(R.drawable.woman_icon);
			}
		}

		return convertView;
	}

	class Hodle {
		ImageView baby_avatar, baby_sex;
		TextView coach_baby_role, realname, age, height, weight;
	}
}

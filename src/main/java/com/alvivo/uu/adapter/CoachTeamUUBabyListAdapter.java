/*
 * Feeds an Android list with the U伴 members of a coach team, each a Baby object from a list fixed
 * at construction. getView inflates or reuses a row and caches its child views in a holder tag. It
 * then fills in role, name, age, height, weight, avatar and a sex icon, and appends unit suffixes
 * to the numbers.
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
import com.alvivo.uu.entity.Baby;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;

import java.util.List;

/**
 * 教练团队U伴列表adapter
 */
public class CoachTeamUUBabyListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Held by reference from the constructor and never replaced, so the adapter reflects whatever
	 * the caller later puts in that list once notified.
	 */
	private final List<Baby> coachTeamUUBabys;
	public CoachTeamUUBabyListAdapter(Context context,List<Baby> coachTeamUUBabys) {
		this.context = context;
		this.coachTeamUUBabys = coachTeamUUBabys;
}

	@Override
	public int getCount() {
		return coachTeamUUBabys.size();
	}

	@Override
	public Object getItem(int position) {
		return coachTeamUUBabys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.coach_team_uu_baby_list, null);
			Hodle hodle = new Hodle();
			hodle.coach_baby_role=(TextView) convertView.findViewById(R.id.coach_baby_role);
			hodle.realname=(TextView) convertView.findViewById(R.id.realname);
			hodle.baby_sex=(ImageView) convertView.findViewById(R.id.baby_sex);
			hodle.age=(TextView) convertView.findViewById(R.id.age);
			hodle.height=(TextView) convertView.findViewById(R.id.height);
			hodle.weight=(TextView) convertView.findViewById(R.id.weight);
			hodle.baby_avatar=(ImageView) convertView.findViewById(R.id.baby_avatar);
			convertView.setTag(hodle); 
		}
		Hodle hodle=(Hodle) convertView.getTag();
		
		// A missing or empty role shows the default label "U伴" instead of blank text; both
		// branches set text, so a recycled row never keeps the previous role.
		if (StringUtils.isEmpty(coachTeamUUBabys.get(position).getCoach_baby_role())) {
			hodle.coach_baby_role.setText("U伴");
		}else {
			hodle.coach_baby_role.setText(coachTeamUUBabys.get(position).getCoach_baby_role());
		}
		
		hodle.realname.setText(coachTeamUUBabys.get(position).getRealname());
		// Numbers get unit suffixes appended; for example age 6, height 120 and weight 25 render
		// as "6岁", "120cm" and "25kg".
		hodle.age.setText(coachTeamUUBabys.get(position).getAge()+"岁");
		hodle.height.setText(coachTeamUUBabys.get(position).getHeight()+"cm");
		hodle.weight.setText(coachTeamUUBabys.get(position).getWeight()+"kg");
		LoadImageUtil.displayImageAvatar(coachTeamUUBabys.get(position).getBaby_avatar(), hodle.baby_avatar, Options.getListOptionsAvatar());
		// Only the exact string "1" picks the male icon; any other value, including "0" or an
		// empty string, shows the female icon.
		if (coachTeamUUBabys.get(position).getBaby_sex().equals("1")) {
			hodle.baby_sex.setImageResource(R.drawable.man_icon);
		}else {
			hodle.baby_sex.setImageResource(R.drawable.woman_icon);
		}
		
		return convertView; 
	}
	class Hodle{
		TextView coach_baby_role;
		TextView realname;
		ImageView baby_sex;
		TextView age;
		TextView height;
		TextView weight;
		ImageView baby_avatar; 
	}

}

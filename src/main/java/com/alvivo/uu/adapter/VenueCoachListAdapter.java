/*
 * Adapter that shows a coach list passed in by the caller. Each row has the coach's level, name
 * and a round avatar loaded through LoadImageUtil with the avatar list options. Rows are recycled
 * with a Hodle holder stored in the row's tag.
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
import com.alvivo.uu.entity.Coach;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.widget.CircleImageView;

import java.util.List;

public class VenueCoachListAdapter extends BaseAdapter {
	private final Context context;
	private final List<Coach> coachTeamMembers;

	public VenueCoachListAdapter(Context context, List<Coach> coachTeamMembers) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodle hodle = null;
		if (convertView == null) {
			// Inflated with a null parent, so the layout params of the XML root are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.venue_coach_list, null);
			hodle = new Hodle();
			hodle.memberStatus = (TextView) convertView.findViewById(R.id.member_status);
			hodle.memberName = (TextView) convertView.findViewById(R.id.member_name);
			hodle.memberIc = (CircleImageView) convertView.findViewById(R.id.member_ic);
			convertView.setTag(hodle);
		}
		// Read back on both paths, so a freshly inflated row and a recycled one are filled the
		// same way.
		hodle = (Hodle) convertView.getTag();
		hodle.memberStatus.setText(coachTeamMembers.get(position).getCoach_level());
		hodle.memberName.setText(coachTeamMembers.get(position).getCoach_name());

		// The avatar load starts on every bind, recycled rows included, so the image view is
		// always pointed at the current coach's URL.
		LoadImageUtil.displayImage(coachTeamMembers.get(position).getCoach_avatar(), hodle.memberIc,
				Options.getListOptionsAvatar());
		return convertView;
	}

	class Hodle {
		TextView memberStatus, memberName;
		CircleImageView memberIc;
	}
}

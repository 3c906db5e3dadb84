/*
 * Feeds a list with one row per team entry, inflating the row layout only when no view is recycled
 * and caching its four child views in a holder kept as the view's tag. Each row shows either coach
 * fields or member fields, chosen by whether the coach name is empty, plus a checked or unchecked
 * mark taken from the isCheck flag. The list is held by reference, so a caller's later changes
 * appear on the next redraw.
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

/**
 * 编辑单次课程团队信息适配器
 */
public class CoachAddCourseTeamMemberListAdapter extends BaseAdapter {
	/**
	 * Not copied: getCount and getView read this list on every call.
	 */
	private final List<Team_detail> teams;
	private final Context context;

	public CoachAddCourseTeamMemberListAdapter(final Context context,
			final List<Team_detail> teams) {
		this.context = context;
		this.teams = teams;
	}

	@Override
	public int getCount() {
		return this.teams.size();
	}

	@Override
	public Object getItem(final int position) {
		return this.teams.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		// A holder is only built for a fresh inflation; a recycled view already carries one in its
		// tag, and the lookup below reads the tag in both cases.
		if (view == null) {
			view = LayoutInflater.from(this.context).inflate(
					R.layout.coach_add_course_member_list, null);

			final Hodle hodle = new Hodle();
			hodle.memberStatus = (TextView) view
					.findViewById(R.id.member_status);
			hodle.memberName = (TextView) view.findViewById(R.id.member_name);
			hodle.memberIc = (ImageView) view.findViewById(R.id.member_ic);
			hodle.isCheck = (ImageView) view.findViewById(R.id.is_check);

			view.setTag(hodle);
		}
		final Hodle hodle = (Hodle) view.getTag();
		// An empty coach name marks a plain member, so role name, member name and member avatar
		// are shown; otherwise coach level, coach name and coach avatar fill the same three views.
		if (StringUtils.isEmpty(this.teams.get(position).getCoach_name())) {
			hodle.memberStatus.setText(this.teams.get(position)
					.getMember_role_name());
			hodle.memberName.setText(this.teams.get(position).getMember_name());
			LoadImageUtil.displayImageAvatar(this.teams.get(position)
					.getMember_avatar(), hodle.memberIc,
					Options.getListOptionsAvatar());

		} else {
			hodle.memberStatus.setText(this.teams.get(position)
					.getCoach_level());
			hodle.memberName.setText(this.teams.get(position).getCoach_name());
			LoadImageUtil.displayImageAvatar(this.teams.get(position)
					.getCoach_avatar(), hodle.memberIc,
					Options.getListOptionsAvatar());

		}
		// Only the value 1 shows the pressed image. Every other value, 0 included, sets the normal
		// image, so a recycled row never keeps the previous entry's mark.
		if (this.teams.get(position).getIsCheck() == 1) {
			hodle.isCheck
					.setImageResource(R.drawable.order_select_small_press);

		} else {
			hodle.isCheck
					.setImageResource(R.drawable.order_select_small_normal);

		}
		return view;
	}

	class Hodle {
		TextView memberStatus;
		TextView memberName;
		ImageView memberIc;
		ImageView isCheck;
	}

}

/*
 * Backs an invite-reward list with Coach entries, but the row count comes from a separate count
 * field rather than from the list size. The constructor and setData set count to the list size,
 * and setCount can override it afterwards. getView inflates the row, caches ten child views in a
 * holder and binds only the avatar image; the date, time and content views keep what the layout
 * gives them.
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
import com.alvivo.uu.entity.Coach;
import com.alvivo.uu.util.LoadImageUtil;

import java.util.List;

public class CoachInviteRewardAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	/**
	 * Must stay at or below coachs.size(): getItem and getView index the list with positions up to
	 * count - 1, and a larger value makes List.get throw.
	 */
	private int count;
	private List<Coach> coachs;

	public CoachInviteRewardAdapter(final Context context,
			final List<Coach> coachs) {
		this.coachs = coachs;
		// The list must not be null; size() is called on it here.
		this.count = coachs.size();
		this.mInflater = LayoutInflater.from(context);
	}

	public void setData(final List<Coach> mlist) {
		this.coachs = mlist;
		this.count = this.coachs.size();
		notifyDataSetChanged();
	}

	/**
	 * Not checked against the list size, so the rule on the count field is the caller's to keep.
	 */
	public void setCount(final int count) {
		this.count = count;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public Object getItem(final int position) {
		return this.coachs.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		ViewHolder vh = null;
		// A recycled view without a tag is treated like no view at all and is inflated again, so
		// the cast below never meets null.
		if ((view == null) || (view.getTag() == null)) {
			vh = new ViewHolder();
			view = this.mInflater.inflate(R.layout.item_coach_invite_reward,
					null);
			vh.head_image = (ImageView) view.findViewById(R.id.head_image);
			vh.register_date = (TextView) view.findViewById(R.id.register_date);
			vh.register_time = (TextView) view.findViewById(R.id.register_time);
			vh.register_content = (TextView) view
					.findViewById(R.id.register_content);
			vh.apply_date = (TextView) view.findViewById(R.id.apply_date);
			vh.apply_time = (TextView) view.findViewById(R.id.apply_time);
			vh.apply_content = (TextView) view
					.findViewById(R.id.apply_content);
			vh.pass_date = (TextView) view.findViewById(R.id.pass_date);
			vh.pass_time = (TextView) view.findViewById(R.id.pass_time);
			vh.pass_content = (TextView) view
					.findViewById(R.id.pass_content);

			view.setTag(vh);
		}
		// Read back in both cases: the holder just built or the one on the recycled view.
		vh = (ViewHolder) view.getTag();
		final Coach coach = this.coachs.get(position);
		LoadImageUtil.displayImageAvatar(coach.getCoach_avatar(),
				vh.head_image, Options.getListOptionsAvatar());
		return view;

	}

	class ViewHolder {
		ImageView head_image;
		TextView register_date;
		TextView register_time;
		TextView register_content;
		TextView apply_date;
		TextView apply_time;
		TextView apply_content;
		TextView pass_date;
		TextView pass_time;
		TextView pass_content;
	}

}

/*
 * Feeds an Android list with user comments. Each row shows the commenter's name or an anonymous
 * label, the evaluation time, the text and a grade image that AppConfig builds from the score. The
 * number of rows comes from a separate count field. The constructor and setData set it to the list
 * size, but setCount can change it on its own, so the row count can differ from the list size.
 */
package com.alvivo.uu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivo.uu.AppConfig;
import com.alvivo.uu.R;
import com.alvivo.uu.entity.Comment;
import com.alvivo.uu.util.StringUtils;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private final Context context;
	private List<Comment> mComments;
	/**
	 * Rows reported to the list widget; getItem and getView index mComments directly, so each
	 * position below this count must exist in the list.
	 */
	private int count;
	private final LayoutInflater mInflater;

	public CommentAdapter(Context context, List<Comment> list_) {
		this.mComments = list_;
		this.context = context;
		count = list_.size();
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<Comment> mlist) {
		this.mComments = mlist;
		count = mComments.size();
		notifyDataSetChanged();
	}

	public void setCount(int count) {
		this.count = count;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return mComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled view without a holder tag is treated like a missing one and re-inflated.
		if (convertView == null || convertView.getTag() == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_student_comment, null);
			vh.nameText = (TextView) convertView.findViewById(R.id.name_text);
			vh.dateText = (TextView) convertView.findViewById(R.id.time_text);
			vh.contentText = (TextView) convertView.findViewById(R.id.content_text);
			vh.score_icon = (ImageView) convertView.findViewById(R.id.score_icon);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Comment comm = mComments.get(position);
		// is_anonymous equal to 0 shows the real user name; any other value shows the anonymous
		// label "匿名用户".
		if (comm.getIs_anonymous() == 0) {
			vh.nameText.setText(comm.getUser_name());
		} else {
			vh.nameText.setText("匿名用户");
		}
		vh.dateText.setText(comm.getEva_time());
		vh.contentText.setText(comm.getEvaluation());
		
		Bitmap map=null;
		if (!StringUtils.isEmpty(comm.getScore()+"")) {
			map=AppConfig.getGradeImg(context, comm.getScore());
		}else {
			map=AppConfig.getGradeImg(context, 0.0);
		}
		// When getGradeImg returns null the icon is left untouched, so it keeps whatever image the
		// view already had.
		if (map!=null) {
			vh.score_icon.setImageBitmap(map);
		}
		return convertView;
	}

	class ViewHolder {
		TextView nameText;
		TextView dateText;
		TextView contentText;
		ImageView score_icon;
	}

}

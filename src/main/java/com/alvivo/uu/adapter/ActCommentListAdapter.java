/*
 * Binds one activity's comments into rows and runs the reply and delete flows from those rows.
 * Each row shows an avatar, name, text, time, an image grid and a nested list of replies. getView
 * attaches listeners that capture the row position. Reply taps open a shared input bar that the
 * host supplies through setmCommentView, and the bar's send button is rebound to the
 * SendClickListener or ReplyClickListener picked last. Server answers arrive in
 * AsyncHttpResponseHandler callbacks: a successful reply is appended to the in-memory comment and
 * the list is redrawn, while a successful delete is handed to the host through OnDeleteOkListener.
 */
package com.alvivo.uu.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivo.chat.activity.LoginActivity;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.UserController;
import com.alvivo.uu.activity.ActDetailActivity;
import com.alvivo.uu.activity.ImageShowActivity;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.Comment;
import com.alvivo.uu.entity.Images;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.GridViewForScollView;
import com.alvivo.uu.widget.ListViewForScrollView;
import com.alvivo.uu.widget.TextViewFixTouchConsume;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActCommentListAdapter extends BaseAdapter {

	/**
	 * Must be an Activity: the constructor casts it to read the screen size, and it is also used
	 * to inflate views, show toasts and launch screens.
	 */
	private final Context context;
	/**
	 * Held by reference and changed in place: replies are appended to it and the open flag is
	 * toggled on its items.
	 */
	private List<Comment> comments;
	/**
	 * Sent with every reply request.
	 */
	private int actId;
	/**
	 * When true, the delete icon appears on every row, not only on rows the logged-in user wrote.
	 */
	private boolean isMyAct;
	/**
	 * The input bar and its two children stay null until setmCommentView is called, and
	 * ShowSoftInput does nothing while they are null.
	 */
	private LinearLayout mCommentView;
	private View mCommentAboveView;
	private EditText mCommentContent;
	private Button mSend;
	protected UserController mUserController;
	/**
	 * Created on the first delete tap and reused for every later one.
	 */
	private Dialog auditDialog;
	// the delete dialog is reused, so the row it currently refers to is kept here
	private int deletePosition;
	/**
	 * Gets the row index after the server confirms a delete; this adapter does not remove the row
	 * itself.
	 */
	private OnDeleteOkListener onDeleteOkListener;
	/**
	 * Side length in pixels of each square image cell, fixed in the constructor.
	 */
	private int imageWidth;
	private int listShowItemCount = 3;// 默认显示评论列表中的前三条

	public ActCommentListAdapter(
        Context context,
        List<Comment> comments,
        int actId,
        boolean isMyAct
    ) {
		this.context = context;
		this.comments = comments;
		this.actId = actId;
		this.isMyAct = isMyAct;
		mUserController = UserController.getInstance(context);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// Screen width minus one 184px dimen and two 7px dimens, split over three columns; if
		// those resolve to 184 and 7 pixels on a 1080-wide screen, the result is (1080 - 184 - 14)
		// / 3 = 294.
		imageWidth = (screenWidth - (int)context.getResources().getDimension(R.dimen.DIMEN_184PX) - (int)context.getResources().getDimension(R.dimen.DIMEN_7PX)*2)/3;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Hodle hodle = null;
		if (convertView == null) {
			// The holder is built only for a new row; a recycled row reuses the one stored in its
			// tag, so every branch below must set visibility both ways to clear old state.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_act_comment_list, null);
			hodle = new Hodle();
			hodle.user_avatar = (ImageView)convertView.findViewById(R.id.user_avatar);
			hodle.user_name = (TextView)convertView.findViewById(R.id.user_name);
			hodle.comment_delete = (ImageView)convertView.findViewById(R.id.comment_delete);
			hodle.evaluation = (TextView)convertView.findViewById(R.id.evaluation);
			hodle.images_gv = (GridViewForScollView)convertView.findViewById(R.id.images_gv);
			hodle.eva_time = (TextView)convertView.findViewById(R.id.eva_time);
			hodle.comment = (ImageView)convertView.findViewById(R.id.comment);
			hodle.comment_list = (ListViewForScrollView)convertView.findViewById(R.id.comment_list);
			hodle.more = (TextView)convertView.findViewById(R.id.more);
			convertView.setTag(hodle);
		} else {
			hodle = (Hodle)convertView.getTag();
		}

		Comment comment = (Comment)getItem(position);
		loadIMG(hodle.user_avatar, comment.getUser_avatar());
		hodle.user_name.setText(comment.getUser_name());
		hodle.evaluation.setText(comment.getEvaluation());

		// eva_time holds epoch seconds as a string, so it is multiplied by 1000 for Date; for
		// example "1500000000" becomes 1500000000000 ms. A non-numeric value makes Long.parseLong
		// throw.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
		String d = (formatter.format(new Date(Long.parseLong(
			comment.getEva_time())*1000)));
		hodle.eva_time.setText(d);

		// Delete is offered to the activity owner, or to the logged-in user on their own comment;
		// the listener is rebound each time so it carries this row's current position.
		if(isMyAct ||
            (mUserController.getUserInfo() != null
                && mUserController.getUserInfo().getUser_id() == comment.getUser_id())) {
			hodle.comment_delete.setVisibility(View.VISIBLE);
			hodle.comment_delete.setOnClickListener(new DeleteClickListener(position));
		} else {
			hodle.comment_delete.setVisibility(View.GONE);
		}

		// A new GridAdapter is made on each bind, so the grid always shows this comment's images
		// rather than a recycled row's.
		if(comment.getImages() != null && comment.getImages().size() > 0) {
			hodle.images_gv.setVisibility(View.VISIBLE);
			hodle.images_gv.setAdapter(new GridAdapter(context, comment.getImages()));
			hodle.images_gv.setOnItemClickListener(new ImageItemClickListener(position));
		} else {
			hodle.images_gv.setVisibility(View.GONE);
		}

		// The comment icon always opens the input bar for a reply to the comment itself.
		hodle.comment.setOnClickListener(new CommentClickListener(position));
		// There are three cases. An open comment shows every reply plus a collapse link. A closed
		// comment with more than listShowItemCount replies shows the first three plus a link
		// counting the rest; with 5 replies it shows 3 and the link says 2 more. Otherwise every
		// reply shows and the link is hidden.
		if(comment.getReps() != null && comment.getReps().size() > 0) {
			hodle.comment_list.setVisibility(View.VISIBLE);
			ListAdapter lAdapter = null;
			if(comment.isOpen()) {
				lAdapter = new ListAdapter(context,
					comment.getReps(), comment.getReps().size());
				hodle.more.setVisibility(View.VISIBLE);
				hodle.more.setText("收起回复");
				hodle.more.setOnClickListener(new MoreClickListener(position));
			} else {
				if(comment.getReps().size() > listShowItemCount) {
					hodle.more.setVisibility(View.VISIBLE);
					lAdapter = new ListAdapter(context, comment.getReps(), listShowItemCount);
					hodle.more.setText("更多" + (comment.getReps().size() - listShowItemCount) + "条回复");
					hodle.more.setOnClickListener(new MoreClickListener(position));
				} else {
					lAdapter = new ListAdapter(context, comment.getReps(), comment.getReps().size());
					hodle.more.setVisibility(View.GONE);
				}
			}
			hodle.comment_list.setAdapter(lAdapter);
			// Tapping a reply opens the input bar to answer that reply's author.
			hodle.comment_list.setOnItemClickListener(new TextItemClickListener(position));
		} else {
			// Both are hidden so a recycled row cannot show another comment's replies.
			hodle.comment_list.setVisibility(View.GONE);
			hodle.more.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Records the target row before showing the dialog. The dialog is built only once, so its Yes
	 * handler reads deletePosition when tapped instead of capturing this position.
	 */
	private void applyAuditDialog(final int position) {
		deletePosition = position;
		if (auditDialog == null) {
			auditDialog = new Dialog(context, R.style.AlertDialogStyle);
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_call_up, null);
			auditDialog.setContentView(view);
			TextView center = (TextView)view.findViewById(R.id.phone_number);
			Button left = (Button)view.findViewById(R.id.no);
			Button right = (Button)view.findViewById(R.id.yes);
			center.setText("是否删除该评论？");
			left.setText("否");
			right.setText("是");
			Window dialogWindow = auditDialog.getWindow();
			// Shown as a full-width panel along the bottom of the screen.
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					auditDialog.dismiss();
				}
			});
			right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					// With no network the dialog stays open and no request is made.
					if(!TDevice.hasInternet()) {
						HelperUi.showToastLong(context,R.string.tip_network_error);
						return;
					}

					// A local copy makes the callback report the row that was actually requested,
					// even if another delete tap changes deletePosition before the response
					// arrives.
					final int deletedPosition = deletePosition;
					UURemoteApi.deleteCommentItem(
                        comments.get(deletedPosition).getComId(),
                        new AsyncHttpResponseHandler() {
						    @Override
						    public void onSuccess(
                                int statusCode,
                                Header[] headers,
                                byte[] responseBody
                            ) {
							    String result = new String(responseBody);
                                try {
                                    JSONObject object = new JSONObject(result);
                                    // A code of 1 means success. The server's msg is toasted
                                    // whether or not it succeeded, and removing the row is left to
                                    // the listener.
                                    if (object.getInt("code") == 1) {
                                        if(onDeleteOkListener != null) {
                                            onDeleteOkListener.onDeleteOk(deletedPosition);
                                        }
                                    }
                                    HelperUi.showToastLong(context, object.getString("msg"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Reached when the body is not JSON or lacks code or msg.
                                    HelperUi.showToastLong(context, "系统发生异常！请稍后再试！");
                                }
                            }

						    @Override
						    public void onFailure(
                                int statusCode,
                                Header[] headers,
                                byte[] responseBody,
                                Throwable error
                            ) {
                                HelperUi.showToastLong(context, "评论删除失败！请重试！");
                            }
					});
					// Dismissed as soon as the request is sent, without waiting for the result.
					auditDialog.dismiss();
				}
			});
		}
		auditDialog.show();
	}

	/**
	 * A logged-out user gets ActDetailActivity.TOLOGIN set and is sent to login instead. Otherwise
	 * the field and its hint are cleared, the bar is shown, send is rebound to the given listener,
	 * and the keyboard opens.
	 */
	private void ShowSoftInput(View.OnClickListener listener) {
		if(mUserController.getUserInfo() == null) {
			ActDetailActivity.TOLOGIN = true;
			HelperUi.startActivity(context, LoginActivity.class);
			return;
		}

		if(mCommentAboveView != null && mCommentView != null) {
			mCommentContent.setText("");
			mCommentContent.setHint(null);
			mCommentAboveView.setVisibility(View.VISIBLE);
			mCommentView.setVisibility(View.VISIBLE);
			mSend.setOnClickListener(listener);
			TDevice.show(mCommentContent);
		}
	}

	/**
	 * Like the other overload, but the hint names the person being answered. An empty name leaves
	 * whatever hint the field already had.
	 */
	private void ShowSoftInput(View.OnClickListener listener, String name) {
		if(mUserController.getUserInfo() == null) {
			ActDetailActivity.TOLOGIN = true;
			HelperUi.startActivity(context, LoginActivity.class);
			return;
		}

		if(mCommentAboveView != null && mCommentView != null) {
			mCommentContent.setText("");
			if(!StringUtils.isEmpty(name)) {
				mCommentContent.setHint("回复" + name + "：");
			}
			mCommentAboveView.setVisibility(View.VISIBLE);
			mCommentView.setVisibility(View.VISIBLE);
			mSend.setOnClickListener(listener);
			TDevice.show(mCommentContent);
		}
	}

	/**
	 * Starts a reply to the top-level comment at this row.
	 */
	public class CommentClickListener implements View.OnClickListener {
		private int position;

		public CommentClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View paramView) {
			ShowSoftInput(new SendClickListener(position));
		}
	}

	/**
	 * Holds the comment row; the clicked position is the reply index, which matches getReps()
	 * directly because ListAdapter shows replies from index 0 in order.
	 */
	public class TextItemClickListener implements AdapterView.OnItemClickListener {
		private int commentItemPosition;

		public TextItemClickListener(int position) {
			this.commentItemPosition = position;
		}

		@Override
		public void onItemClick(
            AdapterView<?> parent,
            View view,
            int position,
            long id
        ) {
			ShowSoftInput(
                new ReplyClickListener(commentItemPosition, position),
                comments.get(commentItemPosition).getReps().get(position).getRepUserName()
            );
		}
	}

	/**
	 * The image list is passed through the static ActDetailActivity.images, not the bundle; the
	 * bundle carries only image_type 4 and the tapped index.
	 */
	public class ImageItemClickListener implements AdapterView.OnItemClickListener {
		private int commentItemPosition;

		public ImageItemClickListener(int position) {
			this.commentItemPosition = position;
		}

		@Override
		public void onItemClick(
            AdapterView<?> parent,
            View view,
            int position,
            long id
        ) {
			ActDetailActivity.images = comments.get(commentItemPosition).getImages();
			Bundle bundle = new Bundle();
			bundle.putInt("image_type",4);
			bundle.putInt("position",position);
			HelperUi.startActivity(context, ImageShowActivity.class, bundle);
		}
	}

	/**
	 * Sends a reply to the comment itself, passing "0" where ReplyClickListener passes the
	 * replied-to reply's repId.
	 */
	public class SendClickListener implements View.OnClickListener {
		private int position;

		public SendClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if(!TDevice.hasInternet()) {
				HelperUi.showToastLong(context,R.string.tip_network_error);
				return;
			}

			String comment_content = mCommentContent.getText().toString();
			// Empty text is refused before any request is made.
			if(StringUtils.isEmpty(comment_content)) {
				HelperUi.showToastLong(context,"评论内容不能为空！");
				return;
			}

			// Send stays disabled until either callback runs, so a second tap cannot start a
			// parallel request.
			mSend.setClickable(false);

			UURemoteApi.replyCommentItem(
                actId,
                "0",
                mUserController.getUserInfo().getUser_id(),
                mUserController.getUserInfo().getUser_nickname(),
                comments.get(position).getComId(),
                comment_content,
                new AsyncHttpResponseHandler() {
				    @Override
				    public void onSuccess(
                        int statusCode,
                        Header[] headers,
                        byte[] responseBody
                    ) {
					    mSend.setClickable(true);
					    String result = new String(responseBody);
                        try {
                            JSONObject object = new JSONObject(result);
                            // The input bar is closed before parsing; the new reply is built from
                            // the fields the server echoes, and a missing field jumps to the
                            // JSONException branch.
                            if (object.getInt("code") == 1) {
                                TDevice.hide(context);
                                mCommentAboveView.setVisibility(View.GONE);
                                mCommentView.setVisibility(View.GONE);
                                Comment.ReplyCom rep = new Comment.ReplyCom();
                                rep.setRepUserid(object.getInt("repUserid"));
                                rep.setRepUserName(object.getString("repUserName"));
                                rep.setRepContent(object.getString("repContent"));
                                rep.setRepWhoId(object.getString("repWhoId"));
                                rep.setRepWhoName(object.getString("repWhoName"));
                                rep.setRepId(object.getString("repId"));
                                // A comment with no replies yet gets a list here, so its first
                                // reply can be stored.
                                if(comments.get(position).getReps() == null) {
                                    comments.get(position).setReps(
                                        new ArrayList<Comment.ReplyCom>());
                                }
                                comments.get(position).getReps().add(rep);
                                // The reply is appended at the end, and the redraw reapplies the
                                // open or collapsed rule from getView.
                                notifyDataSetChanged();
                                HelperUi.showToastLong(context, "恭喜！评论成功！");
                            } else {
                                HelperUi.showToastLong(context, "评论失败！请重试！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            HelperUi.showToastLong(context, "系统发生异常！请稍后再试！");
                        }
				    }

				    @Override
				    public void onFailure(
                        int statusCode,
                        Header[] headers,
                        byte[] responseBody,
                        Throwable error
                    ) {
					    mSend.setClickable(true);
                        HelperUi.showToastLong(context, "评论失败！请重试！");
				    }
			});
		}
	}

	/**
	 * Answers one existing reply, addressed by the comment row and the reply's index within it.
	 */
	public class ReplyClickListener implements View.OnClickListener {
		private int commentItemPosition;
		private int position;

		public ReplyClickListener(int commentItemPosition, int position) {
			this.commentItemPosition = commentItemPosition;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if(!TDevice.hasInternet()) {
				HelperUi.showToastLong(context,R.string.tip_network_error);
				return;
			}

			String comment_content = mCommentContent.getText().toString();
			if(StringUtils.isEmpty(comment_content)) {
				HelperUi.showToastLong(context,"评论内容不能为空！");
				return;
			}

			mSend.setClickable(false);

			UURemoteApi.replyCommentItem(
                actId,
                comments.get(commentItemPosition).getReps().get(position).getRepId(),
                mUserController.getUserInfo().getUser_id(),
                mUserController.getUserInfo().getUser_nickname(),
                comments.get(commentItemPosition).getComId(),
                comment_content,
                new AsyncHttpResponseHandler() {
				    @Override
				    public void onSuccess(
                        int statusCode,
                        Header[] headers,
                        byte[] responseBody
                    ) {
					    mSend.setClickable(true);
					    String relust = new String(responseBody);
					    try {
					    	JSONObject object = new JSONObject(relust);
					    	if(object.getInt("code") == 1) {
							    TDevice.hide(context);
							    mCommentAboveView.setVisibility(View.GONE);
							    mCommentView.setVisibility(View.GONE);
							    Comment.ReplyCom rep = new Comment.ReplyCom();
							    rep.setRepUserid(object.getInt("repUserid"));
							    rep.setRepUserName(object.getString("repUserName"));
							    rep.setRepContent(object.getString("repContent"));
							    rep.setRepWhoId(object.getString("repWhoId"));
							    rep.setRepWhoName(object.getString("repWhoName"));
							    rep.setRepId(object.getString("repId"));
							    // No null check is needed here, because the user could only tap a
							    // reply on a comment whose list exists.
							    comments.get(commentItemPosition).getReps().add(rep);
							    notifyDataSetChanged();
							    HelperUi.showToastLong(context,"恭喜！评论成功！");
					    	} else {
							    HelperUi.showToastLong(context,"评论失败！请重试！");
					    	}
					    } catch (JSONException e) {
						    e.printStackTrace();
						    HelperUi.showToastLong(context,"系统发生异常！请稍后再试！");
					    }
				    }

				    @Override
				    public void onFailure(
                        int statusCode,
                        Header[] headers,
                        byte[] responseBody,
                        Throwable error
                    ) {
					    mSend.setClickable(true);
					    HelperUi.showToastLong(context,"评论失败！请重试！");
				    }
			});
		}
	}

	/**
	 * Opens the shared confirmation dialog for this row.
	 */
	public class DeleteClickListener implements View.OnClickListener {
		private int position;

		public DeleteClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			applyAuditDialog(position);
		}
	}

	/**
	 * The open flag lives on the Comment, so the expanded or collapsed state survives row
	 * recycling and redraws.
	 */
	public class MoreClickListener implements View.OnClickListener {
		private int position;

		public MoreClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View paramView) {
			comments.get(position).setOpen(!comments.get(position).isOpen());
			notifyDataSetChanged();
		}
	}

	/**
	 * Row views cached in the row's tag so rebinding skips the view lookups.
	 */
	class Hodle {
		ImageView user_avatar;
		TextView user_name;
		ImageView comment_delete;
		TextView evaluation;
		GridViewForScollView images_gv;
		TextView eva_time;
		ImageView comment;
		ListViewForScrollView comment_list;
		TextView more;
	}

	/**
	 * Shows only the first size replies; getView passes either the full count or
	 * listShowItemCount, which is never more than the list holds.
	 */
	public class ListAdapter extends BaseAdapter{

		private LayoutInflater inflater;

		/**
		 * The initial empty list is always replaced by the one the constructor receives.
		 */
		private List<Comment.ReplyCom> replyComs = new ArrayList<Comment.ReplyCom>();
		private int size;

		public ListAdapter(Context context,  List<Comment.ReplyCom> replyComs, int size) {
			inflater = LayoutInflater.from(context);
			this.replyComs = replyComs;
			this.size = size;
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public Object getItem(int position) {
			return replyComs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup paramViewGroup) {
				ViewHolder holder;
		        if (convertView == null) {
		        		convertView = inflater.inflate(R.layout.item_act_comment_list_text, paramViewGroup, false);
		            holder = new ViewHolder();
		            holder.text = (TextViewFixTouchConsume)convertView.findViewById(R.id.item_list_text);
		            convertView.setTag(holder);
		        } else {
	            holder = (ViewHolder)convertView.getTag();
		        }
		        // Needed so the ClickableSpans from addClickPart respond to touches; it is set on
		        // every bind.
		        holder.text.setMovementMethod(LinkMovementMethod.getInstance());
				holder.text.setText(addClickPart(replyComs.get(position)), TextView.BufferType.SPANNABLE);
		        return convertView;
		}

        public class ViewHolder {
            public TextViewFixTouchConsume text;
        }
	}

	public class GridAdapter extends BaseAdapter{

		private LayoutInflater inflater;

		private List<Images> images;

		public GridAdapter(Context context, List<Images> images) {
			inflater = LayoutInflater.from(context);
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
		public View getView(int position, View convertView, ViewGroup paramViewGroup) {
				ViewHolder holder;
		        if (convertView == null) {
		        		convertView = inflater.inflate(R.layout.item_act_comment_list_image, paramViewGroup, false);
		            holder = new ViewHolder();
		            // The square size is set only when the cell is created, because recycled cells
		            // keep their layout params.
		            convertView.setLayoutParams(new AbsListView.LayoutParams(imageWidth, imageWidth));
		            holder.image = (ImageView)convertView.findViewById(R.id.item_grida_image);
		            convertView.setTag(holder);
		        } else {
	            holder = (ViewHolder)convertView.getTag();
		        }
		        loadIMG(holder.image,images.get(position).getImgage_url());
		        return convertView;
		}

        public class ViewHolder {
            public ImageView image;
        }
	}

	/**
	 * A missing resource is logged and the image is left as it was, so binding the rest of the row
	 * carries on.
	 */
	private void loadIMG(ImageView img, String url) {
        try {
			LoadImageUtil.displayImageAvatar(url, img, Options.getListOptions());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Builds "user:content", or "user回复who:content" when there is a target name, and colors each
	 * name red without an underline. For user "ab" and who "xyz" the text is "ab回复xyz:hi"; the
	 * first span covers 0 to 2, and the second skips the two-character word and covers 4 to 7.
	 */
	private SpannableStringBuilder addClickPart(Comment.ReplyCom replyCom) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		StringBuilder sb = new StringBuilder();
		if(StringUtils.isEmpty(replyCom.getRepWhoName())) {
			sb.append(replyCom.getRepUserName());
		} else {
			sb.append(replyCom.getRepUserName());
			sb.append("回复");
			sb.append(replyCom.getRepWhoName());
		}
		sb.append(":");
		sb.append(replyCom.getRepContent());
		ssb.append(sb);
		if(StringUtils.isEmpty(replyCom.getRepWhoName())) {
			// The span has an empty onClick, so it only restyles the name.
			ssb.setSpan(new ClickableSpan(){
				@Override
				public void onClick(View arg0) {

				}
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(context.getResources().getColor(R.color.text_red_color));
					ds.setUnderlineText(false);
				}
			}, 0, replyCom.getRepUserName().length(), 0);
		} else {
			ssb.setSpan(new ClickableSpan(){
				@Override
				public void onClick(View arg0) {
				}
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(context.getResources().getColor(R.color.text_red_color));
					ds.setUnderlineText(false);
				}
			}, 0, replyCom.getRepUserName().length(), 0);
			ssb.setSpan(new ClickableSpan(){
				@Override
				public void onClick(View arg0) {
				}
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(context.getResources().getColor(R.color.text_red_color));
					ds.setUnderlineText(false);
				}
			}, replyCom.getRepUserName().length()+2, replyCom.getRepUserName().length()+2+replyCom.getRepWhoName().length(), 0);
		}
		return ssb;
	}

	/**
	 * The host passes in its input bar, and the text field and send button are looked up inside
	 * it. A null bar keeps the earlier field references, but ShowSoftInput stays inactive.
	 */
	public void setmCommentView(LinearLayout mCommentView, View mCommentAboveView) {
		this.mCommentView = mCommentView;
		this.mCommentAboveView = mCommentAboveView;
		if(mCommentView != null) {
			mCommentContent = (EditText)mCommentView.findViewById(R.id.comment_content);
			mSend = (Button)mCommentView.findViewById(R.id.send);
		}
	}

	/**
	 * Called with the row index once the server confirms a delete; the implementer should remove
	 * that item and refresh the list.
	 */
	public interface OnDeleteOkListener{
		public void onDeleteOk(int position);
	}

	public OnDeleteOkListener getOnDeleteOkListener() {
		return onDeleteOkListener;
	}

	public void setOnDeleteOkListener(OnDeleteOkListener onDeleteOkListener) {
		this.onDeleteOkListener = onDeleteOkListener;
	}
}

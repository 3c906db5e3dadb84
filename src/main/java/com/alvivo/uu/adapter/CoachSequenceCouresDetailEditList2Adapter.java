/*
 * Shows the single courses of a series in an edit list, each row with course text, a first team
 * member and, when the course has two or more, a second one. When clickAble is true each row shows
 * edit and delete icons. Delete records the row and course id, then opens a bottom dialog built
 * once and reused. Confirming sends a delete request for that id, and only a response with code 1
 * removes the matching course from the shared list, refreshes and calls the optional CallBack.
 * Being offline, a different code or a request failure each show a toast and leave the list
 * unchanged.
 */
package com.alvivo.uu.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.Course;
import com.alvivo.uu.entity.Team_detail;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.CircleImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改系列课程团队适配器
 */
public class CoachSequenceCouresDetailEditList2Adapter extends BaseAdapter {
	/**
	 * Read on every getView, so setclickAble affects rows drawn after the change; the adapter does
	 * not refresh itself.
	 */
	private boolean clickAble = true;
	/**
	 * Row index captured when delete is tapped. The success handler removes the course by its id
	 * rather than by this index.
	 */
	private int currentPosition;
	private int deleteCourseId;// 待删除的课程id
	private final Context context;
	private final List<Course> courses;
	/**
	 * Built on the first delete tap and reused afterwards. Its listeners are attached once, so
	 * they read deleteCourseId when the user confirms instead of capturing an id, which is why the
	 * id lives in a field.
	 */
	private Dialog deleteTeamMember;
	private int series_id;// 系列课程id

	public CoachSequenceCouresDetailEditList2Adapter(final Context context,
			final List<Course> courses) {
		this.context = context;
		this.courses = courses;
	}

	@Override
	public int getCount() {
		return this.courses.size();
	}

	@Override
	public Object getItem(final int position) {
		return this.courses.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		// Fetched before the view check because the delete listener below closes over this course.
		final Course course = this.courses.get(position);
		if (view == null) {
			view = LayoutInflater.from(this.context).inflate(
					R.layout.item_sequence_course_details_edit2, null);

			final Hodle hodle = new Hodle();

			hodle.course_name = (TextView) view.findViewById(R.id.course_name);
			hodle.course_time = (TextView) view.findViewById(R.id.course_time);
			hodle.course_address = (TextView) view
					.findViewById(R.id.course_address);
			hodle.course_explain = (TextView) view
					.findViewById(R.id.course_explain);

			hodle.coach_avatar = (CircleImageView) view
					.findViewById(R.id.coach_avatar);
			hodle.coach_name = (TextView) view.findViewById(R.id.coach_name);
			hodle.coach_level = (TextView) view.findViewById(R.id.coach_level);

			hodle.baby_avatar = (CircleImageView) view
					.findViewById(R.id.baby_avatar);
			hodle.baby_name = (TextView) view.findViewById(R.id.baby_name);
			hodle.baby_role = (TextView) view.findViewById(R.id.baby_role);
			hodle.edit = (ImageView) view.findViewById(R.id.course_edit);
			hodle.delete = (ImageView) view.findViewById(R.id.course_delete);
			view.setTag(hodle);
		}
		final Hodle hodle = (Hodle) view.getTag();
		hodle.course_name.setText(course.getCourse_name());
		hodle.course_time.setText(course.getCourse_start_date());
		hodle.course_address.setText(course.getCourse_address());
		hodle.course_explain.setText(course.getCourse_explain());
		// Exactly one team entry hides the second avatar, name and role. Any other size reads
		// entries 0 and 1, so the list must hold at least two there: an empty list throws at
		// get(0), and entries past the second are not shown.
		if (course.getTeamdDetails().size() == 1) {
			final Team_detail tm1 = course.getTeamdDetails().get(0);
			LoadImageUtil.displayImage(tm1.getMember_avatar(),
					hodle.coach_avatar, Options.getListOptionsAvatar());
			hodle.coach_name.setText(tm1.getMember_name());
			hodle.coach_level.setText(tm1.getMember_role_name());
			hodle.baby_avatar.setVisibility(View.GONE);
			hodle.baby_name.setVisibility(View.GONE);
			hodle.baby_role.setVisibility(View.GONE);
		} else {
			final Team_detail tm1 = course.getTeamdDetails().get(0);
			LoadImageUtil.displayImage(tm1.getMember_avatar(),
					hodle.coach_avatar, Options.getListOptionsAvatar());
			hodle.coach_name.setText(tm1.getMember_name());
			hodle.coach_level.setText(tm1.getMember_role_name());
			final Team_detail tm2 = course.getTeamdDetails().get(1);
			LoadImageUtil.displayImage(tm2.getMember_avatar(),
					hodle.baby_avatar, Options.getListOptionsAvatar());
			hodle.baby_name.setText(tm2.getMember_name());
			hodle.baby_role.setText(tm2.getMember_role_name());
			// Made visible again because a recycled row may come from a one-member course that hid
			// these views.
			hodle.baby_avatar.setVisibility(View.VISIBLE);
			hodle.baby_name.setVisibility(View.VISIBLE);
			hodle.baby_role.setVisibility(View.VISIBLE);
		}
		if (this.clickAble) {
			hodle.edit.setVisibility(View.VISIBLE);
			hodle.delete.setVisibility(View.VISIBLE);
			hodle.edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {

				}
			});
			// A new listener is attached on every bind, replacing the one from the row's previous
			// position, so the captured position and course always match the row on screen.
			hodle.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					CoachSequenceCouresDetailEditList2Adapter.this.currentPosition = position;
					CoachSequenceCouresDetailEditList2Adapter.this
							.deleteTeamMemberDialog(course.getCourse_id());
				}
			});
		} else {
			// The old listeners stay attached, but a GONE view cannot be tapped.
			hodle.edit.setVisibility(View.GONE);
			hodle.delete.setVisibility(View.GONE);
		}
		return view;
	}

	public void setclickAble(final boolean clickAble) {
		this.clickAble = clickAble;
	}

	public void setSeries_id(final int series_id) {
		this.series_id = series_id;
	}

	private void removeCourseById(final int courseId) {
		// Removes only the first course with this id and stops; if no course matches, the list is
		// unchanged.
		for (int i = 0; i < this.courses.size(); i++) {
			if (this.courses.get(i).getCourse_id() == courseId) {
				this.courses.remove(i);
				return;
			}
		}
	}

	/**
	 * 删除单节课
	 */
	private void deleteTeamMemberDialog(final int course_id) {
		// Stored before the null check so a reused dialog acts on the course just tapped.
		this.deleteCourseId = course_id;
		if (this.deleteTeamMember == null) {
			this.deleteTeamMember = new Dialog(this.context,
					R.style.AlertDialogStyle);
			final View view = LayoutInflater.from(this.context).inflate(
					R.layout.dialog_cancel_order, null);
			this.deleteTeamMember.setContentView(view);
			final TextView title = (TextView) view.findViewById(R.id.title);
			final TextView content = (TextView) view.findViewById(R.id.content);
			title.setText("您确定删除此单次课程？");
			content.setText("删除后不可恢复！");
			final Window dialogWindow = this.deleteTeamMember.getWindow();
			// Anchored at the bottom and stretched to full width; the height follows the content.
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					CoachSequenceCouresDetailEditList2Adapter.this.deleteTeamMember.dismiss();
				}
			});
			view.findViewById(R.id.yes).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							// Offline, nothing is sent and the dialog stays open so the user can
							// retry.
							if (!TDevice.hasInternet()) {
								HelperUi.showToastShort(
										CoachSequenceCouresDetailEditList2Adapter.this.context,
										R.string.tip_network_error);
							} else {
								// Copied at confirm time so the success handler removes this
								// course even if another tap changes deleteCourseId before the
								// response arrives.
								final int pendingCourseId = CoachSequenceCouresDetailEditList2Adapter.this.deleteCourseId;
								UURemoteApi
										.deleteCoachCourseContent(
												pendingCourseId,
												new AsyncHttpResponseHandler() {
													@Override
													public void onSuccess(
															final int arg0,
															final Header[] arg1,
															final byte[] arg2) {
														// Decodes the body with the platform default
														// charset.
														final String result = new String(
																arg2);
														try {
															final JSONObject objects = new JSONObject(
																	result);
															// getInt throws JSONException when code is missing
															// or not a number; the catch below only logs it,
															// leaving list and callback untouched and showing no
															// toast.
															if (objects
																	.getInt("code") == 1) {
																HelperUi.showToastShort(
																		CoachSequenceCouresDetailEditList2Adapter.this.context,
																		"删除成功！");
																CoachSequenceCouresDetailEditList2Adapter.this
																		.removeCourseById(pendingCourseId);
																// Refreshed after the removal so the list view
																// re-reads the shorter list; the callback runs only
																// after both steps.
																CoachSequenceCouresDetailEditList2Adapter.this
																		.notifyDataSetChanged();
																if (CoachSequenceCouresDetailEditList2Adapter.this.cb != null) {
																	CoachSequenceCouresDetailEditList2Adapter.this.cb
																			.callBack();
																}
															} else {
																HelperUi.showToastShort(
																		CoachSequenceCouresDetailEditList2Adapter.this.context,
																		"删除失败！");
															}
														} catch (final JSONException e) {
															e.printStackTrace();
														}
													}

													@Override
													public void onFailure(
															final int arg0,
															final Header[] arg1,
															final byte[] arg2,
															final Throwable arg3) {
														HelperUi.showToastShort(
																CoachSequenceCouresDetailEditList2Adapter.this.context,
																"请求服务失败！");
													}
												});
								// Dismissed right after the request is sent, before any response;
								// the outcome is reported only by toast.
								CoachSequenceCouresDetailEditList2Adapter.this.deleteTeamMember
										.dismiss();
							}
						}
					});

		}
		// Shown on every call, whether the dialog was just built or reused.
		this.deleteTeamMember.show();
	}

	class Hodle {
		TextView course_name;
		TextView course_time;
		TextView course_address;
		TextView course_explain;

		CircleImageView coach_avatar;
		TextView coach_level;
		TextView coach_name;

		CircleImageView baby_avatar;
		TextView baby_role;
		TextView baby_name;
		ImageView edit;
		ImageView delete;
	}

	/**
	 * Invoked only after a delete whose response code is 1; if no callback is set, that step is
	 * skipped.
	 */
	public interface CallBack {
		void callBack();
	}

	private CallBack cb;

	public void setCallBack(final CallBack cb) {
		this.cb = cb;
	}
}

/*
 * Loads one order's details from the remote API and lets the user rate and comment on that order.
 * onCreate reads the order id from the fragment arguments, and initView binds the widgets, shows
 * the loading state and calls refreshData. refreshData fills the header views from the response
 * and switches the screen through showLoading, which decides whether the content panel or the hint
 * view is visible. The submit button calls upload, which posts the rating, text and anonymity
 * flag. On success, upload sets static isEvaluate flags on several order fragments and leaves the
 * screen.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.BookOrderDetail;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.CircleImageView;
import com.alvivo.uu.widget.ErrorHintView;
import com.alvivo.uu.widget.ErrorHintView.OperateListener;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场馆订单评论Fragment
 */
public class CommentVenueFragment extends BaseFragment implements
		OnClickListener {

	/**
	 * Argument key for the order id. Callers must put the id under this key, because onCreate
	 * reads it with no fallback.
	 */
	public static String ORDER_ID = "order_id";
	public static String ORDER_TYPE = "order_type";
	private LinearLayout main_view;
	private ErrorHintView mErrorHintView;
	private String order_id;
	private ImageView image;
	private TextView name;
	private TextView name_detail;
	private TextView order_time;
	private RatingBar score;
	private EditText comment_content;
	private CheckBox true_name;
	private CircleImageView avatar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_PAN pans the window instead of resizing it, so the focused comment box stays
		// above the soft keyboard.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The fragment must be created with an arguments bundle, or the next line dereferences
		// null.
		Bundle args = getArguments();
		order_id = args.getString(ORDER_ID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_venue_comment,
				container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		main_view = (LinearLayout) view.findViewById(R.id.main_view);
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		image = (ImageView) view.findViewById(R.id.image);
		name = (TextView) view.findViewById(R.id.name);
		name_detail = (TextView) view.findViewById(R.id.name_detail);
		order_time = (TextView) view.findViewById(R.id.order_time);
		score = (RatingBar) view.findViewById(R.id.comment_socre);
		comment_content = (EditText) view.findViewById(R.id.comment_content);
		true_name = (CheckBox) view.findViewById(R.id.true_name);
		avatar = (CircleImageView) view.findViewById(R.id.avatar);
		view.findViewById(R.id.submit).setOnClickListener(this);

		// The loading state is set before the request, so the screen starts from the same state
		// that the retry listeners in showLoading use.
		showLoading(VIEW_LOADING);
		refreshData();
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			upload();
			break;
		}
	}

	/**
	 * Both views are hidden first, so each state reveals only its own view; a state with no case
	 * here leaves both hidden.
	 */
	private void showLoading(int from) {
		mErrorHintView.setVisibility(View.GONE);
		main_view.setVisibility(View.GONE);
		switch (from) {
		case VIEW_LIST:
			// show the content
			mErrorHintView.hideLoading();
			main_view.setVisibility(View.VISIBLE);
			break;
		case VIEW_WIFIFAILUER:
			// network error, retry on demand
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshData();
				}
			});
			break;
		case VIEW_LOADFAILURE:
			// load failure, retry on demand
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshData();
				}
			});
			break;
		case VIEW_LOADING:
			// loading indicator
			mErrorHintView.loadingData();
			break;
		}
	}

	private void refreshData() {
		// VIEW_NODATA has no case in showLoading, so this leaves both the content panel and the
		// hint view hidden.
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_NODATA);
		} else {
			UURemoteApi.loadOrderComment(order_id,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// The body is decoded with the platform default charset.
							String result = new String(responseBody);
							if (StringUtils.isEmpty(result)) {
								showLoading(VIEW_NODATA);
							} else {
								BookOrderDetail detail = BookOrderDetail
										.getOrderCommentDetail(result);
								if (detail != null) {
									// When the book type is 31, the plain image view is used and
									// the circular avatar is hidden; any other type does the
									// reverse. In both branches the URL is loaded only when it is
									// non-empty, so an empty URL leaves the view as the layout set
									// it.
									if (detail.getBook_type() == 31) {
										avatar.setVisibility(View.GONE);
										image.setVisibility(View.VISIBLE);
										if (!StringUtils.isEmpty(detail
												.getUser_avatar())) {
											LoadImageUtil.displayImage(
													detail.getUser_avatar(),
													image,
													Options.getListOptionsAvatar());
										}
									} else {
										avatar.setVisibility(View.VISIBLE);
										image.setVisibility(View.GONE);
										if (!StringUtils.isEmpty(detail
												.getUser_avatar())) {
											LoadImageUtil.displayImage(
													detail.getUser_avatar(),
													avatar,
													Options.getListOptionsAvatar());
										}
									}
									StringUtils.isEmptyTextView(name,
											detail.getBook_name());
									// The second line joins item and sport name with a hyphen; for
									// example, item "Court 2" and sport "Tennis" give "Court
									// 2-Tennis".
									StringUtils.isEmptyTextView(name_detail,
											detail.getBook_item() + "-"
													+ detail.getSport_name());
									StringUtils.isEmptyTextView(order_time,
											detail.getBook_time());
									showLoading(VIEW_LIST);
								} else
									showLoading(VIEW_NODATA);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							showLoading(VIEW_LOADFAILURE);
						}
					});
		}
	}

	/**
	 * Checks connectivity and non-empty text before posting, so no request is sent for an empty
	 * comment.
	 */
	public void upload() {
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		} else {
			String content = comment_content.getText().toString();
			if (content.isEmpty()) {
				HelperUi.showToastLong(getActivity(), "评论内容不能为空！");
			} else {
				int userid = mUserController.getUserInfo().getUser_id();
				// A checked box sends 1, and an unchecked box sends 0.
				int is_anonymous = 0;
				if (true_name.isChecked()) {
					is_anonymous = 1;
				}
				showProgressDialog("保存中，请稍后....");
				// The RatingBar value is sent as a float, so half stars such as 3.5 pass through
				// unchanged.
				UURemoteApi.upComment(userid, order_id, content,
						is_anonymous, score.getRating(),
						new AsyncHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								// The response can arrive after the fragment is detached; without
								// an activity, neither the dialog nor the toast is touched.
								if (getActivity() == null)
									return;
								dismissProgressDialog();
								HelperUi.showToastLong(getActivity(),
										"请求服务失败！");
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								String result = new String(responseBody);
								if (getActivity() != null)
									dismissProgressDialog();
								try {
									JSONObject obj = new JSONObject(result);
									int code = obj.getInt("code");
									// A code of 1 means success; any other code shows the server's
									// msg text and keeps the user on this screen.
									if (code == 1) {
										String msg = obj.getString("msg");
										if (getActivity() != null)
											HelperUi.showToastLong(getActivity(), msg);
										// These are process-wide static flags on five order-detail
										// fragments and the order list, and this is the only place
										// in the file that writes them.
										OrderUserSingleCourseDetailFragment.isEvaluate = true;
										OrderUserSequenceCourseDetailFragment.isEvaluate = true;
										OrderUserTeamServiceDetailFragment.isEvaluate = true;
										OrderUserVenueBallDetailFragment.isEvaluate = true;
										OrderUserVenueNotBallDetailFragment.isEvaluate = true;
										AllOrderFragment.isEvaluate=true;
										// Going back closes this screen once the comment is
										// accepted.
										if (getActivity() != null)
											getActivity().onBackPressed();
									} else if (getActivity() != null) {
										HelperUi.showToastLong(getActivity(),
												obj.getString("msg"));
									}
								} catch (JSONException e) {
									// A body that is not JSON is only logged; the dialog was
									// already dismissed above.
									e.printStackTrace();
								}
							}
						});
			}
		}
	}
}

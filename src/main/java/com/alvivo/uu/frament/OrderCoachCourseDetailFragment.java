/*
 * Shows the detail of one coach course order, fetched by the order id passed in the fragment
 * arguments. initView binds the views, puts the screen into the loading state and starts
 * refreshData. refreshData checks connectivity, requests the order, parses it into a
 * BookOrderDetail and fills each field the order has. showLoading switches between the content
 * view and the ErrorHintView states, and its retry callbacks loop back into refreshData. onCreate
 * also sets type to 1 for users of type 1 with apply status 2.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.activity.OrderDetailActivity;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.BookOrderDetail;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.CircleImageView;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class OrderCoachCourseDetailFragment extends BaseFragment {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Assumes arguments were set, because getArguments returns null otherwise and this line
		// would throw.
		order_id = bundle.getString(OrderDetailActivity.ORDER_ID);

		int user_Type = mUserController.getUserInfo().getUser_type();
		int user_apply_status = mUserController.getUserInfo().getUser_apply_status();

		// type stays 0 for every other combination, for example type 1 with status 1.
		if (user_Type == 1 && user_apply_status == 2) {
			type = 1;
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(
				R.layout.order_coach_look_single_course, container, false);
		return rootView;
	}

	public void initView(View view) {
		main_view = (LinearLayout) view.findViewById(R.id.main_view);
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		avatarIV = (CircleImageView) view.findViewById(R.id.avatar);
		course_nameTV = (TextView) view.findViewById(R.id.singe_course);
		priceTV = (TextView) view.findViewById(R.id.totle_price);
		stateTV = (TextView) view.findViewById(R.id.state);
		book_dateTV = (TextView) view.findViewById(R.id.book_date);
		book_placeTV = (TextView) view.findViewById(R.id.book_place);
		book_otherTV = (TextView) view.findViewById(R.id.book_other);
		order_numberTV = (TextView) view.findViewById(R.id.order_number);
		play_timeTV = (TextView) view.findViewById(R.id.play_time);
		order_statusTV = (TextView) view.findViewById(R.id.order_status);
		book_user_nameTV = (TextView) view.findViewById(R.id.book_user_name);
		user_payTV = (TextView) view.findViewById(R.id.totle_price);
		generalize_priceTV = (TextView) view
				.findViewById(R.id.generalize_price);
		award_priceTV = (TextView) view.findViewById(R.id.award_price);
		income_priceTV = (TextView) view.findViewById(R.id.income_price);
		// The request starts from initView, so every view above must already be bound when
		// refreshData fills them.
		showLoading(VIEW_LOADING);
		refreshData();
	}

	/**
	 * Set to 1 in onCreate for a type-1 user with apply status 2, otherwise it stays 0.
	 */
	private int type = 0;

	private void showLoading(int viewState) {
		// Both views are hidden first, so each state below only shows what it needs. VIEW_NODATA
		// and any other unmatched value fall to the default and leave both views hidden.
		mErrorHintView.setVisibility(View.GONE);
		main_view.setVisibility(View.GONE);
		switch (viewState) {
		case VIEW_LIST:
			// content loaded
			mErrorHintView.hideLoading();
			main_view.setVisibility(View.VISIBLE);
			break;
		case VIEW_WIFIFAILUER:
			mErrorHintView.hideLoading();
			// Retry puts the screen back into loading and repeats the request. The load-failure
			// case below uses the same loop.
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

				public void operate() {
					showLoading(VIEW_LOADING);
					refreshData();
				}
			});
			break;
		case VIEW_LOADFAILURE:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

				public void operate() {
					showLoading(VIEW_LOADING);
					refreshData();
				}
			});
			break;
		case VIEW_LOADING:
			mErrorHintView.loadingData();
			break;
		default:
			break;
		}
	}

	private void refreshData() {
		// Without a connection no request is made, and the network-error view with its retry is
		// shown.
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
			return;
		}
		UURemoteApi.loadCoachLookSingeCourse(order_id,
				new AsyncHttpResponseHandler() {

					public void onSuccess(int i, Header[] headers, byte[] ar1) {
						String json = new String(ar1);
						// An empty body, or a body the parser turns into null, both end in
						// VIEW_NODATA.
						if (StringUtils.isEmpty(json)) {
							showLoading(VIEW_NODATA);
						} else {
							BookOrderDetail dao = BookOrderDetail
									.getSingleCourseOrderDetailForCoach(json);

							if (dao != null) {
								if (!StringUtils.isEmpty(dao.getUser_avatar()))
									LoadImageUtil.displayImage(
											dao.getUser_avatar(), avatarIV,
											Options.getListOptionsAvatar());
								// Book types 11 and 21 show the single-course prefix with the
								// sport name, and 12 shows the series prefix with the title. Any
								// other type leaves the course name as the layout set it.
								if (dao.getBook_type() == 11
										|| dao.getBook_type() == 21) {
									course_nameTV.setText("单次课程-"
											+ dao.getSport_name());
								} else if (dao.getBook_type() == 12) {
									course_nameTV.setText("系列课程-"
											+ dao.getTitle());
								}
								if (!StringUtils.isEmpty(dao.getBook_price()))
									priceTV.setText("¥" + dao.getBook_price());
								if (!StringUtils.isEmpty(dao.getBook_date()))
									book_dateTV.setText(dao.getBook_date());
								if (!StringUtils.isEmpty(dao.getBook_address()))
									book_placeTV.setText(dao.getBook_address());
								// Collects the optional extras. space_expenses "1" adds the
								// venue-fee text followed by an ideographic space, and
								// is_provide_dev "1" adds the equipment text. Both together give
								// the two joined, and neither gives the placeholder.
								String other = "";
								if (!StringUtils.isEmpty(dao.getSpace_expenses())
										&& dao.getSpace_expenses().equals("1")) {
									other = "承担场地费\u3000";
								}
								if (!StringUtils.isEmpty(dao.getIs_provide_dev())
										&& dao.getIs_provide_dev().equals("1")) {
									other += "提供设备";
								}
								if (other.isEmpty()) {
									book_otherTV.setText("暂无其他信息");
								} else
									book_otherTV.setText(other);
								if (!StringUtils.isEmpty(dao.getOrder_sn())) {
									order_numberTV.setText(dao.getOrder_sn());
								}
								// The paid amount is written only when a pay time exists, so
								// without one the layout's text remains.
								if (!StringUtils.isEmpty(dao.getPay_time())) {
									play_timeTV.setText(dao.getPay_time());
									if (!StringUtils.isEmpty(dao
											.getBook_price()))
										user_payTV.setText("¥"
												+ dao.getBook_price());
								}
								if (!StringUtils.isEmpty(dao.getBook_name())) {
									book_user_nameTV
											.setText(dao.getBook_name());
								}
								// State 0 leaves the status text untouched, and every other state
								// goes through getStateName.
								if (dao.getOrder_state() != 0) {
									order_statusTV.setText(getStateName(dao
											.getOrder_state()));
								}
								// The content becomes visible only after all available fields have
								// been filled.
								showLoading(VIEW_LIST);

							} else {
								showLoading(VIEW_NODATA);
							}
						}
					}

					public void onFailure(int i, Header[] headers, byte[] ar1,
							Throwable ar2) {
						// Any HTTP failure shows the load-failure view, whose retry calls
						// refreshData again.
						showLoading(VIEW_LOADFAILURE);
					}
				});
	}

	/**
	 * Maps 1 to the waiting-for-class label and 4 to the completed label. Any other state gives an
	 * empty string, which blanks the status text.
	 */
	private String getStateName(int orderState) {
		String state = "";
		switch (orderState) {
		case 1:
			state = "待上课";
			break;
		case 4:
			state = "已完成";
			break;
		}
		return state;
	}

	public void initData() {
	}

	private LinearLayout main_view;
	private ErrorHintView mErrorHintView;
	private CircleImageView avatarIV;
	private TextView course_nameTV;
	private TextView priceTV;
	private TextView stateTV;
	private TextView book_dateTV;
	private TextView book_placeTV;
	private TextView book_otherTV;
	private TextView order_numberTV;
	private TextView play_timeTV;
	private TextView order_statusTV;
	/**
	 * Order id read from the arguments and sent with every refreshData request.
	 */
	private String order_id;
	private TextView book_user_nameTV;
	private TextView user_payTV;
	private TextView generalize_priceTV;
	private TextView award_priceTV;
	private TextView income_priceTV;

}

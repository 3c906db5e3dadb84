/*
 * Shows a coach the details of one team-service order. onCreate reads the order id from the
 * fragment arguments, and initView binds the widgets, switches to the loading state and starts the
 * request. A successful response is parsed into a BookOrderDetail, and each non-empty field is
 * copied into its TextView before the content is shown. An empty or unparsed response, no network,
 * or a failed request each lead to a different state, and showLoading is the one place that
 * switches between the hint view and the content layout.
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

public class OrderCoachTeamServiceDetailFragment extends BaseFragment {
	private int type;
	private String order_id;
	private LinearLayout main_view;
	/**
	 * 状态视图
	 */
	private ErrorHintView mErrorHintView;
	/**
	 * 头像图片
	 */
	private CircleImageView avatarIV;
	/**
	 * 运动名称
	 */
	private TextView sportTV;
	/**
	 * 姓名
	 */
	private TextView nameTV;
	/**
	 * 价格
	 */
	private TextView priceTV;
	/**
	 * 有效期
	 */
	private TextView valid_dateTV;
	/**
	 * 服务状态
	 */
	private TextView stateTV;
	/**
	 * 预约时间
	 */
	private TextView book_dateTV;
	/**
	 * 预约地点
	 */
	private TextView book_placeTV;
	/**
	 * 订单编号
	 */
	private TextView order_numberTV;
	/**
	 * 下单时间
	 */
	private TextView play_timeTV;
	/**
	 * 预约人
	 */
	private TextView book_user_nameTV;
	/**
	 * 代言人收益
	 */
	private TextView generalize_priceTV;
	/**
	 * 裂变人收益
	 */
	private TextView award_priceTV;
	/**
	 * 收入
	 */
	private TextView income_priceTV;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with arguments holding ORDER_ID and ORDER_TYPE. If
		// getArguments() returns null, the next line throws.
		Bundle bundle = getArguments();
		order_id = bundle.getString(OrderDetailActivity.ORDER_ID);
		type = bundle.getInt(OrderDetailActivity.ORDER_TYPE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.order_coach_look_team_service,
				container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		main_view = (LinearLayout) view.findViewById(R.id.main_view);
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		avatarIV = (CircleImageView) view.findViewById(R.id.avatar);
		sportTV = (TextView) view.findViewById(R.id.sport);
		nameTV = (TextView) view.findViewById(R.id.name);
		priceTV = (TextView) view.findViewById(R.id.price);
		valid_dateTV = (TextView) view.findViewById(R.id.valid_date);
		stateTV = (TextView) view.findViewById(R.id.state);
		book_dateTV = (TextView) view.findViewById(R.id.book_date);
		book_placeTV = (TextView) view.findViewById(R.id.book_place);
		order_numberTV = (TextView) view.findViewById(R.id.order_number);
		play_timeTV = (TextView) view.findViewById(R.id.play_time);
		book_user_nameTV = (TextView) view.findViewById(R.id.book_user_name);
		generalize_priceTV = (TextView) view.findViewById(R.id.generalize_price);
		award_priceTV = (TextView) view.findViewById(R.id.award_price);
		income_priceTV = (TextView) view.findViewById(R.id.income_price);
		
		// This must come after all the findViewById calls, because showLoading and the response
		// handler write straight into these fields.
		showLoading(VIEW_LOADING);
		refreshData();
	}
	/**
	 * 显示状态（没数据要显示等）
	 */
	private void showLoading(int type) {
		// Both views are hidden first, so each case only turns on what it needs. A type with no
		// case here, such as VIEW_NODATA, leaves both the hint view and the content hidden.
		mErrorHintView.setVisibility(View.GONE);
		main_view.setVisibility(View.GONE);
		switch (type) {
		case VIEW_LIST: // 显示内容
			mErrorHintView.hideLoading();
			main_view.setVisibility(View.VISIBLE);
			break;
		case VIEW_WIFIFAILUER: // 无网络
			mErrorHintView.hideLoading();
			// The retry listener takes the same path as the first load: it shows the loading
			// state, then requests again.
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshData();
				}
			});
			break;
		case VIEW_LOADFAILURE: // 加载失败
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshData();
				}
			});
			break;
		case VIEW_LOADING: // 加载中
			mErrorHintView.loadingData();
			break;
		}
	}
	private void refreshData() {
		// Checked before any request, so no call is made while offline and the network-error view
		// with retry appears at once.
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
		} else {
			UURemoteApi.loadCoachLookTeamService(order_id,new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] resArray) {
							// The bytes are decoded with the platform default charset.
							String res = new String(resArray);
							if (StringUtils.isEmpty(res)) {
								showLoading(VIEW_NODATA);
							} else {
								BookOrderDetail bookOrderDetail = BookOrderDetail.getTeamServiceOrderDetailForCoach(res);
								// A null parse result falls through to the no-data state instead
								// of showing an empty layout.
								if (bookOrderDetail != null) {
									// Every field is written only when non-empty, so a missing
									// value leaves whatever text the layout already holds.
									if (!StringUtils.isEmpty(bookOrderDetail.getUser_avatar())) {
										LoadImageUtil.displayImage(bookOrderDetail.getUser_avatar(), avatarIV, Options.getListOptionsAvatar());
									}
									if (!StringUtils.isEmpty(bookOrderDetail.getTitle())) {
										if (!StringUtils.isEmpty(bookOrderDetail.getSport_name())) {
											// The sport is joined to the title with a dash, for
											// example sport "Tennis" and title "Group" give
											// "Tennis-Group". Without a sport name, only the title
											// is shown.
											sportTV.setText(bookOrderDetail.getSport_name()+"-"+bookOrderDetail.getTitle());
										}else {
											sportTV.setText(bookOrderDetail.getTitle());
										}
									}
									if (!StringUtils.isEmpty(bookOrderDetail.getUser_name())) {
										nameTV.setText(bookOrderDetail.getUser_name());
									}
									if (!StringUtils.isEmpty(bookOrderDetail.getBook_price())) {
										// The price is prefixed with a yuan sign, so "120" shows
										// as "¥120".
										priceTV.setText("¥"+bookOrderDetail.getBook_price());
									}
									if (!StringUtils.isEmpty(bookOrderDetail.getOver_time())) {
										valid_dateTV.setText(bookOrderDetail.getOver_time());
									}
									if (!StringUtils.isEmpty(bookOrderDetail.getOrder_sn())) {
										order_numberTV.setText(bookOrderDetail.getOrder_sn());
									}
									if (!StringUtils.isEmpty(bookOrderDetail.getBook_date())) {
										book_dateTV.setText(bookOrderDetail.getBook_date());
									}
									if (!StringUtils.isEmpty(bookOrderDetail.getBook_address())) {
										book_placeTV.setText(bookOrderDetail.getBook_address());
									}
									// The income line is filled only when a pay time exists, and
									// it repeats the booking price in the same "¥" form.
									if (!StringUtils.isEmpty(bookOrderDetail.getPay_time())) {
										play_timeTV.setText(bookOrderDetail.getPay_time());
										if (!StringUtils.isEmpty(bookOrderDetail.getBook_price())) {
											income_priceTV.setText("¥"+bookOrderDetail.getBook_price());
										}
									}
									if (!StringUtils.isEmpty(bookOrderDetail.getBook_name())) {
										book_user_nameTV.setText(bookOrderDetail.getBook_name());
									}
									// State 0 is skipped, and the view keeps its layout text.
									// Codes 1 to 6 become labels, and any other code sets an empty
									// string.
									if (bookOrderDetail.getOrder_state()!=0) {
										stateTV.setText(getStateName(bookOrderDetail.getOrder_state()));
									}
									
									
									showLoading(VIEW_LIST);
								} else {
									showLoading(VIEW_NODATA);
								}
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							// Any failure callback, whatever the status code or throwable, shows
							// the load-failure view, whose retry reloads.
							showLoading(VIEW_LOADFAILURE);
						}
					});
		}
	}

	/**
	 * Maps order state codes to labels: 1 unpaid, 2 awaiting review, 3 awaiting exercise, 4
	 * cancelled, 5 reviewed, 6 expired. Any other code returns "".
	 */
	private String getStateName(int state) {
		String str = "";
		switch (state) {
		case 1:
			str = "未付款";
			break;
		case 2:
			str = "待评价";
			break;
		case 3:
			str = "待运动";
			break;
		case 4:
			str = "已取消";
			break;
		case 5:
			str = "已评价";
			break;
		case 6:
			str = "已过期";
			break;
		}
		return str;
	}
	/**
	 * Left empty because loading is started from initView.
	 */
	@Override
	public void initData() {
		

	}
}

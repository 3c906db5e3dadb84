/*
 * Shows the details of one series-course order and lets the user evaluate it, cancel it, complain
 * about it or pay for it. refreshData fetches the order by id and fills the views, and the order
 * state decides which action buttons are active. Each button has a flag, and a true flag makes its
 * click do nothing. Cancelling goes through a reusable bottom dialog that calls the cancel API and
 * updates the screen in place. While an order is unpaid, a one-second background timer counts down
 * to its effective date and marks the order expired when time runs out.
 */
package com.alvivo.uu.frament;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.Alipay;
import com.alvivo.uu.activity.OrderDetailActivity;
import com.alvivo.uu.adapter.CoachSequenceCouresDetailEditList2Adapter;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.BookOrderDetail;
import com.alvivo.uu.entity.Course;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.CircleImageView;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderUserSequenceCourseDetailFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Public constant; no shown code in this class reads it.
	 */
	public static String COACH = "COACH";
	private LinearLayout main_view;
	private ErrorHintView mErrorHintView;
	private String order_id;
	private TextView nameTV;
	private TextView coach_sport;
	private TextView course_name;
	private TextView stateTV;
	private TextView priceTV;
	private TextView valid_dateTV;
	private TextView book_dateTV;
	private TextView order_numberTV;
	private TextView phone_numberTV;
	private TextView book_placeTV;
	private ImageView mProvideDev;
	private ImageView mSpaceExpenses;
	private TextView totle_priceTV;
	private TextView favorable_priceTV;
	private TextView u_coinsTV;
	private TextView play_priceTV;
	private Button evaluateBTN;
	private Button cancel_orderBTN;
	private Button reimburseBTN;
	private Button payBTN;
	private LinearLayout service_phoneItem;
	private RelativeLayout play_time_item;
	private TextView play_timeTV;
	private TextView service_phoneTV;
	/**
	 * These three flags are static, so every instance shares them and their values outlive a
	 * single fragment. onCreate resets them, refreshData sets them from the order state, and a
	 * true value turns the matching button into a no-op.
	 */
	public static boolean isEvaluate;
	public static boolean isCancel_order;
	public static boolean isReimburse;
	/**
	 * True means payment is unavailable (already paid, cancelled or expired). onResume also treats
	 * a true value as a signal to reload, and refreshData then recomputes it.
	 */
	private boolean isPay;
	private Dialog auditDialog;
	private ArrayList<Course> courses;
	CoachSequenceCouresDetailEditList2Adapter adapter;
	private CircleImageView avatarIV;
	/**
	 * Effective date as a decimal string of seconds since the epoch. It arrives as an argument, is
	 * replaced from the server for unpaid orders, and is passed on to the pay page.
	 */
	private String effective_date;
	
	/**
	 * Expects an arguments bundle that carries the order id and the effective date. Resetting all
	 * four flags here stops stale static values from an earlier instance from disabling buttons
	 * before the first load finishes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		order_id = bundle.getString(OrderDetailActivity.ORDER_ID);
		effective_date = bundle.getString("effective_date");
		isEvaluate = false;
		isCancel_order = false;
		isReimburse = false;
		isPay = false;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.order_coach_sequence_course,
				container, false);
		return rootView;
	}

	/**
	 * Binds every view, routes the four action buttons to onClick, and starts the first load with
	 * the loading indicator showing. The adapter gets an empty course list and has clicking turned
	 * off.
	 */
	@Override
	public void initView(View view) {
		main_view = (LinearLayout) view.findViewById(R.id.main_view);
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		avatarIV = (CircleImageView) view.findViewById(R.id.avatar);
		coach_sport = (TextView) view.findViewById(R.id.sport);
		course_name = (TextView) view.findViewById(R.id.course_name);
		nameTV = (TextView) view.findViewById(R.id.name);
		priceTV = (TextView) view.findViewById(R.id.price);
		valid_dateTV = (TextView) view.findViewById(R.id.valid_date);
		stateTV = (TextView) view.findViewById(R.id.state);
		book_dateTV = (TextView) view.findViewById(R.id.book_date);
		book_placeTV = (TextView) view.findViewById(R.id.book_place);
		mProvideDev = (ImageView) view.findViewById(R.id.provide_equipment_img);
		mSpaceExpenses = (ImageView) view.findViewById(R.id.offerfree_site_img);
		order_numberTV = (TextView) view.findViewById(R.id.order_number);
		order_numberTV = (TextView) view.findViewById(R.id.order_number);
		service_phoneItem = (LinearLayout) view.findViewById(R.id.service_phone_item);
		service_phoneTV = (TextView) view.findViewById(R.id.service_phone);
		play_time_item = (RelativeLayout) view.findViewById(R.id.play_time_item);
		play_timeTV = (TextView) view.findViewById(R.id.play_time);
		phone_numberTV = (TextView) view.findViewById(R.id.phone_number);
		totle_priceTV = (TextView) view.findViewById(R.id.totle_price);
		favorable_priceTV = (TextView) view.findViewById(R.id.favorable_price);
		u_coinsTV = (TextView) view.findViewById(R.id.u_coins);
		play_priceTV = (TextView) view.findViewById(R.id.play_price);
		evaluateBTN = (Button) view.findViewById(R.id.evaluate);
		cancel_orderBTN = (Button) view.findViewById(R.id.cancel_order);
		reimburseBTN = (Button) view.findViewById(R.id.reimburse);
		payBTN = (Button) view.findViewById(R.id.pay);
		evaluateBTN.setOnClickListener(this);
		cancel_orderBTN.setOnClickListener(this);
		reimburseBTN.setOnClickListener(this);
		payBTN.setOnClickListener(this);
		courses = new ArrayList<Course>();
		adapter = new CoachSequenceCouresDetailEditList2Adapter(getActivity(), courses);
		adapter.setclickAble(false);
		showLoading(VIEW_LOADING);
		refreshData();
	}
	
	
	/**
	 * Runs when returning from the evaluate, complaint or pay pages. Alipay.ISPAY is copied into
	 * isPay and then cleared, so one payment result triggers only one reload. Any true isPay
	 * reloads the order, including the one left behind by a successful cancel. isPay is cleared
	 * first so the reload decides its final value.
	 */
	@Override
	public void onResume() {
		if (isEvaluate){
			//已评价
			evaluateBTN.setBackgroundResource(R.drawable.bg_book_unpress);
		}
		if (isReimburse){
			//已退款
			reimburseBTN.setBackgroundResource(R.drawable.bg_book_unpress);
		}
		if (Alipay.ISPAY){
			isPay = Alipay.ISPAY;
			Alipay.ISPAY = false;
		}
		if (isPay){
			isPay = false;
			showLoading(VIEW_LOADING);
			refreshData();
		}
		super.onResume();
	}

	@Override
	public void initData() {

	}

	/**
	 * Each case only acts while its flag is false, so a greyed-out button still receives clicks
	 * but does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.evaluate:
			if (!isEvaluate){
				Bundle bundle = new Bundle();
				bundle.putString(CommentVenueFragment.ORDER_ID, order_id);
				HelperUi.showSimpleBack(getActivity(),
						SimpleBackPage.COMMENT_USER,bundle);
			}
			break;
		case R.id.cancel_order:
			if (!isCancel_order){
				applyAuditDialog();
			}
			break;
		case R.id.reimburse:
			if (!isReimburse){
				Bundle bundle = new Bundle();
				bundle.putString(ContactServiceFragment.ORDER_ID, order_id);
				HelperUi.showSimpleBack(getActivity(),
						SimpleBackPage.CONTACT_SERVICE,bundle);
			}
			break;
		case R.id.pay:
			// The pay request is built from the text already on screen rather than from the server
			// response. The actual price therefore carries the "¥" prefix added in refreshData.
			if (!isPay){
				Bundle bundle = new Bundle();
				BookOrderDetail orderDetail = new BookOrderDetail();
				orderDetail.setSport_name(coach_sport.getText().toString());
				orderDetail.setBook_date(book_dateTV.getText().toString());
				orderDetail.setBook_address(book_placeTV.getText().toString());
				orderDetail.setActual_price(priceTV.getText().toString());
				orderDetail.setOrder_sn(order_numberTV.getText().toString());
				orderDetail.setEffective_date(effective_date);
				bundle.putSerializable(PayFragment.COACH_PAY,
						orderDetail);
				HelperUi.showSimpleBack(getActivity(),
						SimpleBackPage.PAY,bundle);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hides both the hint view and the content, then shows only what the requested mode needs.
	 * Modes without a case here, such as VIEW_NODATA, leave both hidden. The two error modes
	 * attach a retry action that goes back to loading and calls refreshData again.
	 */
	private void showLoading(int i) {
		mErrorHintView.setVisibility(View.GONE);

		main_view.setVisibility(View.GONE);
		switch (i) {
		case VIEW_LOADING:
			mErrorHintView.loadingData();
			break;
		case VIEW_WIFIFAILUER:
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshData();
				}
			});
			break;
		case VIEW_LOADFAILURE:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshData();
				}
			});
			break;
		case VIEW_LIST:
			mErrorHintView.hideLoading();
			main_view.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}
	
	/**
	 * Builds the dialog on first use only, then reuses the same instance and its listeners for
	 * later clicks. It sits at the bottom of the window at full width.
	 */
	private void applyAuditDialog() {
		if (auditDialog == null) {
			auditDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
			View contentView = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_cancel_order, null);
			auditDialog.setContentView(contentView);
			Window dialogWindow = auditDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			contentView.findViewById(R.id.no).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							auditDialog.dismiss();
						}
					});
			contentView.findViewById(R.id.yes).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showProgressDialog("取消中，请稍后....");
							UURemoteApi.loadCancelOrder(order_id,
									new AsyncHttpResponseHandler() {

										// The response is JSON with an integer "code" and a "msg".
										// A code of 1 means the order was cancelled. The screen is
										// then updated locally without a reload: cancel and pay
										// are disabled, the state reads cancelled, and the
										// countdown stops. Any other code only shows the server
										// message. If parsing throws, the progress dialog is
										// already gone but the cancel dialog stays open.
										@Override
										public void onSuccess(int arg0,
												Header[] arg1, byte[] arg2) {
											String json = new String(arg2);
											dismissProgressDialog();
											try {
												JSONObject object = new JSONObject(
														json);
												int code = object.getInt("code");
												if (code == 1) {
													HelperUi.showToastLong(
															getActivity(),
															object.getString("msg"));
													isCancel_order = true;
													cancel_orderBTN.setBackgroundResource(R.drawable.bg_book_unpress);
													isPay = true;
													payBTN.setBackgroundResource(R.drawable.bg_book_unpress);
													stateTV.setText(getStateName(2,0));
													play_timeTV.setText("已取消");
													stopCountdown();
												}else{
													HelperUi.showToastLong(
															getActivity(),
															object.getString("msg"));
												}
												auditDialog.dismiss();
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										// Network or HTTP failure: shows a generic error toast and
										// closes the dialog, leaving the order state unchanged.
										@Override
										public void onFailure(int arg0,
												Header[] arg1, byte[] arg2,
												Throwable arg3) {
											dismissProgressDialog();
											HelperUi.showToastLong(
													getActivity(),
													"请求服务失败！");
											auditDialog.dismiss();
										}
									});
						}
					});
		}
		auditDialog.show();
	}
	
	/**
	 * Without connectivity it goes straight to the network-error view and makes no request.
	 * Otherwise it loads the order by order_id. An empty body or an unparseable detail ends in
	 * VIEW_NODATA, and a failed request ends in the load-failure view.
	 */
	private void refreshData() {
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
		} else {
			UURemoteApi.loadCoachSequenceCourse(order_id, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String json = new String(arg2);
					if (StringUtils.isEmpty(json)) {
						showLoading(VIEW_NODATA);
					} else {
						BookOrderDetail detail = BookOrderDetail.getSequenceCourseOrderDetail(json);
						if (detail != null){
							// Most fields are set only when non-empty. An empty value leaves
							// whatever the view already shows, whether that is the layout default
							// or a value from an earlier load.
							if (!StringUtils.isEmpty(detail.getUser_avatar())) {
								LoadImageUtil.displayImage(detail
										.getUser_avatar(), avatarIV,
										Options.getListOptionsAvatar());
							}
							coach_sport.setText(detail.getTitle());
							course_name.setText("系列课程-" + detail.getTitle());
							if (!StringUtils.isEmpty(detail.getUser_name())){
								nameTV.setText(detail.getUser_name());
							}
							if (!StringUtils.isEmpty(detail.getBook_price())){
								priceTV.setText("¥" + detail.getBook_price());
							}
							if (!StringUtils.isEmpty(detail.getOver_time())){
								valid_dateTV.setText(detail.getOver_time());
							}
							if (!StringUtils.isEmpty(detail.getBook_date())){
								book_dateTV.setText(detail.getBook_date());
							}
							// Only the exact string "1" switches the icon to the selected image.
							// Any other value keeps the current image, so a reload never clears an
							// icon set before.
							if (!StringUtils.isEmpty(detail.getSpace_expenses())){
								if (detail.getSpace_expenses().equals("1")){
									mSpaceExpenses.setImageResource(R.drawable.detail_item_selected);
								}
							}
							if (!StringUtils.isEmpty(detail.getIs_provide_dev())){
								if (detail.getIs_provide_dev().equals("1")){
									mProvideDev.setImageResource(R.drawable.detail_item_selected);
								}
							}
							if (!StringUtils.isEmpty(detail.getBook_address())){
								book_placeTV.setText(detail.getBook_address());
							}
							if (!StringUtils.isEmpty(detail.getService_phone())){
								service_phoneTV.setText(detail.getService_phone());
							}
							// State codes used below: 0 unpaid, 1 awaiting exercise, 2 cancelled,
							// 3 expired, 4 completed.
							int orderState = detail.getOrder_state();
							stateTV.setText(getStateName(detail.getOrder_state(), detail.getIs_evaluation()));
							if (detail.getOrder_state() == 1 || detail.getOrder_state() == 4){
								//待运动和已完成时显示客服电话
								service_phoneItem.setVisibility(View.VISIBLE);
							}
							// Button rules, for example: state 4 with evaluation 1 and complaints
							// 0 disables evaluate, cancel and pay but keeps reimburse active.
							// State 0 enables only cancel and pay.
							if (orderState == 4 && detail.getIs_evaluation() == 0){ //未评价,可评论
								isEvaluate = false;
								evaluateBTN.setBackgroundResource(R.drawable.btn_selector_corners_round);
							}else{
								isEvaluate = true;
								evaluateBTN.setBackgroundResource(R.drawable.bg_book_unpress);
							}
							if (orderState == 0){
								isCancel_order = false;
								cancel_orderBTN.setBackgroundResource(R.drawable.btn_selector_corners_round);
							}else{
								isCancel_order = true;
								cancel_orderBTN.setBackgroundResource(R.drawable.bg_book_unpress);
							}
							if (orderState == 4 && detail.getIs_complaints() == 0){ //已完成，未投诉
								isReimburse = false;
								reimburseBTN.setBackgroundResource(R.drawable.btn_selector_corners_round);
							}else{
								isReimburse = true;
								reimburseBTN.setBackgroundResource(R.drawable.bg_book_unpress);
							}
							// Only unpaid orders run the countdown, using the server's effective
							// date. Every other state stops any running timer so expiry cannot
							// later overwrite a paid or cancelled state.
							if (orderState == 0){
								//未支付
								OrderUserSequenceCourseDetailFragment.this.effective_date = detail.getEffective_date();
								isOrderTimeOver();
								isPay = false;
								payBTN.setBackgroundResource(R.drawable.btn_selector_corners_round);
							}else{
								stopCountdown();
								isPay = true;
								payBTN.setBackgroundResource(R.drawable.bg_book_unpress);
							}
							
							if (!StringUtils.isEmpty(detail.getOrder_sn())){
								order_numberTV.setText(detail.getOrder_sn());
							}
							
							
							// Unpaid, cancelled and expired orders hide the payment-time row.
							// Other states show getPay_time(), converted through string
							// concatenation.
							if (orderState == 0 || orderState == 2 || orderState == 3){
								//未支付,无成交时间
								play_time_item.setVisibility(View.GONE);
							}else{
								play_time_item.setVisibility(View.VISIBLE);
								play_timeTV.setText(detail.getPay_time() + "");
							}
							
							if (!StringUtils.isEmpty(detail.getPhone())){
								phone_numberTV.setText(detail.getPhone());
							}
							// The total and the paid amount both show the booking price. The
							// discount and coin fields are never filled here.
							if (!StringUtils.isEmpty(detail.getBook_price())){
								totle_priceTV.setText("¥" + detail.getBook_price());
							}
							if (!StringUtils.isEmpty(detail.getBook_price())){
								play_priceTV.setText("¥" + detail.getBook_price());
							}
							showLoading(VIEW_LIST);
						}else{
							showLoading(VIEW_NODATA);
						}
						
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					showLoading(VIEW_LOADFAILURE);
				}
			});
		}
	}
	
	/**
	 * Maps a state code to its label, and any code outside 0 to 4 returns an empty string. For
	 * state 4 it also writes an evaluation label straight to stateTV. The caller then sets stateTV
	 * to the returned text, which replaces that label.
	 */
	private String getStateName(int orderState, int isEvaluate) {
		String state = "";
		switch (orderState) {
		case 0:
			state = "未付款";
			break;
		case 1:
			state = "待运动";
			break;
		case 2:
			// 已取消
			state = "已取消";
			break;
		case 3:
			// 已过期
			state = "已过期";
			break;
		case 4:
			// 已完成
			state = "已完成";
			if (isEvaluate == 0) {
				stateTV.setText("未评价");
			} else {
				stateTV.setText("已评价");
			}
			break;

		default:
			break;
		}
		return state;
	}
	
	/**
	 * Converts the seconds value to milliseconds and subtracts the current time to get the
	 * remaining seconds. For example, "1000" becomes 1,000,000 ms, and with the clock at 400,000
	 * ms that leaves 600 seconds. effective_date must be a numeric string, or Long.parseLong
	 * throws. Any earlier timer is stopped first so only one countdown runs at a time.
	 */
	private void isOrderTimeOver() {
		long overTime = Long.parseLong(effective_date) * 1000;
		long now = dateNow();
		overSeconds = (int) (overTime - now) / 1000;
		stopCountdown();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// Ticks once per second after a one-second delay and decrements on the executor's own
		// thread. When the count reaches zero or below, it posts the expired UI changes to the
		// main thread and shuts itself down. The remaining time is never displayed.
		scheduledExecutorService.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				overSeconds--;
				if (overSeconds <= 0) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							play_timeTV.setText("已过期");
							stateTV.setText("已过期");
							payBTN.setBackgroundResource(R.drawable.bg_book_unpress);
							isCancel_order = true;
							cancel_orderBTN.setBackgroundResource(R.drawable.bg_book_unpress);
							isPay = true;
							scheduledExecutorService.shutdown();
						}
					});
				}
			}
		}, 1, 1, TimeUnit.SECONDS);
	}
	
	
	/**
	 * Shuts the timer down and drops the reference so no later tick reaches getActivity() after
	 * the fragment is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
	}
	
	/**
	 * Stops the timer but keeps the reference. isOrderTimeOver always replaces it with a new
	 * executor, so the stopped one is never reused.
	 */
	private void stopCountdown() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}
	
	private long dateNow(){
		Date date = new Date();
		return date.getTime();
	}
	/**
	 * Seconds remaining until the unpaid order expires. The timer thread decrements it, and
	 * isOrderTimeOver resets it.
	 */
	private long overSeconds;
	private ScheduledExecutorService scheduledExecutorService;

}

/*
 * Shows one venue booking order loaded from the server by its order id, and lets the user evaluate
 * it, cancel it, ask customer service to step in, or pay for it. initView wires the views and
 * calls refreshData, whose success handler fills the text views and sets the flags isEvaluate,
 * isCancel_order, isReimburse and isPay; onClick reads these flags, where true means the action is
 * off and its button gets the greyed background. For an unpaid order, a single-thread scheduler
 * counts down to the effective date and turns off cancel and pay when time runs out. onResume
 * reloads the order after a payment reported through Alipay.ISPAY.
 */
package com.alvivo.uu.frament;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.BookOrderDetail;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.DateUtil;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.ErrorHintView;
import com.alvivo.uu.widget.ErrorHintView.OperateListener;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 来自用户的场馆订单详情
 */
public class OrderUserVenueBallDetailFragment extends BaseFragment implements
		OnClickListener {

	private ImageView avatarIV;
	private TextView venueTV, sportTV, priceTV, stateTV;
	private TextView book_placeTV, book_dateTV, venue_addressTV, phone_numberTV,
			order_numberTV, totle_priceTV, favorable_priceTV, u_coinsTV,
			play_priceTV, play_timeTV;
	private Button evaluateBTN, cancel_orderBTN, reimburseBTN, payBTN;
	private RelativeLayout play_time_item;
	private LinearLayout service_phoneItem;
	private TextView service_phoneTV;

	private String order_id;
	private int type;
	private Dialog auditDialog;

	private LinearLayout main_view;
	private ErrorHintView mErrorHintView;

	/**
	 * Static, so every instance shares them; true means the matching button is greyed and onClick
	 * ignores it.
	 */
	public static boolean isEvaluate, isCancel_order, isReimburse;
	/**
	 * True means paying is off; onResume also reads it as a signal to reload.
	 */
	public boolean isPay;

	public static String COACH = "COACH";
	/**
	 * Filled by a successful refreshData and forwarded to the payment page by onClick; they stay
	 * null until a load succeeds.
	 */
	private String bookVenue, bookTime, bookPlace, venueAddress;
	/**
	 * Starts from the fragment arguments and is replaced by the server value for unpaid orders;
	 * isOrderTimeOver parses it as whole seconds.
	 */
	private String effective_date;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with arguments, because args is used without a null check.
		Bundle args = getArguments();
		order_id = args.getString(OrderDetailActivity.ORDER_ID);
		type = args.getInt(OrderDetailActivity.ORDER_TYPE);
		effective_date = args.getString("effective_date");

		// Resets the shared static flags, so values left by an earlier instance do not block
		// buttons before this order loads.
		isEvaluate = false;
		isCancel_order = false;
		isReimburse = false;
		isPay = false;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.order_venue_ball,
				container, false);
		return contentView;
	}

	@Override
	public void initView(View view) {
		main_view = (LinearLayout) view.findViewById(R.id.main_view);
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);

		avatarIV = (ImageView) view.findViewById(R.id.venue_avatar);
		venueTV = (TextView) view.findViewById(R.id.venue_name);
		sportTV = (TextView) view.findViewById(R.id.sport_name);
		priceTV = (TextView) view.findViewById(R.id.price);
		service_phoneItem = (LinearLayout) view
				.findViewById(R.id.service_phone_item);
		service_phoneTV = (TextView) view.findViewById(R.id.service_phone);

		stateTV = (TextView) view.findViewById(R.id.state);
		book_dateTV = (TextView) view.findViewById(R.id.book_date);
		book_placeTV = (TextView) view.findViewById(R.id.book_place);
		venue_addressTV = (TextView) view.findViewById(R.id.venue_address);
		order_numberTV = (TextView) view.findViewById(R.id.order_number);
		play_time_item = (RelativeLayout) view
				.findViewById(R.id.play_time_item);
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

		// The order number comes from the arguments, so it shows before the network reply arrives.
		order_numberTV.setText(order_id);

		showLoading(VIEW_LOADING);
		refreshData();
	}

	@Override
	public void onResume() {

		// Re-applies the greyed background when a shared flag is already true on return.
		if (isEvaluate) {
			evaluateBTN.setBackgroundResource(R.drawable.bg_book_unpress);
		}
		if (isReimburse) {
			reimburseBTN.setBackgroundResource(R.drawable.bg_book_unpress);
		}

		// Takes the payment flag once and clears it, so one payment triggers one reload.
		if (Alipay.ISPAY) {
			isPay = Alipay.ISPAY;
			Alipay.ISPAY = false;
		}
		// refreshData sets isPay to true for every order that is not unpaid, so after such a load
		// each resume reloads again.
		if (isPay) {
			isPay = false;
			showLoading(VIEW_LOADING);
			refreshData();
		}
		super.onResume();
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		// Each button acts only while its flag is false; a greyed button does nothing when tapped.
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.evaluate:
			if (!isEvaluate) {
				bundle = new Bundle();
				bundle.putString(CommentVenueFragment.ORDER_ID, order_id);
				HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COMMENT_USER, bundle);
			}
			break;
		case R.id.cancel_order:
			if (!isCancel_order) {
				applyAuditDialog();
			}
			break;
		case R.id.reimburse:
			if (!isReimburse) {
				bundle = new Bundle();
				bundle.putString(ContactServiceFragment.ORDER_ID, order_id);
				HelperUi.showSimpleBack(getActivity(), SimpleBackPage.CONTACT_SERVICE, bundle);
			}
			break;
		case R.id.pay:
			if (!isPay) {
				bundle = new Bundle();
				bundle.putString("m_name", bookVenue);
				bundle.putString("sele_date", bookTime);
				// After a load this text holds the yen sign and the price, for example ¥80, and it
				// is passed on in that form.
				bundle.putString("sele_price", totle_priceTV.getText()
						.toString());
				bundle.putString("idss", bookPlace);
				bundle.putString("order_sn", order_id);
				bundle.putString("effective_date", effective_date);
				bundle.putString("m_address", venueAddress);
				HelperUi.showSimpleBack(getActivity(), SimpleBackPage.VENUE_PAY, bundle);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Hides both the hint view and the content first, then shows one state; VIEW_NODATA has no
	 * case here, so both stay hidden.
	 */
	private void showLoading(int flag) {
		mErrorHintView.setVisibility(View.GONE);
		main_view.setVisibility(View.GONE);
		switch (flag) {
		case VIEW_LOADING:
			mErrorHintView.loadingData();
			break;
		case VIEW_WIFIFAILUER:
			mErrorHintView.hideLoading();
			// Retry restarts the spinner and the request, which is the same path initView takes.
			mErrorHintView.netError(new OperateListener() {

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
		case VIEW_LOADFAILURE:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new OperateListener() {

						@Override
						public void operate() {
							showLoading(VIEW_LOADING);
							refreshData();
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog is built on the first tap and then reused; its listeners read the fields order_id
	 * and auditDialog when they run.
	 */
	private void applyAuditDialog() {
		if (auditDialog == null) {
			auditDialog = new Dialog(this.getActivity(),
					R.style.AlertDialogStyle);
			View alert_dialog = LayoutInflater.from(this.getActivity())
					.inflate(R.layout.dialog_cancel_order, null);
			auditDialog.setContentView(alert_dialog);
			Window dialogWindow = auditDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

			alert_dialog.findViewById(R.id.no).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							auditDialog.dismiss();

						}
					});
			alert_dialog.findViewById(R.id.yes).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// A progress dialog covers the request; both callbacks dismiss it
							// before anything else.
							showProgressDialog("取消中，请稍后....");
							UURemoteApi.loadCancelOrder(order_id,
									new AsyncHttpResponseHandler() {
										@Override
										public void onFailure(int statusCode,
												Header[] headers, byte[] responseBody,
												Throwable error) {
											dismissProgressDialog();
											HelperUi.showToastLong(getActivity(),
													"请求服务失败！");
											auditDialog.dismiss();

										}

										@Override
										public void onSuccess(int statusCode,
												Header[] headers, byte[] responseBody) {
											// The body is JSON with code and msg; code 1 means
											// cancelled, which greys cancel and pay, stops the
											// countdown and shows the label for state 2. Any other
											// code only shows msg. On a JSONException the confirm
											// dialog stays open.
											String s = new String(responseBody);
											dismissProgressDialog();
											try {
												JSONObject mJson = new JSONObject(
														s);
												int code = mJson.getInt("code");
												if (code == 1) {
													HelperUi.showToastLong(getActivity(),
															mJson.getString("msg"));
													isCancel_order = true;
													cancel_orderBTN
															.setBackgroundResource(R.drawable.bg_book_unpress);
													isPay = true;
													payBTN.setBackgroundResource(R.drawable.bg_book_unpress);
													stopCountdown();
													stateTV.setText(getStateName(
															2, 0));
												} else {
													HelperUi.showToastLong(getActivity(),
															mJson.getString("msg"));
												}
												auditDialog.dismiss();
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
						}
					});
		}
		auditDialog.show();
	}

	/**
	 * With no connection it shows the network error view with retry and makes no request.
	 */
	private void refreshData() {
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
		} else {
			UURemoteApi.loadVenue(order_id, new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							showLoading(VIEW_LOADFAILURE);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String s = new String(responseBody);
							// An empty body or a detail that does not parse shows VIEW_NODATA.
							if (StringUtils.isEmpty(s)) {
								showLoading(VIEW_NODATA);
							} else {
								BookOrderDetail bean = BookOrderDetail
										.getVenueOrderDetail(s);
								if (bean != null) {
									if (!StringUtils.isEmpty(bean
											.getUser_avatar())) {
										LoadImageUtil.displayImage(
												bean.getUser_avatar(),
												avatarIV, Options.getListOptionsAvatar());
									}
									venueTV.setText(bean.getTitle());
									sportTV.setText(bean.getUser_name());
									venue_addressTV.setText(bean
											.getBook_address());
									venueAddress = bean.getBook_address();
									// This becomes the payment page name, the title and user name
									// joined by a hyphen, for example Hall-Lee.
									bookVenue = bean.getTitle() + "-"
											+ bean.getUser_name();
									if (!StringUtils.isEmpty(bean
											.getBook_price())) {
										priceTV.setText("¥"
												+ bean.getBook_price());

									}
									if (!StringUtils.isEmpty(bean.getBook_date())) {
										bookTime = bean.getBook_date();
										// Shows the date, then a full-width space, then the
										// weekday from DateUtil.getWeek.
										book_dateTV.setText(bean.getBook_date()
												+ "　"
												+ DateUtil.getWeek(bean
														.getBook_date()));
									}
									if (!StringUtils.isEmpty(bean.getBook_place())) {
										bookPlace = bean.getBook_place();
										// Commas become line breaks, so A1,A2 shows on two lines;
										// bookPlace keeps the comma form for payment.
										book_placeTV.setText(bean
												.getBook_place().replace(",",
														"\n"));
									}
									if (!StringUtils.isEmpty(bean
											.getService_phone())) {
										service_phoneTV.setText(bean
												.getService_phone());
									}
									// State codes as labelled by getStateName: 0 unpaid, 1 waiting
									// to play, 2 cancelled, 3 expired, 4 completed.
									int order_state = bean.getOrder_state();
									stateTV.setText(getStateName(
											bean.getOrder_state(),
											bean.getIs_evaluation()));
									/**
									 * 待运动、已完成，才显示
									 */
									if (bean.getOrder_state() == 1
											|| bean.getOrder_state() == 4) {
										service_phoneItem
												.setVisibility(View.VISIBLE);
									}
									// The pay-time row shows only for states 1 and 4 and any code
									// outside 0 to 4.
									if (order_state == 0
											|| order_state == 2
											|| order_state == 3) {
										play_time_item
												.setVisibility(View.GONE);
									} else {
										play_time_item
												.setVisibility(View.VISIBLE);
										// 支付时间
										play_timeTV.setText(bean.getPay_time()
												+ "");
									}
									/**
									 * 评论
									 */
									if (order_state == 4
											&& bean.getIs_evaluation() == 0) {
										isEvaluate = false;
										evaluateBTN
												.setBackgroundResource(R.drawable.btn_selector_corners_round);

									} else {
										isEvaluate = true;
										evaluateBTN
												.setBackgroundResource(R.drawable.bg_book_unpress);
									}
									/**
									 * 取消订单
									 */
									if (order_state == 0) {
										effective_date = bean
												.getEffective_date();
										isOrderTimeOver();
										isCancel_order = false;
										cancel_orderBTN
												.setBackgroundResource(R.drawable.btn_selector_corners_round);
									} else {
										stopCountdown();
										isCancel_order = true;
										cancel_orderBTN
												.setBackgroundResource(R.drawable.bg_book_unpress);
									}
									/**
									 * 申请客服介入
									 */
									if (order_state == 4
											&& bean.getIs_complaints() == 0) {
										isReimburse = false;
										reimburseBTN
												.setBackgroundResource(R.drawable.btn_selector_corners_round);
									} else {
										isReimburse = true;
										reimburseBTN
												.setBackgroundResource(R.drawable.bg_book_unpress);
									}
									/**
									 * 支付
									 */
									if (order_state == 0) {
										isPay = false;
										payBTN.setBackgroundResource(R.drawable.btn_selector_corners_round);
									} else {
										isPay = true;
										payBTN.setBackgroundResource(R.drawable.bg_book_unpress);
									}
									// 支付时间
									if (!StringUtils.isEmpty(bean.getPay_time())) {
										play_timeTV.setText(bean.getPay_time());
									}
									// 联系电话
									if (!StringUtils.isEmpty(bean.getPhone())) {
										phone_numberTV.setText(bean.getPhone());
									}
									// 订单总价
									if (!StringUtils.isEmpty(bean
											.getBook_price())) {
										totle_priceTV.setText("¥"
												+ bean.getBook_price());
									}
									// 实付
									if (!StringUtils.isEmpty(bean
											.getBook_price())) {
										play_priceTV.setText("¥"
												+ bean.getBook_price());
									}

									// The content appears only after all fields are filled.
									showLoading(VIEW_LIST);
								} else {
									showLoading(VIEW_NODATA);
								}

							}
						}
					});
		}
	}

	/**
	 * Maps a state code to its label; a code outside 0 to 4 returns an empty string.
	 */
	private String getStateName(int order_state, int is_evaluation) {
		String stateName = "";
		switch (order_state) {
		case 0:
			stateName = "未付款";
			break;
		case 1:
			stateName = "待运动";
			break;
		case 2:
			stateName = "已取消";
			break;
		case 3:
			stateName = "已过期";
			break;
		case 4:
			stateName = "已完成";

			if (is_evaluation == 0) {
				stateTV.setText("未评价");
			} else {
				stateTV.setText("已评价");
			}
			break;
		default:
			break;
		}
		return stateName;
	}

	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Seconds left before the order expires; the scheduler thread lowers it once per tick.
	 */
	private long overSeconds;// 过期秒数

	private void isOrderTimeOver() {
		// 结束时间
		long endDate = Long.parseLong(effective_date) * 1000;
		overSeconds = (int) (endDate - dateNow()) / 1000;

		// Every call shuts down the previous executor and creates a new one.
		stopCountdown();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 第二个参数为首次执行的延时时间，第三个参数为定时执行的间隔时间
		scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				overSeconds--;
				if (overSeconds <= 0) {
					// On expiry, the state and pay-time text read expired, cancel and pay are
					// greyed and turned off, and shutdown ends the periodic task.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							play_timeTV.setText("已过期");
							stateTV.setText("已过期");
							payBTN.setBackgroundResource(R.drawable.bg_book_unpress);
							isCancel_order = true;
							cancel_orderBTN
									.setBackgroundResource(R.drawable.bg_book_unpress);
							isPay = true;
							scheduledExecutorService.shutdown();
						}
					});
				}
			}

		}, 1, 1, TimeUnit.SECONDS);

	}

	/**
	 * Shuts down and drops the executor, so no countdown tick is scheduled after the fragment is
	 * destroyed.
	 */
	public void onDestroy() {
		super.onDestroy();
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
	}

	/**
	 * Keeps the reference; calling shutdown again on an executor that is already shut down has no
	 * effect.
	 */
	private void stopCountdown() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}

	/**
	 * Returns the current time in milliseconds since the epoch, in the same unit as endDate.
	 */
	private long dateNow() {
		Date date = new Date();
		return date.getTime();
	}
}

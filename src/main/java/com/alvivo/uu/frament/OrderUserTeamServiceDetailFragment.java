/*
 * Loads one order's details from the server by its order id, fills a detail screen with them, and
 * offers four actions: evaluate, cancel, complaint and pay. Four static flags record which actions
 * are disabled. They are set from the loaded order state, from a successful cancel request, and
 * from Alipay.ISPAY on resume, and the click handler checks them before acting. A disabled action
 * also gets the bg_book_unpress background. showLoading switches between the hint view and the
 * content, and its retry callbacks run refreshData again. onCreate reads the arguments and clears
 * the flags, then initView binds the views and starts the first request.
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
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class OrderUserTeamServiceDetailFragment extends BaseFragment
		implements OnClickListener {
	public static String COACH = "COACH";
	/**
	 * Static, so every instance shares them and they outlive the fragment; true means the matching
	 * button is disabled, and within this class they only go from false to true after onCreate.
	 */
	public static boolean isPay;
	public static boolean isEvaluate;
	public static boolean isCancel_order;
	public static boolean isReimburse;
	private int type;
	private Button evaluateBTN;
	private Button cancel_orderBTN;
	private Button reimburseBTN;
	private Button payBTN;
	private String order_id;
	private ErrorHintView mErrorHintView;
	private LinearLayout main_view;
	private CircleImageView avatarIV;
	private TextView sportTV;
	private TextView nameTV;
	private TextView priceTV;
	private TextView valid_dateTV;
	private TextView stateTV;
	private TextView book_dateTV;
	private TextView book_placeTV;
	private TextView order_numberTV;
	private TextView play_timeTV;
	private TextView phone_numberTV;
	private TextView totle_priceTV;
	private TextView favorable_priceTV;
	private TextView u_coinsTV;
	private TextView play_priceTV;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// The same order id keys the detail request and the cancel request, and is passed to the
		// comment and contact-service pages.
		order_id = bundle.getString(OrderDetailActivity.ORDER_ID);
		type = bundle.getInt(OrderDetailActivity.ORDER_TYPE);
		// Cleared here because the flags are static, so an earlier order's disabled buttons would
		// otherwise carry over to this one.
		isEvaluate = false;
		isCancel_order = false;
		isReimburse = false;
		isPay = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// The view returned by super is replaced; only the inflated order_coach_team_service
		// layout is used.
		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		rootView = inflater.inflate(R.layout.order_coach_team_service,
				container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		main_view =(LinearLayout) view.findViewById(R.id.main_view);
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
		// The loading state is shown before the request, so the content stays hidden until a
		// callback picks the next state.
		showLoading(VIEW_LOADING);
		refreshData();
	}

	@Override
	public void onResume() {
		if (isEvaluate)
			evaluateBTN.setBackgroundResource(R.drawable.bg_book_unpress);
		if (isReimburse)
			reimburseBTN.setBackgroundResource(R.drawable.bg_book_unpress);
		// Alipay.ISPAY is consumed once: it is copied into isPay and cleared, so only the first
		// resume after a payment sees it.
		if (Alipay.ISPAY) {
			isPay = true;
			Alipay.ISPAY = false;
		}
		// A paid order can be neither paid again nor cancelled here, so both buttons are greyed.
		if (isPay) {
			payBTN.setBackgroundResource(R.drawable.bg_book_unpress);
			isCancel_order = true;
			cancel_orderBTN.setBackgroundResource(R.drawable.bg_book_unpress);
		}
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.evaluate:
			// Each branch does nothing while its flag is true; greyed buttons stay clickable but
			// are ignored.
			if (!isEvaluate) {
				Bundle bundle = new Bundle();
				bundle.putString(CommentVenueFragment.ORDER_ID, order_id);
				HelperUi.showSimpleBack(getActivity(),
						SimpleBackPage.COMMENT_USER, bundle);
			}
			break;
		case R.id.cancel_order:
			if (!isCancel_order) {
				applyAuditDialog();
			}
			break;
		case R.id.reimburse:
			if (!isReimburse) {
				Bundle bundle = new Bundle();
				bundle.putString(ContactServiceFragment.ORDER_ID, order_id);
				HelperUi.showSimpleBack(getActivity(),
						SimpleBackPage.CONTACT_SERVICE, bundle);
			}
			break;
		case R.id.pay:
			if (!isPay) {
				Bundle bundle = new Bundle();
				BookOrderDetail detail = new BookOrderDetail();
				// The pay page gets values read back from the views' current text, not from the
				// server data, so the actual price keeps the yen prefix: a book price of "120" is
				// shown as "¥120" and sent as "¥120".
				detail.setSport_name(sportTV.getText().toString());
				detail.setBook_date(book_dateTV.getText().toString());
				detail.setBook_address(book_placeTV.getText().toString());
				detail.setActual_price(priceTV.getText().toString());
				detail.setOrder_sn(order_numberTV.getText().toString());
				
				bundle.putSerializable(PayFragment.COACH_PAY, detail);
				HelperUi
						.showSimpleBack(getActivity(), SimpleBackPage.PAY, bundle);
			}
			break;
		default:
			break;
		}

	}
	// 1: content, 2: network error, 3: load failure, 4: loading
	private void showLoading(int viewState) {
		// Both views are hidden first, so each case only has to make its own view visible.
		mErrorHintView.setVisibility(View.GONE);
		main_view.setVisibility(View.GONE);
		switch (viewState) {
			case VIEW_LIST:
				mErrorHintView.hideLoading();
				main_view.setVisibility(View.VISIBLE);
				break;
			case VIEW_WIFIFAILUER:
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
				mErrorHintView.loadingData();
				break;
			// Any other state, such as the VIEW_NODATA that refreshData passes in, leaves both the
			// hint view and the content hidden.
			default:
				break;
		}
	}
	private Dialog auditDialog;

	private void applyAuditDialog() {
		// The dialog is built once and reused on later clicks, so its listeners are set only the
		// first time.
		if (auditDialog == null) {
			auditDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_cancel_order, null);
			auditDialog.setContentView(view);
			Window dialogWindow = auditDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			view.findViewById(R.id.no).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							auditDialog.dismiss();
						}
					});
			view.findViewById(R.id.yes).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The progress dialog is dismissed first in both the success and the
							// failure callbacks.
							showProgressDialog("取消中，请稍后....");
							UURemoteApi.loadCancelOrder(order_id,
									new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												byte[] responseBody) {
											String result = new String(
													responseBody);
											dismissProgressDialog();
											try {
												JSONObject object = new JSONObject(
														result);
												int code = object.getInt("code");
												// A code of 1 means the cancel went through: cancel
												// and pay are greyed and the state label is set to
												// state 4's name. Any other code only shows the
												// server's msg.
												if (code == 1) {
													HelperUi.showToastLong(
															getActivity(),
															object.getString("msg"));
													isCancel_order = true;
													cancel_orderBTN
															.setBackgroundResource(R.drawable.bg_book_unpress);
													isPay = true;
													payBTN.setBackgroundResource(R.drawable.bg_book_unpress);
													stateTV.setText(getStateName(4));
												} else {
													HelperUi.showToastLong(
															getActivity(),
															object.getString("msg"));
												}
												// If the body is not valid JSON, the exception skips
												// this line and the dialog stays open, with the
												// progress dialog already dismissed.
												auditDialog.dismiss();
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onFailure(int arg0,
												Header[] arg1,
												byte[] responseBody,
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

	private void refreshData() {
		// Without a connection no request is sent, and the network-error view offers a retry
		// instead.
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
			return;
		}
		UURemoteApi.loadCoachSingeCourse(order_id, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1,
							byte[] responseBody) {
						String json = new String(responseBody);
						// An empty body and a null parse result both lead to VIEW_NODATA.
						if (StringUtils.isEmpty(json)) {
							showLoading(VIEW_NODATA);
						} else {
							BookOrderDetail detail = BookOrderDetail
									.getTeamServiceOrderDetail(json);
							if (detail != null) {
								if (!StringUtils.isEmpty(detail
										.getUser_avatar()))
									LoadImageUtil.displayImage(detail
											.getUser_avatar(), avatarIV,
											Options.getListOptionsAvatar());
								// The sport name prefixes the title only when both exist: sport
								// "Tennis" and title "Group" give "Tennis-Group". An empty title
								// leaves the view's text unchanged even if a sport name exists.
								if (!StringUtils.isEmpty(detail.getTitle())) {
									if (!StringUtils.isEmpty(detail.getSport_name())) {
										sportTV.setText(detail.getSport_name()+"-"+detail.getTitle());
									}else {
										sportTV.setText(detail.getTitle());
									}
								}
								if (!StringUtils.isEmpty(detail.getUser_name()))
									nameTV.setText(detail.getUser_name());
								if (!StringUtils.isEmpty(detail.getBook_price()))
									priceTV.setText("¥"
											+ detail.getBook_price() + "");

								if (!StringUtils.isEmpty(detail.getOver_time()))
									valid_dateTV.setText(detail.getOver_time());
								if (!StringUtils.isEmpty(detail.getBook_date()))
									book_dateTV.setText(detail.getBook_date());
								if (!StringUtils.isEmpty(detail.getBook_address()))
									book_placeTV.setText(detail.getBook_address());
								int state = detail.getOrder_state();
								// State 0 sets no label and disables no button, so all four
								// actions stay available.
								if (state != 0) {
									stateTV.setText(getStateName(detail
											.getOrder_state()));
									// Evaluation is allowed only in state 2.
									if (state != 2) {
										isEvaluate = true;
										evaluateBTN
												.setBackgroundResource(R.drawable.bg_book_unpress);
									}
									// Cancelling is allowed only in states 1 and 3.
									if (state != 3 && state != 1) {
										isCancel_order = true;
										cancel_orderBTN
												.setBackgroundResource(R.drawable.bg_book_unpress);
									}
									// A complaint is allowed only in state 2 or 5, and only while
									// is_complaints is 0. For example, state 5 with is_complaints
									// 1 makes both halves true, so the button is disabled.
									if ((state != 2 || detail
											.getIs_complaints() != 0)
											&& (state != 5 || detail
													.getIs_complaints() != 0)) {
										isReimburse = true;
										reimburseBTN
												.setBackgroundResource(R.drawable.bg_book_unpress);
									}

									// Payment is allowed only in state 1. Traced for state 3 with
									// no complaint: evaluate, reimburse and pay are greyed, and
									// cancel stays available.
									if (state != 1) {
										isPay = true;
										payBTN.setBackgroundResource(R.drawable.bg_book_unpress);
									}
								}
								if (!StringUtils.isEmpty(detail.getOrder_sn()))
									order_numberTV.setText(detail.getOrder_sn());
								if (!StringUtils.isEmpty(detail.getPay_time()))
									play_timeTV.setText(detail.getPay_time());
								if (!StringUtils.isEmpty(detail.getPhone()))
									phone_numberTV.setText(detail.getPhone());
								// The book price fills the price, total and play-price views with
								// the same "¥" text. The appended empty string changes nothing.
								if (!StringUtils.isEmpty(detail.getBook_price()))
									totle_priceTV.setText("¥"
											+ detail.getBook_price() + "");
								if (!StringUtils.isEmpty(detail.getBook_price()))
									play_priceTV.setText("¥"
											+ detail.getBook_price() + "");
								showLoading(VIEW_LIST);
							} else {
								showLoading(VIEW_NODATA);
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						showLoading(VIEW_LOADFAILURE);
					}
				});
	}

	@Override
	public void initData() {

	}
	private String getStateName(int state) {
		// An unknown state, including 0, yields an empty name.
		String name = "";
		switch (state) {
		case 1:
			name = "未付款";
			break;
		case 2:
			name = "待评价";
			break;
		case 3:
			name = "待运动";
			break;
		case 4:
			name = "已取消";
			break;
		case 5:
			name = "已评价";
			break;
		case 6:
			name = "已过期";
			break;
		default:
			break;
		}
		return name;
	}
}

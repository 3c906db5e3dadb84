/*
 * Shows the detail of one order and lets the user evaluate, cancel, request reimbursement or pay
 * for it. Setting up the view shows a loading hint and fetches the order by id through
 * UURemoteApi. A parsed BookOrderDetail fills the text views and switches to the content layout,
 * while a failure or missing network shows a hint whose retry fetches again. Four public static
 * flags mark which action buttons are greyed out: onCreate resets them, and they are set from the
 * order state, after a successful cancel, and in onResume when Alipay.ISPAY reports a payment.
 * onClick ignores taps on any button whose flag is set.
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
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/****
 * 用户场馆非球局订单详情
 * **/
public class OrderUserVenueNotBallDetailFragment extends BaseFragment implements View.OnClickListener {

	private ImageView avatarIV;
	private TextView sportTV;
	private TextView nameTV;
	private TextView priceTV;
	private TextView auth_codeTV;
	private TextView valid_dateTV;
	private TextView stateTV;
	private TextView service_content;
	private TextView service_detail;
	private TextView order_numberTV;
	private TextView play_timeTV;
	private TextView phone_numberTV;
	private TextView totle_priceTV;
	private TextView favorable_priceTV;
	private TextView u_coinsTV;
	private TextView play_priceTV;
	private Button evaluateBTN;
	private Button cancel_orderBTN;
	private Button reimburseBTN;
	private Button payBTN;
	/**
	 * Built on the first call to applyAuditDialog and reused by every later call, so its listeners
	 * are attached only once.
	 */
	private Dialog auditDialog;// 取消订单提示框
	public static String COACH = "COACH";
	/**
	 * Public static, so all instances of this class share these flags; true means the button has
	 * the grey background and onClick ignores its taps.
	 */
	public static boolean isEvaluate = false;
	public static boolean isCancel_order = false;
	public static boolean isReimburse = false;
	public static boolean isPay = false;
	private ErrorHintView mErrorHintView;
	private LinearLayout main_view;

	/**
	 * Taken from the fragment arguments; it is sent to the detail and cancel requests and passed
	 * to every page opened from here.
	 */
	private String order_id;
	private int type;
	/**
	 * Null until refreshData parses a response; the pay click reads the title, name, date, price
	 * and address from it.
	 */
	private BookOrderDetail orderDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The arguments must carry ORDER_ID; if no arguments were set, getArguments returns null
		// and the next line throws.
		Bundle bundle = getArguments();
		order_id = bundle.getString(OrderDetailActivity.ORDER_ID);
		type = bundle.getInt(OrderDetailActivity.ORDER_TYPE);
		// The flags are static, so without this reset a previously shown order's greyed buttons
		// would carry over to this one.
		isEvaluate = false;
		isCancel_order = false;
		isReimburse = false;
		isPay = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.order_venue_ball, container, false);
		return view;
	}

	@Override
	public void initView(View view) {
		main_view = (LinearLayout) view.findViewById(R.id.main_view);
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		avatarIV = (ImageView) view.findViewById(R.id.venue_avatar);
		sportTV = (TextView) view.findViewById(R.id.sport);
		nameTV = (TextView) view.findViewById(R.id.name);
		priceTV = (TextView) view.findViewById(R.id.price);
		auth_codeTV = (TextView) view.findViewById(R.id.auth_code);
		valid_dateTV = (TextView) view.findViewById(R.id.valid_date);
		stateTV = (TextView) view.findViewById(R.id.state);
		service_content = (TextView) view.findViewById(R.id.service_content);
		service_detail = (TextView) view.findViewById(R.id.service_detail);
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
		payBTN.setOnClickListener(this);
		evaluateBTN.setOnClickListener(this);
		cancel_orderBTN.setOnClickListener(this);
		reimburseBTN.setOnClickListener(this);
		// initData is empty, so the first fetch starts here, after all views and listeners exist,
		// because the response handlers write straight into them.
		showLoading(VIEW_LOADING);
		refreshData();
	}

	@Override
	public void onResume() {
		// Reapplies the grey background for any flag that is set, because the static flags may
		// have changed while this fragment was paused.
		if (isEvaluate) {
			evaluateBTN.setBackgroundResource(R.drawable.bg_book_unpress);
		}
		if (isReimburse) {
			reimburseBTN.setBackgroundResource(R.drawable.bg_book_unpress);
		}
		// The payment result is consumed: copied into isPay and cleared, so a later resume does
		// not apply it again.
		if (Alipay.ISPAY) {
			isPay = true;
			Alipay.ISPAY = false;
		}
		// A paid order can no longer be cancelled, so paying also disables the cancel button.
		if (isPay) {
			payBTN.setBackgroundResource(R.drawable.bg_book_unpress);
			isCancel_order=true;
			cancel_orderBTN.setBackgroundResource(R.drawable.bg_book_unpress);
		}
		super.onResume();
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		// A bundle is built only in the branch that opens another page.
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.evaluate:// 评价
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
				HelperUi.showSimpleBack(getActivity(), SimpleBackPage.CONTACT_SERVICE,bundle);
			}
			break;
		case R.id.pay:
			if (!isPay) {
				bundle = new Bundle();
				// The pay page gets the title and the user name joined by "-" (title "A" and user
				// "B" give "A-B"), plus the date and price, the address under "idss" and the order
				// id under "order_sn".
				bundle.putString("m_name", orderDetail.getTitle() + "-" + orderDetail.getUser_name());
				bundle.putString("sele_date", orderDetail.getBook_date());
				bundle.putString("sele_price", orderDetail.getBook_price());
				bundle.putString("idss", orderDetail.getBook_address());
				bundle.putString("order_sn", order_id);
				HelperUi.showSimpleBack(getActivity(), SimpleBackPage.VENUE_PAY, bundle);
			}
			break;
		}
	}

	/**
	 * 显示加载
	 * */
	private void showLoading(int viewState) {
		// Both views are hidden first and then only the one the state needs is shown; a state with
		// no case here leaves both hidden.
		mErrorHintView.setVisibility(View.GONE);
		main_view.setVisibility(View.GONE);
		switch (viewState) {
		case VIEW_LIST:
			mErrorHintView.hideLoading();
			main_view.setVisibility(View.VISIBLE);
			break;
		case VIEW_LOADING:
			mErrorHintView.loadingData();
			break;
		case VIEW_LOADFAILURE:
			mErrorHintView.hideLoading();
			// Retry shows the loading hint again and repeats the whole fetch.
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshData();
				}
			});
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
		}
	}

	/**
	 * 取消订单提示框
	 */
	private void applyAuditDialog() {
		// The yes and no listeners read the auditDialog field, so they dismiss the same instance
		// that each later call shows.
		if (auditDialog == null) {
			auditDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cancel_order, null);
			auditDialog.setContentView(view);
			Window dialogWindow = auditDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					auditDialog.dismiss();
				}
			});
			view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The progress dialog stays up until the cancel request answers; both handlers
					// dismiss it first.
					showProgressDialog("取消中，请稍后....");
					UURemoteApi.loadCancelOrder(order_id, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] response) {
							// Decoded with the platform default charset before JSON parsing.
							String string = new String(response);
							dismissProgressDialog();
							try {
								JSONObject obj = new JSONObject(string);
								int code = obj.getInt("code");
								// Code 1 is success: cancel and pay are disabled and the state
								// text is set to the label for state 4 locally, without fetching
								// again. Any other code only shows the server's msg. Both paths
								// close the dialog, but a JSONException skips that and leaves it
								// open.
								if (code == 1) {
									HelperUi.showToastLong(getActivity(), obj.getString("msg"));
									isCancel_order = true;
									cancel_orderBTN.setBackgroundResource(R.drawable.bg_book_unpress);
									isPay = true;
									payBTN.setBackgroundResource(R.drawable.bg_book_unpress);
									stateTV.setText(getStateName(4));
								} else {
									HelperUi.showToastLong(getActivity(), obj.getString("msg"));
								}
								auditDialog.dismiss();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] response, Throwable arg3) {
							dismissProgressDialog();
							HelperUi.showToastLong(getActivity(), "请求服务失败！");
							auditDialog.dismiss();
						}
					});
				}
			});

		}
		auditDialog.show();
	}

	/**
	 * 刷新数据
	 * */
	private void refreshData() {
		// With no connection, no request is sent and the network error hint offers a retry.
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
		} else {
			UURemoteApi.loadCoachSingeCourse(order_id, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] response) {
					String string = new String(response);
					// An empty body and an unparseable one (null from getSingleCourseOrderDetail)
					// both end in VIEW_NODATA.
					if (StringUtils.isEmpty(string)) {
						showLoading(VIEW_NODATA);
						return;
					}
					BookOrderDetail bookOrderDetail = BookOrderDetail.getSingleCourseOrderDetail(string);
					if (bookOrderDetail != null) {
						// Stored before the views are filled, so the pay button uses the same data
						// that is shown.
						orderDetail = bookOrderDetail;
						if (!StringUtils.isEmpty(bookOrderDetail.getUser_avatar()))
							LoadImageUtil.displayImage(bookOrderDetail.getUser_avatar(), avatarIV,
									Options.getListOptionsAvatar());
						if (!StringUtils.isEmpty(bookOrderDetail.getBook_date())) {
							sportTV.setText(bookOrderDetail.getSport_name() + "-" + bookOrderDetail.getTitle());
						}
						if (!StringUtils.isEmpty(bookOrderDetail.getUser_name())) {
							nameTV.setText(bookOrderDetail.getUser_name());
						}
						if (!StringUtils.isEmpty(bookOrderDetail.getBook_price()))
							priceTV.setText("¥" + bookOrderDetail.getBook_price());
						if (!StringUtils.isEmpty(bookOrderDetail.getBook_date())) {
							auth_codeTV.setText("");
						}
						if (!StringUtils.isEmpty(bookOrderDetail.getOver_time())) {
							valid_dateTV.setText(bookOrderDetail.getOver_time());
						}
						if (!StringUtils.isEmpty(bookOrderDetail.getBook_date())) {
							service_content.setText(bookOrderDetail.getBook_date());
						}
						StringUtils.isEmpty(bookOrderDetail.getBook_address());
						// State 0 leaves the state text and all four buttons unchanged. For any
						// other state, evaluate stays enabled only in 2, cancel only in 1 or 3,
						// reimburse only in 2 or 5, and pay only in 1. For example, state 3 greys
						// evaluate, reimburse and pay but keeps cancel. Flags are only ever set
						// true here, so reloading never re-enables a button.
						switch (bookOrderDetail.getOrder_state()) {
						case 0:

							break;
						default:
							stateTV.setText(getStateName(bookOrderDetail.getOrder_state()));
							switch (bookOrderDetail.getOrder_state()) {
							case 2:

								break;
							default:
								isEvaluate = true;
								evaluateBTN.setBackgroundResource(R.drawable.bg_book_unpress);
								break;
							}
							switch (bookOrderDetail.getOrder_state()) {
							case 3:

								break;
							case 1:

								break;
							default:
								isCancel_order = true;
								cancel_orderBTN.setBackgroundResource(R.drawable.bg_book_unpress);
								break;
							}
							switch (bookOrderDetail.getOrder_state()) {
							case 2:

								break;
							case 5:

								break;
							default:
								isReimburse = true;
								reimburseBTN.setBackgroundResource(R.drawable.bg_book_unpress);
								break;
							}
							// Pay stays enabled only in state 1.
							if (bookOrderDetail.getOrder_state() != 1) {
								isPay = true;
								payBTN.setBackgroundResource(R.drawable.bg_book_unpress);
							}
							break;
						}
						if (!StringUtils.isEmpty(bookOrderDetail.getSpace_expenses())) {
							if (bookOrderDetail.getSpace_expenses().equals("1")) {

							}
						}
						if (!StringUtils.isEmpty(bookOrderDetail.getIs_provide_dev())) {
							if (bookOrderDetail.getIs_provide_dev().equals("1")) {

							}
						}
						if (!StringUtils.isEmpty(bookOrderDetail.getOrder_sn())) {
							order_numberTV.setText(bookOrderDetail.getOrder_sn());
						}
						if (!StringUtils.isEmpty(bookOrderDetail.getPay_time())) {
							play_timeTV.setText(bookOrderDetail.getPay_time());
						}
						if (!StringUtils.isEmpty(bookOrderDetail.getPhone())) {
							phone_numberTV.setText(bookOrderDetail.getPhone());
						}
						// Both the total and the paid amount show book_price with a "¥" prefix.
						if (!StringUtils.isEmpty(bookOrderDetail.getBook_price())) {
							totle_priceTV.setText("¥" + bookOrderDetail.getBook_price());
						}
						if (!StringUtils.isEmpty(bookOrderDetail.getBook_price())) {
							play_priceTV.setText("¥" + bookOrderDetail.getBook_price());
						}
						// The content view is shown only after every field has been filled.
						showLoading(VIEW_LIST);
					} else {
						showLoading(VIEW_NODATA);
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					// Any HTTP failure leads to the failure hint, whose retry fetches again.
					showLoading(VIEW_LOADFAILURE);
				}
			});
		}
	}

	/**
	 * Maps the state codes 1 to 6 to the Chinese labels shown in stateTV; 0 or any other value
	 * gives an empty string. For example, 4 gives the label that a successful cancel writes.
	 */
	private String getStateName(int state) {
		String value = "";
		switch (state) {
		case 1:
			value = "未付款";
			break;
		case 2:
			value = "待评价";
			break;
		case 3:
			value = "待运动";
			break;
		case 4:
			value = "已取消";
			break;
		case 5:
			value = "已评价";
			break;
		case 6:
			value = "已过期";
			break;
		}
		return value;
	}

}

/*
 * Shows a booked order passed in the fragment arguments, runs a payment countdown, and starts an
 * Alipay or WeChat payment for that order. onCreate reads the order under COACH_PAY and clears
 * Alipay.ISPAY. initView fills the text views, keeps the checked radio button's id in payId and
 * starts the countdown. onClick dispatches on payId. Both payment paths fetch the payment details
 * for the order number from the server, then pass out_trade_no, subject and total_fee to the
 * matching payment class. onResume closes the activity once Alipay.ISPAY has become true.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.Alipay;
import com.alvivo.uu.activity.WinXinPay;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.BookOrderDetail;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.MyRadioGroup;
import com.alvivo.uu.widget.TimeTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式
 */
public class PayFragment extends BaseFragment implements View.OnClickListener,
		OnSendClickListener {

	/**
	 * Bundle key under which the caller stores the serializable BookOrderDetail read in onCreate.
	 */
	public static String COACH_PAY = "COACH_PAY";

	private BookOrderDetail detail;

	private TextView sport_type_text;
	private TextView course_type_text;

	private TextView date_text;
	private TextView place_text;
	private TextView pay_price_text;
	private TextView pay_explain_text;
	private RadioButton radio_alpay;
	private MyRadioGroup radio_group;
	/**
	 * Static, so it refers to the button bound by whichever PayFragment instance ran initView
	 * last; the countdown's time-over callback disables it.
	 */
	public static Button btn_pay;

	private TimeTextView mTimeText;
	/**
	 * Id of the checked radio button; onClick compares it with R.id.radio_alpay and
	 * R.id.radio_wechatpay.
	 */
	int payId = 0;
	/**
	 * Order expiry as a seconds timestamp string, copied from detail in initView; an empty value
	 * gives a ten-minute countdown.
	 */
	String effective_date = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();// 获取Bundle
		detail = (BookOrderDetail) bundle.getSerializable(COACH_PAY);
		// Reset the flag so that an earlier payment does not make onResume close this new screen
		// at once.
		Alipay.ISPAY = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.activity_pay01, container,
				false);
		return rootView;
	}

	@Override
	public void onResume() {
		// If the flag turned true after onCreate reset it, stop the countdown and close the
		// hosting activity when this screen comes back to the front.
		if (Alipay.ISPAY) {
			mTimeText.stopRun();

			getActivity().finish();
		}
		super.onResume();
	}

	@Override
	public void initView(View view) {

		radio_alpay = (RadioButton) view.findViewById(R.id.radio_alpay);

		mTimeText = (TimeTextView) view.findViewById(R.id.temai_timeTextView);
		// 项目种类
		sport_type_text = (TextView) view.findViewById(R.id.sport_type_text);
		// 服务类别
		course_type_text = (TextView) view.findViewById(R.id.course_type_text);
		// 上课时间
		date_text = (TextView) view.findViewById(R.id.date_text);
		// 上课地址
		place_text = (TextView) view.findViewById(R.id.place_text);
		// 支付金额
		pay_price_text = (TextView) view.findViewById(R.id.pay_price_text);

		pay_explain_text = (TextView) view.findViewById(R.id.pay_explain_text);

		radio_group = (MyRadioGroup) view.findViewById(R.id.pay_radiogroup);
		btn_pay = (Button) view.findViewById(R.id.btn_pay);
		if (detail != null) {
			sport_type_text.setText(detail.getSport_name());
			course_type_text.setText(detail.getBook_item());
			// Joins date, weekday and time with a full-width space, skipping empty parts; with
			// only date and time set, the text is the date, one full-width space, then the time.
			StringBuffer dateStr = new StringBuffer();
			if(!StringUtils.isEmpty(detail.getBook_date())){
				dateStr.append(detail.getBook_date());
			}
			
			if(!StringUtils.isEmpty(detail.getBook_week())){
				dateStr.append("　" + detail.getBook_week());
			}
			
			if(!StringUtils.isEmpty(detail.getBook_time())){
				dateStr.append("　" + detail.getBook_time());
			}
			date_text.setText(dateStr);
			place_text.setText(detail.getBook_address());
			pay_price_text.setText(detail.getActual_price());
			// Only the value "1" adds the note that the venue fee is included; any other value
			// leaves the explanation text as the layout sets it.
			if(!StringUtils.isEmpty(detail.getSpace_expenses())){
				if(detail.getSpace_expenses().equals("1")){
					pay_explain_text.setText("(已含包场费)");
				}
			}
		}
		btn_pay.setOnClickListener(this);
		// Alipay is preselected and payId is set directly, because this check happens before the
		// group listener is attached.
		radio_alpay.setChecked(true);
		payId = radio_alpay.getId();
		radio_group
				.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(MyRadioGroup group,
							int checkedId) {
						int radiobuttonId = group.getCheckedRadioButtonId();
						payId = radiobuttonId;
					}
				});
		effective_date = detail.getEffective_date();
		startCountdown();

	}

	/**
	 * Works out the seconds left until expiry and loads them into the TimeTextView as minutes and
	 * seconds; the first two slots of the times array stay zero.
	 */
	private void startCountdown() {
		int Scend;

		// effective_date 为秒级时间戳，为空时默认倒计时十分钟
		if (!StringUtils.isEmpty(effective_date)) {
			// Multiply the seconds timestamp by 1000 so it can be compared with the milliseconds
			// from dateNow.
			Scend = (int) (Long.parseLong(effective_date) * 1000
					- dateNow());
		} else {
			Scend = (int) (tenDate() - dateNow());
		}
		// Integer division drops leftover milliseconds; for example, 125400 ms becomes 125 s,
		// which gives min 2 and sec 5.
		Scend = Scend / 1000;
		int min = Integer.parseInt(new StringBuilder(String.valueOf(Scend))
				.toString()) / 60;
		int sec = Integer.parseInt(new StringBuilder(String.valueOf(Scend))
				.toString()) % 60;
		int[] time = { 0, 0, min, sec };
		// When the countdown ends, the pay button stops taking clicks and shows the expired text.
		mTimeText.setOnTimeOverListener(new TimeTextView.TimeOver() {
			@Override
			public void OnTimeOver() {
				btn_pay.setClickable(false);
				btn_pay.setBackgroundResource(R.drawable.btn_not_shape);
				btn_pay.setText("已过期");
			}
		});
		mTimeText.setTimes(time);
		// Start only if it is not already running, so a second initView does not start the timer
		// twice.
		if (!mTimeText.isRun()) {
			mTimeText.beginRun();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stop the timer with the fragment so it does not keep running after destruction.
		if (mTimeText.isRun()) {
			mTimeText.stopRun();
		}
	}

	private long dateNow() {
		Date date = new Date();
		return date.getTime() ;
	}

	/**
	 * Current time plus 600000 ms, which is ten minutes; this is the fallback expiry.
	 */
	private long tenDate() {
		Date date = new Date();
		return date.getTime() + (1000 * 60 * 10);
	}

	@Override
	public void initData() {

	}

	/**
	 * Called through OnSendClickListener; opens the payment help page.
	 */
	@Override
	public void onClickSendButton() {
		/** 打开支付帮助界面 */
		HelperUi.showSimpleBack(getActivity(), SimpleBackPage.PAY_HELPER);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			// The two checks are separate, and payId can match at most one of them; any other id
			// does nothing.
			if (payId == R.id.radio_alpay) {// 支付宝
				Ailpay();
			}
			if (payId == R.id.radio_wechatpay) {// 微信
				WinXinpay();
			}
			break;

		default:
			break;
		}

	}

	public static void finishFragment() {

	}

	/**
	 * Needs network access and an order number. It shows a progress dialog and then loads the
	 * payment details. A code of 1 means the msg object holds the trade fields. Any other code
	 * shows msg as a toast. A JSONException is only printed.
	 */
	private void Ailpay() {
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		} else {
			if (StringUtils.isEmpty(detail.getOrder_sn())) {
				HelperUi.showToastLong(getActivity(), "请确认是否已经下单");
			} else {
				showProgressDialog("支付中，请稍后....");
				UURemoteApi.loadPayOrderDetail(detail.getOrder_sn(),
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								dismissProgressDialog();

								// Decoded with the platform default charset.
								String result = new String(responseBody);
								if (StringUtils.isEmpty(result)) {
									HelperUi.showToastLong(getActivity(), "获取支付信息失败");
								} else {
									JSONObject object;
									try {
										object = new JSONObject(result);
										if (object.getInt("code") == 1) {
											object = object.getJSONObject("msg");
											final String out_trade_no = object
													.getString("out_trade_no");
											final String subject = object.getString("subject");
											// Alipay gets the fee as the double the server
											// returned.
											final double total_fee = object.getDouble("total_fee");

											Alipay pay = new Alipay(getActivity());
											pay.setSubject(subject);
											pay.setOut_trade_no(out_trade_no);
											pay.setTotal_fee(total_fee);
											pay.pay();
										} else {
											HelperUi.showToastLong(getActivity(), object.getString("msg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								// Only closes the dialog; the user sees no message on failure.
								dismissProgressDialog();

							}
						});
			}

		}

	}

	/**
	 * Follows the same steps as the Alipay path, but reads total_fee as an int and multiplies it
	 * by 100 before passing it to WinXinPay; for example, 25 becomes 2500.
	 */
	private void WinXinpay() {
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		} else {
			if (StringUtils.isEmpty(detail.getOrder_sn())) {
				HelperUi.showToastLong(getActivity(), "请确认是否已经下单");
			} else {
				showProgressDialog("支付中，请稍后....");
				UURemoteApi.loadPayOrderDetail(detail.getOrder_sn(),
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								dismissProgressDialog();

								String result = new String(responseBody);
								if (StringUtils.isEmpty(result)) {
									HelperUi.showToastLong(getActivity(), "获取支付信息失败");
								} else {
									JSONObject object;
									try {
										object = new JSONObject(result);
										if (object.getInt("code") == 1) {
											object = object.getJSONObject("msg");
											final String out_trade_no = object
													.getString("out_trade_no");
											final String subject = object.getString("subject");
											final int total_fee = object.getInt("total_fee");

											WinXinPay wxp = new WinXinPay(getActivity(),
													total_fee * 100, subject, out_trade_no);
											// Checks WeChat payment support first; if it is
											// unsupported, a toast is shown and no payment starts.
											if (!wxp.isPaySupported()) {
												HelperUi.showToastLong(getActivity(),
														"抱歉，微信版本不支持支付！");
											} else {
												wxp.pay();
											}
										} else {
											HelperUi.showToastLong(getActivity(), object.getString("msg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								dismissProgressDialog();

							}
						});
			}

		}

	}

}

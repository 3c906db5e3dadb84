/*
 * Shows the confirmation page for a coach booking and submits it as an order. The BookOrderDetail
 * arrives serialized in the arguments, and initView copies it into the texts, using a different
 * set of labels when its book type is 3. Tapping the submit view calls upOrder, which posts the
 * user id, book type and detail id. On status 1 the same detail object is rewritten from the shown
 * texts and passed on to the payment page. onResume closes the activity once the shared
 * Alipay.ISPAY flag is set.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.Alipay;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.BookOrderDetail;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.CircleImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CoachSequenceCourseOrderAffirmFragment.java
 * @Description: 约教练确认订单
 * 
 */
public class CoachSequenceCourseOrderAffirmFragment extends BaseFragment
		implements View.OnClickListener {

	public static String DETAIL = "detail";

	/**
	 * The success handler changes this object before passing it on to the payment page.
	 */
	private BookOrderDetail detail;

	private CircleImageView avatarIV;
	private TextView nameTV;
	private TextView sportTV;
	private TextView levelTV;
	private TextView priceTV;
	// 日期
	private TextView date_textTV;
	//地点
	private TextView place_textTV;
	// 付款说明
	private TextView pay_explain_textTV;
	// 项目
	private TextView project_textTV;
	// 实付价格
	private TextView reality_price;
	//确认订单
	private View submit_order;
	//用户id
	private int user_id;
	
	/**
	 * Set once an order is accepted and never cleared here, so no further order can be sent for
	 * the rest of this fragment's life.
	 */
	private boolean isSubmitOK;
	/**
	 * True from the start of a request until the handler's onFinish, so repeated taps cannot send
	 * a second request in the meantime.
	 */
	private boolean isSubmitting;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A user must already be available from mUserController here. The id is captured once and
		// sent with the order request.
		user_id = mUserController.getUserInfo().getUser_id();
		Bundle bundle = getArguments();
		detail = (BookOrderDetail) bundle.getSerializable(DETAIL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(
				R.layout.order_coach_sequence_course_affirm, container, false);

		return contentView;
	}

	@Override
	public void initView(View view) {
		avatarIV = (CircleImageView) view.findViewById(R.id.coach_avatar);
		nameTV = (TextView) view.findViewById(R.id.coach_name);
		sportTV = (TextView) view.findViewById(R.id.sport);
		levelTV = (TextView) view.findViewById(R.id.coach_level);
		priceTV = (TextView) view.findViewById(R.id.price);
		date_textTV = (TextView) view.findViewById(R.id.date_text);
		place_textTV = (TextView) view.findViewById(R.id.place_text);
		pay_explain_textTV = (TextView) view.findViewById(R.id.pay_explain_text);
		project_textTV = (TextView) view.findViewById(R.id.project_text);
		reality_price = (TextView) view.findViewById(R.id.reality_price);
		submit_order = view.findViewById(R.id.submit_order_text);
		submit_order.setOnClickListener(this);

		// With no detail, the views keep their layout defaults.
		if (detail != null) {
			if (!StringUtils.isEmpty(detail.getUser_avatar())) {
				LoadImageUtil.displayImage(detail.getUser_avatar(),
						avatarIV, Options.getListOptionsAvatar());
			}
			nameTV.setText(detail.getUser_name());
			levelTV.setText(detail.getUser_level());
			sportTV.setText(detail.getSport_name());
			// The same actual price fills both the price line and the amount to pay, with the yuan
			// sign appended.
			priceTV.setText(detail.getActual_price() + "元");
			reality_price.setText(detail.getActual_price() + "元");
			pay_explain_textTV.setText("(已含包场地费用)");
			// Type 3 shows the booked item, date and place from the detail. Any other type shows
			// fixed labels: a team service whose date and place both read as confirmed.
			if (detail.getBook_type() == 3) {
				project_textTV.setText(detail.getBook_item());
				date_textTV.setText(detail.getBook_date());
				place_textTV.setText(detail.getBook_place());
			} else {
				project_textTV.setText("团队服务");
				date_textTV.setText("已确认");
				place_textTV.setText("已确认");
			}
		}
	}

	@Override
	public void initData() {

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The flag is static and shared; it is cleared before finishing so that it closes only one
		// screen.
		if (Alipay.ISPAY) {
			Alipay.ISPAY = false;
			getActivity().finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_order_text:
			// Once an order succeeds, isSubmitOK blocks any further submission from this screen, and
			// isSubmitting while one is on its way. Without a detail there is nothing to order.
			if (!isSubmitOK && !isSubmitting && detail != null) {			
				upOrder();
			}
			break;
		}
	}

	private void upOrder() {
		// When offline, only a toast appears and isSubmitting stays false, so the user can tap
		// again.
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		} else {
			// Set before the request goes out; the handler's onFinish clears it after success or
			// failure alike.
			isSubmitting = true;
			UURemoteApi.upCoachSequenceCourseOrder(user_id, detail.getBook_type(),detail.getId(),new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// The fragment may have been detached while the request ran. Without
							// an activity, no toast or page change is attempted.
							if (getActivity() == null) {
								return;
							}
							String body = new String(responseBody);
							if (StringUtils.isEmpty(body)) {
								HelperUi.showToastShort(getActivity(), "确认订单失败");
							} else {
								try {
									JSONObject json = new JSONObject(body);
									// The reply is a JSON object with status and msg. On success
									// msg holds the order number; otherwise it is the message
									// shown to the user. Missing keys or malformed JSON end in the
									// catch below.
									int status = json.getInt("status");
									String msg = json.getString("msg");
									if (status == 1) {
										Bundle bundle = new Bundle();
										detail.setOrder_sn(msg);
										// The fields for the payment page are copied from the
										// texts on screen, so for bookings other than type 3 they
										// carry the fixed labels.
										detail.setBook_address(place_textTV.getText().toString());
										detail.setBook_item("");
										// This type test must run before setBook_type(1) below,
										// which overwrites the value it reads.
										if (detail.getBook_type() == 3) {
											detail.setSport_name(project_textTV.getText().toString());
										} else {
											detail.setSport_name("团队服务");
										}
										detail.setBook_type(1);
										detail.setBook_date(date_textTV.getText().toString());
										bundle.putSerializable(PayFragment.COACH_PAY, detail);
										HelperUi.showSimpleBack(
												getActivity(), SimpleBackPage.PAY, bundle);
										CoachSequenceCourseDetailFragment2.ISBOOK = true;
										isSubmitOK = true;
										// Only the button's colour changes here; its click
										// listener stays attached, and the flag does the blocking.
										submit_order.setBackgroundColor(getResources().getColor(R.color.book_bg_color));
									} else {
										HelperUi.showToastShort(getActivity(), msg);
									}	
									
								} catch (JSONException e) {
									HelperUi.showToastShort(getActivity(), "确认订单失败");
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							if (getActivity() == null) {
								return;
							}
							HelperUi.showToastShort(getActivity(), "确认订单失败");
						}

						@Override
						public void onFinish() {
							// Runs after either onSuccess or onFailure, including when the
							// fragment was detached, so the in-flight guard is always released.
							isSubmitting = false;
						}
					});
		}
	}

}

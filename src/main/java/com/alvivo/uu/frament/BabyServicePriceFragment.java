/*
 * Loads the current user's service price and two on/off flags from a remote API, shows them in an
 * editable form, and sends edited values back. Each HTTP callback fills a Message and posts it to
 * mHandler, which updates views on the main thread: arg1 says whether the reply belongs to the
 * load or the update request, and what is 1 on success or -1 on failure. showLoading switches
 * between the hint view and the form. The fields space_expenses and is_provide_dev hold the flag
 * state shared by the load reply, the toggle clicks and the save request. showLoading uses views
 * assigned in initView, so initView must run before initData.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BabyServicePriceFragment extends BaseFragment implements View.OnClickListener {

	private ErrorHintView mErrorHintView;
	private LinearLayout content_view;
	/**
	 * Request tags put in Message.arg1 so one handler can tell load replies from update replies.
	 */
	private static int LOAD_PRICE = 1;
	private static int UPDATE_PRICE = 2;

	private EditText ed_price;

	private ImageView iv_switch_open_space_expenses;
	private ImageView iv_switch_close_space_expenses;
	private ImageView iv_switch_open_is_provide_dev;
	private ImageView iv_switch_close_is_provide_dev;
	private Button btn_update;
	/**
	 * 0 or 1. It is set by the load reply or a toggle click and sent on save; it stays 0 until one
	 * of those sets it.
	 */
	private int space_expenses;
	private int is_provide_dev;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Passes false so the view is returned without being attached to container.
		View rootView = inflater.inflate(R.layout.fragment_coach_service_price,
				container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		content_view = (LinearLayout) view.findViewById(R.id.content_view);
		ed_price = (EditText) view.findViewById(R.id.ed_price);
		btn_update = (Button) view.findViewById(R.id.btn_update);

		iv_switch_open_space_expenses = (ImageView) view
				.findViewById(R.id.iv_switch_open_space_expenses);
		iv_switch_close_space_expenses = (ImageView) view
				.findViewById(R.id.iv_switch_close_space_expenses);
		iv_switch_open_is_provide_dev = (ImageView) view
				.findViewById(R.id.iv_switch_open_is_provide_dev);
		iv_switch_close_is_provide_dev = (ImageView) view
				.findViewById(R.id.iv_switch_close_is_provide_dev);

		iv_switch_open_space_expenses.setOnClickListener(this);
		iv_switch_close_space_expenses.setOnClickListener(this);
		iv_switch_open_is_provide_dev.setOnClickListener(this);
		iv_switch_close_is_provide_dev.setOnClickListener(this);
		btn_update.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Shows the loading state first so the form stays hidden while the request is pending.
		showLoading(VIEW_LOADING);
		loadCoachPrice();

	}

	private void loadCoachPrice() {
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		} else {
			// One Message is obtained per request and filled by whichever callback runs.
			final Message msg = Message.obtain();
			UURemoteApi.LoadBabyServicePrice(mUserController.getUserInfo()
					.getUser_id(), new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// Decodes the body with the platform default charset.
					String result = new String(responseBody);
					msg.what = 1;
					msg.obj = result;
					msg.arg1 = LOAD_PRICE;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					msg.what = -1;
					msg.arg1 = LOAD_PRICE;
					mHandler.sendMessage(msg);
				}
			});
		}
	}

	private void showLoading(int state) {
		// Hides both views first so each case only reveals what it needs; states with no case,
		// such as VIEW_NODATA, leave both hidden.
		mErrorHintView.setVisibility(View.GONE);
		content_view.setVisibility(View.GONE);
		switch (state) {
		case VIEW_WIFIFAILUER: // network unavailable
			mErrorHintView.hideLoading();
			// The retry action shows loading again and repeats the whole load request.
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					loadCoachPrice();
				}
			});
			break;

		case VIEW_LOADFAILURE: // load failed
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					loadCoachPrice();
				}
			});
			break;

		case VIEW_LIST: // show content
			mErrorHintView.hideLoading();
			content_view.setVisibility(View.VISIBLE);
			break;

		case VIEW_LOADING: // loading
			// Only the hint view's loading indicator is shown; the form stays hidden until
			// VIEW_LIST.
			mErrorHintView.loadingData();

			break;

		default:
			break;
		}
	}

	// arg1 tells which request the response belongs to, what == 1 means success
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// This if has no braces, so the else further down pairs with the inner success check,
			// and any failed load goes to VIEW_NODATA.
			if (msg.arg1 == LOAD_PRICE)
				if (msg.what == 1) {

					String msgs = (String) msg.obj;
					try {
						JSONObject object = new JSONObject(msgs);
						// getString throws JSONException when a key is absent, so a reply missing
						// any of the three keys lands in the catch below.
						String price = object.getString("price");
						String space_expense = object
								.getString("space_expenses");
						String is_provide_de = object
								.getString("is_provide_dev");
						StringUtils.isEmptyEditText(ed_price, price);
						// For example, "1" shows the open icon, hides the close icon and stores 1;
						// a value other than "0" or "1" leaves both icons and the field unchanged.
						if (space_expense.equals("0")) {
							iv_switch_open_space_expenses
									.setVisibility(View.INVISIBLE);
							iv_switch_close_space_expenses
									.setVisibility(View.VISIBLE);
							space_expenses = 0;
						} else if (space_expense.equals("1")) {
							iv_switch_open_space_expenses
									.setVisibility(View.VISIBLE);
							iv_switch_close_space_expenses
									.setVisibility(View.INVISIBLE);
							space_expenses = 1;
						}
						if (is_provide_de.equals("0")) {
							iv_switch_open_is_provide_dev
									.setVisibility(View.INVISIBLE);
							iv_switch_close_is_provide_dev
									.setVisibility(View.VISIBLE);
							is_provide_dev = 0;
						} else if (is_provide_de.equals("1")) {
							iv_switch_open_is_provide_dev
									.setVisibility(View.VISIBLE);
							iv_switch_close_is_provide_dev
									.setVisibility(View.INVISIBLE);
							is_provide_dev = 1;
						}
						// Reached only after all three values are applied, so the form is never
						// shown half filled.
						showLoading(VIEW_LIST);
					} catch (JSONException e) {
						showLoading(VIEW_NODATA);
					}

				} else {
					showLoading(VIEW_NODATA);
				}

			if (msg.arg1 == UPDATE_PRICE) {
				// Closes the dialog opened in saveServicePrice before any outcome is handled.
				dismissProgressDialog();
				if (msg.what == 1) {

					String msgs = (String) msg.obj;
					try {
						JSONObject object = new JSONObject(msgs);
						String code = object.getString("code");
						String rmsg = object.getString("msg");
						// Code "1" means the server accepted the change: the server message is
						// shown and the screen is left through onBackPressed; any other code shows
						// the message and keeps the form open for another try.
						if (code.equals("1")) {
							HelperUi.showToastShort(getActivity(), rmsg);
							getActivity().onBackPressed();
						} else {
							HelperUi.showToastShort(getActivity(), rmsg);
						}

					} catch (JSONException e) {
						// A reply that cannot be parsed, or lacks code or msg, shows a fixed
						// failure toast.
						HelperUi.showToastShort(getActivity(), "修改失败！");
					}

				} else {
					// Transport failure from onFailure; the form stays as edited.
					HelperUi.showToastShort(getActivity(), "请求服务异常！");
				}
			}

		};
	};

	@Override
	public void onClick(View v) {
		// Each flag has an open and a close icon, and both icons run the same toggle keyed on the
		// open icon's visibility, so tapping either one flips the pair. Example: open visible, tap
		// close, then open becomes invisible, close visible and the value 0.
		switch (v.getId()) {
		case R.id.btn_update:
			saveServicePrice();
			break;
		case R.id.iv_switch_open_space_expenses:
			if (iv_switch_open_space_expenses.getVisibility() == View.VISIBLE) {
				iv_switch_open_space_expenses.setVisibility(View.INVISIBLE);
				iv_switch_close_space_expenses.setVisibility(View.VISIBLE);
				space_expenses = 0;
			} else {
				iv_switch_open_space_expenses.setVisibility(View.VISIBLE);
				iv_switch_close_space_expenses.setVisibility(View.INVISIBLE);
				space_expenses = 1;
			}
			break;
		case R.id.iv_switch_close_space_expenses:
			// Same logic as the open icon above, deliberately checking the open icon rather than
			// this one.
			if (iv_switch_open_space_expenses.getVisibility() == View.VISIBLE) {
				iv_switch_open_space_expenses.setVisibility(View.INVISIBLE);
				iv_switch_close_space_expenses.setVisibility(View.VISIBLE);
				space_expenses = 0;
			} else {
				iv_switch_open_space_expenses.setVisibility(View.VISIBLE);
				iv_switch_close_space_expenses.setVisibility(View.INVISIBLE);
				space_expenses = 1;
			}
			break;
		case R.id.iv_switch_open_is_provide_dev:
			if (iv_switch_open_is_provide_dev.getVisibility() == View.VISIBLE) {
				iv_switch_open_is_provide_dev.setVisibility(View.INVISIBLE);
				iv_switch_close_is_provide_dev.setVisibility(View.VISIBLE);
				is_provide_dev = 0;
			} else {
				iv_switch_open_is_provide_dev.setVisibility(View.VISIBLE);
				iv_switch_close_is_provide_dev.setVisibility(View.INVISIBLE);
				is_provide_dev = 1;
			}
			break;
		case R.id.iv_switch_close_is_provide_dev:
			// Mirrors the space_expenses toggle for is_provide_dev.
			if (iv_switch_open_is_provide_dev.getVisibility() == View.VISIBLE) {
				iv_switch_open_is_provide_dev.setVisibility(View.INVISIBLE);
				iv_switch_close_is_provide_dev.setVisibility(View.VISIBLE);
				is_provide_dev = 0;
			} else {
				iv_switch_open_is_provide_dev.setVisibility(View.VISIBLE);
				iv_switch_close_is_provide_dev.setVisibility(View.INVISIBLE);
				is_provide_dev = 1;
			}
			break;

		default:
			break;
		}

	}

	private void saveServicePrice() {
		if (!TDevice.hasInternet()) {
			// When offline, the form is swapped for the network error view, whose retry reloads
			// the price rather than resending the edit.
			showLoading(VIEW_WIFIFAILUER);
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		} else {
			// The price is sent as the raw text typed into the field, with no parsing here.
			String price = ed_price.getText().toString();
			final Message msg = Message.obtain();
			// Dismissed in the handler's UPDATE_PRICE branch once either callback posts its
			// message.
			showProgressDialog("修改中，请稍后....");
			// Sends the flag values as they stand after the load reply and any toggles.
			UURemoteApi.UpdateBabyServicePrice(mUserController.getUserInfo()
					.getUser_id(), price, space_expenses, is_provide_dev,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String result = new String(responseBody);
							msg.arg1 = UPDATE_PRICE;
							msg.what = 1;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							msg.arg1 = UPDATE_PRICE;
							msg.what = -1;
							mHandler.sendMessage(msg);
						}
					});
		}
	}
}

/*
 * Lets the user send a complaint text about one order, identified by the id passed in the fragment
 * arguments. Nothing is loaded remotely. refreshData only checks connectivity and switches
 * showLoading between the content panel and the network-error hint, and the retry listener calls
 * refreshData again. The submit button calls upload, which posts the order id, text and user id.
 * On a success code, upload sets static isReimburse flags on five order-detail fragments and goes
 * back.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.ErrorHintView;
import com.alvivo.uu.widget.ErrorHintView.OperateListener;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系客服Fragment
 */
public class ContactServiceFragment extends BaseFragment implements
		OnClickListener {

	/**
	 * Argument key under which callers must place the order id; onCreate reads it unconditionally.
	 */
	public static String ORDER_ID = "order_id";
	private LinearLayout main_view;
	private ErrorHintView mErrorHintView;
	private String order_id;
	private TextView service_name;
	private TextView service_phone;
	private EditText contact_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The fragment must be created with an arguments bundle, or this dereference fails.
		Bundle args = getArguments();
		order_id = args.getString(ORDER_ID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_contact_service,
				container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		main_view = (LinearLayout) view.findViewById(R.id.main_view);
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		service_name = (TextView) view.findViewById(R.id.service_name);
		service_phone = (TextView) view.findViewById(R.id.service_phone);
		contact_content = (EditText) view.findViewById(R.id.contact_content);
		view.findViewById(R.id.submit).setOnClickListener(this);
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
		if (!TDevice.hasInternet()) {
			// Without a connection the hint view shows the network error, and its retry runs this
			// method again.
			showLoading(VIEW_WIFIFAILUER);
		} else {

			showLoading(VIEW_LIST);
		}
	}

	public void upload() {
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		} else {
			// An empty text stops here with a toast, so no request is made.
			String content = contact_content.getText().toString();
			if (content.isEmpty()) {
				HelperUi.showToastLong(getActivity(), "投诉内容不能为空！");
			} else {
				int userid = mUserController.getUserInfo().getUser_id();
				showProgressDialog("提交中，请稍后....");
				// The argument order is order id, content, then user id, which differs from the
				// comment upload in the venue screen.
				UURemoteApi.loadContactService(order_id, content, userid,
						new AsyncHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								dismissProgressDialog();
								HelperUi.showToastLong(getActivity(),
										"请求服务失败！");
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								String result = new String(responseBody);
								// The dialog is dismissed before parsing, so a non-JSON body still
								// closes it.
								dismissProgressDialog();
								try {
									JSONObject obj = new JSONObject(result);
									int code = obj.getInt("code");
									// A code of 1 is success; any other code shows the server's
									// msg text and keeps the form filled in.
									if (code == 1) {
										String msg = obj.getString("msg");
										HelperUi.showToastLong(getActivity(), msg);
										// Sets static isReimburse flags shared with the five
										// order-detail fragment classes.
										OrderUserSingleCourseDetailFragment.isReimburse = true;
										OrderUserSequenceCourseDetailFragment.isReimburse = true;
										OrderUserTeamServiceDetailFragment.isReimburse = true; 
										OrderUserVenueBallDetailFragment.isReimburse = true;
										OrderUserVenueNotBallDetailFragment.isReimburse = true;
										// Leaves the complaint screen after a successful submit.
										getActivity().onBackPressed();
									} else {
										HelperUi.showToastLong(getActivity(),
												obj.getString("msg"));
									}
								} catch (JSONException e) {
									// A body that cannot be parsed is reported to the user with
									// the same toast as a network failure.
									e.printStackTrace();
									HelperUi.showToastLong(getActivity(),
											"请求服务失败！");
								}
							}
						});
			}
		}
	}
}

/*
 * Collects a cancellation reason for the activity whose id arrives in the "act_Id" argument and
 * sends it to the server. onCreateView reads the id and inflates the layout, and initView wires a
 * live character counter and the two buttons. onClick either starts cancelAct or just closes the
 * host activity. cancelAct checks connectivity and a non-empty reason, then disables the confirm
 * button while the request runs. On a response code of 1 it sets ActDetailActivity.ISCANCLE,
 * closes the host and opens the cancel-success page; otherwise it shows the server message or an
 * error toast.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.ActDetailActivity;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCancelFragment extends BaseFragment implements
		View.OnClickListener {
	private View rootView;
	private EditText mContent;
	private TextView mTextCount;
	private Button mConfirmCancel;
	private int actId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Arguments must be present; Bundle.getInt returns 0 when "act_Id" is absent, so a missing
		// id is sent as 0 rather than failing here.
		actId = getArguments().getInt("act_Id");

		rootView = inflater.inflate(R.layout.fragment_activity_cancel,
				container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		mContent = (EditText) view.findViewById(R.id.content);
		mTextCount = (TextView) view.findViewById(R.id.text_count);
		mContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the full text length after every edit, so typing "abc" shows
				// 3; no maximum is enforced here.
				mTextCount.setText(s.length() + "");
			}
		});
		// 确定取消
		mConfirmCancel = (Button) view.findViewById(R.id.confirm_cancel);
		mConfirmCancel.setOnClickListener(this);
		// 不取消
		view.findViewById(R.id.no_cancel).setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.confirm_cancel:
			cancelAct();
			break;
		case R.id.no_cancel:
			// Declining sends no request and just closes the host activity.
			getActivity().finish();
			break;

		default:
			break;
		}
	}

	private void cancelAct() {
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		} else {
			String cancelContent = mContent.getText().toString();
			if (StringUtils.isEmpty(cancelContent)) {
				HelperUi.showToastLong(getActivity(), "取消原因内容不能为空！");
			} else {
				// Blocks a second submit while this request is pending; both callbacks make the
				// button clickable again.
				mConfirmCancel.setClickable(false);
				UURemoteApi.cancelAct(actId, cancelContent,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								mConfirmCancel.setClickable(true);
								// Decodes the body with the platform default charset before JSON
								// parsing.
								String relust = new String(responseBody);
								try {
									JSONObject object = new JSONObject(relust);
									// A missing or non-numeric "code" throws JSONException, which
									// lands in the catch below with a generic error toast.
									if (object.getInt("code") == 1) {
										// The flag is set before the detach check, so the
										// cancellation is recorded even if the fragment has
										// already left its activity.
										ActDetailActivity.ISCANCLE = true;
										// The response can arrive after the fragment is detached,
										// when getActivity() returns null.
										if (getActivity() == null) {
											return;
										}
										// finish() only schedules closing, so the same host is
										// still returned by getActivity() for showSimpleBack on
										// the next line.
										getActivity().finish();
										HelperUi.showSimpleBack(
												getActivity(),
												SimpleBackPage.CANCEL_ACT_OK);
									} else if (getActivity() != null) {
										HelperUi.showToastShort(getActivity(), object.getString("msg"));
									}
								} catch (JSONException e) {
									// Parse errors are only logged and shown as a toast; the
									// button was already re-enabled above, so the user can retry.
									e.printStackTrace();
									if (getActivity() != null)
										HelperUi.showToastLong(getActivity(),
												"系统发生异常！请稍后再试！");
								}

							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								mConfirmCancel.setClickable(true);
								if (getActivity() != null)
									HelperUi.showToastLong(getActivity(),"取消失败！请重试！");
							}
						});
			}
		}
	}
}

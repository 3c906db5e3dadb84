/*
 * Sends the user's written feedback through UURemoteApi.upFeedback and keeps a live character
 * count under the text box. submit checks the connection and that the trimmed text is not empty,
 * then blocks the button and shows a progress dialog. Both response callbacks dismiss the dialog
 * and unblock the button before deciding what to show. A reply whose code is 1 steps back with
 * onBackPressed. Other codes show the server's msg, and an unparsable reply or HTTP failure asks
 * the user to retry.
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
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈：sends the text the user writes to the server and leaves once it is accepted. The help
 * centre opens it for anyone, so a user id of 0 is sent when nobody is logged in.
 */
public class HelpFeedbackFragment extends BaseFragment implements
		View.OnClickListener {
	private EditText mContent;
	private TextView mTextCount;
	private Button mSubmit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_help_feedback,
				container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		mContent = (EditText) view.findViewById(R.id.content);
		mTextCount = (TextView) view.findViewById(R.id.text_count);
		mSubmit = (Button) view.findViewById(R.id.submit);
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
				// Counts the raw length, spaces included, so typing "ab " shows 3 even though
				// submit sends the trimmed "ab".
				mTextCount.setText(s.length() + "");
			}
		});
		mSubmit.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
			return;
		}
		// Trimming first means text made only of spaces or newlines counts as empty and is
		// rejected below.
		String content = mContent.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			HelperUi.showToastLong(getActivity(), "反馈内容不能为空！");
			return;
		}
		int userId = 0;
		if (mUserController.getUserInfo() != null) {
			userId = mUserController.getUserInfo().getUser_id();
		}
		// Disabled while the request is in flight so repeated taps send one feedback.
		mSubmit.setClickable(false);
		showProgressDialog("提交中，请稍后....");
		UURemoteApi.upFeedback(userId, content, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dismissProgressDialog();
				mSubmit.setClickable(true);
				// The body is decoded with the platform default charset before JSON parsing; a
				// reply that lacks the code key, or the msg key on a non-1 code, also ends in the
				// JSONException branch.
				String result = new String(responseBody);
				try {
					JSONObject object = new JSONObject(result);
					// Code 1 means the feedback was taken; any other code shows the server's msg.
					if (object.getInt("code") == 1) {
						HelperUi.showToastLong(getActivity(), "提交成功，感谢您的反馈！");
						getActivity().onBackPressed();
					} else {
						HelperUi.showToastLong(getActivity(), object.getString("msg"));
					}
				} catch (JSONException e) {
					HelperUi.showToastLong(getActivity(), "提交失败！请重试！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dismissProgressDialog();
				mSubmit.setClickable(true);
				HelperUi.showToastLong(getActivity(), "提交失败！请重试！");
			}
		});
	}
}

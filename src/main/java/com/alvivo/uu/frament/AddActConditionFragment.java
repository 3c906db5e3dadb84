/*
 * Edits the activity condition text: initView pre-fills it from the "act_condition" argument. When
 * the host's send button triggers onClickSendButton, non-empty text is returned to the caller with
 * RESULT_OK under the same key and the host is finished.
 */
package com.alvivo.uu.frament;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.util.StringUtils;

/**
 * 添加活动条件
 *
 */
public class AddActConditionFragment extends BaseFragment implements
		View.OnClickListener, OnSendClickListener {
	private EditText act_condition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_add_act_condition,
				container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		act_condition = (EditText) view.findViewById(R.id.act_condition);
		// Arguments must exist; a null or empty condition leaves the field blank.
		String condition = getArguments().getString("act_condition");
		if (!StringUtils.isEmpty(condition)) {
			act_condition.setText(condition);
			// Places the cursor after the pre-filled text, e.g. at position 5 for a five-character
			// condition.
			act_condition.setSelection(condition.length());
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 点击确认按钮
	 */
	@Override
	public void onClickSendButton() {
		String cont = act_condition.getText().toString();
		// Empty input keeps the screen open with a toast and sets no result.
		if (StringUtils.isEmpty(cont)) {
			HelperUi.showToastShort(getActivity(), "请输入活动条件");
		} else {
			Intent intent = new Intent();
			// Uses the same key as the incoming argument, so the caller can pass the returned
			// value back in when reopening.
			intent.putExtra("act_condition", cont);
			getActivity().setResult(getActivity().RESULT_OK, intent);
			getActivity().finish();
		}
	}
}

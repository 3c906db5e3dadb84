/*
 * Edits the activity description: the "act_explain" argument pre-fills the field in initView.
 * onClickSendButton, called from the host's send button, rejects empty text with a toast,
 * otherwise returns the text under the same key with RESULT_OK and finishes the host.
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
 * 添加活动描述
 * 
 */
public class AddActExplainFragment extends BaseFragment implements
		View.OnClickListener, OnSendClickListener {
	private EditText act_explain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_add_act_explain,
				container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		act_explain = (EditText) view.findViewById(R.id.act_explain);
		// Arguments are required; a missing description just leaves the field empty.
		String explain = getArguments().getString("act_explain");
		if (!StringUtils.isEmpty(explain)) {
			act_explain.setText(explain);
			// Moves the cursor to the end of the restored text so editing continues after it.
			act_explain.setSelection(explain.length());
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
		String cont = act_explain.getText().toString();
		// On empty input the host stays open and no result is set.
		if (StringUtils.isEmpty(cont)) {
			HelperUi.showToastShort(getActivity(), "请输入活动描述");
		} else {
			Intent intent = new Intent();
			// The result key equals the argument key, letting the caller round-trip the
			// description.
			intent.putExtra("act_explain", cont);
			getActivity().setResult(getActivity().RESULT_OK, intent);
			getActivity().finish();
		}
	}
}

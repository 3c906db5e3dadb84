/*
 * Shows the refusal reason from the REASON argument, with the reason and TYPE read in onCreate;
 * its one button opens the matching application form again and finishes this activity.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.SimpleBackPage;

/**
 * Shows why an application was refused (the server's message, under REASON) and leads back to the
 * application forms: the coach's when TYPE is COACH, the baby's otherwise.
 */
public class ApplyNoPassFragment extends BaseFragment implements
		View.OnClickListener {
	public static final String REASON = "reason";
	public static final String TYPE = "type";// 教练=1，宝贝=2
	public static final int COACH = 1;
	public static final int BABY = 2;

	private String reason;
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// getArguments() must be non-null; a missing REASON gives null, and initView then keeps
		// the layout's own text.
		reason = bundle.getString(REASON);
		type = bundle.getInt(TYPE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.apply_no_pass, container,
				false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		TextView reasonText = (TextView) view.findViewById(R.id.reason);
		if (reason != null) {
			reasonText.setText(reason);
		}
		view.findViewById(R.id.apply_again).setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_again:// 重新申请
			if (type == COACH) {
				HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COACH_APPLY);
			} else {
				HelperUi.showSimpleBack(getActivity(), SimpleBackPage.BABY_APPLY);
			}
			// The host activity is finished after the form opens, so going back from the form does
			// not return to the refusal.
			getActivity().finish();
			break;
		default:
			break;
		}
	}
}

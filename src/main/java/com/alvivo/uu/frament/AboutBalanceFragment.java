/*
 * Shows a fixed sentence in the inflated rule layout, with its last two characters colored and
 * turned into a clickable web link. onCreateView inflates the layout, and initView must then get
 * that inflated view so that link_text can be found before the spans are applied.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;

public class AboutBalanceFragment extends BaseFragment {
	/**
	 * Set in initView, so it stays null until the view has been initialized.
	 */
	private TextView link;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_cupcon_rule,
				container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		link = (TextView) view.findViewById(R.id.link_text);

		String str = "如果您邀请来的好友在UU运动上申请成为教练，您还可以再获得一次现金大奖，详情";

		// Both spans cover str.length()-2 to str.length(), the final two characters, so the
		// colored range and the clickable range are the same. The exclusive flags stop either span
		// from growing when text is inserted at its edges.
		SpannableString ss = new SpannableString(str);
		// sets highlight color for span
		ss.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.can_reservation)),
				str.length() - 2, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// sets text url click event
		ss.setSpan(new URLSpan("http://www.hao123.com"), str.length() - 2,
				str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		link.setText(ss);

		// makes the link clickable
		link.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void initData() {

	}
}

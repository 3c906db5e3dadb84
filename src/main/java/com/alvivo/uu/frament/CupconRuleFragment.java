/*
 * Shows the coupon rules page. It turns the last two characters of a fixed sentence into a blue
 * clickable link that opens the coach-invite page through HelperUi.showSimpleBack.
 */
package com.alvivo.uu.frament;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.SimpleBackPage;

/**
 * 优惠劵规则Fragment
 */
public class CupconRuleFragment extends BaseFragment {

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
		String link_text = "如果您邀请来的好友在UU运动上申请成为教练，您还可以再获得一次现金大奖，详情";
		SpannableString msp = new SpannableString(link_text);
		// The span runs from length minus 2 to length, so only the final two characters of the
		// sentence are clickable.
		msp.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				HelperUi.showSimpleBack(getActivity(),
						SimpleBackPage.ABOUT_COACH_INVITE);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// The base style is applied first and then the colour is overridden to blue.
				ds.setColor(Color.BLUE);
			}
		}, link_text.length() - 2, link_text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		link.setText(msp);
		// Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpan.
		link.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void initData() {

	}

}

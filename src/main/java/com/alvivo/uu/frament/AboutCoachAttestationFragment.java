/*
 * Fills two text views of the coach certification layout with short sentences whose markup colors
 * part of each line. onCreateView inflates the layout, and initView looks up the verify and
 * aptitude views in it, so initView needs that inflated view.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;

public class AboutCoachAttestationFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.activity_about_coach_attestation, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void initView(View view) {
		TextView verify_text = (TextView) view.findViewById(R.id.verify);
		String verify = "教练带有 <font color='#ff6600'>\"已认证\"</font> 标志标示该教练以下的信息已经过认证。";
		// Html.fromHtml turns the font tag into a color span, so only the quoted badge label shows
		// in #ff6600 and the rest keeps the view's own color.
		verify_text.setText(Html.fromHtml(verify));

		TextView aptitude_text = (TextView) view.findViewById(R.id.aptitude);
		String aptitude = "<font color='#000000'>教练资质：</font> 教练资格证书或两名以上已认证教练的帮忙认证。";
		aptitude_text.setText(Html.fromHtml(aptitude));
	}

	@Override
	public void initData() {

	}
}

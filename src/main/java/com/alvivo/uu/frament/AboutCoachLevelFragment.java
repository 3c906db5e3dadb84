/*
 * Fills five text views of the coach level layout, one for each coaching grade, each with a black
 * grade name followed by its description. onCreateView inflates the layout, and initView looks up
 * star, exploit, senior, middle and primary in it. Each string goes through Html.fromHtml so that
 * its font tag becomes a color span on the label.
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

public class AboutCoachLevelFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.activity_about_coach_level, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void initView(View view) {
		TextView star_text = (TextView) view.findViewById(R.id.star);
		String star = " <font color='#000000'>体育明星：</font> 曾在大型体育赛事中获得奖项，拥有高超竞技水平的明星级教练。";		
		star_text.setText(Html.fromHtml(star));

		TextView exploit_text = (TextView) view.findViewById(R.id.exploit);
		String exploit = "<font color='#000000'>功勋教练：</font> 曾培养或率领运动员获得大型体育赛事奖项，功勋卓著的优秀教练。";
		exploit_text.setText(Html.fromHtml(exploit));

		TextView senior_text = (TextView) view.findViewById(R.id.senior);
		// The three experience grades split by years of coaching: 10 or fewer is primary, 11 to 20
		// is middle, 21 or more is senior. Every whole number of years falls in exactly one grade,
		// but only the text states this and nothing here computes it.
		String senior = "<font color='#000000'>资深教练：</font> 执教时间21年及以上的教练。";
		senior_text.setText(Html.fromHtml(senior));

		TextView middle_text = (TextView) view.findViewById(R.id.middle);
		String middle = "<font color='#000000'>中级教练：</font> 执教时间11年至20年的教练。";
		middle_text.setText(Html.fromHtml(middle));

		TextView primary_text = (TextView) view.findViewById(R.id.primary);
		String primary = "<font color='#000000'>初级教练：</font> 执教时间10年及以下的教练。";
		primary_text.setText(Html.fromHtml(primary));
	}

	@Override
	public void initData() {

	}
}

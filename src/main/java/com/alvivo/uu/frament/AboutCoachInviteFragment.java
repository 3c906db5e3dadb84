/*
 * Shows the coach invite layout and recolors the first three characters of the text that the
 * layout already put on link_text. When the send button is clicked, as a send-click listener, it
 * opens the invite reward page. initView reads its text from the inflated layout, so the layout
 * must supply that text before the span is built.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.SimpleBackPage;

public class AboutCoachInviteFragment extends BaseFragment implements OnSendClickListener{
	private TextView link;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_coach_invite,
				container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		link = (TextView) view.findViewById(R.id.link_text);

		// The span covers indices 0 to 3. If the layout text is shorter than three characters,
		// setSpan throws an IndexOutOfBoundsException.
		String str = link.getText().toString();

		SpannableString ss = new SpannableString(str);
		 // sets highlight color for span
		 ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)),
		 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		link.setText(ss);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClickSendButton() {
		// getActivity() returns null once the fragment is detached, so this relies on the fragment
		// still being attached when the click arrives.
		HelperUi.showSimpleBack(getActivity(),
				SimpleBackPage.COACH_INVITE_REWARD);
		
	}
}

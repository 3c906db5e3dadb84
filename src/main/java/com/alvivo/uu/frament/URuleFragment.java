package com.alvivo.uu.frament;

import com.alvivo.uu.Constants;
import com.alvivo.uu.R;

/**
 * U规则：shows the rules of U beans at Constants.U_RULE_URL.
 */
public class URuleFragment extends TreatyFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_u_rule;
	}

	@Override
	protected String getUrl() {
		return Constants.U_RULE_URL;
	}
}

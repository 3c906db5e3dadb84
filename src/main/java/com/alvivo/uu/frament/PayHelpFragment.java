package com.alvivo.uu.frament;

import com.alvivo.uu.Constants;
import com.alvivo.uu.R;

/**
 * 支付帮助：shows the payment help page at Constants.PAY_HELP_URL.
 */
public class PayHelpFragment extends TreatyFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pay_help;
	}

	@Override
	protected String getUrl() {
		return Constants.PAY_HELP_URL;
	}
}

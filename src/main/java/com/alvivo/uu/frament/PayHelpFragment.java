package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvivo.uu.Constants;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.util.TDevice;

/**
 * 支付帮助：shows the payment help page at Constants.PAY_HELP_URL. Links open in the same
 * view, and back steps back through them before leaving.
 */
public class PayHelpFragment extends BaseFragment {
	private WebView mWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.activity_pay_help, container,
				false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		mWebView = (WebView) view.findViewById(R.id.webview);
		mWebView.setWebViewClient(new WebViewClient());
	}

	@Override
	public void initData() {
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		}
		mWebView.loadUrl(Constants.PAY_HELP_URL);
	}

	@Override
	public boolean onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onBackPressed();
	}
}

/*
 * Reads the bean count from the arguments in onCreate, writes it into the header in initView and
 * loads the rules page in initData, which relies on mWebView from initView. onBackPressed lets the
 * web view step back through visited pages before the page itself is left.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alvivo.uu.Constants;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.util.TDevice;

/**
 * 花U豆, the twin of GetBeansFragment: shows the user's U beans (passed in "beans") and, below,
 * the U rules page (Constants.U_RULE_URL), which tells where beans can be spent.
 */
public class SpendsBeansFragment extends BaseFragment {
	private String beans;
	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		beans = getArguments().getString("beans");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_spend_beans_list,
				container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		TextView u_beans = (TextView) view.findViewById(R.id.u_beans);
		if (beans != null) {
			// With no "beans" argument the header keeps its layout text instead of showing "null".
			u_beans.setText("我的U豆" + beans);
		}
		mWebView = (WebView) view.findViewById(R.id.webview);
		// A plain WebViewClient keeps followed links inside this view, which is what gives
		// canGoBack pages to step back through.
		mWebView.setWebViewClient(new WebViewClient());
	}

	@Override
	public void initData() {
		if (!TDevice.hasInternet()) {
			// The toast only warns; the page load is still attempted.
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		}
		mWebView.loadUrl(Constants.U_RULE_URL);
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

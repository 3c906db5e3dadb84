package com.alvivo.uu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alvivo.uu.R;

/**
 * Stands in for a page's content while it has none to show: loading, no data, load failure or no
 * network. Each state method makes this view visible and shows only its own panel; the failure
 * and no-network panels run the given listener when tapped, so the page can retry.
 */
public class ErrorHintView extends FrameLayout {

	private View mLoadingView;
	private View mNoDataView;
	private View mLoadFailureView;
	private View mNetErrorView;

	public ErrorHintView(Context context) {
		this(context, null);
	}

	public ErrorHintView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ErrorHintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
		mLoadingView = inflater.inflate(R.layout.layout_load_loading, this, false);
		mNoDataView = inflater.inflate(R.layout.layout_load_noorder, this, false);
		mLoadFailureView = inflater.inflate(R.layout.layout_load_failure, this, false);
		mNetErrorView = inflater.inflate(R.layout.layout_load_wifi_failure, this, false);
		addView(mLoadingView);
		addView(mNoDataView);
		addView(mLoadFailureView);
		addView(mNetErrorView);
		showOnly(null);
	}

	/** Shows the loading panel. */
	public void loadingData() {
		showOnly(mLoadingView);
	}

	/** Hides the loading panel; the other panels and this view's visibility stay as they are. */
	public void hideLoading() {
		mLoadingView.setVisibility(View.GONE);
	}

	/** Shows the no-data panel. */
	public void noData() {
		showOnly(mNoDataView);
	}

	/** Shows the load-failure panel; a tap on it runs listener. */
	public void loadFailure(OperateListener listener) {
		showOnly(mLoadFailureView);
		setRetry(mLoadFailureView, listener);
	}

	/** Shows the no-network panel; a tap on it runs listener. */
	public void netError(OperateListener listener) {
		showOnly(mNetErrorView);
		setRetry(mNetErrorView, listener);
	}

	private void setRetry(View panel, final OperateListener listener) {
		panel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.operate();
				}
			}
		});
	}

	private void showOnly(View panel) {
		mLoadingView.setVisibility(panel == mLoadingView ? View.VISIBLE : View.GONE);
		mNoDataView.setVisibility(panel == mNoDataView ? View.VISIBLE : View.GONE);
		mLoadFailureView.setVisibility(panel == mLoadFailureView ? View.VISIBLE : View.GONE);
		mNetErrorView.setVisibility(panel == mNetErrorView ? View.VISIBLE : View.GONE);
		if (panel != null) {
			setVisibility(View.VISIBLE);
		}
	}

	/** The retry action of the failure and no-network panels. */
	public interface OperateListener {
		void operate();
	}
}

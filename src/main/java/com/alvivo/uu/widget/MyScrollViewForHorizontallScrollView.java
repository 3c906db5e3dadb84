/*
 * Forwards every scroll position change of the horizontal scroll view to one registered listener,
 * after the base class has applied it; with no listener set it behaves as a plain
 * HorizontalScrollView.
 */
package com.alvivo.uu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports each scroll change, so another view can follow it.
 */
public class MyScrollViewForHorizontallScrollView extends HorizontalScrollView {

	/**
	 * Only one listener is held: a later setOnScrollListener call replaces it, and passing null
	 * turns forwarding off.
	 */
	private OnScrollListener mListener;

	public MyScrollViewForHorizontallScrollView(Context context) {
		super(context);
	}

	public MyScrollViewForHorizontallScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollViewForHorizontallScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null) {
			mListener.onScroll(l, t, oldl, oldt);
		}
	}

	public interface OnScrollListener {
		void onScroll(int l, int t, int oldl, int oldt);
	}
}

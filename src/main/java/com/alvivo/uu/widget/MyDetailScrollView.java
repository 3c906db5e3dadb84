/*
 * ScrollView that tells an optional listener whether content moved up or down, ignoring vertical
 * changes of 10 pixels or less.
 */
package com.alvivo.uu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 定制的ScrollView
 * 
 */
public class MyDetailScrollView extends ScrollView {
	/**SCROLL_UP ，SCROLL_DOWN,定义向上或向下滚动**/
	public static final int SCROLL_UP = 0x01;
	public static final int SCROLL_DOWN = 0x10;
	
	private ScrollListener mListener;
	
	public MyDetailScrollView(Context context) {
		super(context, null);
	}

	public MyDetailScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyDetailScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Vertical change that must be exceeded, not just met, before a direction is reported.
	 */
	private static final int SCROLLLIMIT = 10;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Example: oldt 100 and t 85 differ by 15, above the limit, so SCROLL_DOWN is sent. oldt
		// 100 and t 95 differ by 5, so nothing is sent.
		if (oldt > t && (oldt - t) > SCROLLLIMIT) {// 向下滚动
			if (mListener != null) {
				mListener.scrollOritention(SCROLL_DOWN);
			}

		} else if (oldt < t && (t - oldt) > SCROLLLIMIT) {// 向上滚动
			if (mListener != null) {
				mListener.scrollOritention(SCROLL_UP);
			}
		}
	}

	public void setScrollListener(ScrollListener lis) {
		mListener = lis;
	}

	public interface ScrollListener {
		void scrollOritention(int orientation);
	}

}

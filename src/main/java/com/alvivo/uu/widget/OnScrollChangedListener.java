/*
 * Callback that receives the new and old scroll offsets on both axes.
 */
package com.alvivo.uu.widget;

public interface OnScrollChangedListener {
	void onScrollChanged(int l, int t, int oldl,int oldt);
}

package com.alvivo.uu.common;

/**
 * This click callback is typed for WheelView2, unlike the change and scroll listeners, which come
 * in both kinds.
 */
public interface OnWheelClickedListener {
	 /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView2 wheel, int itemIndex);
}

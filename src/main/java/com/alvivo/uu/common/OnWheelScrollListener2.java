package com.alvivo.uu.common;

/**
 * This has the same start and finish contract as OnWheelScrollListener, typed for WheelView2.
 */
public interface OnWheelScrollListener2 {
	
	 /**
     * Callback method to be invoked when scrolling started
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView2 wheel);
    
    /**
     * Callback method to be invoked when scrolling ended
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView2 wheel);
}

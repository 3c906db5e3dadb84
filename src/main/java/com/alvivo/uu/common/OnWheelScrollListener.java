package com.alvivo.uu.common;

/**
 * This marks the start and end of a scroll on a WheelView. WheelView2 uses OnWheelScrollListener2.
 */
public interface OnWheelScrollListener {
	
	 /**
     * Callback method to be invoked when scrolling started
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}

package com.alvivo.uu.common;

/**
 * This has the same contract as OnWheelChangedListener, but is typed for WheelView2 instead of
 * WheelView.
 */
public interface OnWheelChangedListener2 {
	
	/**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView2 wheel, int oldValue, int newValue);
}

package com.alvivo.uu.common;

/**
 * This gets the previous and new current item of a WheelView. WheelView2 uses
 * OnWheelChangedListener2.
 */
public interface OnWheelChangedListener {
	
	/**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

/*
 * Shows a per-second countdown: setTimes loads days, hours, minutes and seconds, and beginRun
 * starts a loop in which run displays only minutes and seconds, steps the time down through
 * ComputeTime and reposts itself after 1000 ms. When all four fields reach zero it notifies the
 * TimeOver listener, and stopRun or detaching from the window clears the flag so the next tick
 * ends the loop.
 */
package com.alvivo.uu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimeTextView extends TextView implements Runnable {
	private boolean run = false;

	private int mday;
	private int mhour;
	private int mmin;
	private int msecond;
	private TimeOver timeOver;
	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTimes(int[] time) {
		// Negative entries are clamped to zero, and the array needs at least four elements.
		mday = time[0] < 0 ? 0 : time[0];
		mhour = time[1] < 0 ? 0 : time[1];
		mmin = time[2] < 0 ? 0 : time[2];
		msecond = time[3] < 0 ? 0 : time[3];
	}

	private void ComputeTime() {
		msecond--;

		if (msecond < 0) {
			mmin--;
			msecond = 59;

			if (mmin < 0) {
				mmin = 59;
				mhour--;

				if (mhour < 0) {
					// Day minus 1, hour set to 23
					mhour = 23;
					mday--;
				}
			}
		}
	}

	public boolean isRun() {
		return run;
	}

	public void beginRun() {
		run = true;
		// Dropping any pending tick first keeps a repeated beginRun from running two loops at
		// double speed.
		removeCallbacks(this);
		run();
	}

	public void stopRun() {
		run = false;
		mday = 0;
		mhour = 0;
		mmin = 0;
		msecond = 0;
	}

	@Override
	public void run() {
		if (run) {
			CharSequence txt = new StringBuilder().append(mmin).append("分钟")
					.append(msecond).append("秒").toString();
			setText(txt);
			if (mday == 0 && mhour == 0 && mmin == 0 && msecond == 0) {
				// The next tick is still posted below, but with run cleared it takes the else
				// branch and the loop stops.
				run = false;
				//倒计时已经结束
				if(timeOver!=null){
					timeOver.OnTimeOver();
				}
			}
			ComputeTime();
			postDelayed(this, 1000);
		} else {
			removeCallbacks(this);
		}

	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.run = false;
	}
	
	public void setOnTimeOverListener(TimeOver timeOver){
		this.timeOver = timeOver;
	}
	
	public interface TimeOver{
		void OnTimeOver();
	}
}

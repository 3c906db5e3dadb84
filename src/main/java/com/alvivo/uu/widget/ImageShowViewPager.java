package com.alvivo.uu.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageShowViewPager extends ViewPager{
	
	PointF last;

	public TouchImageView mCurrentView;

	public ImageShowViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageShowViewPager(Context context) {
		super(context);
	}

	/**
	 * Gives the drag offset of the first pointer from where it last went down. For example, down
	 * at x=200 and then a move to x=150 gives diff[0] = -50, a drag to the left. Returns null on
	 * ACTION_DOWN and on every action other than MOVE or UP.
	 */
	private float[] handleMotionEvent(MotionEvent event) {
		float[] diff = null;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			last = new PointF(event.getX(0), event.getY(0));
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:

			PointF curr = new PointF(event.getX(0), event.getY(0));
			diff = new float[] { curr.x - last.x, curr.y - last.y };

			break;
		}

		return diff;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// mCurrentView must be set before any touch arrives, since every branch below reads it.
		final int action = event.getAction();
		final int pointer = action & MotionEvent.ACTION_MASK;

		// On ACTION_UP the pager always sees the event here, even when the checks below hold it
		// back.
		if (pointer == MotionEvent.ACTION_UP) {
			super.onTouchEvent(event);
			
		}
		boolean dealtWith = false;
		final float[] diff = handleMotionEvent(event);
		// The pager gets the event only if mCurrentView allows it, or if the drag heads outward
		// from the side flagged by onLeftSide or onRightSide. Otherwise the event is reported as
		// not handled.
		if (mCurrentView.pagerCanScroll()) {
			dealtWith = super.onTouchEvent(event);
		} else if (diff != null && mCurrentView.onRightSide && diff[0] < 0) {
			// dragging to the left on the right side, pass event to Pager
			dealtWith = super.onTouchEvent(event);
		} else if (diff != null && mCurrentView.onLeftSide && diff[0] > 0) {
			// dragging to the right on the left side, pass event to Pager
			dealtWith = super.onTouchEvent(event);
		} else if (diff == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			// fist event on the side, pass event to pager so that further
			// event can be passed to pager
			dealtWith = super.onTouchEvent(event);
		}
		
		return dealtWith;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final int pointer = action & MotionEvent.ACTION_MASK;
		// Same gating as onTouchEvent, so the pager intercepts only the gestures it would also
		// handle.
		if (pointer == MotionEvent.ACTION_UP) {
			super.onInterceptTouchEvent(event);
			
		}
		boolean isIntercepted = false;
		final float[] diff = handleMotionEvent(event);
		if (mCurrentView.pagerCanScroll()) {
			isIntercepted = super.onInterceptTouchEvent(event);
			
			
		} else if (diff != null && mCurrentView.onRightSide && diff[0] < 0) {
			// dragging to the left on the right side, pass event to Pager
			isIntercepted = super.onInterceptTouchEvent(event);
			
		} else if (diff != null && mCurrentView.onLeftSide && diff[0] > 0) {
			// dragging to the right on the left side, pass event to Pager
			isIntercepted = super.onInterceptTouchEvent(event);
			
		} else if (diff == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			// fist event on the side, pass event to pager so that further
			// event can be passed to pager
			isIntercepted = super.onInterceptTouchEvent(event);
			
		}
		
		return isIntercepted;
	}
}

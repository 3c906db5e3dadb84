/*
 * Scrolls one content child on both axes by dragging and flinging, and clamps every position to
 * the child's excess over the padded viewport. Children are measured unconstrained, so their full
 * size sets that range. onInterceptTouchEvent claims a gesture once it passes the touch slop, or
 * at once during a fling. onTouchEvent then scrolls by each pointer delta, and on release hands
 * the velocity to the Scroller. computeScroll steps the Scroller through scrollTo, and
 * onScrollChanged forwards every position change to the listener.
 */
package com.alvivo.uu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A container that scrolls its content in both directions at once, for grids wider and taller
 * than the screen. Every scroll change goes to the listener, so headers can follow it.
 */
public class CustomScrollView extends FrameLayout {

	private OnScrollChangedListener mListener;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private float mDownX, mDownY, mLastX, mLastY;
	private boolean mDragging;

	public CustomScrollView(Context context) {
		this(context, null);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setListener(OnScrollChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec,
			int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
		// The content takes its natural size in both directions; the excess is what scrolls.
		child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	private int getMaxScrollX() {
		if (getChildCount() == 0) {
			return 0;
		}
		// For example, a 1200 px child in a 400 px view with 10 px padding on each side gives 1200
		// - 380 = 820. A child narrower than the viewport gives 0.
		int range = getChildAt(0).getMeasuredWidth() - (getWidth() - getPaddingLeft() - getPaddingRight());
		return Math.max(0, range);
	}

	private int getMaxScrollY() {
		if (getChildCount() == 0) {
			return 0;
		}
		int range = getChildAt(0).getMeasuredHeight() - (getHeight() - getPaddingTop() - getPaddingBottom());
		return Math.max(0, range);
	}

	@Override
	public void scrollTo(int x, int y) {
		// Drags, scrollBy and fling frames all pass through here, so all of them are clamped. The
		// call is skipped when clamping leaves the position unchanged.
		x = Math.max(0, Math.min(x, getMaxScrollX()));
		y = Math.max(0, Math.min(y, getMaxScrollY()));
		if (x != getScrollX() || y != getScrollY()) {
			super.scrollTo(x, y);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null) {
			mListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each frame moves to the scroller's current point and requests another frame until
			// computeScrollOffset reports the fling finished.
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = mLastY = ev.getY();
			// A touch during a fling stops it and takes over the scrolling.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop
					|| Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
				// Moving the last point to where the drag is claimed means the first delta in
				// onTouchEvent excludes the slop, so the content does not jump.
				mLastX = ev.getX();
				mLastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = mLastX = ev.getX();
			mDownY = mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			float y = ev.getY();
			// The delta is previous minus current, so a finger moving right lowers scrollX. The
			// int cast drops sub-pixel movement on each event.
			scrollBy((int) (mLastX - x), (int) (mLastY - y));
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
			// Velocity is in pixels per second, capped at the system maximum. It is negated for
			// the fling because scroll offsets grow opposite to finger motion.
			mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
			int vx = (int) mVelocityTracker.getXVelocity();
			int vy = (int) mVelocityTracker.getYVelocity();
			if (Math.abs(vx) > mMinFlingVelocity || Math.abs(vy) > mMinFlingVelocity) {
				mScroller.fling(getScrollX(), getScrollY(), -vx, -vy, 0,
						getMaxScrollX(), 0, getMaxScrollY());
				postInvalidate();
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			// Both up and cancel end the drag and return the tracker. The next event obtains a
			// fresh one.
			mDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}
}

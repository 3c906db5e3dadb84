/*
 * Lays out adapter rows side by side and attaches only the rows that overlap the viewport, with
 * mFirstPosition as the adapter position of child 0. onLayout rebuilds from that row after a data
 * change, a resize, or when nothing is attached. fill then detaches rows past either edge into
 * per-type spare lists, and attaches rows to cover any gaps. clampToEdges pulls the strip back
 * when an end row leaves its edge. Drags and flings both end in scrollContent, which offsets every
 * child and reruns fill and clampToEdges.
 */
package com.alvivo.uu.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that lays its rows out side by side and scrolls them horizontally, with fling and item
 * clicks. Only the rows in view are attached; rows that leave the view are reused for the ones
 * coming in.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** Adapter position of the first attached child. */
	private int mFirstPosition = 0;
	/**
	 * One list of spare views per adapter view type, indexed by type and sized by setAdapter.
	 */
	private final List<List<View>> mRecycled = new ArrayList<List<View>>();
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	/**
	 * The Scroller's x at the previous fling frame, used to turn absolute fling positions into
	 * per-frame deltas.
	 */
	private int mLastFlingX;
	private boolean mScrolling;
	private boolean mDataChanged;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mFirstPosition = 0;
			mDataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				mScrolling = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The scroll is claimed only when the movement is at least as horizontal as
				// vertical. From then on the parent is told not to intercept.
				if (!mScrolling && Math.abs(distanceX) >= Math.abs(distanceY)) {
					mScrolling = true;
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				if (mScrolling) {
					scrollContent((int) distanceX);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mLastFlingX = 0;
				// The fling starts at 0 with wide bounds because the strip has no fixed extent.
				// clampToEdges enforces the ends and stops the scroller.
				mScroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE / 2,
						Integer.MAX_VALUE / 2, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Only x is tested, since all children share the same top row. The index i
					// maps to an adapter position through mFirstPosition.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						int position = mFirstPosition + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// Spare views belong to the old adapter's types, so they are dropped before the new
		// per-type lists are created.
		mRecycled.clear();
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
			for (int i = 0; i < mAdapter.getViewTypeCount(); i++) {
				mRecycled.add(new ArrayList<View>());
			}
		}
		mFirstPosition = 0;
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Without a fixed height the list is as tall as its first row.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			// Row 0 measured with no height limit gives the natural height. For example, a 60 px
			// row with 8 px padding on top and bottom wants 76, which AT_MOST may cut down.
			View first = mAdapter.getView(0, null, this);
			measureItem(first, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int wanted = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height)
					: wanted;
		}
		setMeasuredDimension(width, height);
	}

	private void measureItem(View child, int heightSpec) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			child.setLayoutParams(lp);
		}
		int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	private int childHeightSpec() {
		int h = Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
		return MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mAdapter == null) {
			return;
		}
		// A data change rebuilds the rows in view, keeping the scroll position where possible.
		if (mDataChanged || changed || getChildCount() == 0) {
			// The current first row's left edge is read before recycleAll removes the children, so
			// the rebuilt rows keep the same scroll offset.
			int firstLeft = getChildCount() > 0 ? getChildAt(0).getLeft() : getPaddingLeft();
			recycleAll();
			// After the data shrinks, the remembered first position may be gone, so layout
			// restarts at row 0 at the left padding.
			if (mFirstPosition >= mAdapter.getCount()) {
				mFirstPosition = 0;
				firstLeft = getPaddingLeft();
			}
			mDataChanged = false;
			if (mAdapter.getCount() > 0) {
				// Only one anchor row is placed here; fill adds the rows on either side of it.
				addItem(mFirstPosition, getChildCount(), firstLeft);
			}
		}
		fill();
		clampToEdges();
	}

	/** Moves the content left by dx pixels (right for a negative dx). */
	private void scrollContent(int dx) {
		if (getChildCount() == 0 || dx == 0) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetLeftAndRight(-dx);
		}
		fill();
		if (clampToEdges()) {
			mScroller.forceFinished(true);
		}
		invalidate();
	}

	/** Detaches rows that left the view and attaches the ones that came into it. */
	private void fill() {
		if (mAdapter == null || mAdapter.getCount() == 0 || getChildCount() == 0) {
			return;
		}
		int leftEdge = getPaddingLeft();
		int rightEdge = getWidth() - getPaddingRight();
		// One child is always kept as the anchor for the attach loops, and mFirstPosition advances
		// for each row dropped from the front.
		while (getChildCount() > 1 && getChildAt(0).getRight() <= leftEdge) {
			recycle(0, mFirstPosition);
			mFirstPosition++;
		}
		while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= rightEdge) {
			recycle(getChildCount() - 1, mFirstPosition + getChildCount() - 1);
		}
		// For example, with rightEdge 480 and the last row ending at 400, the next position is
		// attached at x 400. This repeats until a row passes 480 or the adapter runs out.
		while (getChildAt(getChildCount() - 1).getRight() < rightEdge
				&& mFirstPosition + getChildCount() < mAdapter.getCount()) {
			View last = getChildAt(getChildCount() - 1);
			addItem(mFirstPosition + getChildCount(), getChildCount(), last.getRight());
		}
		while (getChildAt(0).getLeft() > leftEdge && mFirstPosition > 0) {
			mFirstPosition--;
			View child = obtainView(mFirstPosition);
			int right = getChildAt(0).getLeft();
			placeChild(child, 0, right - child.getMeasuredWidth());
		}
	}

	/**
	 * Pulls the rows back when they were scrolled past either end. Returns true when it had to.
	 */
	private boolean clampToEdges() {
		if (getChildCount() == 0) {
			return false;
		}
		int leftEdge = getPaddingLeft();
		int rightEdge = getWidth() - getPaddingRight();
		int shift = 0;
		View first = getChildAt(0);
		View last = getChildAt(getChildCount() - 1);
		// shift first closes a gap after the last row. A resulting gap before row 0 then overrides
		// it, so rows too short to fill the view stay aligned to the left edge.
		boolean atEnd = mFirstPosition + getChildCount() == mAdapter.getCount();
		if (atEnd && last.getRight() < rightEdge) {
			shift = rightEdge - last.getRight();
		}
		if (mFirstPosition == 0 && first.getLeft() + shift > leftEdge) {
			shift = leftEdge - first.getLeft();
		}
		if (shift == 0) {
			return false;
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetLeftAndRight(shift);
		}
		fill();
		return true;
	}

	private void addItem(int position, int index, int left) {
		placeChild(obtainView(position), index, left);
	}

	private View obtainView(int position) {
		int type = mAdapter.getItemViewType(position);
		View convert = null;
		// The most recently recycled view of the row's type is offered to getView; a type outside
		// the list range gets no spare view.
		if (type >= 0 && type < mRecycled.size() && !mRecycled.get(type).isEmpty()) {
			convert = mRecycled.get(type).remove(mRecycled.get(type).size() - 1);
		}
		View child = mAdapter.getView(position, convert, this);
		measureItem(child, childHeightSpec());
		return child;
	}

	private void placeChild(View child, int index, int left) {
		// Attaching with preventRequestLayout true means rows added during onLayout or a scroll do
		// not request another layout.
		addViewInLayout(child, index, child.getLayoutParams(), true);
		int top = getPaddingTop();
		child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
	}

	private void recycle(int index, int position) {
		View child = getChildAt(index);
		removeViewInLayout(child);
		int type = mAdapter.getItemViewType(position);
		if (type >= 0 && type < mRecycled.size()) {
			mRecycled.get(type).add(child);
		}
	}

	private void recycleAll() {
		while (getChildCount() > 0) {
			int index = getChildCount() - 1;
			int position = mFirstPosition + index;
			// A position past the new count has no view type to file its view under, so that view
			// is removed without being kept.
			if (position < mAdapter.getCount()) {
				recycle(index, position);
			} else {
				removeViewInLayout(getChildAt(index));
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int x = mScroller.getCurrX();
			// Scroller positions are absolute from the fling's start at 0, so only the change
			// since the previous frame is applied.
			int dx = x - mLastFlingX;
			mLastFlingX = x;
			scrollContent(dx);
			if (!mScroller.isFinished()) {
				postInvalidate();
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		mGesture.onTouchEvent(ev);
		return mScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGesture.onTouchEvent(event);
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mScrolling = false;
		}
		return true;
	}
}

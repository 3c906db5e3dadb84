/*
 * Keeps one view per adapter item in a vertical LinearLayout inside the ScrollView and treats the
 * scroll offset divided by itemHeight as the current index. The first item's height sets
 * itemHeight; onMeasure pads the layout by offset items at each end and fixes the view's height to
 * 2*offset+1 items. When a touch ends, settleTask polls until the scroll stops, then snaps to the
 * nearest item. itemHeight 0 means not yet measured; buildItems and setOffset reset it so the next
 * measure pass recomputes it.
 */
package com.alvivo.uu.common;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker over a WheelViewAdapter. It shows the current item between two lines with
 * offset items above and below it; after a drag or fling it settles on the nearest item. Change
 * listeners hear of every new current item, whether from scrolling or from setCurrentItem.
 */
public class WheelView2 extends ScrollView {

	/** Delay between the checks for the end of a scroll, in milliseconds. */
	private static final int SETTLE_DELAY = 50;

	private final LinearLayout itemsLayout;
	private final Paint linePaint = new Paint();
	private WheelViewAdapter viewAdapter;
	/**
	 * The default of 2 makes the view five items tall.
	 */
	private int offset = 2;
	private int currentItem;
	/**
	 * Every item is assumed to be as tall as the first.
	 */
	private int itemHeight;
	/**
	 * -1 means no sample yet, so the next settle check always waits one more round.
	 */
	private int lastScrollY = -1;
	/**
	 * True from onScrollingStarted until onScrollingFinished.
	 */
	private boolean scrolling;

	private final List<OnWheelChangedListener2> changingListeners = new ArrayList<OnWheelChangedListener2>();
	private final List<OnWheelScrollListener2> scrollingListeners = new ArrayList<OnWheelScrollListener2>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildItems();
		}
	};

	/** Runs until the scroll position stops changing, then snaps to the nearest item. */
	private final Runnable settleTask = new Runnable() {
		@Override
		public void run() {
			// Before measuring there is no item grid to snap to.
			if (itemHeight == 0) {
				return;
			}
			int y = getScrollY();
			// Still moving, so sample again after the delay.
			if (y != lastScrollY) {
				lastScrollY = y;
				postDelayed(this, SETTLE_DELAY);
				return;
			}
			// With itemHeight 40, y 130 gives 3.25, rounded to 3, so 120; y 140 gives 3.5, rounded
			// to 4, so 160.
			int target = Math.round((float) y / itemHeight) * itemHeight;
			if (target != y) {
				smoothScrollTo(0, target);
				// Resetting makes the next run wait for the smooth scroll to begin moving before
				// snapping again.
				lastScrollY = -1;
				postDelayed(this, SETTLE_DELAY);
			} else if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener2 listener : scrollingListeners) {
					listener.onScrollingFinished(WheelView2.this);
				}
			}
		}
	};

	public WheelView2(Context context) {
		this(context, null);
	}

	public WheelView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setVerticalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		// Wraps content so the layout's height plus its padding sets the scroll range.
		addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		// Unregistering stops the old adapter's changes from rebuilding this view.
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		buildItems();
	}

	/** The number of items shown above, and below, the current one. */
	public void setOffset(int offset) {
		this.offset = offset;
		// Forces onMeasure to remeasure the items and redo the padding for the new offset.
		itemHeight = 0;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index, kept within the items, the current item and scrolls to it. Change listeners
	 * are told if it differs from the old one.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		// With no items the call is ignored and currentItem stays unchanged.
		if (count == 0) {
			return;
		}
		// With 5 items, 9 becomes 4 and -3 becomes 0.
		index = Math.max(0, Math.min(index, count - 1));
		changeCurrentItem(index);
		// Before measuring, onLayout scrolls to the item later.
		if (itemHeight > 0) {
			// Scrolling to the current item's own position means onScrollChanged does not report a
			// scroll start.
			scrollTo(0, index * itemHeight);
		}
	}

	public void addChangingListener(OnWheelChangedListener2 listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener2 listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void buildItems() {
		itemsLayout.removeAllViews();
		int count = getItemsCount();
		for (int i = 0; i < count; i++) {
			// No view is reused; each rebuild inflates every item anew.
			View item = viewAdapter.getItem(i, null, itemsLayout);
			final int index = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(WheelView2.this, index);
					}
				}
			});
			itemsLayout.addView(item);
		}
		itemHeight = 0;
		// Clamps the index without telling change listeners; an empty list leaves 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
	}

	private void changeCurrentItem(int index) {
		// Listeners hear only of real changes.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener2 listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	/** The height fits offset items on each side of the current one. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measured unconstrained and only while itemHeight is unset.
		if (itemHeight == 0 && itemsLayout.getChildCount() > 0) {
			View first = itemsLayout.getChildAt(0);
			first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = first.getMeasuredHeight();
			// The padding lets the first and last items reach the middle; offset 2 and itemHeight
			// 40 give 80 pixels at each end and a 200-pixel view.
			itemsLayout.setPadding(0, offset * itemHeight, 0, offset * itemHeight);
		}
		if (itemHeight > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1),
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Realigns to the current item after layout, unless a user scroll is under way.
		if (itemHeight > 0 && getScrollY() != currentItem * itemHeight && !scrolling) {
			scrollTo(0, currentItem * itemHeight);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int count = getItemsCount();
		if (itemHeight == 0 || count == 0) {
			return;
		}
		// A scroll starts when the position leaves the current item's spot.
		if (!scrolling && t != currentItem * itemHeight) {
			scrolling = true;
			for (OnWheelScrollListener2 listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
		// The current item follows the scroll, so listeners hear of each item passed.
		int index = Math.round((float) t / itemHeight);
		changeCurrentItem(Math.max(0, Math.min(index, count - 1)));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Settling starts only once the finger lifts; removing the pending task first leaves just
		// one task running.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			lastScrollY = -1;
			removeCallbacks(settleTask);
			postDelayed(settleTask, SETTLE_DELAY);
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Draws the two lines that frame the current item. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (itemHeight > 0) {
			// The top line sits offset items below the visible top.
			int top = getScrollY() + offset * itemHeight;
			canvas.drawLine(0, top, getWidth(), top, linePaint);
			canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
		}
	}
}

/*
 * Builds a horizontally scrolling row of tabs for a ViewPager and keeps it in step with the pager.
 * setViewPager clears the row, registers an internal page listener on the pager and fills the row
 * with one view per adapter page, each of which sets the pager's current item when clicked. The
 * internal listener sends each scroll position and offset both to TabStrip, which stores them and
 * redraws its bar, and to scrollToTab, which scrolls this view. On selection it recolours the
 * titles, and it passes every event on to the listener from setOnPageChangeListener when one is
 * set.
 */
package com.desmond.parallaxheaderviewpager.slidingTab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.uu.R;

/**
 * The tab row of a ViewPager: one tab per page, titled with the adapter's page title, and a bar
 * under the current tab that follows the pager while it scrolls. Tapping a tab shows its page.
 * Attributes: indicatorColor (the bar), colorPrimary (the current tab's text), shouldExpand (tabs
 * share the width equally), tabBackground (a layout for each tab, or a drawable behind a plain
 * tab) and tabBackgroundTextViewId (the title's TextView in that layout).
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Opaque ARGB colour that updateTabColors gives to every title except the current one.
     */
    private static final int DEFAULT_TEXT_COLOR = 0xFF666666;

    /**
     * The only child of this scroll view; its children are the tabs in adapter order, so a child's
     * index is its page index, which updateTabColors, scrollToTab and onDraw rely on.
     */
    private final TabStrip mTabStrip;
    /**
     * Null until setViewPager runs; populateTabStrip and the tab click handlers read it.
     */
    private ViewPager mViewPager;
    /**
     * May be null; every forwarding call checks it first.
     */
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    private final int mSelectedTextColor;
    private final boolean mShouldExpand;
    /**
     * Zero means no tabBackground; otherwise it may name a layout or a drawable, and
     * populateTabStrip tells the two apart by resource type.
     */
    private final int mTabBackground;
    /**
     * Zero means no id, in which case a tab's title is the tab view itself, but only when that
     * view is a TextView.
     */
    private final int mTabTextViewId;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill-viewport stretches the strip to this view's width, so that with shouldExpand the
        // weighted tabs share the whole width and not just their wrapped width.
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout, defStyle, 0);
        // Without the attribute the bar is a fixed blue, and the selected title colour on the next
        // line falls back to this same colour.
        int indicatorColor = a.getColor(R.styleable.SlidingTabLayout_indicatorColor, 0xFF33B5E5);
        mSelectedTextColor = a.getColor(R.styleable.SlidingTabLayout_colorPrimary, indicatorColor);
        mShouldExpand = a.getBoolean(R.styleable.SlidingTabLayout_shouldExpand, true);
        mTabBackground = a.getResourceId(R.styleable.SlidingTabLayout_tabBackground, 0);
        mTabTextViewId = a.getResourceId(R.styleable.SlidingTabLayout_tabBackgroundTextViewId, 0);
        // Every value has already been copied into a field, so the array can go back to the pool.
        a.recycle();

        mTabStrip = new TabStrip(context, indicatorColor);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** The listener also hears the pager's page changes; set it before setViewPager. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Clearing first means a repeated call or a null pager never leaves tabs from an earlier
        // adapter.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    /**
     * Builds one tab per adapter page. It inflates tabBackground when that is a layout, and
     * otherwise creates a plain TextView with tabBackground as its drawable. It then titles the
     * tab, wires a click to its page and adds it with shared or wrapped width. Finally it colours
     * the titles and places the bar at the pager's current item.
     */
    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitle = null;
            // A single attribute serves two uses, so the resource type name decides whether it is
            // inflated or set as a background.
            if (mTabBackground != 0
                    && "layout".equals(getResources().getResourceTypeName(mTabBackground))) {
                // attachToRoot is false, so the view is returned unattached and the addView below
                // adds it once, with this method's layout params.
                tabView = LayoutInflater.from(getContext()).inflate(mTabBackground, mTabStrip, false);
                if (mTabTextViewId != 0) {
                    tabTitle = (TextView) tabView.findViewById(mTabTextViewId);
                }
                if (tabTitle == null && tabView instanceof TextView) {
                    tabTitle = (TextView) tabView;
                }
            }
            // Reached when there is no tabBackground or when it is not a layout, for example a
            // colour or a selector drawable.
            if (tabView == null) {
                tabTitle = createDefaultTabView();
                tabView = tabTitle;
                if (mTabBackground != 0) {
                    tabView.setBackgroundResource(mTabBackground);
                }
            }
            // A layout that neither has the title id nor is a TextView gets no text, but it still
            // takes clicks.
            if (tabTitle != null) {
                tabTitle.setText(adapter.getPageTitle(i));
            }
            // The loop index changes, so the click handler captures a final copy.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // With shouldExpand, four tabs in a 360dp strip each get 90dp; without it, each tab is
            // as wide as its content, which for a default tab means its title plus 12dp of padding
            // on each side.
            LinearLayout.LayoutParams lp = mShouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTabStrip.addView(tabView, lp);
        }
        // The pager reports no selection for the page that is already current, so colours and bar
        // are set here for it.
        updateTabColors(mViewPager.getCurrentItem());
        mTabStrip.onViewPagerPageChanged(mViewPager.getCurrentItem(), 0f);
    }

    private TextView createDefaultTabView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The px value depends on density; at density 3, 12dp becomes 36px.
        int padding = dip(12);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /** Colours the current tab's title with colorPrimary and the others with the default. */
    private void updateTabColors(int selected) {
        // Finds the title the same way populateTabStrip does, so tabs from a layout and default
        // tabs are both recoloured.
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View tab = mTabStrip.getChildAt(i);
            TextView title = null;
            if (mTabTextViewId != 0) {
                title = (TextView) tab.findViewById(mTabTextViewId);
            }
            if (title == null && tab instanceof TextView) {
                title = (TextView) tab;
            }
            if (title != null) {
                title.setTextColor(i == selected ? mSelectedTextColor : DEFAULT_TEXT_COLOR);
            }
            // The selected state lets a selector drawable used as tabBackground show which tab is
            // current.
            tab.setSelected(i == selected);
        }
    }

    /** Scrolls the row so the tab being moved to stays in view. */
    private void scrollToTab(int tabIndex, float positionOffset) {
        // Guards against positions with no tab, for example when the row is empty or the adapter
        // has more pages than the row.
        if (tabIndex < 0 || tabIndex >= mTabStrip.getChildCount()) {
            return;
        }
        View selected = mTabStrip.getChildAt(tabIndex);
        // The left edge plus a share of the width set by the offset. A tab at 300px that is 200px
        // wide, with offset 0.5, gives 400, which becomes 328 after subtracting 24dp at density 3.
        int targetScrollX = selected.getLeft() + (int) (positionOffset * selected.getWidth());
        // The first tab at rest scrolls exactly to 0; every other position keeps a 24dp margin so
        // part of the previous tab stays visible.
        if (tabIndex > 0 || positionOffset > 0) {
            targetScrollX -= dip(24);
        }
        // HorizontalScrollView.scrollTo clamps x to the scrollable range, so a negative value or
        // one past the end is safe.
        scrollTo(targetScrollX, 0);
    }

    /**
     * Converts dp to px and truncates toward zero; 12dp at density 2.75 gives 33.
     */
    private int dip(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Holds the last state the pager reported, so onPageSelected can tell a tap-driven change
         * from a drag.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The bar moves before the row scrolls and before the event is forwarded, so outside
            // listeners see the tabs already updated.
            mTabStrip.onViewPagerPageChanged(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A tap on a tab moves the pager without dragging; the bar then jumps straight there.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                // During a drag or settle, onPageScrolled has already moved the bar, so it is only
                // set here when idle.
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Title colours change on every selection, whether it came from a drag or a tap.
            updateTabColors(position);
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    /** The row of tabs, which draws the bar under the current one. */
    private static class TabStrip extends LinearLayout {

        private final Paint mIndicatorPaint = new Paint();
        private final int mIndicatorHeight;
        private int mSelectedPosition;
        /**
         * Fraction of the way toward the next page, from 0 up to but not including 1.
         */
        private float mSelectionOffset;

        TabStrip(Context context, int indicatorColor) {
            super(context);
            // LinearLayout does not call onDraw by default, and the bar is painted there.
            setWillNotDraw(false);
            mIndicatorPaint.setColor(indicatorColor);
            // The bar is 3dp tall, truncated to whole pixels.
            mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                    context.getResources().getDisplayMetrics());
            setBackgroundColor(Color.TRANSPARENT);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            // Invalidating makes onDraw run again with the new position.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int childCount = getChildCount();
            // Skips drawing before the tabs exist, or when the pager's position has no tab.
            if (childCount == 0 || mSelectedPosition >= childCount) {
                return;
            }
            View selected = getChildAt(mSelectedPosition);
            float left = selected.getLeft();
            float right = selected.getRight();
            // While the pager is between two pages the bar slides between their tabs.
            if (mSelectionOffset > 0f && mSelectedPosition < childCount - 1) {
                View next = getChildAt(mSelectedPosition + 1);
                // Linear interpolation between the two tabs. With current left 0 and right 100,
                // next left 100 and right 250, and offset 0.4, the bar runs from 40 to 160.
                left = mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left;
                right = mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right;
            }
            int height = getHeight();
            // The bar sits along the bottom edge. Children are drawn after onDraw, so a tab with
            // an opaque background covers the bar.
            canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
        }
    }
}

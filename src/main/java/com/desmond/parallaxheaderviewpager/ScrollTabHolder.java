/*
 * Contract between the pager host and its tab pages: pages report scrolls from list, scroll or
 * recycler views, and the host calls adjustScroll to keep them aligned.
 */
package com.desmond.parallaxheaderviewpager;

import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ScrollView;

public interface ScrollTabHolder {

    public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);

    /** 滚动事件 */
    public void onScrollViewScroll(ScrollView view, int x, int y, int oldx, int oldy, int pagePosition);

    public void onRecyclerViewScroll(RecyclerView view, int dx, int dy);

    public void adjustScroll(int scrollHeight, int headerHeight);

}

package com.desmond.parallaxheaderviewpager;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.alvivo.uu.base.BaseFragment;

/**
 * Base of the parallax header pager's pages. mScrollTabHolder is the page's host when the host
 * implements ScrollTabHolder; pages report their scrolling to it. A page itself only answers
 * adjustScroll, so the holder's scroll callbacks do nothing here.
 */
public abstract class ScrollTabHolderFragment extends BaseFragment implements ScrollTabHolder {

    protected ScrollTabHolder mScrollTabHolder;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ScrollTabHolder) {
            mScrollTabHolder = (ScrollTabHolder) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mScrollTabHolder = null;
    }

    @Override
    public void initView(View root) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount, int pagePosition) {
    }

    @Override
    public void onScrollViewScroll(ScrollView view, int x, int y, int oldx, int oldy,
            int pagePosition) {
    }

    @Override
    public void onRecyclerViewScroll(RecyclerView view, int dx, int dy) {
    }
}

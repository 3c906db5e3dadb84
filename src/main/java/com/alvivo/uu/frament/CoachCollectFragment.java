/*
 * Shows the current user's collected coaches as a paged list with pull-to-refresh, and opens a
 * coach's detail page when a row is tapped. Paging state (currentPage, isRefresh, isNextPage,
 * pageSize) and the pull view come from OrderBaseFragment. onResume and refreshTask start again
 * from the first page, and loadMoreTask moves on to the next page. refreshData fetches a page
 * using the device location and the user id, then either replaces or extends mCoachs and hands the
 * list to the adapter.
 */
package com.alvivo.uu.frament;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.CoachDetailActivity;
import com.alvivo.uu.adapter.CoachListAdapter;
import com.alvivo.uu.entity.Coach;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 教练收藏
 */
public class CoachCollectFragment extends OrderBaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Holds every coach loaded so far across pages; row positions index directly into it.
     */
    private final List<Coach> mCoachs = new ArrayList<Coach>();
    private CoachListAdapter mAdapter;

    @Override
    public void initView(View view) {
        super.initView(view);
        mAdapter = new CoachListAdapter(getActivity());
        myList.setAdapter(mAdapter);
        myList.setOnItemClickListener(this);
        // Pauses image loading while the list is scrolling or flinging.
        myList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    @Override
    public void initData() {

    }


    @Override
    public void onResume() {
        // Each time the screen comes back, it goes to page 1 with isRefresh set, so the collection
        // is fetched again in full.
        showLoading(VIEW_LOADING);
        currentPage = 1;
        isRefresh = true;
        refreshData();
        super.onResume();
    }

    @Override
    public void loadMoreTask() {
        // Moves to the next page only when the last response filled a whole page; otherwise it
        // just closes the footer.
        if (isNextPage) {
            currentPage++;
            refreshData();
        } else {
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    }

    @Override
    public void refreshTask() {
        defParams();
        refreshData();
    }

    @Override
    public void refreshData() {
        if (!TDevice.hasInternet()) {
            showLoading(VIEW_WIFIFAILUER);
            HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
            return;
        }
        int userid = mUserController.getUserInfo().getUser_id();
        UURemoteApi.LoadCoachCollects(app.getLatitude(), app.getLongitude(), userid, currentPage, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // Both the header and the footer spinner are stopped first, so whichever gesture
                // started the load is ended on every path through this method.
                mAbPullToRefreshView.onHeaderRefreshFinish();
                mAbPullToRefreshView.onFooterLoadFinish();
                String json = new String(arg2);
                if (StringUtils.isEmpty(json)) {
                    // An empty body on the first page means nothing is collected; on a later page
                    // it is reported as a failure.
                    if (currentPage == 1) {
                        showLoading(VIEW_NODATA);
                    } else {
                        HelperUi.showToastShort(getActivity(), "请求教练收藏信息失败！");
                    }
                } else {
                    List<Coach> coa = Coach.getCoachsAfter(json);
                    // A short page ends paging. For example, if pageSize were 10, a page of 7
                    // coaches turns load-more off and shows the no-more footer, while a page of 10
                    // keeps it on.
                    if (coa.size() < pageSize) {
                        isNextPage = false;
                        mAbPullToRefreshView.setLoadMoreEnable(false);
                        if (coa.size() == 0) {
                            // With no coaches returned, the empty view is shown only on a first or
                            // refreshing load, and the list is left unchanged.
                            if (currentPage == 1 || isRefresh) {
                                showLoading(VIEW_NODATA);
                            }
                            // 没有更多数据
                            mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_EMPTY);
                            return;
                        } else {
                            // 加载完成
                            mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
                        }
                    } else {
                        mAbPullToRefreshView.setLoadMoreEnable(true);
                        isNextPage = true;
                    }
                    // On a refresh, the old rows are cleared once, just before the first new page
                    // is added; later pages are appended.
                    if (isRefresh) {
                        mCoachs.clear();
                        isRefresh = false;
                    }
                    mCoachs.addAll(coa);
                    showLoading(VIEW_LIST);
                    mAdapter.setData(mCoachs);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                mAbPullToRefreshView.onHeaderRefreshFinish();
                mAbPullToRefreshView.onFooterLoadFinish();

                showLoading(VIEW_LOADFAILURE);
                // Undoes the page step taken by loadMoreTask, so the next load-more asks for the
                // same page again.
                if (currentPage > 1)
                    currentPage--;
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the click position to look up the coach in mCoachs, which the adapter was given.
        Coach coach = mCoachs.get(position);
        if (!StringUtils.isEmpty(coach.getCoach_id() + "")) {
            Intent intent = new Intent(getActivity(), CoachDetailActivity.class);
            intent.putExtra("coach_id", coach.getCoach_id());
            startActivity(intent);
        }
    }
}

/*
 * Lists the user's favourited venues, fetched page by page with the device's latitude and
 * longitude, and opens a venue's merchant detail when a row is tapped. Resuming always restarts at
 * page 1 with isRefresh set, so the next successful reply replaces mVenues. loadMoreTask moves to
 * the next page only while the last reply was a full page, and both the offline path and the
 * failure handler step that page back. The response handler in refreshData keeps the pull view,
 * isNextPage, the loading state and the adapter's list in step.
 */
package com.alvivo.uu.frament;

import android.view.View;
import android.widget.AdapterView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.DetailActivity;
import com.alvivo.uu.adapter.VenueAdapter;
import com.alvivo.uu.entity.Venue;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 场馆商家的收藏
 */
public class VenueCollectFragment extends OrderBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Venues from every loaded page; a tapped position indexes this list because the adapter is
     * given it.
     */
    private final List<Venue> mVenues = new ArrayList<>();
    private VenueAdapter mAdapter;

    @Override
    public void initView(View view) {
        super.initView(view);
        // Adapter is created here; refreshData and onItemClick depend on it.
        mAdapter = new VenueAdapter(getActivity());
        myList.setAdapter(mAdapter);
        myList.setOnItemClickListener(this);
    }

    @Override
    public void initData() {

    }


    @Override
    public void onResume() {
        // Each resume reloads from page 1 and the reply replaces the current list.
        showLoading(VIEW_LOADING);
        currentPage = 1;
        isRefresh = true;
        refreshData();
        super.onResume();
    }

    @Override
    public void loadMoreTask() {
        // isNextPage is set false by any reply shorter than pageSize, which stops further page
        // requests.
        if (isNextPage) {
            currentPage++;
            refreshData();
        } else {
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    }

    @Override
    public void refreshTask() {
        // Runs defParams before fetching.
        defParams();
        refreshData();
    }

    @Override
    public void refreshData() {
        // When offline, no request is sent, and an advanced page number is stepped back.
        if (!TDevice.hasInternet()) {
            // Page 1 is never stepped below.
            if (currentPage > 1) {
                currentPage--;
            }
            showLoading(VIEW_WIFIFAILUER);
            HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
            return;
        } else {
            int userid = mUserController.getUserInfo().getUser_id();
            // Coordinates are read from app on every request, so each page uses the location at
            // the time it was requested.
            UURemoteApi.LoadVenueCollects(userid, currentPage, app.getLatitude(), app.getLongitude(),
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // Both indicators are finished because the same handler answers header
                            // refreshes and footer load-mores.
                            mAbPullToRefreshView.onHeaderRefreshFinish();
                            mAbPullToRefreshView.onFooterLoadFinish();
                            String data = new String(responseBody);
                            if (StringUtils.isEmpty(data)) {
                                // An empty body on page 1 shows no-data; on later pages only a
                                // toast appears and loaded venues stay.
                                if (currentPage == 1) {
                                    // 始终没有数据
                                    showLoading(VIEW_NODATA);
                                } else {
                                    HelperUi.showToastShort(getActivity(), "请求场馆收藏信息失败！");
                                }
                            } else {
                                List<Venue> tempVenues = Venue
                                        .getVenuesAfter(data);
                                // 数据不够默认大小
                                if (tempVenues.size() < pageSize) {
                                    isNextPage = false;
                                    mAbPullToRefreshView.setLoadMoreEnable(false);
                                    if (tempVenues.size() == 0) {
                                        // 没有新数据了
                                        if (currentPage == 1 || isRefresh) {
                                            // 始终没有数据
                                            showLoading(VIEW_NODATA);
                                        }
                                        mAbPullToRefreshView
                                                .onFooterLoadState(AbPullToRefreshView.FOOTER_EMPTY);
                                        // This return happens before the clear below, so an empty
                                        // refresh leaves mVenues and the adapter unchanged behind
                                        // the no-data view.
                                        return;
                                    } else {
                                        // 还有新数据
                                        mAbPullToRefreshView
                                                .onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
                                    }
                                } else {
                                    mAbPullToRefreshView.setLoadMoreEnable(true);
                                    isNextPage = true;
                                }

                                // Only a refresh reply clears the list; load-more replies are
                                // appended.
                                if (isRefresh) {
                                    mVenues.clear();
                                    isRefresh = false;
                                }

                                mVenues.addAll(tempVenues);
                                showLoading(VIEW_LIST);
                                // The adapter gets the whole accumulated list.
                                mAdapter.setVenues(mVenues);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            mAbPullToRefreshView.onHeaderRefreshFinish();
                            mAbPullToRefreshView.onFooterLoadFinish();
                            showLoading(VIEW_LOADFAILURE);
                            // Failed load-more calls step back the page number that loadMoreTask
                            // advanced.
                            if (currentPage > 1) {
                                // 删除这次的页码
                                currentPage--;
                            }
                        }
                    });
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position maps straight onto mVenues because the adapter shows that list in the same
        // order.
        Venue venue = mVenues.get(position);

        // Integer.parseInt throws NumberFormatException if the venue's mid is not a decimal
        // integer.
        HelperUi.showDetailBack(getActivity(), DetailActivity.DETAIL_MERCHENT, Integer.parseInt(venue.getMid()));
    }
}

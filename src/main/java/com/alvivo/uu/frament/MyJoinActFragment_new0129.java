/*
 * Shows a paged list of activities the signed-in user has joined and opens an activity's detail
 * when a row is tapped. The paging flow follows the other list fragments: refreshTask and
 * loadMoreTask lead to refreshData, which calls load for currentPage. The response is then merged
 * into mActs, which the adapter shows. It also keeps pageNum, the page count from the last
 * response; this value is sent with every request and also ends paging when the current page is
 * the last one. The first load starts as soon as initView has wired the list.
 */
package com.alvivo.uu.frament;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.UserController;
import com.alvivo.uu.activity.ActDetailActivity;
import com.alvivo.uu.adapter.ActivityListAdapter_new0129;
import com.alvivo.uu.entity.Activitie_new0129;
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

public class MyJoinActFragment_new0129 extends OrderBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Backing list handed to the adapter on every successful load; refreshes clear it before
     * refilling.
     */
    private final List<Activitie_new0129> mActs = new ArrayList<Activitie_new0129>();
    private ActivityListAdapter_new0129 mAdapter;

    /**
     * Total page count from the last parsed response; it is 0 until the first reply and is sent
     * with each request by load.
     */
    int pageNum;

    @Override
    public void initView(View view) {
        super.initView(view);

        mAdapter = new ActivityListAdapter_new0129(getActivity(), 2);
        myList.setAdapter(mAdapter);
        myList.setOnItemClickListener(this);
        // Universal Image Loader pauses image loading while the list scrolls or flings, and
        // resumes it when the list stops.
        myList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));


        // Unlike fragments that reload in onResume, this one loads once when its view is built;
        // later loads come from the pull gestures.
        showLoading(VIEW_LOADING);
        refreshData();
    }

    @Override
    public void initData() {

    }

    @Override
    public void loadMoreTask() {
        // The page number advances only while isNextPage is true; otherwise the footer spinner is
        // simply closed.
        if (isNextPage) {
            currentPage += 1;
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

        boolean hasconnection = TDevice.hasInternet();
        if (!hasconnection) {
            showLoading(VIEW_WIFIFAILUER);
            HelperUi.showToastLong(getActivity(), R.string.tip_network_error);

        } else {
            int userid = UserController.getInstance(getActivity()).getUserInfo().getUser_id();
            load(userid, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    mAbPullToRefreshView.onFooterLoadFinish();

                    // An empty body shows the no-data view only on page 1; on a later page the
                    // rows already shown stay and a toast is shown.
                    String json = new String(responseBody);
                    if (StringUtils.isEmpty(json)) {
                        if (currentPage == 1) {
                            showLoading(VIEW_NODATA);
                        } else {
                            HelperUi.showToastShort(getActivity(), "请求活动信息失败！");
                        }

                    } else {
                        Activitie_new0129 act = Activitie_new0129.parse(json);
                        // pageNum is taken from this response before the size checks, so the
                        // last-page test below compares against this reply's count.
                        pageNum = act.getPageCount();
                        List<Activitie_new0129> list = act.getActs();
                        if (list != null) {
                            // A short page ends paging. An empty page shows the no-data view on
                            // page 1 or during a refresh, and it returns before isRefresh is cleared.
                            if (list.size() < pageSize) {
                                isNextPage = false;
                                mAbPullToRefreshView.setLoadMoreEnable(false);
                                if (list.size() == 0) {
                                    if (currentPage == 1 || isRefresh) {
                                        showLoading(VIEW_NODATA);
                                    }
                                    mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_EMPTY);
                                    return;
                                } else {
                                    mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
                                }

                            } else if (currentPage == pageNum) {
                                isNextPage = false;
                                mAbPullToRefreshView.setLoadMoreEnable(false);
                                mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
                            } else {
                                mAbPullToRefreshView.setLoadMoreEnable(true);
                                isNextPage = true;
                            }
                            // The list is cleared only once a non-empty page has arrived, so a
                            // refresh that fails or comes back empty keeps the old rows.
                            if (isRefresh) {
                                mActs.clear();
                                isRefresh = false;
                            }
                            mActs.addAll(list);
                            showLoading(VIEW_LIST);
                            mAdapter.setData(mActs);

                        } else {
                            // A parse result with no activity list is treated like no data.
                            showLoading(VIEW_NODATA);
                        }

                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    mAbPullToRefreshView.onFooterLoadFinish();
                    showLoading(VIEW_LOADFAILURE);
                    // The page is stepped back only when a load-more had advanced it. For example,
                    // if page 3 fails, currentPage goes back to 2, so the next footer load asks
                    // for page 3 again.
                    if (isNextPage && currentPage > 1) {
                        currentPage -= 1;
                    }
                }
            });
        }

    }

    /** Asks the server for the current page of the user's activities. */
    protected void load(int userid, AsyncHttpResponseHandler handler) {
        // Sends currentPage together with the last known pageNum.
        UURemoteApi.LoadMyJoinAct(userid, currentPage, pageNum, handler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows map one to one onto mActs, so the row position indexes the tapped activity
        // directly.
        Activitie_new0129 act = mActs.get(position);
        if (!StringUtils.isEmpty(act.getActId() + "")) {
            // Opens the activity detail screen, passing the activity id as the "act_id" extra.
            Intent intent = new Intent(getActivity(), ActDetailActivity.class);
            intent.putExtra("act_id", act.getActId());
            startActivity(intent);
        }
    }


}

/*
 * Shows the user's collected series courses as a pull-to-refresh list that loads one page at a
 * time and opens a course's detail page on tap. Paging state (currentPage, isRefresh, isNextPage,
 * pageSize) and the list and refresh views come from OrderBaseFragment. onResume, refreshTask and
 * loadMoreTask set that state and then call refreshData, whose response handler appends pages to
 * mCourses and decides whether more pages exist. A failed request steps currentPage back so the
 * same page is requested next time.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.adapter.SequenceAdapter;
import com.alvivo.uu.entity.Course;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SequenceCourseCollectFragment extends OrderBaseFragment implements AdapterView.OnItemClickListener {

    private SequenceAdapter mAdapter;
    /**
     * Accumulates every loaded page; it is cleared only when a response arrives while isRefresh is
     * set, and it is passed to the adapter after each append.
     */
    private final List<Course> mCourses = new ArrayList<Course>();

    @Override
    public void initData() {

    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mAdapter = new SequenceAdapter(getActivity());
        myList.setAdapter(mAdapter);
        myList.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        // Reloads from page 1 each time the fragment resumes, so returning from a detail page
        // shows the current collections; isRefresh makes the first response replace the old list.
        showLoading(VIEW_LOADING);
        currentPage = 1;
        isRefresh = true;
        refreshData();
        super.onResume();
    }

    @Override
    public void loadMoreTask() {
        // isNextPage comes from the last response; when it is false the footer is only closed and
        // no request is made.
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
        // Without a connection no request is sent; the network-error state and a toast are shown
        // instead.
        if (!TDevice.hasInternet()) {
            showLoading(VIEW_WIFIFAILUER);
            HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
        } else {
            // The request carries the app's current latitude and longitude, the logged-in user's
            // id and the page number.
            int userid = mUserController.getUserInfo().getUser_id();
            UURemoteApi.LoadSequenceCourseCollects(app.getLatitude(), app.getLongitude(), userid, currentPage, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Both the header and footer indicators are stopped first, whichever gesture
                    // started the request.
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    mAbPullToRefreshView.onFooterLoadFinish();
                    String json = new String(responseBody);
                    // An empty body on page 1 means there is nothing to show; on a later page only
                    // a toast appears and the list already shown is kept.
                    if (StringUtils.isEmpty(json)) {
                        if (currentPage == 1) {
                            showLoading(VIEW_NODATA);
                        } else {
                            HelperUi.showToastShort(getActivity(), "请求宝贝收藏信息失败！");
                        }
                    } else {
                        List<Course> list = Course.getDataToJsonAfter(json);
                        // A page shorter than pageSize is the last one: with pageSize 10, 7 items
                        // turn off load-more and show the no-more footer, while 0 items show the
                        // empty footer and return without touching mCourses.
                        if (list.size() < pageSize) {
                            isNextPage = false;
                            mAbPullToRefreshView.setLoadMoreEnable(false);
                            if (list.size() == 0) {
                                if (isRefresh)
                                    showLoading(VIEW_NODATA);
                                mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_EMPTY);
                                return;
                            } else {
                                mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
                            }
                        } else {
                            mAbPullToRefreshView.setLoadMoreEnable(true);
                            isNextPage = true;
                        }
                        // On a refresh the old items are dropped before the new first page is
                        // appended; later pages append to what is already there.
                        if (isRefresh) {
                            mCourses.clear();
                            isRefresh = false;
                        }
                        mCourses.addAll(list);
                        showLoading(VIEW_LIST);
                        mAdapter.setCourses(mCourses);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    mAbPullToRefreshView.onFooterLoadFinish();
                    showLoading(VIEW_LOADFAILURE);
                    // Stepping back one page lets the next load-more request the page that failed;
                    // page 1 stays at 1.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // position indexes mCourses, the same list the adapter was given.
        bundle.putInt(CoachSequenceCourseDetailFragment2.SERIES_ID, mCourses.get(position).getCourse_id());
        HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COACH_SEQUENCE_COURSE_DETAIL, bundle);
    }
}

/*
 * Lists the current user's orders for one month, page by page, with pull-to-refresh and load-more.
 * The month comes from the "month" fragment argument, and a user type code from the user's type
 * and apply status is given to the adapter. refreshTask resets to page 1, loadMoreTask moves to
 * the next page, and refreshData sends the request and merges the rows into mList. showLoading
 * switches between the list and the hint view, and its retry actions restart from page 1 through
 * refreshTask.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.adapter.MonthOrdersAdapter;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.Order;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 订单列表
 */

public class MyWalletMothOrderListFragment extends BaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    private ListView comment_list;

    /**
     * Rows from every page since the last refresh, passed to the adapter through setData after
     * each non-empty page.
     */
    private List<Order> mList;

    /**
     * True from defParams until the first non-empty page replaces mList. It also decides whether
     * an empty page shows the no-data hint.
     */
    private boolean isRefresh;

    /**
     * Taken from the fragment arguments in onCreate and sent unchanged with every page request.
     */
    private String month;
    private MonthOrdersAdapter mAdapter;

    private AbPullToRefreshView mAbPullToRefreshView;

    private ErrorHintView mErrorHintView;

    private int user_id;

    /**
     * Stays 0 unless the user's apply status is 2 and the user type is 1 or 2.
     */
    private int type;  //1 达人   2 宝妈   0 正常用户

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user_id = mUserController.getUserInfo().getUser_id();
        // getArguments() must be non-null here; a Bundle without the "month" key leaves month
        // null.
        month = getArguments().getString("month");
        int user_Type = mUserController.getUserInfo().getUser_type();
        int user_apply_status = mUserController.getUserInfo().getUser_apply_status();
        // Example: user type 2 with apply status 2 gives type 2, and user type 1 with apply status
        // 1 leaves type at 0.
        if (user_Type == 1 && user_apply_status == 2) {  //达人
            type = 1;
        } else if (user_Type == 2 && user_apply_status == 2) {  //宝妈
            type = 2;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_month_order_list, container, false);
        return view;
    }

    @Override
    public void initView(View view) {
        comment_list = (ListView) view.findViewById(R.id.comment_list);
        mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
                getResources().getDrawable(R.drawable.progress_circular));
        mList = new ArrayList<Order>();
        // This adapter is built with type rather than the list, and it receives rows only through
        // setData.
        mAdapter = new MonthOrdersAdapter(getActivity(), type);
        comment_list.setAdapter(mAdapter);

        // The loading hint stays up until the first callback or the offline check calls
        // showLoading again.
        showLoading(VIEW_LOADING);
        refreshTask();
    }

    @Override
    public void initData() {

    }

    /**
     * Puts the paging state back to page 1 with isRefresh set; refreshTask calls it before every
     * page-1 request.
     */
    private void defParams() {
        isNextPage = true;
        isRefresh = true;
        currentPage = 1;
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        loadMoreTask();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        refreshTask();
    }

    private void refreshTask() {
        defParams();
        refreshData();
    }

    /**
     * Raises currentPage before the request, and onFailure lowers it again if that page fails.
     * With no next page, only the footer spinner is stopped.
     */
    private void loadMoreTask() {
        if (isNextPage) {
            currentPage++;
            refreshData();
        } else {
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    }

    /**
     * Both retry listeners call refreshTask, so a retry always reloads from page 1 and replaces
     * the rows.
     */
    private void showLoading(int viewState) {
        mErrorHintView.setVisibility(View.GONE);
        comment_list.setVisibility(View.GONE);
        switch (viewState) {
            case VIEW_LIST:
                mErrorHintView.hideLoading();
                comment_list.setVisibility(View.VISIBLE);
                break;
            case VIEW_WIFIFAILUER:
                mErrorHintView.hideLoading();
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(VIEW_LOADING);
                        refreshTask();
                    }
                });
                break;
            case VIEW_LOADFAILURE:
                mErrorHintView.hideLoading();
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(VIEW_LOADING);
                        refreshTask();
                    }
                });
                break;
            case VIEW_LOADING:
                mErrorHintView.loadingData();
                break;
            case VIEW_NODATA:
                mErrorHintView.hideLoading();
                mErrorHintView.noData();
                break;
        }
    }

    /**
     * Requests currentPage for user_id and month, or shows the network-error hint without sending
     * anything when offline.
     */
    private void refreshData() {
        if (!TDevice.hasInternet()) {
            showLoading(VIEW_WIFIFAILUER);
        } else {
            UURemoteApi.loadMyMonthOrder(user_id, month, currentPage, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Both spinners are finished in each callback, so whichever of header or
                    // footer started the load stops.
                    MyWalletMothOrderListFragment.this.mAbPullToRefreshView.onHeaderRefreshFinish();
                    MyWalletMothOrderListFragment.this.mAbPullToRefreshView.onFooterLoadFinish();

                    String rs = new String(responseBody);
                    // An empty body shows the no-data hint on page 1; on a later page it only
                    // toasts and leaves the view as it was.
                    if (StringUtils.isEmpty(rs)) {
                        if (currentPage == 1) {
                            showLoading(VIEW_NODATA);
                        } else {
                            HelperUi.showToastShort(getActivity(), "请求订单列表信息失败，请稍后再试！");
                        }
                    } else {
                        List<Order> list = Order.myMonthOrderParse(rs);
                        if (list != null) {
                            // If pageSize were 10, a page of 4 rows turns load-more off and marks
                            // the footer as having no more, while 10 rows keep isNextPage true.
                            if (list.size() < pageSize) {
                                isNextPage = false;
                                mAbPullToRefreshView.setLoadMoreEnable(false);
                                // An empty page shows the no-data hint only on a refresh. On a
                                // load-more the list stays visible and the footer shows its empty
                                // state, and in both cases mList is left unchanged.
                                if (list.size() == 0) {
                                    if (isRefresh) {
                                        showLoading(VIEW_NODATA);
                                    }
                                    mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_EMPTY);
                                    return;
                                }
                                mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
                            } else {
                                mAbPullToRefreshView.setLoadMoreEnable(true);
                                isNextPage = true;
                            }
                            // The first non-empty page after a refresh replaces old rows; later
                            // pages append.
                            if (isRefresh) {
                                mList.clear();
                                isRefresh = false;
                            }
                            mList.addAll(list);
                            showLoading(VIEW_LIST);
                            mAdapter.setData(mList);

                        } else {
                            // A null parse result switches to the no-data hint and hides the list,
                            // whatever mList holds.
                            showLoading(VIEW_NODATA);
                        }

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    MyWalletMothOrderListFragment.this.mAbPullToRefreshView.onHeaderRefreshFinish();
                    MyWalletMothOrderListFragment.this.mAbPullToRefreshView.onFooterLoadFinish();
                    // Any failure shows the load-failure hint even when rows are loaded, and its
                    // retry restarts from page 1.
                    showLoading(VIEW_LOADFAILURE);
                    // currentPage is stepped back when a later page fails, so the next load-more
                    // asks for the same page again.
                    if (currentPage > 1)
                        currentPage = currentPage - 1;
                }
            });
        }
    }
}

/*
 * Shows the signed-in user's orders in a pull-to-refresh list and opens an order's detail screen
 * when a row is tapped. Each resume and each isRefreshHomeData call go back to page 1 and set
 * isRefresh, so the next successful reply replaces noPays instead of appending to it. loadMoreTask
 * moves to the next page only while the previous reply filled a whole page. refreshData is the
 * single fetch path, and its response handler updates the pull view, isNextPage, the loading state
 * and the shared noPays list shown by the adapter.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.Alipay;
import com.alvivo.uu.activity.OrderDetailActivity;
import com.alvivo.uu.adapter.MyOrdersAdapter;
import com.alvivo.uu.entity.Order;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 待付款
 *
 */
public class UnpaidFragment extends OrderBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Created in initView and used by onPause, so initView must have run before the fragment
     * pauses.
     */
    private MyOrdersAdapter mAdapter;

    int order_state = 1;

    /**
     * Orders from every loaded page in display order; onItemClick indexes this list directly
     * because the adapter is given this same list.
     */
    private List<Order> noPays = new ArrayList<>();

    @Override
    public void initView(View view) {
        super.initView(view);
        mAdapter = new MyOrdersAdapter(getActivity());
        myList.setAdapter(mAdapter);
        myList.setOnItemClickListener(this);
    }


    @Override
    public void onPause() {
        // Called before the superclass pause; a null adapter here would throw.
        mAdapter.remive();
        super.onPause();
    }

    @Override
    public void initData() {

    }

    /**
     * Public reload from page 1 that repeats onResume's steps except the Alipay flag handling.
     */
    public void isRefreshHomeData() {
        showLoading(VIEW_LOADING);
        currentPage = 1;
        isRefresh = true;
        refreshData();
    }

    @Override
    public void onResume() {
        // Every resume reloads page 1 and marks the reply as a refresh, so pages loaded earlier
        // are discarded once it arrives.
        showLoading(VIEW_LOADING);
        currentPage = 1;
        isRefresh = true;
        refreshData();
        // Only resets Alipay.ISPAY; the reload above runs whether or not it was set.
        if (Alipay.ISPAY) {
            Alipay.ISPAY = false;
        }
        super.onResume();
    }

    @Override
    public void loadMoreTask() {
        // isNextPage comes from the size of the last reply, so no request is made once a short
        // page has been seen.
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
        // Offline, no request is sent; the network-error view and a toast are shown, and
        // currentPage is left as it was.
        if (!TDevice.hasInternet()) {
            showLoading(VIEW_WIFIFAILUER);
            HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
            return;
        } else {
            // The second argument to LoadMyOrder is fixed at 1 here.
            int userid = mUserController.getUserInfo().getUser_id();
            UURemoteApi.LoadMyOrder(userid, 1, currentPage,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // Both indicators are closed because this handler serves header
                            // refreshes and footer load-mores alike.
                            mAbPullToRefreshView.onHeaderRefreshFinish();
                            mAbPullToRefreshView.onFooterLoadFinish();
                            String data = new String(responseBody);
                            // An empty body on page 1 shows the no-data view; on a later page only
                            // a toast appears and the rows already loaded stay.
                            if (StringUtils.isEmpty(data)) {
                                if (currentPage == 1) {
                                    // 始终没有数据
                                    showLoading(VIEW_NODATA);
                                } else {
                                    HelperUi.showToastShort(getActivity(),
                                            "请求订单信息失败，请稍后再试！");
                                }
                            } else {
                                // A reply shorter than pageSize marks the last page; with a
                                // pageSize of 10, 7 orders set isNextPage false and the footer to
                                // no-more, while 10 orders keep load-more enabled.
                                List<Order> orders = Order.myOrderParse(data);
                                // 数据不够默认大小
                                if (orders.size() < pageSize) {
                                    isNextPage = false;
                                    mAbPullToRefreshView.setLoadMoreEnable(false);
                                    if (orders.size() == 0) {
                                        // 没有新数据了
                                        if (currentPage == 1 || isRefresh) {
                                            // 始终没有数据
                                            showLoading(VIEW_NODATA);
                                        }
                                        mAbPullToRefreshView
                                                .onFooterLoadState(AbPullToRefreshView.FOOTER_EMPTY);
                                        // Returning here skips the clear below, so after an empty
                                        // refresh noPays and the adapter still hold their earlier
                                        // rows behind the no-data view.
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

                                // The list is cleared only for a refresh reply, so load-more
                                // replies append.
                                if (isRefresh) {
                                    noPays.clear();
                                    isRefresh = false;
                                }

                                noPays.addAll(orders);
                                showLoading(VIEW_LIST);
                                // The adapter receives the accumulated list, not just this page.
                                mAdapter.setData(noPays);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            mAbPullToRefreshView.onHeaderRefreshFinish();
                            mAbPullToRefreshView.onFooterLoadFinish();
                            showLoading(VIEW_LOADFAILURE);
                            // Page 1 is never stepped back; a failed page 3 drops currentPage to
                            // 2, so the next loadMoreTask asks for page 3 again.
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
        Bundle bundles = new Bundle();
        bundles.putString(OrderDetailActivity.ORDER_ID, noPays.get(position).getOrder_sn());
        // Integer.parseInt throws NumberFormatException if order_property is not a decimal
        // integer.
        bundles.putInt(OrderDetailActivity.ORDER_TYPE, Integer.parseInt(noPays.get(position).getOrder_property()));
        // The effective date is passed only for orders whose state is 0.
        if (noPays.get(position).getOrder_state() == 0) {
            bundles.putString("effective_date", noPays.get(position).getEffective_date());
        }
        HelperUi.startActivity(getActivity(), OrderDetailActivity.class, bundles);
    }


}

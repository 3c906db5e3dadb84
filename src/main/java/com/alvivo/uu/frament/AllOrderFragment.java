/*
 * Shows the user's orders in a pull-to-refresh list that loads from the server one page at a time.
 * onResume and isRefreshHomeData restart at page 1 in refresh mode, and loadMoreTask advances the
 * page while more pages exist. refreshData's response handler then either replaces or extends the
 * noAlls list that the adapter displays. The paging state (currentPage, isRefresh, isNextPage,
 * pageSize) comes from OrderBaseFragment and is shared by all these paths, and tapping a row opens
 * the detail screen for that order.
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

public class AllOrderFragment extends OrderBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Static flag shared by every instance of this fragment; initData and onResume set it back to
     * false.
     */
    public static boolean isEvaluate;
    private MyOrdersAdapter mAdapter;
    private final List<Order> noAlls = new ArrayList<Order>();
    int order_state = 1;

    @Override
    public void initView(View view) {
        super.initView(view);
        mAdapter = new MyOrdersAdapter(getActivity());
        myList.setAdapter(mAdapter);
        myList.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        isEvaluate = false;
    }

    @Override
    public void onResume() {
        // Every return to the screen reloads from the first page. The evaluate flag and
        // Alipay.ISPAY are cleared here, so each is acted on only once.
        showLoading(VIEW_LOADING);
        currentPage = 1;
        isRefresh = true;
        refreshData();
        if (isEvaluate) {
            isEvaluate = false;
        }
        if (Alipay.ISPAY) {
            Alipay.ISPAY = false;
        }
        super.onResume();
    }

    /**
     * Public entry point for the same page-1 reload that onResume performs, without touching
     * either flag.
     */
    public void isRefreshHomeData() {
        showLoading(VIEW_LOADING);
        currentPage = 1;
        isRefresh = true;
        refreshData();
    }

    @Override
    public void loadMoreTask() {
        // When the last response held a full page, requests the next page; otherwise it only
        // closes the footer spinner.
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

    /**
     * 订单列表
     */
    @Override
    public void refreshData() {
        if (!TDevice.hasInternet()) {
            showLoading(VIEW_WIFIFAILUER);
            HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
        } else {
            int userid = mUserController.getUserInfo().getUser_id();
            UURemoteApi.LoadMyOrder(userid, 0, currentPage,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // Both spinners are closed because the request may have come from
                            // either a pull-down refresh or a load-more.
                            mAbPullToRefreshView.onHeaderRefreshFinish();
                            mAbPullToRefreshView.onFooterLoadFinish();
                            showLoading(VIEW_LOADFAILURE);

                            /**
                             * 下一页请求失败,恢复到上一页
                             */
                            if (isNextPage && currentPage > 1) {
                                --currentPage;
                            }

                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            mAbPullToRefreshView.onHeaderRefreshFinish();
                            mAbPullToRefreshView.onFooterLoadFinish();
                            String json = new String(responseBody);
                            // An empty body on page 1 means no data; on later pages it only shows
                            // an error toast and keeps the list as it is.
                            if (StringUtils.isEmpty(json)) {
                                if (currentPage == 1) {
                                    showLoading(VIEW_NODATA);
                                } else {
                                    HelperUi.showToastShort(getActivity(), "请求订单信息失败，请稍后再试！");
                                }
                            } else {
                                final List<Order> items = Order.myOrderParse(json);
                                // A page with fewer than pageSize orders is taken as the last one
                                // and disables load-more; a full page keeps load-more enabled.
                                if (items.size() < pageSize) {
                                    isNextPage = false;
                                    mAbPullToRefreshView.setLoadMoreEnable(false);
                                    // An empty page returns before the list is touched, so earlier
                                    // pages stay on screen. Only page 1 or a refresh switches to
                                    // the no-data view.
                                    if (items.size() == 0) {
                                        if (currentPage == 1 || isRefresh) {
                                            showLoading(VIEW_NODATA);
                                        }
                                        mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_EMPTY);
                                        return;
                                    } else {
                                        mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
                                    }
                                } else {
                                    mAbPullToRefreshView.setLoadMoreEnable(true);
                                    isNextPage = true;
                                }
                                final List<Order> addItems = items;
                                // A refresh drops the old rows only once fresh data has arrived,
                                // so a failed refresh keeps the previous list on screen.
                                if (isRefresh) {
                                    noAlls.clear();
                                    isRefresh = false;
                                }
                                noAlls.addAll(addItems);
                                showLoading(VIEW_LIST);
                                mAdapter.setData(noAlls);
                            }

                        }

                    });

        }
    }

    /**
     * 订单列表点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Bundle bundle = new Bundle();
        // The row position indexes noAlls directly. order_property must be a numeric string, since
        // Integer.parseInt throws on anything else.
        bundle.putString(OrderDetailActivity.ORDER_ID, noAlls.get(i).getOrder_sn());
        bundle.putInt(OrderDetailActivity.ORDER_TYPE, Integer.parseInt(noAlls.get(i).getOrder_property()));
        // The effective date is passed only for orders whose state is 0.
        if (noAlls.get(i).getOrder_state()==0){
            bundle.putString("effective_date",noAlls.get(i).getEffective_date());
        }
        HelperUi.startActivity(getActivity(), OrderDetailActivity.class, bundle);
    }

}

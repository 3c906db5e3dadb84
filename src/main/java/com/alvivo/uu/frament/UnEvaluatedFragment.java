package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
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
 * Order list loaded with type code 2 (UnMovementFragment passes 3). Paging state lives in
 * OrderBaseFragment.
 */
public class UnEvaluatedFragment extends OrderBaseFragment implements AdapterView.OnItemClickListener {

    private MyOrdersAdapter mAdapter;
    private final List<Order> noEvaluateds = new ArrayList<Order>();

    @Override
    public void initView(View view) {
        super.initView(view);
        mAdapter = new MyOrdersAdapter(getActivity());
        myList.setAdapter(mAdapter);
        myList.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
    }

    /**
     * Every return to the screen reloads from page 1 and marks the next result as a refresh, so
     * the list is replaced, not appended to.
     */
    @Override
    public void onResume() {

        showLoading(VIEW_LOADING);
        currentPage = 1;
        isRefresh = true;
        refreshData();

        super.onResume();
    }

    /**
     * Same reset as onResume, for callers outside the lifecycle.
     */
    public void isRefreshHomeData() {
        showLoading(VIEW_LOADING);
        currentPage = 1;
        isRefresh = true;
        refreshData();
    }

    @Override
    public void loadMoreTask() {

        // The page number only advances when the previous result was a full page.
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

        } else {
            // Assumes a logged-in user. getUserInfo() must return a user here.
            int userid = mUserController.getUserInfo().getUser_id();
            UURemoteApi.LoadMyOrder(userid, 2, currentPage, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    mAbPullToRefreshView.onFooterLoadFinish();

                    String json = new String(responseBody);

                    if (StringUtils.isEmpty(json)) {

                        if (currentPage == 1) {
                            showLoading(VIEW_NODATA);
                        } else {
                            HelperUi.showToastShort(getActivity(), "请求订单信息失败，请稍后再试！");
                        }

                    } else {
                        List<Order> list = Order.myOrderParse(json);

                        // A page shorter than pageSize counts as the last one. With a page size of
                        // 10, a page of 7 orders turns load-more off.
                        if (list.size() < pageSize) {
                            isNextPage = false;
                            mAbPullToRefreshView.setLoadMoreEnable(false);
                            // An empty page returns before the clear below, so isRefresh stays set
                            // and the rows already shown are kept.
                            if (list.size() == 0) {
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

                        // The clear happens only once a response arrives, so the old rows stay
                        // visible while a refresh is in flight.
                        if (isRefresh) {
                            noEvaluateds.clear();
                            isRefresh = false;
                        }
                        noEvaluateds.addAll(list);
                        showLoading(VIEW_LIST);

                        mAdapter.setData(noEvaluateds);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    mAbPullToRefreshView.onFooterLoadFinish();
                    showLoading(VIEW_LOADFAILURE);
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
        bundle.putString(OrderDetailActivity.ORDER_ID, noEvaluateds.get(position).getOrder_sn());
        // order_property must be a decimal integer string, or parseInt throws.
        bundle.putInt(OrderDetailActivity.ORDER_TYPE, Integer.parseInt(noEvaluateds.get(position).getOrder_property()));
        HelperUi.startActivity(getActivity(), OrderDetailActivity.class, bundle);

    }

}

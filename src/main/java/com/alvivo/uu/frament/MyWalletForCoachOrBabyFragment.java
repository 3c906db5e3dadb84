/*
 * Shows the current user's wallet totals above a paged list of wallet entries, all loaded by one
 * remote call per page. initView wires the pull-to-refresh view and builds the adapter over mList,
 * then starts the first load through refreshTask. A header pull resets to page 1 through
 * refreshTask, and a footer pull asks for the next page through loadMoreTask. refreshData requests
 * currentPage, and its callback writes the three totals. It then decides from the page's size
 * whether more pages exist and either replaces or appends mList, depending on isRefresh.
 * showLoading switches between the content container and the hint view, and tapping a row or the
 * income row opens a month order page with a month in a Bundle.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.adapter.MyWalletForCoachBabyAdapter;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.MyWallet;
import com.alvivo.uu.entity.SimpleBackPage;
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
 * 达人和宝妈-我的钱包
 */

public class MyWalletForCoachOrBabyFragment extends BaseFragment implements View.OnClickListener,
        OnSendClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener,
        AdapterView.OnItemClickListener {

    /**
     * These three text views are overwritten from every non-empty response, so they show the
     * totals from the latest reply; onClickSendButton passes money's current text on.
     */
    private TextView my_income;
    private TextView income;
    private TextView money;
    private RelativeLayout my_income_item;
    private RelativeLayout income_item;
    private RelativeLayout money_item;
    private ListView comment_list;

    /**
     * Holds every page loaded since the last refresh, in page order, and is the list given to
     * mAdapter; onItemClick indexes into it by row position.
     */
    private List<MyWallet> mList;

    /**
     * Set by defParams before a page-1 load and cleared when that load's rows replace mList; while
     * true, the next non-empty page clears old rows before adding its own.
     */
    private boolean isRefresh;

    private MyWalletForCoachBabyAdapter mAdapter;

    private AbPullToRefreshView mAbPullToRefreshView;

    private ErrorHintView mErrorHintView;

    /**
     * Wraps the totals and the list; showLoading makes it visible only for VIEW_LIST.
     */
    private LinearLayout mScrollView;

    /**
     * Read once from the logged-in user in onCreate and sent with every wallet request.
     */
    private int user_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user_id = mUserController.getUserInfo().getUser_id();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_my_money_cocha, container, false);
        return rootView;
    }

    @Override
    public void initView(View view) {
        mScrollView = (LinearLayout) view.findViewById(R.id.scrollview);
        mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);

        my_income_item = (RelativeLayout) view.findViewById(R.id.my_income_item);
        income_item = (RelativeLayout) view.findViewById(R.id.income_item);
        money_item = (RelativeLayout) view.findViewById(R.id.money_item);

        my_income = (TextView) view.findViewById(R.id.my_income);
        income = (TextView) view.findViewById(R.id.income);
        money = (TextView) view.findViewById(R.id.money);

        my_income_item.setOnClickListener(this);
        income_item.setOnClickListener(this);
        money_item.setOnClickListener(this);

        comment_list = (ListView) view.findViewById(R.id.comment_list);
        mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
                getResources().getDrawable(R.drawable.progress_circular));
        // The adapter gets this same list instance, and setData(mList) later hands it back after
        // each change.
        mList = new ArrayList<MyWallet>();
        mAdapter = new MyWalletForCoachBabyAdapter(getActivity(), mList);
        comment_list.setAdapter(mAdapter);
        comment_list.setOnItemClickListener(this);
        // The loading hint covers the screen until a callback or the offline check calls
        // showLoading again.
        showLoading(VIEW_LOADING);

        refreshTask();
    }

    /**
     * Sends one request for currentPage, or only shows the network-error hint when the device is
     * offline. currentPage, pageSize and isNextPage are inherited, and loadMoreTask and
     * refreshTask set them before calling here.
     */
    private void refreshData() {
        if (!TDevice.hasInternet()) {
            showLoading(VIEW_WIFIFAILUER);
        } else {
            UURemoteApi.loadMyWalletForCoachOrBaby(user_id, currentPage, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Both spinners are finished in each callback, so whichever of header refresh
                    // or footer load started the request stops.
                    MyWalletForCoachOrBabyFragment.this.mAbPullToRefreshView.onHeaderRefreshFinish();
                    MyWalletForCoachOrBabyFragment.this.mAbPullToRefreshView.onFooterLoadFinish();

                    String rs = new String(responseBody);
                    // An empty body on a later page shows a toast; on page 1 no view change is
                    // made here.
                    if (StringUtils.isEmpty(rs)) {
                        if (currentPage != 1) {
                            HelperUi.showToastShort(getActivity(), "请求钱包列表信息失败，请稍后再试！");
                        }
                    } else {
                        MyWallet user = MyWallet.getDateToJsonForMyWallet(rs);
                        my_income.setText(user.getAll_price());
                        income.setText(user.getMouth_sum());
                        money.setText(user.getAccount_sum());
                        List<MyWallet> list = user.getList();
                        if (list != null) {
                            // If pageSize were 10, a page of 7 rows turns load-more off and marks
                            // the footer as having no more, while a page of 10 keeps isNextPage
                            // true for the next footer pull.
                            if (list.size() < pageSize) {
                                isNextPage = false;
                                mAbPullToRefreshView.setLoadMoreEnable(false);
                                // An empty page returns before the isRefresh block, so mList and
                                // isRefresh keep their values; the container is shown with the
                                // footer in its empty state.
                                if (list.size() == 0) {
                                    showLoading(VIEW_LIST);
                                    mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_EMPTY);
                                    return;
                                }
                                mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
                            } else {
                                mAbPullToRefreshView.setLoadMoreEnable(true);
                                isNextPage = true;
                            }
                            // The first non-empty page after a refresh replaces old rows; every
                            // later page appends.
                            if (isRefresh) {
                                mList.clear();
                                isRefresh = false;
                            }
                            mList.addAll(list);
                            showLoading(VIEW_LIST);
                            mAdapter.setData(mList);

                        } else {
                            // A missing list still shows the container, with the totals already
                            // set and the rows unchanged.
                            showLoading(VIEW_LIST);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    MyWalletForCoachOrBabyFragment.this.mAbPullToRefreshView.onHeaderRefreshFinish();
                    MyWalletForCoachOrBabyFragment.this.mAbPullToRefreshView.onFooterLoadFinish();
                    // When rows are already loaded, a failure keeps them visible. Only an empty
                    // mList brings up the load-failure hint with its retry.
                    showLoading(mList.isEmpty() ? VIEW_LOADFAILURE : VIEW_LIST);
                    // A failed later page steps currentPage back, so the next load-more asks for it
                    // again.
                    if (currentPage > 1) {
                        currentPage = currentPage - 1;
                    }

                }
            });
        }
    }


    @Override
    public void initData() {

    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The income row opens the month order page with month "0", while list rows pass their own
        // time value through onItemClick.
        Bundle bun;
        switch (v.getId()) {
            case R.id.income_item:
                bun = new Bundle();
                bun.putString("month", "0");
                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.MOTH_ORDER, bun);
                break;
        }
    }

    /**
     * Hides both views first, then brings back the one the state needs. Both retry listeners call
     * refreshData without defParams, so a retry asks again for the current currentPage and keeps
     * isRefresh as it was.
     */
    protected void showLoading(int viewState) {
        mErrorHintView.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
        switch (viewState) {
            case VIEW_LIST:
                mErrorHintView.hideLoading();
                mScrollView.setVisibility(View.VISIBLE);
                break;
            case VIEW_WIFIFAILUER:
                mErrorHintView.hideLoading();
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(VIEW_LOADING);
                        refreshData();
                    }
                });
                break;
            case VIEW_LOADFAILURE:
                mErrorHintView.hideLoading();
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(VIEW_LOADING);
                        refreshData();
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
     * Passes the account sum as currently displayed, so the receipt page gets whatever text the
     * last successful load wrote.
     */
    @Override
    public void onClickSendButton() {
        Bundle bun = new Bundle();
        bun.putString("money", money.getText().toString());
        HelperUi.showSimpleBack(getActivity(), SimpleBackPage.MY_WALLET_RECEIPT, bun);
    }

    /**
     * defParams must run first so that the request goes out for page 1 with isRefresh set, and the
     * reply then replaces mList instead of extending it.
     */
    private void refreshTask() {
        defParams();
        refreshData();
    }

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

    /**
     * The page number is raised before the request; the onFailure callback lowers it again if that
     * page fails. With no next page, the footer spinner is just stopped.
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
     * No header views are added to comment_list, so position is used directly as an index into
     * mList.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bun = new Bundle();
        bun.putString("month", mList.get(position).getTime());
        HelperUi.showSimpleBack(getActivity(), SimpleBackPage.MOTH_ORDER, bun);
    }

}

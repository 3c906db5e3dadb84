/*
 * Shows the user's receivable balance, taken from the "money" argument, above a paged list of
 * receipt records fetched from the remote API, with pull-to-refresh and load-more. initView builds
 * the views and adapter, shows the loading state and calls refreshTask, which resets the paging
 * state and then calls refreshData. The response callback either replaces or extends mList,
 * depending on isRefresh, and turns load-more on or off by comparing the page size with pageSize.
 * The paging fields currentPage, isNextPage and isRefresh are shared between the pull triggers and
 * the asynchronous callbacks. showLoading switches between the content container and the
 * ErrorHintView, and the retry actions of the error views call refreshData again.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.adapter.ReceiptAdapter;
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

public class MyWalletReceiptFragment extends BaseFragment implements View.OnClickListener, OnSendClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{
	private ListView comment_list;
	private ReceiptAdapter mAdapter;
	private List<MyWallet> mList;

	private RelativeLayout money_item;
	private Button receipt;
	/**
	 * Set by defParams and cleared once a non-empty page arrives, so only the first successful
	 * page after a refresh replaces the list and later pages append.
	 */
	private boolean isRefresh;
	private int user_id;
	private AbPullToRefreshView mAbPullToRefreshView;
	private TextView money;
	private LinearLayout mScrollView;
	private ErrorHintView mErrorHintView;

	private String income;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user id is read once here and reused for every page request; the fragment must be
		// created with arguments, because getArguments() returns null otherwise.
		user_id = mUserController.getUserInfo().getUser_id();
		income = this.getArguments().getString("money");

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_my_money_receipt, container, false);
		return rootView;
	}


	@Override
	public void initView(View view) {
		mScrollView = (LinearLayout) view.findViewById(R.id.scrollview);

		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);

		money_item = (RelativeLayout) view.findViewById(R.id.money_item);
		receipt = (Button) view.findViewById(R.id.receipt);
		money = (TextView) view.findViewById(R.id.money);

		receipt.setOnClickListener(this);
		money_item.setOnClickListener(this);

		comment_list = (ListView) view.findViewById(R.id.comment_list);
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mList = new ArrayList<MyWallet>();
		mAdapter = new ReceiptAdapter(getActivity(), mList);
		comment_list.setAdapter(mAdapter);
		
		money.setText(income);
		// The first request starts behind the loading view; the response callback later switches
		// to the list view.
		showLoading(VIEW_LOADING);
		refreshTask();
	}


	private void refreshData() {
		// When offline, no request is sent and the network-error view offers a retry that calls
		// refreshData with the current paging state.
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
		}else{
			UURemoteApi.loadMyWalletForCoachOrBabyReceipt(user_id, currentPage, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
					String str = new String(arg2);
					// On page 1 an empty body just shows the list. On a later page the counter
					// steps back, so with currentPage 3 it returns to 2 and the next footer pull
					// asks for page 3 again.
					if (StringUtils.isEmpty(str)) {
						if (currentPage == 1) {
							showLoading(VIEW_LIST);
						}else{
							HelperUi.showToastShort(getActivity(), "请求提现列表信息失败，请稍后再试！");
							currentPage--;
						}
					}else{
						List<MyWallet> list = MyWallet.getDateToJsonForReceipt(str);
						// Fewer rows than pageSize means this is the last page. For instance, if
						// pageSize were 10, a page of 7 rows disables load-more and shows the
						// no-more footer, while a page of 10 keeps it enabled.
						if (list.size() < pageSize) {
							isNextPage = false;
							mAbPullToRefreshView.setLoadMoreEnable(false);
							// An empty page returns before the merge, so mList keeps its rows and
							// isRefresh stays set.
							if (list.size() == 0) {
								if (isRefresh) {
									showLoading(VIEW_LIST);
								}
								mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_EMPTY);
								return;
							}
							mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
						} else{
							mAbPullToRefreshView.setLoadMoreEnable(true);
							isNextPage = true;
						}

						// Clearing waits until a non-empty response arrives, so a failed refresh
						// leaves the old rows on screen.
						if (isRefresh) {
							mList.clear();
							isRefresh = false;
						}
						mList.addAll(list);
						showLoading(VIEW_LIST);
						mAdapter.setData(mList);
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
					showLoading(VIEW_LIST);
					// Undoing the increment from loadMoreTask makes the next pull retry the same
					// page; page 1 never drops below 1.
					if (currentPage > 1) {
						currentPage--;
					}
				}
			});
		}
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onClick(View v) {
		// Only the receipt button is handled; clicks on money_item fall through to the default
		// case.
		switch (v.getId()) {
		case R.id.receipt:
			HelperUi.showSimpleBack(getActivity(), SimpleBackPage.MY_WALLET_AFFIRMT_RECEIPT);
			break;
		default:
			break;
		}
	}

	protected void showLoading(int loadingState) {
		// Both views are hidden first, so each state shows at most one of them: VIEW_LIST shows
		// the content container and the other states show the ErrorHintView.
		mErrorHintView.setVisibility(View.GONE);
		mScrollView.setVisibility(View.GONE);
		switch (loadingState) {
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
		case VIEW_LOADING:
			mErrorHintView.loadingData();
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

		case VIEW_NODATA:
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;

		}
	}


	@Override
	public void onClickSendButton() {
		HelperUi.showSimpleBack(getActivity(), SimpleBackPage.PAYEE_SETTINT);
	}


	private void refreshTask() {
		defParams();
		refreshData();
	}

	/**
	 * Must run before refreshData so that the callback requests page 1 and clears the old rows.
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

	private void loadMoreTask() {
		// Requests the next page only after a full page has arrived; otherwise it just stops the
		// footer indicator.
		if (isNextPage) {
			currentPage++;
			refreshData();
		}else{
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}
}

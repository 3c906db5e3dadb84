package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.alvivo.uu.widget.ErrorHintView;

/**
 * Base for plain list screens (orders, collections, search results, messages) with
 * pull-to-refresh, load-more and the loading, error and no-data hints. Subclasses supply
 * refreshData, refreshTask and loadMoreTask. A subclass that inflates its own layout gives it the
 * same views (mPullRefreshView, hintView, list).
 */
public abstract class OrderBaseFragment extends BaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	protected boolean isRefresh;
	protected AbPullToRefreshView mAbPullToRefreshView;
	protected ErrorHintView mErrorHintView;
	protected ListView myList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.layout_fresh, container, false);
	}

	@Override
	public void initView(View view) {
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		myList = (ListView) view.findViewById(R.id.list);

		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
	}

	/**
	 * States: VIEW_LIST shows the list, VIEW_WIFIFAILUER a network error with retry,
	 * VIEW_LOADFAILURE a load failure with retry, VIEW_LOADING loading, VIEW_NODATA no data. Both
	 * views are hidden first and only VIEW_LIST shows the list again.
	 */
	protected void showLoading(int state) {
		mErrorHintView.setVisibility(View.GONE);
		myList.setVisibility(View.GONE);
		switch (state) {
			case VIEW_LIST:
				mErrorHintView.hideLoading();
				myList.setVisibility(View.VISIBLE);
				break;
			case VIEW_WIFIFAILUER:
				mErrorHintView.hideLoading();
				mErrorHintView.netError(new ErrorHintView.OperateListener() {
					@Override
					public void operate() {
						defParams();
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
						defParams();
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

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		loadMoreTask();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshTask();
	}

	/**
	 * 默认参数: the next request fetches page 1 and replaces the list.
	 */
	protected void defParams() {
		isNextPage = true;
		isRefresh = true;
		currentPage = 1;
	}

	/**
	 * 刷新数据
	 */
	protected abstract void refreshData();

	/**
	 * 刷新请求
	 */
	protected abstract void refreshTask();

	/**
	 * 加载更多请求
	 */
	protected abstract void loadMoreTask();
}

/*
 * Pages through the user's U bean records with LoadBeansList, appending each page to mList behind
 * a UCountAdapter. initView starts the first load itself through refreshTask, which resets paging
 * with defParams; pulling down does the same. Pulling up calls loadMoreTask, which asks for the
 * next page only while isNextPage is set. The inherited isRefresh decides whether a reply replaces
 * the list or extends it.
 */
package com.alvivo.uu.frament;

import android.view.View;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.adapter.UCountAdapter;
import com.alvivo.uu.entity.MyWallet;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * U币记录, opened from the U mall's "my U money" row: the paged list of the user's U bean
 * entries, the same records the wallet's U bean page lists under its totals.
 */
public class URecordFragment extends OrderBaseFragment {
	private UCountAdapter mAdapter;
	private final List<MyWallet> mList = new ArrayList<MyWallet>();

	@Override
	public void initView(View view) {
		super.initView(view);
		mAdapter = new UCountAdapter(getActivity(), mList);
		myList.setAdapter(mAdapter);
		showLoading(VIEW_LOADING);
		refreshTask();
	}

	@Override
	public void initData() {

	}

	@Override
	public void loadMoreTask() {
		if (isNextPage) {
			currentPage++;
			refreshData();
		} else {
			// With no further page the footer spinner is simply stopped and no request is made.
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
			return;
		}
		int user_id = mUserController.getUserInfo().getUser_id();
		UURemoteApi.LoadBeansList(user_id, currentPage, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
				String str = new String(responseBody);
				if (StringUtils.isEmpty(str)) {
					// An empty body on page 1 is treated as no records; on a later page the rows
					// already shown stay and only a toast appears.
					if (currentPage == 1) {
						showLoading(VIEW_NODATA);
					} else {
						HelperUi.showToastShort(getActivity(), "请求U币列表信息失败，请稍后再试！");
					}
					return;
				}
				List<MyWallet> list = MyWallet.getDateToJsonForBeans(str);
				if (list == null) {
					showLoading(VIEW_LOADFAILURE);
					return;
				}
				// A short page is the last one; an empty first page shows the no-data view.
				if (list.size() < pageSize) {
					isNextPage = false;
					// Turning load-more off stops further footer loads once the last page is in; a
					// full page turns it back on.
					mAbPullToRefreshView.setLoadMoreEnable(false);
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
				// isRefresh is cleared once page 1 lands, so pages 2, 3 and on append; defParams
				// sets it again for the next pull-down.
				if (isRefresh) {
					mList.clear();
					isRefresh = false;
				}
				mList.addAll(list);
				showLoading(VIEW_LIST);
				mAdapter.setData(mList);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
				showLoading(VIEW_LOADFAILURE);
				// Undoes the increment from loadMoreTask so the failed page is asked for again
				// next time; page 1 is left as it is.
				if (isNextPage && currentPage > 1) {
					currentPage--;
				}
			}
		});
	}
}

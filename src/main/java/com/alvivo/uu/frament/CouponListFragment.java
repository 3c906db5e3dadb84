/*
 * Shows the user's coupons of one type in a paged pull-to-refresh list. Paging uses state
 * inherited from OrderBaseFragment: currentPage, isRefresh, isNextPage, pageSize and the refresh
 * view. initData starts a refresh at page 1, loadMoreTask moves to the next page only while
 * isNextPage is true, and refreshTask resets through defParams. Each response either replaces the
 * list, when isRefresh is set, or appends to it, and a short page ends paging.
 */
package com.alvivo.uu.frament;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.adapter.CouponAdapter;
import com.alvivo.uu.entity.MyWallet;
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

/**
 * 我的优惠卷列表
 */
public class CouponListFragment extends OrderBaseFragment implements
		OnItemClickListener {

	private List<MyWallet> mCoupons;

	private CouponAdapter mAdapter;
	private int coupon_type = 0;

	@Override
	public void initView(View view) {
		super.initView(view);
		// Bundle.getInt returns 0 when the "cupcon_type" key is absent, so the default coupon type
		// is 0.
		coupon_type = getArguments().getInt("cupcon_type");
		mCoupons = new ArrayList<MyWallet>();
		mAdapter = new CouponAdapter(getActivity(), mCoupons, coupon_type);
		myList.setAdapter(mAdapter);
		myList.setOnItemClickListener(this);
		// PauseOnScrollListener pauses image loading while the list scrolls or flings.
		myList.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));

	}

	@Override
	public void initData() {
		showLoading(VIEW_LOADING);
		currentPage = 1;
		isRefresh = true;
		refreshData();
	}

	@Override
	public void loadMoreTask() {
		// When no next page exists, only the footer is stopped, so its spinner does not keep
		// running.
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * 我的优惠卷列表
	 */
	@Override
	public void refreshData() {
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		} else {
			int userid = mUserController.getUserInfo().getUser_id();
			UURemoteApi.LoadMyCouponList(userid, coupon_type, currentPage,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// Both indicators are finished, because the same callback serves
							// pull-to-refresh and load-more.
							mAbPullToRefreshView.onHeaderRefreshFinish();
							mAbPullToRefreshView.onFooterLoadFinish();
							String result = new String(responseBody);
							if (StringUtils.isEmpty(result)) {
								// An empty body shows the no-data state only on the first page;
								// later pages keep the items already shown.
								if (currentPage == 1) {
									showLoading(VIEW_NODATA);
								}
							} else {
								List<MyWallet> lists = MyWallet
										.getDateToJsonForCoupon(result);
								// A page shorter than pageSize ends paging. For example, with a
								// pageSize of 10, a page of 7 items shows the no-more footer, and
								// a page of 0 items shows the empty footer and returns before the
								// list is touched.
								if (lists.size() < pageSize) {
									isNextPage = false;
									mAbPullToRefreshView.setLoadMoreEnable(false);
									if (lists.size() == 0) {
										if (isRefresh) {
											showLoading(VIEW_NODATA);
										}
										mAbPullToRefreshView
												.onFooterLoadState(AbPullToRefreshView.FOOTER_EMPTY);
										return;
									} else {
										mAbPullToRefreshView
												.onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
									}
								} else {
									mAbPullToRefreshView.setLoadMoreEnable(true);
									isNextPage = true;
								}
								// Clearing only on refresh makes pull-to-refresh replace the list
								// and load-more append to it.
								if (isRefresh) {
									mCoupons.clear();
									isRefresh = false;
								}
								mCoupons.addAll(lists);

								showLoading(VIEW_LIST);
								mAdapter.setData(mCoupons);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							mAbPullToRefreshView.onHeaderRefreshFinish();
							mAbPullToRefreshView.onFooterLoadFinish();
							showLoading(VIEW_LOADFAILURE);
							// Undoes the page increment after a failed load-more. For example, if
							// page 3 fails, currentPage drops back to 2, so the next load-more
							// requests page 3 again.
							if (isNextPage && currentPage > 1)
								currentPage--;
						}
					});
		}
	}
}

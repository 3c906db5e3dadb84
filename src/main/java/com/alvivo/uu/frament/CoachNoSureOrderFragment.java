/*
 * Shows the logged-in user's orders that await confirmation, fetched page by page through
 * UURemoteApi.LoadWaitAffirm, in a pull-to-refresh list. onResume restarts at page 1 with
 * isRefresh set. loadMoreTask moves to the next page, and refreshTask calls defParams before
 * reloading. Each of these ends in refreshData, whose callback updates the paging fields inherited
 * from OrderBaseFragment (currentPage, isRefresh, isNextPage) and adds the parsed orders to
 * noPays, the list that backs the adapter.
 */
package com.alvivo.uu.frament;

import android.view.View;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.adapter.OrdersAffirmAdapter;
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
 * 待确认预约订单
 */
public class CoachNoSureOrderFragment extends OrderBaseFragment {
	private OrdersAffirmAdapter mAdapter;
	/**
	 * Gathers every page loaded since the last refresh, and the adapter is given this same list
	 * after each page.
	 */
	private final List<Order> noPays = new ArrayList<Order>();
	int order_state = 1;
	private int type;

	@Override
	public void initView(View view) {
		super.initView(view);
		int user_Type = mUserController.getUserInfo().getUser_type();
		int user_apply_status = mUserController.getUserInfo().getUser_apply_status();
		// Only apply status 2 sets an adapter mode: user type 1 gives 1 and user type 2 gives 2.
		// Any other combination leaves type at its default of 0.
		if (user_Type == 1 && user_apply_status == 2) {
			type = 1;
		} else if (user_Type == 2 && user_apply_status == 2) {
			type = 2;
		}
		mAdapter = new OrdersAffirmAdapter(getActivity(), type);
		mAdapter.setFragment(this);
		myList.setAdapter(mAdapter);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onResume() {
		showLoading(VIEW_LOADING);
		// Paging restarts at page 1, and isRefresh makes the first good response replace noPays
		// instead of adding to it.
		currentPage = 1;
		isRefresh = true;
		refreshData();
		super.onResume();
	}

	@Override
	public void loadMoreTask() {
		if (isNextPage) {
			// The page number goes up before the request is sent, and onFailure steps it back if
			// the request fails.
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
			int userid = mUserController.getUserInfo().getUser_id();
			UURemoteApi.LoadWaitAffirm(userid, currentPage, new AsyncHttpResponseHandler() {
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
						List<Order> list = Order.myOrderAffirmParse(json);
						// A page shorter than pageSize is taken as the last one. For example, with
						// pageSize 10, a page of 4 is added, load-more is turned off and the
						// footer shows the no-more state.
						if (list.size() < pageSize) {
							isNextPage = false;
							mAbPullToRefreshView.setLoadMoreEnable(false);
							// An empty page returns before the list is changed, so rows from
							// earlier pages stay. The no-data view shows only on the first page or
							// during a refresh.
							if (list.size() == 0) {
								if (currentPage == 1 || isRefresh) {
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
						// The list is cleared only after usable data has arrived, so old rows stay
						// on screen until they are replaced.
						if (isRefresh) {
							noPays.clear();
							isRefresh = false;
						}

						noPays.addAll(list);
						showLoading(VIEW_LIST);
						mAdapter.setData(noPays);
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
					showLoading(VIEW_LOADFAILURE);
					// Undoes the step made by loadMoreTask. For example, if page 3 fails,
					// currentPage goes back to 2, so the next load-more asks for page 3 again.
					if (isNextPage && currentPage > 1) {
						currentPage--;
					}

				}
			});
		}
	}
}

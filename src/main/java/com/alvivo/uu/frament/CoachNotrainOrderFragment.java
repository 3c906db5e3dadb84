/*
 * Lists the user's coach orders, fetched through UURemoteApi.LoadCoachOrder with a fixed argument
 * of 1, in pages with pull-to-refresh, and opens OrderDetailActivity when a row is tapped.
 * onResume, refreshTask and loadMoreTask all end in refreshData. Its callback keeps the inherited
 * paging fields (currentPage, isRefresh, isNextPage) in step with what the server returned and
 * adds the parsed orders to noTrans. noTrans is both the list given to the adapter and the list
 * onItemClick reads by position, so the two must stay the same list.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.OrderDetailActivity;
import com.alvivo.uu.adapter.CoachOrdersAdapter;
import com.alvivo.uu.entity.Order;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CoachNotrainOrderFragment extends OrderBaseFragment implements AdapterView.OnItemClickListener {
	private CoachOrdersAdapter mAdapter;
	/**
	 * Holds every loaded page in display order, and onItemClick indexes it with the tapped row's
	 * position.
	 */
	private final List<Order> noTrans = new ArrayList<Order>();
	private int type;

	@Override
	public void initView(View view) {
		super.initView(view);
		int user_Type = mUserController.getUserInfo().getUser_type();
		int user_apply_status = mUserController.getUserInfo().getUser_apply_status();
		// The adapter mode is 1 or 2 only when the apply status is 2; otherwise it stays 0.
		if (user_Type == 1 && user_apply_status == 2) {
			type = 1;
		} else if (user_Type == 2 && user_apply_status == 2) {
			type = 2;
		}
		mAdapter = new CoachOrdersAdapter(getActivity(), type);
		myList.setAdapter(mAdapter);
		myList.setOnItemClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onResume() {
		showLoading(VIEW_LOADING);
		// Resets to page 1 and marks the next good response as a replacement for the current rows.
		currentPage = 1;
		isRefresh = true;
		refreshData();
		super.onResume();
	}

	@Override
	public void loadMoreTask() {
		if (isNextPage) {
			// The page goes up before the request, and a failed load-more steps it back in
			// onFailure.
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
			// The user id comes from the current user info on each call, and the fixed 1 is sent
			// with every page request.
			UURemoteApi.LoadCoachOrder(userid, 1, currentPage, new AsyncHttpResponseHandler() {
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
						List<Order> list = Order.myOrderWaitAffirmParse(json);
						// A short page ends paging. For example, with pageSize 10, a page of 7 is
						// added, load-more is turned off and the footer shows no-more.
						if (list.size() < pageSize) {
							isNextPage = false;
							mAbPullToRefreshView.setLoadMoreEnable(false);
							// An empty page leaves noTrans as it was. The no-data view shows only
							// on page 1 or during a refresh.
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
						// Old rows are dropped only once new data has been parsed, so a failed
						// refresh keeps them on screen.
						if (isRefresh) {
							noTrans.clear();
							isRefresh = false;
						}

						noTrans.addAll(list);
						showLoading(VIEW_LIST);
						mAdapter.setData(noTrans);
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
					showLoading(VIEW_LOADFAILURE);
					// Rolls back the step from loadMoreTask, so a failed page 2 returns
					// currentPage to 1 and the next load-more asks for page 2 again.
					if (isNextPage && currentPage > 1) {
						currentPage--;
					}
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// The detail screen gets the order's sn as its ORDER_ID and the fixed type value 14.
		bundle.putString(OrderDetailActivity.ORDER_ID, noTrans.get(position).getOrder_sn());
		bundle.putInt(OrderDetailActivity.ORDER_TYPE, 14);
		HelperUi.startActivity(getActivity(), OrderDetailActivity.class, bundle);
	}
}

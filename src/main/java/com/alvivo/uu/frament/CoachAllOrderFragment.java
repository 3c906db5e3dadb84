/*
 * Shows a paged list of the coach's orders with pull-to-refresh and load-more, and opens an
 * order's detail when a row is tapped. initView picks the adapter type from the user's type and
 * apply status. initData loads page 1 as a refresh, loadMoreTask moves to the next page while one
 * exists, and refreshTask resets the paging state. refreshData fetches currentPage and adds the
 * results to noAlls. A page shorter than pageSize marks the end of the list.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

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

public class CoachAllOrderFragment extends OrderBaseFragment implements OnItemClickListener{

	private CoachOrdersAdapter mAdapter;// 全部订单适配器
	private final List<Order> noAlls = new ArrayList<Order>();
	int order_state = 1;
	/**
	 * Stays 0 unless the user is an approved coach (1) or trial coach (2).
	 */
	private int type;
	@Override
	public void initView(View view) {
		super.initView(view);
		int user_Type = mUserController.getUserInfo().getUser_type();
		//判断用户是否是教练 或 体验教练
		int user_apply_status = mUserController.getUserInfo().getUser_apply_status();
		if(user_Type == 1 && user_apply_status == 2){//教练
			type = 1;
		}else if(user_Type == 2 && user_apply_status == 2){//体验教练
			type = 2;
		}
		mAdapter = new CoachOrdersAdapter(getActivity(), type);
		myList.setAdapter(mAdapter);
		myList.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		// isRefresh makes the first successful response clear noAlls before adding the page.
		showLoading(VIEW_LOADING);
		currentPage = 1;
		isRefresh = true;
		refreshData();
	}
	
	@Override
	public void loadMoreTask() {
		if (isNextPage) {
			currentPage += 1;// 每一次刷新，将要刷新的页数加一
			refreshData();// 执行下一页的刷新
		} else {
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}
	
	@Override
	public void refreshTask() {
		defParams();// 将参数恢复至默认值
		refreshData(); // 数据初始化
	}
	
	@Override
	public void refreshData() {
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
			return;
		}
		int userid = mUserController.getUserInfo().getUser_id();
		// Requests page currentPage for the current user.
		UURemoteApi.LoadCoachOrder(userid,0, currentPage, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				// Both spinners are stopped, because either a pull-down refresh or a load-more may
				// have started this request.
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
				String json = new String(responseBody);
				if(StringUtils.isEmpty(json)){
					if(currentPage == 1){
						showLoading(VIEW_NODATA);
					}else{
						HelperUi.showToastShort(getActivity(),"请求订单信息失败，请稍后再试！");
					}
					return;
				}
				List<Order> list = Order.myOrderWaitAffirmParse(json);
				// Example: with pageSize 10, a page 3 reply of 4 orders disables load-more, shows
				// the no-more footer and appends the 4; a reply of 0 shows the empty footer and
				// appends nothing.
				if (list.size() < pageSize) {//为最后一页
					isNextPage = false;
					mAbPullToRefreshView.setLoadMoreEnable(false);
					if (list.size() == 0) {
						// The empty state is shown only for a first page or a refresh; an empty
						// later page leaves the rows already shown.
						if (currentPage == 1 || isRefresh) {// 总数为零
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
				// Only a refresh replaces the list; load-more pages are appended after the
				// existing orders.
				if (isRefresh) {
					noAlls.clear();
					isRefresh = false;
				}
				noAlls.addAll(list);
				showLoading(VIEW_LIST);
				mAdapter.setData(noAlls);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
				showLoading(VIEW_LOADFAILURE);
				if (currentPage > 1) {
					// So the next load-more asks for the same page again, e.g. page 3 fails,
					// currentPage returns to 2, and the next call requests 3.
					currentPage--;// 加载更多失败时，页码回退
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Bundle bundle = new Bundle();
		// position indexes noAlls, the same list the adapter was given, so the tapped row and the
		// order whose order_sn is sent match.
		bundle.putString(OrderDetailActivity.ORDER_ID, noAlls.get(position).getOrder_sn());
		bundle.putInt(OrderDetailActivity.ORDER_TYPE, 14);
		HelperUi.startActivity(getActivity(), OrderDetailActivity.class, bundle);
	}
}

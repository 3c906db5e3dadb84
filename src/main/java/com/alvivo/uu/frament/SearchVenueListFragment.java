/*
 * Fetches venue search results for the query given in the fragment arguments and shows them in a
 * pull-to-refresh list with paging inherited from OrderBaseFragment. initView prepares mVenues and
 * the adapter; initData begins with page 1 in refresh mode. refreshTask and loadMoreTask both go
 * through refreshData, whose callback decides, from the page size returned, whether more pages
 * exist, then clears or appends mVenues and hands it to the adapter. A failed load shows a retry
 * view and undoes a load-more page step. Tapping a venue opens the merchant detail screen with its
 * id.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.DetailActivity;
import com.alvivo.uu.adapter.VenueAdapter;
import com.alvivo.uu.entity.Venue;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SearchVenueListFragment extends OrderBaseFragment implements AdapterView.OnItemClickListener{

	private VenueAdapter mAdapter;
	private List<Venue> mVenues;
	String content;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Needs an arguments bundle holding "search_content"; it is read before the base onCreate
		// runs.
		content=getArguments().getString("search_content");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initView(View view) {
		super.initView(view);
		
		// mVenues holds every loaded page in order and is what onItemClick indexes.
		mVenues = new ArrayList<Venue>();
		mAdapter = new VenueAdapter(getActivity());
		myList.setAdapter(mAdapter);
		myList.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		showLoading(VIEW_LOADING);
		// Starting in refresh mode makes the first response replace, not extend, the list.
		isRefresh = true;
		currentPage = 1;
		refreshData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void loadMoreTask() {
		if (isNextPage) {
			// Example: with isNextPage true after page 1, currentPage becomes 2 before the
			// request; otherwise no request is made.
			currentPage ++;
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
			String cityCode="";
			// A fixed default city code is used when no located code is available.
			if(StringUtils.isEmpty(app.getLocationCityCode())){
				cityCode="0755";
			}else{
				cityCode=app.getLocationCityCode();
			}
			UURemoteApi.LoadVenueSearchList(
					app.getLatitude(),
					app.getLongitude(),
					content,
					cityCode,
					currentPage,
						new AsyncHttpResponseHandler() {
				
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
						String resp = new String(responseBody);
						if (StringUtils.isEmpty(resp)) {
							if(currentPage==1){
								showLoading(VIEW_NODATA);
							}else{
								HelperUi.showToastShort(getActivity(), "请求数据失败，请稍后再试！");
							}
						} else {
							List<Venue> lst = Venue.getVenuesSearch(resp);
							// A short page ends paging; e.g. pageSize 10 and 3 venues turn off
							// load-more, set the "no more" footer and still append the 3.
							if (lst.size() < pageSize) {
								isNextPage = false;
								mAbPullToRefreshView.setLoadMoreEnable(false); // 没有下页，禁止加载更多
								if (lst.size() == 0) {
									// An empty page after rows already exist keeps them and only
									// marks the footer empty before returning.
									if(currentPage==1 || isRefresh){
										showLoading(VIEW_NODATA);
									}
									mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_EMPTY);
									return;
								}else{
									mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
								}
							
							} else {
								isNextPage = true;
							}
							// The list is cleared only once per refresh, then isRefresh is reset
							// so following pages append.
							if (isRefresh) {
								mVenues.clear();
								isRefresh = false;
							}
							mVenues.addAll(lst);
							showLoading(VIEW_LIST);
							mAdapter.setVenues(mVenues);
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
						showLoading(VIEW_LOADFAILURE);
				    	// 下页数据回滚
				    	if(isNextPage && currentPage > 1){
				    		// Rolls back the increment made by loadMoreTask; e.g. a failed page 2
				    		// resets currentPage to 1.
				    		currentPage--;
				    	}
					}
				});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Venue venue = mVenues.get(position);
		// mid must be a decimal integer string; anything else makes Integer.parseInt throw
		// NumberFormatException.
		HelperUi.showDetailBack(getActivity(), DetailActivity.DETAIL_MERCHENT, Integer.parseInt(venue.getMid()));
	}
}

/*
 * Shows paged search results for babies matching the query in the fragment arguments, using the
 * paging fields, pull-to-refresh view and list view inherited from OrderBaseFragment. initView
 * builds the backing list and adapter, and initData starts the first request at page 1.
 * Pull-to-refresh and load-more call refreshData, which sends location, search text, city code and
 * page number. The asynchronous response replaces or extends mBabys and updates the footer, or
 * rolls the page back on failure. Tapping a row opens that baby's detail screen.
 */
package com.alvivo.uu.frament;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.BabyDetailActivity;
import com.alvivo.uu.adapter.BabyListAdapter;
import com.alvivo.uu.entity.Baby;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SearchBabyListFragment extends OrderBaseFragment implements AdapterView.OnItemClickListener {

	private BabyListAdapter mAdapter;
	private List<Baby> mBabys;
	String content;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the query is set before any base-class setup; a fragment
		// created without an arguments bundle fails here because getArguments returns null.
		content=getArguments().getString("search_content");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initView(View view) {
		super.initView(view);
		
		// mBabys is the list that onItemClick indexes into and that is handed whole to the adapter
		// after each page.
		mBabys = new ArrayList<Baby>();
		mAdapter = new BabyListAdapter(getActivity());
		myList.setAdapter(mAdapter);
		myList.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		showLoading(VIEW_LOADING);
		// Setting isRefresh makes the first successful response clear mBabys instead of appending
		// to it.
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
		// Example: after page 2 returned a full page, isNextPage is true, so currentPage becomes 3
		// and that page is requested; otherwise only the footer spinner is closed.
		if (isNextPage) {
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
			// Without a located city code, a fixed default code is sent so the request always
			// carries one.
			if(StringUtils.isEmpty(app.getLocationCityCode())){
				cityCode="0755";
			}else{
				cityCode=app.getLocationCityCode();
			}
			UURemoteApi.LoadBabySearchList(
						app.getLatitude(),
						app.getLongitude(),
						content,
						cityCode,
						currentPage,
						new AsyncHttpResponseHandler() {
				
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Both header and footer are finished because the same callback serves
						// pull-to-refresh and load-more.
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
							List<Baby> lst = Baby.getDataToJsonSearch(resp);
							// A page shorter than pageSize is treated as the last one; e.g. with
							// pageSize 10, 7 results set isNextPage false, show "no more" and
							// still append the 7 rows.
							if (lst.size() < pageSize) {
								isNextPage = false;
								mAbPullToRefreshView.setLoadMoreEnable(false); // 没有下页，禁止加载更多
								if (lst.size() == 0) {
									// An empty later page leaves the rows already shown and only
									// changes the footer; the return skips the list update
									// entirely.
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
							// On refresh the old rows are dropped once, and isRefresh is cleared
							// so later pages append.
							if (isRefresh) {
								mBabys.clear();
								isRefresh = false;
							}
							mBabys.addAll(lst);
							showLoading(VIEW_LIST);
							mAdapter.setData(mBabys);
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
				    		// Example: loadMoreTask raised currentPage from 2 to 3; a failure puts
				    		// it back to 2, so the next load-more asks for page 3 again.
				    		currentPage--;
				    	}
					}
				});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is used directly as an index into mBabys.
		Baby baby = mBabys.get(position);
		if(!StringUtils.isEmpty(baby.getBaby_id()+"")){
			Intent intent = new Intent(getActivity(), BabyDetailActivity.class);
			intent.putExtra("baby_id", baby.getBaby_id());
			startActivity(intent);
		}
	}
}

/*
 * Lists coaches found by a search query from the fragment arguments, page by page, relying on the
 * paging fields and pull-to-refresh view inherited from OrderBaseFragment. initData resets to page
 * 1 with refresh mode on and calls refreshData; refreshTask and loadMoreTask reuse the same call.
 * Each request carries latitude, longitude, query, city code and page, and its callback either
 * rebuilds or extends mCoachs before passing it to the adapter. Failures show a retry state and
 * undo a load-more page step. Selecting a row starts the coach detail activity.
 */
package com.alvivo.uu.frament;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.CoachDetailActivity;
import com.alvivo.uu.adapter.CoachListAdapter;
import com.alvivo.uu.entity.Coach;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SearchCoachListFragment extends OrderBaseFragment implements AdapterView.OnItemClickListener{

	private CoachListAdapter mAdapter;
	private List<Coach> mCoachs;
	String content;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The query must be present in the arguments; a missing bundle makes getArguments return
		// null and this line throw.
		content=getArguments().getString("search_content");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initView(View view) {
		super.initView(view);
		
		// mCoachs is the single list behind the adapter and the click handler, so both see the
		// same order.
		mCoachs = new ArrayList<Coach>();
		mAdapter = new CoachListAdapter(getActivity());
		myList.setAdapter(mAdapter);
		myList.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		showLoading(VIEW_LOADING);
		// With isRefresh set, the first page received replaces any earlier rows rather than adding
		// to them.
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
		// Only steps the page when the previous response was full; otherwise the footer is simply
		// closed.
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
			// Falls back to a fixed city code whenever the app has no located code.
			if(StringUtils.isEmpty(app.getLocationCityCode())){
				cityCode="0755";
			}else{
				cityCode=app.getLocationCityCode();
			}
			UURemoteApi.LoadCoachSearchList(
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
						// The body is decoded with the platform default charset before parsing.
						String resp = new String(responseBody);
						if (StringUtils.isEmpty(resp)) {
							if(currentPage==1){
								showLoading(VIEW_NODATA);
							}else{
								HelperUi.showToastShort(getActivity(), "请求数据失败，请稍后再试！");
							}
						} else {
							List<Coach> lst = Coach.getCoachsSearch(resp);
							// Fewer items than pageSize marks the end: load-more is disabled and
							// the footer shows "no more", though a non-empty short page is still
							// added below.
							if (lst.size() < pageSize) {
								isNextPage = false;
								mAbPullToRefreshView.setLoadMoreEnable(false); // 没有下页，禁止加载更多
								if (lst.size() == 0) {
									// No-data is shown only when nothing is on screen yet, i.e.
									// page 1 or a refresh; the early return leaves mCoachs
									// untouched.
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
							// Clearing happens here, after a successful parse, so the old rows
							// remain visible until new data arrives.
							if (isRefresh) {
								mCoachs.clear();
								isRefresh = false;
							}
							mCoachs.addAll(lst);
							showLoading(VIEW_LIST);
							mAdapter.setData(mCoachs);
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
				    		// Example: page 4 fails after loadMoreTask set it; currentPage returns
				    		// to 3 so a retry asks for page 4 again.
				    		currentPage--;
				    	}
					}
				});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Coach coach = mCoachs.get(position);
		if(!StringUtils.isEmpty(coach.getCoach_id()+"")){
			Intent intent = new Intent(getActivity(), CoachDetailActivity.class);
			// The coach id is passed under the key "coach_id".
			intent.putExtra("coach_id", coach.getCoach_id());
			startActivity(intent);
		}
	}
}

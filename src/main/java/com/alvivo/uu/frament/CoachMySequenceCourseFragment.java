/*
 * Lists the coach's own courses page by page from the remote API, with pull-to-refresh and
 * load-more through the inherited pull view. onResume goes back to page 1 and sets isRefresh, so
 * the next successful response replaces the rows already held. loadMoreTask moves to the next page
 * only while isNextPage is set. The response handler compares the page length with pageSize to set
 * the footer state and isNextPage, then adds the rows to the shared courses list and passes it to
 * the adapter. Tapping a row opens the course editor for that course's id.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.CoachEditCourseActivity;
import com.alvivo.uu.adapter.CoachSequenceCouresListAdapter;
import com.alvivo.uu.entity.Course;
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
 * 教练端-我的课程
 */
public class CoachMySequenceCourseFragment extends OrderBaseFragment implements
		AdapterView.OnItemClickListener {

	private CoachSequenceCouresListAdapter adapter;
	
	/**
	 * Holds every row loaded since the last refresh, in display order; onItemClick reads rows from
	 * here by list position.
	 */
	private final List<Course> courses = new ArrayList<Course>();

	@Override
	public void initView(View view) {
		super.initView(view);

		adapter = new CoachSequenceCouresListAdapter(getActivity());
		myList.setAdapter(adapter);
		myList.setOnItemClickListener(this);
		// Image loading pauses while the list scrolls or flings (both flags true).
		myList.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));

	}

	@Override
	public void onResume() {
		//显示loading界面
		showLoading(VIEW_LOADING);
		//重置当前页面，否则当改变页面需要重新拉数据时，currentPage会是App不重启就一直在加
		currentPage = 1;
		// Without this flag, reloading on resume would add page 1 again below the rows already
		// shown.
		isRefresh = true;
		refreshData();
		super.onResume();
	}
	
	@Override
	public void loadMoreTask() {
		// isNextPage comes from the last response; when it is false, only the footer spinner is
		// closed.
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
	public void refreshData() {
		// With no connection, no request is sent and the network-error view and toast are shown.
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		} else {
			UURemoteApi.LoadCoachMyCourse(mUserController.getUserInfo().getUser_id(), currentPage,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// Both header and footer are finished whichever gesture started the
							// load, so neither spinner keeps running.
							mAbPullToRefreshView.onHeaderRefreshFinish();
							mAbPullToRefreshView.onFooterLoadFinish();
							String results = new String(responseBody);

							// An empty body or "-1" counts as no result: page 1 shows the no-data
							// view, while a later page keeps its rows and shows a toast.
							if (StringUtils.isEmpty(results)
									|| results.equals("-1")) {
								if (currentPage == 1) {
									showLoading(VIEW_NODATA);
								} else {
									HelperUi.showToastShort(getActivity(),
											"获取列表信息失败!请稍后再试！");

								}
								return;
							}
							
							List<Course> list = Course.getDataToJson(results);
							
							if (list != null) {
								
								
								// With pageSize 10, a page of 7 rows is the last page, so
								// load-more is turned off and the footer shows no more; a full
								// page of 10 leaves load-more on.
								if (list.size() < pageSize) {
									isNextPage = false;
									mAbPullToRefreshView.setLoadMoreEnable(false);
									// An empty page returns before courses is touched, so rows
									// from an earlier page stay.
									if (list.size() == 0) {
										if (currentPage == 1) {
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
								
								// Only the first successful response after a refresh clears the
								// list.
								if (isRefresh) {
									courses.clear();
									isRefresh = false;
								}
								
								courses.addAll(list);
								showLoading(VIEW_LIST);
								adapter.setDatas(courses);
							} else {
								showLoading(VIEW_NODATA);
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							mAbPullToRefreshView.onHeaderRefreshFinish();
							mAbPullToRefreshView.onFooterLoadFinish();
							showLoading(VIEW_LOADFAILURE);
							// Undoes the increment from loadMoreTask so the next load asks for the
							// same page again; page 1 is never lowered.
							if(currentPage > 1){
								currentPage--;
							}
						}
					});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Bundle bundle = new Bundle();
		bundle.putInt("edit_type", 1);
		// The position indexes courses directly, so the adapter's rows must stay in the same order
		// as this list.
		bundle.putInt(CoachEditCourseActivity.SERIES_ID, courses.get(position).getCourse_id());
		HelperUi.startActivity(getActivity(), CoachEditCourseActivity.class, bundle);
		
	}

	@Override
	public void initData() {
	}
}

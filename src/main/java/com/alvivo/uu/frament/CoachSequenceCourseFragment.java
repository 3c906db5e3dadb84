/*
 * Lists one coach's courses in pages and opens the course detail page when a row is tapped. The
 * coach id comes from the fragment arguments. onResume resets to page 1 and calls refreshData each
 * time the screen comes back, and the pull-to-refresh hooks call it too. refreshData requests the
 * current page for that coach and merges the parsed courses into the courses list, which both the
 * adapter and onItemClick read. Paging state is inherited from OrderBaseFragment and adjusted by
 * the response handlers.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.adapter.CoachSequenceCouresListAdapter;
import com.alvivo.uu.entity.Course;
import com.alvivo.uu.entity.SimpleBackPage;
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
 * @Description: 教练课程
 * 
 */
public class CoachSequenceCourseFragment extends OrderBaseFragment implements
		AdapterView.OnItemClickListener {

	public static String COACH_ID = "COACH_ID";

	/**
	 * Read once in onCreate and sent with every page request.
	 */
	public int coach_id;

	private CoachSequenceCouresListAdapter adapter;

	/**
	 * Final, so the adapter and onItemClick always see the same instance; on refresh it is cleared
	 * and refilled in place.
	 */
	private final List<Course> courses = new ArrayList<Course>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		coach_id = getArguments().getInt(COACH_ID);
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		adapter = new CoachSequenceCouresListAdapter(getActivity());
		myList.setAdapter(adapter);
		myList.setOnItemClickListener(this);
		// Image loading pauses both while the list scrolls and while it flings, so rows that only
		// pass by do not start loads.
		myList.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
	}

	@Override
	public void onResume() {
		// Loading starts here rather than in initData. The list is therefore reloaded from page 1
		// every time the fragment resumes, for example on coming back from a course detail.
		showLoading(VIEW_LOADING);
		currentPage = 1;
		isRefresh = true;
		refreshData();
		super.onResume();
	}
	
	@Override
	public void loadMoreTask() {
		// The next page is requested only when the previous one was full; otherwise the footer
		// spinner is just stopped.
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
		if (!TDevice.hasInternet()) {
			// Without network the spinners are stopped and the page number is rolled back, so a
			// failed load-more can be retried for the same page.
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
			showLoading(VIEW_WIFIFAILUER);
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
			if (currentPage > 1) {
				currentPage--;
			}
		} else {
			UURemoteApi.LoadCoachCourse(coach_id,currentPage, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							mAbPullToRefreshView.onHeaderRefreshFinish();
							mAbPullToRefreshView.onFooterLoadFinish();
							String body = new String(responseBody);
							// A body of "-1" is treated the same as an empty one.
							if (StringUtils.isEmpty(body) || body.equals("-1")) {
								if (currentPage == 1) {
									showLoading(VIEW_NODATA);
								} else {
									HelperUi.showToastShort(getActivity(),
											"请求教练信息失败，请稍后再试！");
								}
							} else {
								List<Course> items = Course.getDataToJson(body);
								if (items != null) {
									if (items.size() >= pageSize) {
										isNextPage = true;
										mAbPullToRefreshView.setLoadMoreEnable(true);
									} else {
										isNextPage = false;
										mAbPullToRefreshView.setLoadMoreEnable(false);
										// An empty page returns before the merge, so existing rows
										// stay. The exception is the first page or a refresh,
										// which shows the no-data view.
										if (items.size() == 0) {
											if (currentPage == 1 || isRefresh) {
												showLoading(VIEW_NODATA);
											} 
											mAbPullToRefreshView
												.onFooterLoadState(AbPullToRefreshView.FOOTER_EMPTY);
								            return;
										}
										mAbPullToRefreshView
											.onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
									}
									// A refresh replaces the earlier pages; later pages append.
									if (isRefresh) {
										courses.clear();
										isRefresh = false;
									}
									// 加详情数据
									courses.addAll(items);
									showLoading(VIEW_LIST);
									adapter.setDatas(courses);
								} else {
									showLoading(VIEW_NODATA);
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							mAbPullToRefreshView.onHeaderRefreshFinish();
							mAbPullToRefreshView.onFooterLoadFinish();
							showLoading(VIEW_LOADFAILURE);
							// Rolling back keeps the next load-more on the page that failed.
							if (currentPage > 1) {
								currentPage--;
							}
						}
					});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle args = new Bundle();
		// The tapped course's id is handed to the detail page under its SERIES_ID key.
		args.putInt(CoachSequenceCourseDetailFragment2.SERIES_ID, courses.get(position).getCourse_id());
		HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COACH_SEQUENCE_COURSE_DETAIL, args);
	}

	/**
	 * Left empty because the first load is started from onResume.
	 */
	@Override
	public void initData() {
		
	}


}

/*
 * Loads the current user's collected babies from the server page by page, using the app's stored
 * latitude and longitude, and shows them in the list set up by the parent fragment. onResume,
 * pull-to-refresh and load-more all go through refreshData, which either replaces or extends
 * mBabys depending on the isRefresh flag. Tapping a row opens the baby detail screen.
 */
package com.alvivo.uu.frament;

import android.content.Intent;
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

/**
 * 宝贝收藏
 *
 */
public class BabyCollectFragment extends OrderBaseFragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Holds every page loaded so far; the adapter is handed this same list, so a row position
	 * indexes straight into it.
	 */
	private final List<Baby> mBabys = new ArrayList<Baby>();
	private BabyListAdapter mAdapter;

	@Override
	public void initView(View view) {
		super.initView(view);
		
		mAdapter = new BabyListAdapter(getActivity());
		myList.setAdapter(mAdapter);
		myList.setOnItemClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onResume() {
		// Each return to the screen resets to page 1 with isRefresh set, so the whole list is
		// reloaded and replaced.
		showLoading(VIEW_LOADING);
		currentPage = 1;
		isRefresh = true;
		refreshData();
		super.onResume();
	}
	
	@Override
	public void loadMoreTask() {
		// The page number advances only while the last reply was a full page.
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
			showLoading(VIEW_WIFIFAILUER);
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		} else {
			int userid = mUserController.getUserInfo().getUser_id();
			UURemoteApi.LoadBabyCollects(app.getLatitude(), app.getLongitude(),
					userid, currentPage, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// Both pull indicators are stopped whichever gesture started the
							// request.
							mAbPullToRefreshView.onHeaderRefreshFinish();
							mAbPullToRefreshView.onFooterLoadFinish();
							String object = new String(responseBody);
							if (StringUtils.isEmpty(object)) {
								// An empty body means no collections on page 1, but a failed load
								// on later pages.
								if (currentPage == 1) { // 第一页空为没有数据
									showLoading(VIEW_NODATA);
								} else {
									HelperUi.showToastShort(getActivity(),
											"请求宝贝收藏信息失败！");
								}
							} else {
								List<Baby> babys = Baby.getDataToJsonAfter(object);
								// A short page ends paging; for example, a page with fewer items
								// than pageSize turns load-more off and shows the no-more footer.
								if (babys.size() < pageSize) {
									isNextPage = false;
									mAbPullToRefreshView.setLoadMoreEnable(false);
									if (babys.size() == 0) {
										if (currentPage == 1 || isRefresh) {
											showLoading(VIEW_NODATA);
										}
										mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_EMPTY);
										// Returns before touching mBabys, so an empty later page
										// keeps the rows already shown.
										return;
									} else {
										mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
									}

								} else {
									mAbPullToRefreshView.setLoadMoreEnable(true);
									isNextPage = true;
								}
								// A refresh clears the old rows only once new data has arrived, so
								// a failed refresh leaves the list intact.
								if (isRefresh) {
									mBabys.clear();
									isRefresh = false;
								}
								mBabys.addAll(babys);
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
							// Undoes the increment made by loadMoreTask, so the next load-more
							// asks for the same page again.
							if (currentPage > 1)
								currentPage--;
						}

					});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Baby baby = mBabys.get(position);
		if (StringUtils.isEmpty("" + baby.getBaby_id())) {
			return;
		} else {
			Intent intent = new Intent(getActivity(), BabyDetailActivity.class);
			// The detail screen receives the baby id under the key baby_id.
			intent.putExtra("baby_id",baby.getBaby_id());
			startActivity(intent);
		}
	}
}

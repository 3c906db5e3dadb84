/*
 * Shows the current user's coach invite reward records as a pull-to-refresh paged list. initView
 * binds the views, hooks header pull to refreshTask and footer load to loadMoreTask, and starts
 * the first load. refreshTask resets paging through defParams and then calls refreshData.
 * refreshData requests one page for the user's id and parses "coach_list" into Coach objects that
 * carry only an avatar. showLoading swaps between the list and the hint view's states, and its
 * retry actions run refreshTask again.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.adapter.CoachInviteRewardAdapter;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.Coach;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教练邀请用户返现记录
 */
public class CoachInviteRewardFragment extends BaseFragment implements
		AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	private TextView u_id, invite_count, reward_count;
	private ListView mListView;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ErrorHintView mErrorHintView;
	private List<Coach> mList;
	private CoachInviteRewardAdapter mAdapter;
	/**
	 * True from defParams until the first non-empty page replaces mList.
	 */
	private boolean isRefresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(
				R.layout.fragment_coach_invite_reward, container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		u_id = (TextView) view.findViewById(R.id.u_id);
		invite_count = (TextView) view.findViewById(R.id.invite_count);
		reward_count = (TextView) view.findViewById(R.id.reward_count);

		mListView = (ListView) view.findViewById(R.id.list);
		mAbPullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.mPullRefreshView);
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);

		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));

		mList = new ArrayList<Coach>();
		mAdapter = new CoachInviteRewardAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		showLoading(VIEW_LOADING);
		refreshTask();
	}

	@Override
	public void initData() {

	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		loadMoreTask();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshTask();
	}

	private void refreshTask() {
		defParams();
		refreshData();
	}

	private void loadMoreTask() {
		// Asks for the next page only when the last one was full; otherwise it just stops the
		// footer spinner.
		if (isNextPage) {
			currentPage++;
			refreshData();
		} else {
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	/**
	 * 显示不同状态的View
	 * 
	 * @param index
	 */
	private void showLoading(int index) {
		// Both views are hidden first so each case only shows what it needs; an unknown index
		// leaves both hidden.
		mErrorHintView.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		switch (index) {
		case VIEW_LOADING:// 正在加载数据
			mErrorHintView.loadingData();
			break;
		case VIEW_LIST:// 加载到数据
			mErrorHintView.hideLoading();
			mListView.setVisibility(View.VISIBLE);
			break;
		case VIEW_NODATA:// 没有数据
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;
		case VIEW_WIFIFAILUER:// wifi异常
			mErrorHintView.hideLoading();
			// The retry action shows loading and restarts from page 1 through refreshTask.
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshTask();
				}
			});
			break;
		case VIEW_LOADFAILURE:// 加载出现异常
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshTask();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 加载数据
	 */
	private void refreshData() {
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
		} else {
			// The request is keyed by the logged-in user's id and the current page number.
			UURemoteApi.getCoachInviteReward(mUserController.getUserInfo()
					.getUser_id(), currentPage, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
					String result = new String(responseBody);
					// 加载成功 解析
					if (StringUtils.isEmpty(result)) {// 无数据
						if (currentPage == 1) {
							showLoading(VIEW_NODATA);
						} else {
							HelperUi.showToastShort(getActivity(), "请求评论信息失败，请稍后再试！");
						}
					} else {
						List<Coach> cs = getDateToJson(result);
						// A null list means the JSON could not be parsed, which is shown like an
						// empty result.
						if (cs != null) {
							// 分页的问题
							if (cs.size() < pageSize) {
								isNextPage = false;
								mAbPullToRefreshView.setLoadMoreEnable(false);
								if (cs.size() == 0) {
									// No-data is shown only on a refresh, so an empty later page
									// keeps the rows already listed.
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
							// The first page of a refresh replaces the old rows; after that
							// isRefresh is false and pages append.
							if (isRefresh) {
								mList.clear();
								isRefresh = false;
							}
							mList.addAll(cs);
							showLoading(VIEW_LIST);
							mAdapter.setData(mList);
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
					// Undoes the page bump from loadMoreTask so the next load retries the same
					// page.
					if (currentPage > 1) {
						currentPage--;
					}
				}
			});
		}
	}

	/**
	 * json转换为bean
	 * 
	 * @param json
	 */
	private List<Coach> getDateToJson(String json) {
		// Returns null when the JSON is invalid or has no "coach_list" array, and an empty list
		// when the array is empty. Each record only fills the avatar of a new Coach.
		List<Coach> cs = null;
		try {
			JSONObject jObject = new JSONObject(json);
			JSONArray mArray = jObject.getJSONArray("coach_list");
			if (mArray != null) {
				cs = new ArrayList<Coach>();
				if (mArray.length() > 0) {
					JSONObject mObject;
					Coach c;
					for (int i = 0; i < mArray.length(); i++) {
						mObject = mArray.getJSONObject(i);
						c = new Coach();
						c.setCoach_avatar(mObject.getString("coach_avatar"));
						cs.add(c);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cs;
	}

	/**
	 * Sets the state for a fresh load: page 1, paging on, and the next successful page replacing
	 * mList.
	 */
	private void defParams() {
		isNextPage = true;
		isRefresh = true;
		currentPage = 1;
	}

}

/*
 * Loads the current user's team recruit entries page by page from the remote API and shows them in
 * a pull-to-refresh list, with an inner adapter that renders each entry and sends agree or refuse
 * decisions. A header pull or a retry calls refreshTask, which goes back to page 1 and sets
 * isRefresh. A footer pull calls loadMoreTask, which moves to the next page while isNextPage
 * allows it. The success callback in refreshData appends each page to teamRecruitItems. The
 * adapter renders that same list, and the row buttons change an entry's status in place after the
 * server accepts the decision.
 */
package com.alvivo.uu.frament;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivo.uu.AppContext;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.Coach;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.alvivo.uu.widget.CircleImageView;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class BabyRecruitListFragment extends BaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener, AdapterView.OnItemClickListener {
	/**
	 * Holds entries from every page loaded so far. setData hands this same reference to the
	 * adapter, so clearing it on refresh also empties what the adapter renders.
	 */
	private List<Coach.TeamRecruit> teamRecruitItems;
	/**
	 * Set by defParams. The next non-empty successful page clears teamRecruitItems before
	 * appending and resets the flag. An empty page returns early, so the flag stays set.
	 */
	private boolean isRefresh;
	public ListView fresh_list;
	public ErrorHintView mErrorHintView;
	public AbPullToRefreshView mAbPullToRefreshView;
	private BabyRecruitListAdapter mAdapter;
	/**
	 * Read once in onCreateView. Used by the list request and by both row decision calls.
	 */
	private int user_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_recruit_team_list, container, false);
		// Taken here so user_id is already set before initView's first refreshTask sends a
		// request.
		user_id = mUserController.getUserInfo().getUser_id();
		return rootView;
	}

	@Override
	public void initView(View view) {
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		fresh_list = (ListView) view.findViewById(R.id.fresh_coach_recruit_list);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		// The list must exist before the first response arrives, because the success callback
		// appends to it and hands it to the adapter.
		teamRecruitItems = new ArrayList<Coach.TeamRecruit>();
		mAdapter = new BabyRecruitListAdapter(getActivity());
		fresh_list.setAdapter(mAdapter);
		fresh_list.setOnItemClickListener(this);
		// Shows the loading state first, so the list stays hidden until a response picks the next
		// state.
		showLoading(VIEW_LOADING);
		refreshTask();
	}

	/**
	 * 显示各种视图状态
	 * 
	 * @param line
	 */
	private void showLoading(int line) {
		// Both views start hidden, so each case reveals only what it needs. A value matching no
		// case leaves both hidden.
		mErrorHintView.setVisibility(View.GONE);
		fresh_list.setVisibility(View.GONE);
		switch (line) {
		case VIEW_LIST:
			mErrorHintView.hideLoading();
			fresh_list.setVisibility(View.VISIBLE);
			break;
		case VIEW_LOADING:
			mErrorHintView.loadingData();
			break;
		case VIEW_WIFIFAILUER:
			mErrorHintView.hideLoading();
			// The retry restarts from page 1 through refreshTask, clearing any paging position
			// reached before the error.
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshTask();
				}
			});
			break;
		case VIEW_LOADFAILURE:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshTask();
				}
			});
			break;
		case VIEW_NODATA:
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;
		}
	}

	@Override
	public void initData() {

	}

	/**
	 * Without a connection no request is sent, and the network error view replaces the list.
	 */
	private void refreshData() {
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		} else {
			UURemoteApi.babyTeamRecruitList(user_id, currentPage, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// Both spinners are stopped because either a header refresh or a footer load
					// can start this request.
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
					String json = new String(arg2);
					// An empty body on page 1 shows the no-data view. On a later page the loaded
					// items stay visible and only a toast appears.
					if (StringUtils.isEmpty(json)) {
						if (currentPage == 1) {
							showLoading(VIEW_NODATA);
						} else {
							HelperUi.showToastShort(getActivity(), "请求教练团队信息失败，请稍后再试！");
						}
					} else {
						List<Coach.TeamRecruit> list = Coach.TeamRecruit.getCoachRecruitFromJson(json);
						if (list != null) {
							// A short page marks the last page. For example, with a page size of
							// 10, a page of 7 turns off load-more and shows the no-more footer. A
							// full page of 10 keeps load-more enabled.
							if (list.size() < pageSize) {
								isNextPage = false;
								mAbPullToRefreshView.setLoadMoreEnable(false);
								if (list.size() == 0) {
									// An empty later page leaves the items already shown. The
									// no-data view appears only on the first page or a refresh.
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
							if (isRefresh) {
								teamRecruitItems.clear();
								isRefresh = false;
							}
							// Pages are appended in arrival order. A refresh has already cleared
							// the list, so page 1 replaces the old content.
							teamRecruitItems.addAll(list);
							showLoading(VIEW_LIST);
							mAdapter.setData(teamRecruitItems);
						} else {
							// A null parse result shows no-data on any page, hiding items that
							// were already loaded.
							showLoading(VIEW_NODATA);
						}
					}

				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
					showLoading(VIEW_LOADFAILURE);
					// Steps back after a failed footer load, so the next footer pull asks for the
					// same page again. Page 1 is never decremented.
					if (currentPage > 1) {
						currentPage--;
					}
				}
			});
		}
	}

	/**
	 * Resets paging to the first page and marks the next success as a replacement of the list.
	 */
	private void defParams() {
		isNextPage = true;
		isRefresh = true;
		currentPage = 1;
	}

	public void refreshTask() {
		defParams();
		refreshData();
	}

	public void loadMoreTask() {
		// With no next page, the footer spinner is stopped without sending a request.
		if (isNextPage) {
			currentPage++;
			refreshData();
		} else {
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		loadMoreTask();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshTask();
	}

	/**
	 * Renders the list given to setData. Before that it uses its own empty list, so getCount
	 * returns 0 until the first page arrives.
	 */
	public class BabyRecruitListAdapter extends BaseAdapter {
		private List<Coach.TeamRecruit> TeamRecruitItems;
		private final Activity context;
		private final AppContext app;

		public BabyRecruitListAdapter(Activity context) {
			this.context = context;
			TeamRecruitItems = new ArrayList<Coach.TeamRecruit>();
			app = (AppContext) context.getApplicationContext();
		}

		public void setData(List<Coach.TeamRecruit> TeamRecruits) {
			this.TeamRecruitItems = TeamRecruits;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.TeamRecruitItems.size();
		}

		@Override
		public Object getItem(int position) {
			return this.TeamRecruitItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses recycled row views. The Hodle stored in the view's tag saves repeating
			// findViewById calls.
			Hodle hodle;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_baby_recruit_list, null);
				hodle = new Hodle();
				hodle.baby_avatar = (CircleImageView) convertView.findViewById(R.id.baby_avatar);
				hodle.baby_name = (TextView) convertView.findViewById(R.id.baby_name);
				hodle.baby_role1 = (TextView) convertView.findViewById(R.id.baby_role1);
				hodle.baby_role2 = (TextView) convertView.findViewById(R.id.baby_role2);
				hodle.apply_mode = (TextView) convertView.findViewById(R.id.apply_mode);

				hodle.status_value_text = (TextView) convertView.findViewById(R.id.status_value_text);
				hodle.status_relativelayout = (LinearLayout) convertView.findViewById(R.id.status_relativelayout);
				hodle.agree_btn = (TextView) convertView.findViewById(R.id.agree_btn);
				hodle.refuse_btn = (TextView) convertView.findViewById(R.id.refuse_btn);
				convertView.setTag(hodle);
			} else {
				hodle = (Hodle) convertView.getTag();
			}
			// Declared final so the click callbacks below capture this row's entry and position.
			final Coach.TeamRecruit data = (Coach.TeamRecruit) getItem(position);

			LoadImageUtil.displayImage(data.getCoach_avatar(), hodle.baby_avatar, Options.getListOptionsAvatar());
			StringUtils.isEmptyTextView(hodle.baby_name, data.getCoach_name());
			StringUtils.isEmptyTextView(hodle.baby_role1, data.getCoach_level());
			hodle.baby_role2.setVisibility(View.GONE);
			// In mode "0", the status area is hidden and the message follows status 0, 1 or 2. In
			// mode "1", the agree/refuse area shows only for status 0; statuses 1, 2 and 3 show a
			// text label instead.
			if (!StringUtils.isEmpty(data.getApply_mode())) {
				String Apply_mode = data.getApply_mode();
				if ("0".equals(Apply_mode)) {
					hodle.status_relativelayout.setVisibility(View.GONE);
					hodle.status_value_text.setVisibility(View.GONE);
					if (data.getStatus().equals("0")) {
						hodle.apply_mode.setText("您的申请已发出等待教练确认中");
					} else if (data.getStatus().equals("1")) {
						hodle.apply_mode.setText("接受您的申请，您已经加入团队");
					} else if (data.getStatus().equals("2")) {
						hodle.apply_mode.setText("拒绝了您的申请");
					}
				} else if ("1".equals(Apply_mode)) {
					hodle.apply_mode.setText("邀请您加入教练团队");
					if (data.getStatus().equals("0")) {
						hodle.status_value_text.setVisibility(View.GONE);
						hodle.status_relativelayout.setVisibility(View.VISIBLE);
					} else if (data.getStatus().equals("1")) {
						hodle.status_value_text.setVisibility(View.VISIBLE);
						hodle.status_relativelayout.setVisibility(View.GONE);
						hodle.status_value_text.setText("已同意加入");
					} else if (data.getStatus().equals("2")) {
						hodle.status_value_text.setVisibility(View.VISIBLE);
						hodle.status_relativelayout.setVisibility(View.GONE);
						hodle.status_value_text.setText("已拒绝加入");
					} else if (data.getStatus().equals("3")) {
						hodle.status_value_text.setVisibility(View.VISIBLE);
						hodle.status_relativelayout.setVisibility(View.GONE);
						hodle.status_value_text.setText("您已加入教练团队");
					}
				}
			}
			// The listeners are set again on every bind, so a recycled row always acts on the
			// entry it currently shows.
			hodle.agree_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HelperUi.showProgressDialog(context, "处理中，请稍后...");
					// The third argument carries the decision: 1 here for agree, 2 in the refuse
					// handler. The response body is compared as plain text.
					UURemoteApi.babyAgreeRecriut(user_id, data.getCoach_id(), 1, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							HelperUi.dismissProgressDialog(context);
							String result = new String(arg2);
							// On "1", the entry's status becomes "1" so the row redraws with the
							// joined label, and then the screen is left through onBackPressed.
							if (result.equals("1")) {
								data.setStatus("1");
								TeamRecruitItems.set(position, data);
								notifyDataSetChanged();
								HelperUi.showToastShort(context, "同意成功！");
								context.onBackPressed();
							} else if (result.equals("-1")) {
								HelperUi.showToastShort(context, "该请求不存在！");
							} else if (result.equals("-2")) {
								// On "-2", the rows are only redrawn, and no message is shown.
								notifyDataSetChanged();
							} else if (result.equals("-3")) {
								HelperUi.showToastShort(context, "您已加入教练团队，不能进行此操作！");
								// On "-3", the host activity is closed after the toast.
								getActivity().finish();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
							HelperUi.dismissProgressDialog(context);
							HelperUi.showToastShort(context, "处理失败！");
						}
					});
				}
			});
			hodle.refuse_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HelperUi.showProgressDialog(context, "处理中，请稍后...");
					UURemoteApi.babyAgreeRecriut(user_id, data.getCoach_id(), 2, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							HelperUi.dismissProgressDialog(context);
							String result = new String(arg2);
							if (result.equals("1")) {
								HelperUi.showToastShort(context, "拒绝成功！");
								// After a refused invitation, status "2" makes the mode "1" branch
								// hide the buttons and show the refused label.
								data.setStatus("2");
								TeamRecruitItems.set(position, data);
								notifyDataSetChanged();
							} else if (result.equals("-1")) {
								HelperUi.showToastShort(context, "该请求不存在！");
							} else if (result.equals("-2")) {
								HelperUi.showToastShort(context, "拒绝失败！");
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
							HelperUi.dismissProgressDialog(context);
							HelperUi.showToastShort(context, "处理失败！");
						}
					});
				}
			});
			return convertView;
		}

		/**
		 * Per-row cache of child views, kept in the row view's tag and filled once when the row is
		 * first inflated.
		 */
		class Hodle {
			CircleImageView baby_avatar;
			TextView baby_name;
			TextView baby_role1;
			TextView baby_role2;
			TextView apply_mode;
			TextView status_value_text;
			LinearLayout status_relativelayout;
			TextView agree_btn;
			TextView refuse_btn;
		}
	}

	/**
	 * Tapping a row does nothing. Actions go through the agree and refuse buttons in each row.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}

/*
 * Shows a paged list of team recruit entries for the current coach user, fetched from the remote
 * API and drawn by the inner adapter. onResume resets to page one with isRefresh set and calls
 * refreshData; a header pull goes through refreshTask, and a footer pull goes through
 * loadMoreTask, which advances currentPage only while isNextPage holds. The response callback
 * appends each page to teamRecruitItems, clearing it first when isRefresh is set, and passes that
 * same list to the adapter. Each row's agree and refuse buttons post a decision for that entry
 * and, on some replies, change its status in place and redraw.
 */
package com.alvivo.uu.frament;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.Coach;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.alvivo.uu.widget.CircleImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CoachRecruitListFragment extends OrderBaseFragment implements AdapterView.OnItemClickListener {

	private CoachRecruitListAdapter mAdapter;
	/**
	 * Entries gathered across all loaded pages. After setData the adapter holds this very list, so
	 * status edits made by the adapter land here too.
	 */
	private final List<Coach.TeamRecruit> teamRecruitItems = new ArrayList<Coach.TeamRecruit>();

	@Override
	public void initData() {

	}

	@Override
	public void initView(View view) {
		super.initView(view);
		mAdapter = new CoachRecruitListAdapter(getActivity());
		myList.setAdapter(mAdapter);
		myList.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		// Each return to the screen reloads from page one. isRefresh makes the next non-empty page
		// replace the items instead of being appended to them.
		showLoading(VIEW_LOADING);
		currentPage = 1;
		isRefresh = true;
		refreshData();
		super.onResume();
	}

	@Override
	public void loadMoreTask() {

		// isNextPage comes from the previous response and is true only when a full page came back.
		// Otherwise no request is made and the footer is just closed.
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
		// With no connection no request is sent, and the network-failure view replaces the list.
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		} else {
			int userid = mUserController.getUserInfo().getUser_id();
			UURemoteApi.coachTeamRecruitList(userid, currentPage, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					// One callback serves both refresh and load-more, so both indicators are
					// closed whichever pull started the request.
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();

					String json = new String(responseBody);
					if (StringUtils.isEmpty(json)) {
						// An empty body on page one means there is nothing to show. On later pages
						// the rows already loaded stay, and only a toast is shown.
						if (currentPage == 1) {
							showLoading(VIEW_NODATA);
						} else {
							HelperUi.showToastShort(getActivity(), "请求团队信息失败！");
						}
					} else {
						List<Coach.TeamRecruit> list = Coach.TeamRecruit.getBabyRecruitFromJson(json);

						if (list != null) {

							// A page shorter than pageSize is treated as the last one. For
							// example, if pageSize is 10 and 4 entries arrive, load-more is turned
							// off and the footer shows no-more. If 10 arrive, load-more stays on.
							if (list.size() < pageSize) {
								isNextPage = false;
								mAbPullToRefreshView.setLoadMoreEnable(false);
								// An empty page returns early, so the items and the adapter keep
								// what they had. The no-data view replaces them only on page one
								// or during a refresh.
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
							// Clearing waits until a non-empty page has arrived, so an empty
							// refresh does not wipe the stored items.
							if (isRefresh) {
								teamRecruitItems.clear();
								isRefresh = false;
							}
							teamRecruitItems.addAll(list);
							showLoading(VIEW_LIST);
							mAdapter.setData(teamRecruitItems);

						} else {
							// Parsing returned null, so the no-data view is shown instead of the
							// list.
							showLoading(VIEW_NODATA);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();

					showLoading(VIEW_LOADFAILURE);
					// This takes back the increment made by loadMoreTask, so the next footer pull
					// asks for the same page again.
					if (isNextPage && currentPage > 1) {
						currentPage--;
					}
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshTask();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		loadMoreTask();
	}

	// 数据适配器
	public class CoachRecruitListAdapter extends BaseAdapter {

		/**
		 * Used to inflate rows and as the owner of the progress dialogs and toasts started from
		 * row buttons.
		 */
		private final Activity context;
		private List<Coach.TeamRecruit> coachTeamRecruitItems;

		public CoachRecruitListAdapter(Activity context) {
			this.context = context;
			coachTeamRecruitItems = new ArrayList<Coach.TeamRecruit>();
		}

		public void setData(List<Coach.TeamRecruit> coachTeamRecruits) {
			// The list reference is stored, not copied. Later set calls in the click callbacks
			// therefore write into the caller's list.
			this.coachTeamRecruitItems = coachTeamRecruits;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return coachTeamRecruitItems.size();
		}

		@Override
		public Object getItem(int position) {
			return coachTeamRecruitItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Child views are looked up once per inflated row and cached in a Hodle on the view's
			// tag. Recycled rows reuse that holder.
			Hodle hodle;
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(R.layout.item_coach_recruit_list, null);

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

			// 初始化用户信息
			final Coach.TeamRecruit data = (Coach.TeamRecruit) getItem(position);

			LoadImageUtil.displayImage(data.getbaby_avatar(), hodle.baby_avatar, Options.getListOptionsAvatar());

			// 宝贝昵称
			StringUtils.isEmptyTextView(hodle.baby_name, data.getbaby_name());

			// 技术分类，以逗号分隔
			hodle.baby_role1.setText("");
			// The role views are reset first because a recycled row may still show another entry's
			// roles.
			hodle.baby_role2.setText("");
			hodle.baby_role2.setVisibility(View.GONE);
			if (!StringUtils.isEmpty(data.getbaby_role())) {
				// Up to three roles fill two lines. One or two roles go on the first line. With
				// three, the first goes alone and the second and third share line two. Any other
				// count leaves both views empty.
				String[] roles = data.getbaby_role().split(",");
				int i = roles.length;
				switch (i) {
				case 1:
					StringUtils.isEmptyTextView(hodle.baby_role1, roles[0]);
					hodle.baby_role2.setVisibility(View.GONE);
					break;
				case 2:
					// Two roles are joined on the first line with a full-width space.
					StringUtils.isEmptyTextView(hodle.baby_role1, roles[0] + "　" + roles[1]);
					hodle.baby_role2.setVisibility(View.GONE);
					break;
				case 3:
					StringUtils.isEmptyTextView(hodle.baby_role1, roles[0]);
					hodle.baby_role2.setVisibility(View.VISIBLE);
					StringUtils.isEmptyTextView(hodle.baby_role2, roles[1] + "　" + roles[2]);
					break;
				default:
					break;
				}
			}
			// 申请方式：0 宝贝申请加入，1 教练发出邀请
			if (!StringUtils.isEmpty(data.getApply_mode())) {

				String Apply_mode = data.getApply_mode();
				// For mode "0" the status decides the display. Status "0" shows the agree/refuse
				// buttons. Statuses "1" to "3" hide the buttons and show a fixed status text
				// instead.
				if ("0".equals(Apply_mode)) {

					hodle.apply_mode.setText("申请加入你的教练团队");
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
						hodle.status_value_text.setText("您拒绝了宝贝邀请");
					} else if (data.getStatus().equals("3")) {

						hodle.status_value_text.setVisibility(View.VISIBLE);
						hodle.status_relativelayout.setVisibility(View.GONE);
						hodle.status_value_text.setText("该宝贝已加入其他教练团队");
					}
				} else if ("1".equals(Apply_mode)) {
					// For mode "1" the buttons and the status text are both hidden, and the status
					// only changes the apply_mode message.
					hodle.status_relativelayout.setVisibility(View.GONE);
					hodle.status_value_text.setVisibility(View.GONE);
					if (data.getStatus().equals("0")) {
						hodle.apply_mode.setText("邀请已发出等待宝贝确认中");
					} else if (data.getStatus().equals("1")) {
						hodle.apply_mode.setText("接受您的邀请，加入了你的团队");
					} else if (data.getStatus().equals("2")) {
						hodle.apply_mode.setText("拒绝了你的邀请");
					}

				}
			}
			// The listeners are reattached on every getView call. Each one captures this call's
			// position and data, so a recycled row acts on the entry it now shows.
			hodle.agree_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HelperUi.showProgressDialog(context, "处理中，请稍后...");
					// The third argument is the decision code: 1 here for agree, 2 in the refuse
					// handler below.
					UURemoteApi.CoachAgreeRecriut(mUserController.getUserInfo().getUser_id(),
							data.getBaby_id(), 1, new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
									HelperUi.dismissProgressDialog(context);
									String result = new String(responseBody);
									// Reply "1" sets the entry's status to "1". The redraw then
									// swaps the buttons for the agreed text.
									if (result.equals("1")) {
										data.setStatus("1");

										// The same object is written back at its position. The
										// redraw is what shows the change.
										coachTeamRecruitItems.set(position, data);
										notifyDataSetChanged();
										HelperUi.showToastShort(context, "同意成功！");
									} else if (result.equals("-1")) {
										HelperUi.showToastShort(context, "该请求不存在！");
									} else if (result.equals("-2")) {
										// Reply "-2" only redraws, with no status change and no
										// message.
										notifyDataSetChanged();
									} else if (result.equals("-3")) {

										// Reply "-3" sets status "3", so the redraw shows that the
										// entry has joined another team and the buttons are
										// hidden.
										data.setStatus("3");

										coachTeamRecruitItems.set(position, data);
										notifyDataSetChanged();
										HelperUi.showToastLong(context, "该宝贝已加入其他教练团队！");
									}
								}

								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
									// On a transport failure the dialog is closed and the entry's
									// status is left unchanged.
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
					UURemoteApi.CoachAgreeRecriut(mUserController.getUserInfo().getUser_id(),
							data.getBaby_id(), 2, new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
									HelperUi.dismissProgressDialog(context);
									String result = new String(responseBody);

									// Reply "1" to a refusal sets status "2", which shows the
									// refused text in place of the buttons.
									if (result.equals("1")) {
										HelperUi.showToastShort(context, "拒绝成功！");
										data.setStatus("2");

										coachTeamRecruitItems.set(position, data);
										notifyDataSetChanged();
									} else if (result.equals("-1")) {
										HelperUi.showToastShort(context, "该请求不存在！");
									} else if (result.equals("-2")) {
										// Here "-2" shows a failure toast and leaves the row as it
										// was.
										HelperUi.showToastShort(context, "拒绝失败！");
									} else if (result.equals("-3")) {
										data.setStatus("3");

										coachTeamRecruitItems.set(position, data);
										notifyDataSetChanged();
										HelperUi.showToastLong(context, "该宝贝已加入其他教练团队！");
									}
								}

								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
									HelperUi.dismissProgressDialog(context);
									HelperUi.showToastShort(context, "处理失败！");
								}
							});
				}
			});
			return convertView;
		}

		/**
		 * Cache of one row's child views, stored as that row's tag so that findViewById runs only
		 * when the row is inflated.
		 */
		class Hodle {
			// 用户头像
			CircleImageView baby_avatar;
			// 用户昵称
			TextView baby_name;
			// 技术分类
			TextView baby_role1;
			TextView baby_role2;
			// 申请方式
			TextView apply_mode;
			// 同意
			TextView agree_btn;
			// 拒绝
			TextView refuse_btn;
			// 同意还是拒绝显示
			TextView status_value_text;
			// 按钮布局
			LinearLayout status_relativelayout;
		}

	}
}

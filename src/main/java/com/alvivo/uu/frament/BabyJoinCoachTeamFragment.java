/*
 * Shows a paged, filterable list of coaches that the current user can ask to join, and sends that
 * join request from each row. initView wires three filter headers (sport, sex, level), the
 * pull-to-refresh view and the list adapter, then starts the first page request and the
 * sport-option request; initData fills the fixed sex and level options and resets the shared sport
 * options to a single "全部" entry. Choosing an entry in a header's popup stores its id and calls
 * refreshTask, which resets paging and calls refreshData, while pulling up calls loadMoreTask for
 * the next page. refreshData's response picks the list, the empty hint or the error hint through
 * showLoading and hands the accumulated mCoachs to BabyJoinListAdapter.
 */
package com.alvivo.uu.frament;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivo.uu.AppConfig;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.dropdownmenu.SectionAdapter;
import com.alvivo.uu.dropdownmenu.TopLabelObject;
import com.alvivo.uu.entity.Coach;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.LoadImageUtil;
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

public class BabyJoinCoachTeamFragment extends BaseFragment implements
		View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener,
		AdapterView.OnItemClickListener {

	/**
	 * Stays true from a paging reset until the first non-empty page arrives; while true,
	 * refreshData clears mCoachs before appending, so a refresh replaces the list instead of
	 * extending it.
	 */
	private boolean isRefresh = true;
	private int user_id;
	/**
	 * Selected row of each filter popup, indexed by secindex (0 sport, 1 sex, 2 level), so a
	 * reopened popup marks the current choice.
	 */
	private final int[] selectPos = new int[3];
	private LinearLayout vTextRight_container;
	private LinearLayout vTextMiddle_container;
	private LinearLayout vTextLeft_container;
	/**
	 * Which header was tapped last: 0 left (sport), 1 middle (sex), 2 right (level).
	 */
	private int secindex = 0;
	private TextView leftText, middleText, rightText;
	private ImageView leftMark, middleMark, rightMark;
	private PopupWindow mPopupWindow;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView fresh_list;
	private List<Coach> mCoachs;
	/**
	 * Static, so entries stay across instances of this fragment; initData clears it and a
	 * successful loadSelectItem appends.
	 */
	private static List<TopLabelObject> mSports = new ArrayList<TopLabelObject>();
	/**
	 * Filled by initData; position 0 is the "不限" entry and each later position's id equals its
	 * position.
	 */
	private final List<TopLabelObject> mLevels = new ArrayList<TopLabelObject>();
	private final List<TopLabelObject> mSexs = new ArrayList<TopLabelObject>();
	private ErrorHintView mErrorHintView;
	private BabyJoinListAdapter mAdapter;
	/**
	 * These three filter ids start at 0, matching the id of the position-0 entry of each list, and
	 * are sent with every list request.
	 */
	private int sport_id;// 项目ＩＤ
	private int sex;// 性别
	private int level_id;// 级別

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(
				R.layout.fragment_baby_joint_coachteam, container, false);
		// Read once when the view is created; both the list request and the join request in the
		// adapter use it.
		user_id = mUserController.getUserInfo().getUser_id();
		return rootView;
	}

	@Override
	public void initView(View view) {
		mAbPullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.mPullRefreshView);
		fresh_list = (ListView) view.findViewById(R.id.fresh_recruit_list);
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);

		leftMark = (ImageView) view.findViewById(R.id.mark1);
		middleMark = (ImageView) view.findViewById(R.id.mark2);
		rightMark = (ImageView) view.findViewById(R.id.mark3);

		leftText = (TextView) view.findViewById(R.id.sectionleft);
		middleText = (TextView) view.findViewById(R.id.sectionmiddle);
		rightText = (TextView) view.findViewById(R.id.sectionright);
		leftText.setText("项目");
		middleText.setText("性别");
		rightText.setText("级别");
		vTextLeft_container = (LinearLayout) view
				.findViewById(R.id.sectionleft_container);
		vTextMiddle_container = (LinearLayout) view
				.findViewById(R.id.sectionmiddle_container);
		vTextRight_container = (LinearLayout) view
				.findViewById(R.id.sectionright_container);
		vTextLeft_container.setOnClickListener(this);
		vTextMiddle_container.setOnClickListener(this);
		vTextRight_container.setOnClickListener(this);

		fresh_list.setOnItemClickListener(this);

		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mCoachs = new ArrayList<Coach>();
		mAdapter = new BabyJoinListAdapter(getActivity());
		fresh_list.setAdapter(mAdapter);

		// 请求教练联盟列表信息
		showLoading(VIEW_LOADING);
		// Runs after mAdapter is set, because a successful response calls mAdapter.setData.
		refreshTask();

		// 加载项目
		loadSelectItem();

	}

	/**
	 * 加载项目
	 */
	private void loadSelectItem() {
		UURemoteApi.loadSport(new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Decoded with the platform default charset.
				String data = new String(responseBody);
				try {
					JSONObject root = new JSONObject(data);
					JSONArray array = root.getJSONArray("sport");
					// A missing "sport" key makes getJSONArray throw, caught below, so mSports
					// keeps what it had; parsed sports are appended after the existing entries, so
					// an entry added earlier by initData stays at position 0.
					if ((array != null) && (array.length() > 0)) {
						for (int j = 0; j < array.length(); j++) {
							JSONObject object = array.getJSONObject(j);
							TopLabelObject to = new TopLabelObject();
							to.setId(object.getInt("sport_id"));
							to.setName(object.getString("sport_name"));
							mSports.add(to);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Failure is ignored; the sport popup then offers only the entries already in mSports.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			}
		});
	}

	@Override
	public void initData() {

		TopLabelObject sport = new TopLabelObject(0, "全部");
		// Cleared because the list is static and would otherwise still hold sports appended by an
		// earlier instance of this fragment.
		mSports.clear();
		mSports.add(sport);

		TopLabelObject sex0 = new TopLabelObject(0, "不限");
		mSexs.add(sex0);
		TopLabelObject sex1 = new TopLabelObject(1, "男");
		mSexs.add(sex1);
		TopLabelObject sex2 = new TopLabelObject(2, "女");
		mSexs.add(sex2);

		// Level ids run 0 to 5 in list order, so choosing "中级教练" at popup position 2 sends
		// level_id 2.
		TopLabelObject area = new TopLabelObject(0, "不限");
		TopLabelObject area0 = new TopLabelObject(1, "初级教练");
		TopLabelObject area1 = new TopLabelObject(2, "中级教练");
		TopLabelObject area2 = new TopLabelObject(3, "资深教练");
		TopLabelObject area3 = new TopLabelObject(4, "功勋教练");
		TopLabelObject area4 = new TopLabelObject(5, "体育明星");

		mLevels.add(area);
		mLevels.add(area0);
		mLevels.add(area1);
		mLevels.add(area2);
		mLevels.add(area3);
		mLevels.add(area4);
	}

	// 上拉加载
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		loadMoreTask();
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshTask();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View v) {
		// Each header records its index, highlights itself through selectSecCheck and opens the
		// popup for that filter at AppConfig.UI_WIDTH.
		switch (v.getId()) {
		case R.id.sectionleft_container:
			secindex = 0;
			selectSecCheck(secindex);
			showSectionPop(AppConfig.UI_WIDTH, secindex);
			break;
		case R.id.sectionmiddle_container:
			secindex = 1;
			selectSecCheck(secindex);
			showSectionPop(AppConfig.UI_WIDTH, secindex);
			break;
		case R.id.sectionright_container:
			secindex = 2;
			selectSecCheck(secindex);
			showSectionPop(AppConfig.UI_WIDTH, secindex);
			break;

		default:
			break;
		}
	}

	private SectionAdapter mPopAdapter;
	private ListView view_list;

	/**
	 * 显示筛选弹出框
	 */
	private void showSectionPop(int width, final int secindex) {

		// The popup layout, list and window are rebuilt on every open, and mPopupWindow always
		// refers to the latest one.
		View layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_popup_category, null);
		view_list = (ListView) layout.findViewById(R.id.view_list);
		RelativeLayout blankarea = (RelativeLayout) layout
				.findViewById(R.id.blankarea);
		// Tapping the empty area dismisses the popup, which also fires the dismiss listener set
		// below.
		blankarea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored first so the next open of this popup marks the same row.
				selectPos[secindex] = position;
				mPopAdapter.notifyDataSetChanged();
				switch (secindex) {
				case 0:
					mPopAdapter = new SectionAdapter(getActivity(), mSports,
							position);
					view_list.setAdapter(mPopAdapter);
					// Position 0 shows the default label, any other shows the chosen name; then
					// the id is stored and refreshTask reloads from page 1 with the new filter.
					// Example: choosing "女" at position 2 sets middleText to "女" and sex to 2.
					if (position == 0) {
						leftText.setText("全部");
					} else {
						leftText.setText(mSports.get(position).getName());
					}

					sport_id = mSports.get(position).getId();
					refreshTask();

					break;
				case 1:
					mPopAdapter = new SectionAdapter(getActivity(), mSexs,
							position);
					view_list.setAdapter(mPopAdapter);
					if (position == 0) {
						middleText.setText("不限");

					} else {
						middleText.setText(mSexs.get(position).getName());
					}
					sex = mSexs.get(position).getId();
					refreshTask();

					break;
				case 2:
					mPopAdapter = new SectionAdapter(getActivity(), mLevels,
							position);
					view_list.setAdapter(mPopAdapter);
					if (position == 0) {
						rightText.setText("不限");
					} else {
						rightText.setText(mLevels.get(position).getName());
					}
					level_id = mLevels.get(position).getId();
					refreshTask();

					break;
				default:
					break;
				}
				// Dismissing fires onDismiss, which resets the header highlight.
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow = new PopupWindow(layout, width,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.white));
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		mPopupWindow.setOutsideTouchable(true);

		// Builds the adapter over the list that matches secindex, marking the row stored in
		// selectPos.
		if (secindex == 0) {
			mPopAdapter = new SectionAdapter(getActivity(), mSports,
					selectPos[secindex]);
		} else if (secindex == 1) {
			mPopAdapter = new SectionAdapter(getActivity(), mSexs,
					selectPos[secindex]);
		} else if (secindex == 2) {
			mPopAdapter = new SectionAdapter(getActivity(), mLevels,
					selectPos[secindex]);
		}
		view_list.setAdapter(mPopAdapter);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Index 4 matches no case in selectSecCheck, so all three headers go back to gray
				// text with the down arrow.
				selectSecCheck(4);
			}
		});
		// Anchored below leftText whichever header was tapped, so every filter popup opens in the
		// same place.
		mPopupWindow.showAsDropDown(leftText, 0, 0);
		mPopupWindow.update();
	}

	/**
	 * ui选中状态
	 */
	protected void selectSecCheck(int index) {
		// Resets all three headers first and then highlights at most one, so an index outside 0 to
		// 2 leaves every header reset.
		leftText.setTextColor(getResources().getColor(R.color.text_dark_gray));
		middleText
				.setTextColor(getResources().getColor(R.color.text_dark_gray));
		rightText.setTextColor(getResources().getColor(R.color.text_dark_gray));
		leftMark.setImageResource(R.drawable.pull_down_press);
		;
		middleMark.setImageResource(R.drawable.pull_down_press);
		;
		rightMark.setImageResource(R.drawable.pull_down_press);
		;
		switch (index) {
		case 0:
			leftText.setTextColor(getResources().getColor(R.color.main_color));
			leftMark.setImageResource(R.drawable.pull_up_press);
			break;
		case 1:
			middleText
					.setTextColor(getResources().getColor(R.color.main_color));
			middleMark.setImageResource(R.drawable.pull_up_press);
			break;
		case 2:
			rightText
					.setTextColor(getResources().getColor(R.color.main_color));
			rightMark.setImageResource(R.drawable.pull_up_press);
			break;
		default:
			break;
		}
	}

	// 教练团队列表适配器
	public class BabyJoinListAdapter extends BaseAdapter {
		/**
		 * Used to inflate rows and to show toasts from the join callback.
		 */
		private final Context context;
		private List<Coach> coachListItems;

		public BabyJoinListAdapter(Context context) {
			this.context = context;
			coachListItems = new ArrayList<Coach>();
		}

		/**
		 * Keeps the passed list itself; refreshData passes mCoachs, so the adapter and the
		 * fragment share one list.
		 */
		public void setData(List<Coach> contests) {
			this.coachListItems = contests;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return coachListItems.size();
		}

		@Override
		public Object getItem(int position) {
			return coachListItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Hodle hodle = null;
			// A new row is inflated only when no recycled view is given; its looked-up children
			// are kept in a Hodle stored as the view's tag and reused on later binds.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_baby_join_coach_list, null);
				hodle = new Hodle();
				hodle.coach_avatar = (ImageView) convertView
						.findViewById(R.id.coach_avatar);
				hodle.team_num = (TextView) convertView
						.findViewById(R.id.team_num);
				hodle.price = (TextView) convertView.findViewById(R.id.price);
				hodle.coach_name = (TextView) convertView
						.findViewById(R.id.coach_name);
				hodle.sport = (TextView) convertView.findViewById(R.id.sport);
				hodle.coach_level = (TextView) convertView
						.findViewById(R.id.coach_level);
				hodle.coaching_time = (TextView) convertView
						.findViewById(R.id.coaching_time);
				hodle.is_provide_dev = (TextView) convertView
						.findViewById(R.id.is_provide_dev);
				hodle.serve_district = (TextView) convertView
						.findViewById(R.id.serve_district);
				hodle.stadium = (TextView) convertView
						.findViewById(R.id.stadium);
				hodle.score = (ImageView) convertView
						.findViewById(R.id.score_icon);
				hodle.comment_num = (TextView) convertView
						.findViewById(R.id.comment_num);
				hodle.join_team = (TextView) convertView
						.findViewById(R.id.join_team);
				convertView.setTag(hodle);
			} else {
				hodle = (Hodle) convertView.getTag();
			}
			final Coach coach = (Coach) getItem(position);

			// An empty avatar URL falls back to the default drawable, so a recycled row does not
			// keep the previous coach's picture.
			if (!StringUtils.isEmpty(coach.getCoach_avatar())) {
				LoadImageUtil.displayImageAvatar(coach.getCoach_avatar(),
						hodle.coach_avatar, Options.getListOptionsAvatar());
			} else {
				hodle.coach_avatar.setImageResource(R.drawable.avatar_icon);
			}

			hodle.team_num.setText("团队" + coach.getTeam_num() + "人");
			hodle.coach_name.setText(coach.getCoach_name());
			hodle.price.setText(coach.getPrice());
			hodle.sport.setText(coach.getSport());
			hodle.coaching_time.setText("执教" + coach.getCoaching_time() + "年");
			// Any value other than "1" clears the text, so a recycled row does not keep the label.
			if (coach.getIs_provide_dev().equals("1")) {
				hodle.is_provide_dev.setText("提供器材");
			} else {
				hodle.is_provide_dev.setText("");
			}

			StringUtils.isEmptyTextView(hodle.coach_level,
					coach.getCoach_level());

			Bitmap map;
			// An empty score is shown as the grade image for 0.0; when getGradeImg gives null the
			// image view is left as it was.
			if (!StringUtils.isEmpty(coach.getScore())) {
				map = AppConfig.getGradeImg(context, Double.parseDouble(coach.getScore()));
			} else {
				map = AppConfig.getGradeImg(context, 0.0);
			}

			if (map != null) {
				hodle.score.setImageBitmap(map);
			}

			hodle.comment_num.setText(coach.getComment_num() + "人");

			String serve_district = "";
			if (!StringUtils.isEmpty(coach.getServe_district())) {
				String[] serv = coach.getServe_district().split("-");
				if (serv.length > 0) {
					for (int i = 0; i < serv.length; i++) {
						serve_district = serve_district + serv[i] + "　";
					}
				}
			}
			hodle.serve_district.setText(serve_district);

			String stadium = "";
			if (!StringUtils.isEmpty(coach.getStadium())) {
				String[] sdarray = coach.getStadium().split("-");
				for (int i = 0; i < sdarray.length; i++) {
					stadium = stadium + sdarray[i] + "　";
				}
			}
			hodle.stadium.setText(stadium);

			// "0" enables the join button and "1" disables it with the unpressed background; any
			// other value leaves the button as the recycled row had it.
			if (coach.getInv_state().equals("0")) {
				hodle.join_team.setBackgroundResource(R.drawable.bg_book_press);
				hodle.join_team.setEnabled(true);
			} else if (coach.getInv_state().equals("1")) {
				hodle.join_team.setBackgroundResource(R.drawable.bg_book_unpress);
				hodle.join_team.setEnabled(false);
			}

			// Final copy so the response callback can reach this row's button; the listener is set
			// anew on every bind, so it targets the coach now bound to the row.
			final Hodle hodle1 = hodle;
			hodle.join_team.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The progress dialog stays until either callback dismisses it.
					HelperUi.showProgressDialog(getActivity(), "申请中，请稍后...");
					UURemoteApi
							.BabyJoinToCoachTeam(user_id, (coach.getCoach_id()),
									new AsyncHttpResponseHandler() {

										@Override
										public void onSuccess(int statusCode,
												Header[] headers, byte[] responseBody) {
											HelperUi.dismissProgressDialog(getActivity());
											String result = new String(responseBody);
											// A body of "1" disables the button at once without
											// reloading the list; "-1" and "-2" show their own
											// toasts and any other body only dismisses the dialog.
											if (result.equals("1")) {
												HelperUi.showToastShort(context, "申请已提交！请等待审核！");
												hodle1.join_team
														.setBackgroundResource(R.drawable.bg_book_unpress);
												hodle1.join_team.setEnabled(false);
											} else if (result.equals("-1")) {
												HelperUi.showToastShort(context, "该请求不存在！");
											} else if (result.equals("-2")) {
												HelperUi.showToastShort(context, "申请提交失败！");
											}
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers, byte[] responseBody,
												Throwable error) {
											HelperUi.dismissProgressDialog(getActivity());
											HelperUi.showToastShort(context, "处理失败！");
										}
									});

				}
			});
			return convertView;
		}

		/**
		 * Holds the row's child views so getView looks them up only once per inflated row.
		 */
		class Hodle {

			ImageView coach_avatar;// 教练头像
			TextView team_num;// 团队人数
			TextView price;// 价格
			TextView coach_name;// 教练姓名
			TextView sport;
			TextView coach_level;// 教练级別
			TextView coaching_time;// 执教时间
			TextView is_provide_dev;
			TextView serve_district;// 服务区
			TextView stadium;// 擅长场馆
			ImageView score;// 教练得分
			TextView comment_num;// 评论人数
			TextView join_team;

		}
	}

	/**
	 * Puts paging back to page 1, allows further pages and marks the next result as a refresh that
	 * replaces the list.
	 */
	private void defParams() {
		isNextPage = true;
		currentPage = 1;
		isRefresh = true;
	}

	// 刷新
	public void refreshTask() {
		defParams();
		refreshData();

	}

	// 加载更多
	public void loadMoreTask() {
		// When the last page was already reached, only the footer indicator is closed and no
		// request is sent.
		if (isNextPage == true) {
			currentPage++;
			refreshData();
		} else {
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	/**
	 * 显示加载信息
	 */
	private void showLoading(int state) {
		// Hides both the hint view and the list first, so each state shows at most one of them.
		mErrorHintView.setVisibility(View.GONE);
		fresh_list.setVisibility(View.GONE);
		switch (state) {
		case VIEW_LIST: // 列表
			mErrorHintView.hideLoading();
			fresh_list.setVisibility(View.VISIBLE);
			break;
		case VIEW_NODATA: // 无数据
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;
		case VIEW_LOADFAILURE: // 加载失败
			mErrorHintView.hideLoading();
			// Retry resets paging, shows the loading state and requests page 1 again.
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					defParams();
					showLoading(VIEW_LOADING);
					refreshData();
				}
			});
			break;
		case VIEW_WIFIFAILUER: // 网络错误
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					defParams();
					showLoading(VIEW_LOADING);
					refreshData();
				}
			});
			break;
		case VIEW_LOADING: // 加载中
			// Shows the loading hint; the case then falls into default, which does nothing more.
			mErrorHintView.loadingData();
			;

		default:
			break;
		}
	}

	/**
	 * 请求教练列表数据
	 */
	private void refreshData() {
		// Without a network no request is sent; the network-error hint and a toast are shown
		// instead.
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
			return;
		}
		UURemoteApi.LoadBabyJoinCoachTeam(user_id, sport_id, sex, level_id,
				currentPage, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// Both pull indicators are closed on every success, whichever gesture
						// started the request.
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
						String rs = new String(responseBody);
						// An empty body on page 1 shows the no-data hint; on later pages only a
						// toast appears and the list already shown stays.
						if (StringUtils.isEmpty(rs)) {
							if (currentPage == 1) {
								showLoading(VIEW_NODATA);
							} else {
								HelperUi.showToastShort(getActivity(),
										"请求教练列表信息失败，请稍后再试！");
							}
						} else {
							List<Coach> list = Coach.getRecruitDataToJson(rs);
							// A null parse result shows the no-data hint.
							if (list != null) {

								// A page shorter than pageSize is taken as the last one and turns
								// load-more off; an empty page returns early and leaves mCoachs
								// untouched, showing no-data only on page 1 or on a refresh.
								if (list.size() < pageSize) {
									isNextPage = false;
									mAbPullToRefreshView
											.setLoadMoreEnable(false);
									if (list.size() == 0) {
										if (currentPage == 1 || isRefresh) {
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
									// A full page means more may follow, so load-more is turned
									// back on.
									mAbPullToRefreshView.setLoadMoreEnable(true);
									isNextPage = true;
								}

								// Clearing only on the first result after a reset makes a refresh
								// or filter change drop the old rows, while later pages append.
								if (isRefresh) {
									mCoachs.clear();
									isRefresh = false;
								}
								mCoachs.addAll(list);
								showLoading(VIEW_LIST);
								mAdapter.setData(mCoachs);
							} else {
								showLoading(VIEW_NODATA);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
						showLoading(VIEW_LOADFAILURE);
						// The page number is rolled back when a later page fails.
						if (currentPage > 1) {
							currentPage--;
						}
					}

				});

	}
}

/*
 * Lists activities for a city, filtered by three dropdown sections (sport, area, sort order) and
 * paged with pull-to-refresh. initData seeds each section with fixed entries, and loadItem appends
 * the city's sports and areas from the server. Choosing an entry in the popup stores its id in
 * itemid1 to itemid3 and reloads from page 1. refreshData sends those ids, the city code, the
 * device location and the page number, then merges the result into mActs, which backs both the
 * adapter and item clicks. Most of the views, option lists and paging fields come from
 * ListBaseFragment2.
 */
package com.alvivo.uu.frament;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alvivo.uu.AppConfig;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.ActDetailActivity;
import com.alvivo.uu.adapter.ActivityListAdapter_new0129;
import com.alvivo.uu.dropdownmenu.SectionAdapter;
import com.alvivo.uu.dropdownmenu.TopLabelObject;
import com.alvivo.uu.entity.Activitie_new0129;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActFragment extends ListBaseFragment2 implements View.OnClickListener {

	private ActivityListAdapter_new0129 mAdapter;
	private List<Activitie_new0129> mActs;
	/**
	 * Page count from the last response. It is 0 until a response arrives and is sent with each
	 * request.
	 */
	private int pageNum;

	/**
	 * Ids of the chosen sport, area and sort entries. All start at 0, which matches the default
	 * first sport and area entries but none of the sort ids set in initData.
	 */
	private int itemid1, itemid2, itemid3, itemid4;
	private String cityCode;

	@Override
	public void initView(View view) {
		super.initView(view);
		// The fourth dropdown is hidden, which leaves three sections.
		item4.setVisibility(View.GONE);
		mActs = new ArrayList<Activitie_new0129>();
		mAdapter = new ActivityListAdapter_new0129(getActivity(), 0);
		myListScroll.setAdapter(mAdapter);
		myListScroll.setDividerHeight(0);

		myListScroll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows come from mActs, which refreshData hands to the adapter after every change,
				// so the tapped position indexes into it.
				Activitie_new0129 act = mActs.get(position);
				if (!StringUtils.isEmpty(act.getActId() + "")) {
					Intent intent = new Intent(getActivity(),
							ActDetailActivity.class);
					intent.putExtra("act_id", act.getActId());
					startActivity(intent);
				}
			}
		});
		text1.setText("项目");
		text2.setText("附近");
		text3.setText("排序");

		currentPage = 1;
		secindex = 0;

		// The city code prefers the user's selected city, then the located city, then a fixed
		// default code.
		if (!StringUtils.isEmpty(app.getSelectCityCode())) {
			cityCode = app.getSelectCityCode();
		} else if (!StringUtils.isEmpty(app.getLocationCityCode())) {
			cityCode = app.getLocationCityCode();
		} else {
			cityCode = "0755";
		}

		view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The chosen position is recorded for the current section and the old adapter is
				// refreshed. A new SectionAdapter built with pos then replaces it. Each case sets
				// its section's label to the entry's name and saves the entry's id before
				// refreshTask reloads page 1. secindex 3 has no case, so only the popup closes.
				selectPos[secindex] = pos;
				mPopAdapter.notifyDataSetChanged();
				switch (secindex) {
				case 0:
					mPopAdapter = new SectionAdapter(getActivity(), project1,
							pos);
					view_list.setAdapter(mPopAdapter);
					text1.setText(project1.get(pos).getName());
					itemid1 = project1.get(pos).getId();
					refreshTask();
					break;
				case 1:
					mPopAdapter = new SectionAdapter(getActivity(), project2,
							pos);
					view_list.setAdapter(mPopAdapter);
					text2.setText(project2.get(pos).getName());
					itemid2 = project2.get(pos).getId();
					refreshTask();
					break;
				case 2:
					mPopAdapter = new SectionAdapter(getActivity(), project3,
							pos);
					view_list.setAdapter(mPopAdapter);
					text3.setText(project3.get(pos).getName());
					itemid3 = project3.get(pos).getId();
					refreshTask();
					break;
				default:
					break;
				}
				mPopupWindow.dismiss();

			}
		});
		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setOnClickListener(this);

		// Filter options load in the background while the first page is requested. currentPage was
		// set to 1 above, so this request goes straight to refreshData.
		loadItem();
		showLoading(VIEW_LOADING);
		refreshData();
	}

	/**
	 * Reads sportList and areaList from the response and turns sportId/sportName and
	 * areaId/areaName into entries appended after the defaults from initData. A missing array or
	 * key throws JSONException, which is only printed, and any sports already added stay. A failed
	 * request leaves only the defaults.
	 */
	private void loadItem() {
		UURemoteApi.LoadActTopItem(cityCode, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				if (!StringUtils.isEmpty(json)) {
					JSONObject jObject;
					try {
						jObject = new JSONObject(json);
						JSONArray mSportArray = jObject
								.getJSONArray("sportList");
						if (mSportArray != null && mSportArray.length() > 0) {
							TopLabelObject mSport;
							JSONObject sportJson;
							for (int i = 0; i < mSportArray.length(); i++) {
								sportJson = mSportArray.getJSONObject(i);
								mSport = new TopLabelObject();
								mSport.setId(sportJson.getInt("sportId"));
								mSport.setName(sportJson.getString("sportName"));
								project1.add(mSport);
							}
						}

						JSONArray mAreaArray = jObject.getJSONArray("areaList");
						if (mAreaArray != null && mAreaArray.length() > 0) {
							JSONObject levelJson;
							for (int i = 0; i < mAreaArray.length(); i++) {
								levelJson = mAreaArray.getJSONObject(i);
								TopLabelObject areas = new TopLabelObject();
								areas.setId(levelJson.getInt("areaId"));
								areas.setName(levelJson.getString("areaName"));
								project2.add(areas);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}

	@Override
	public void initData() {
		// Each section is cleared and given its first entry. For project3 the ids (2 distance, 1
		// price, 3 popularity, 4 comments) are the values sent as itemid3, not list positions.
		project1.clear();
		TopLabelObject sport0 = new TopLabelObject(0, "全部");
		project1.add(sport0);
		project2.clear();
		TopLabelObject t0 = new TopLabelObject(0, "全城");
		project2.add(t0);
		project3.clear();
		TopLabelObject d01 = new TopLabelObject(2, "距离最近");
		project3.add(d01);
		TopLabelObject d02 = new TopLabelObject(1, "价格最低");
		project3.add(d02);
		TopLabelObject d03 = new TopLabelObject(3, "人气最高");
		project3.add(d03);
		TopLabelObject d04 = new TopLabelObject(4, "评论最多");
		project3.add(d04);

	}

	@Override
	protected void loadMoreTask() {
		if (isNextPage) {
			currentPage++;
			refreshData();
		} else {
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	protected void refreshTask() {
		defParams();
		refreshData();
	}

	@Override
	protected void refreshData() {
		// With no connection, the error view and a long toast are shown and no request goes out.
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		} else {
			UURemoteApi
					.LoadActList(itemid1, cityCode, itemid2, itemid3,
							app.getLatitude(), app.getLongitude(),
							currentPage, pageNum,
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									mAbPullToRefreshView
											.onHeaderRefreshFinish();
									mAbPullToRefreshView.onFooterLoadFinish();
									String json = new String(responseBody);
									// An empty body on page 1 means no activities. On later pages
									// only a failure toast appears.
									if (StringUtils.isEmpty(json)) {
										if (currentPage == 1) {
											showLoading(VIEW_NODATA);
										} else {
											HelperUi.showToastShort(
													getActivity(),
													"请求活动信息失败，请稍后再试！");
										}
										return;
									} else {
										Activitie_new0129 act = Activitie_new0129
												.parse(json);
										pageNum = act.getPageCount();
										List<Activitie_new0129> list = act
												.getActs();
										if (list != null) {
											// A page shorter than pageSize ends paging. For
											// example, with a pageSize of 10, 7 results on page 3
											// disable load-more and show the no-more footer. An
											// empty page shows no-data only on page 1 or during a
											// refresh, and it returns without changing mActs.
											if (list.size() < pageSize) {
												isNextPage = false;
												mAbPullToRefreshView
														.setLoadMoreEnable(false);
												if (list.size() == 0) {
													if (currentPage == 1
															|| isRefresh) {
														showLoading(VIEW_NODATA);
													}
													mAbPullToRefreshView
															.onFooterLoadState(AbPullToRefreshView.FOOTER_EMPTY);
													return;
												}
												// 底部提示：已加载全部
												mAbPullToRefreshView
														.onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
											} else if (currentPage == pageNum) {
												// A full page that is also the last reported page
												// (currentPage equals pageNum) ends paging as well.
												isNextPage = false;
												mAbPullToRefreshView
														.setLoadMoreEnable(false);
												mAbPullToRefreshView
														.onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
											} else {
												mAbPullToRefreshView
														.setLoadMoreEnable(true);
												isNextPage = true;
											}
											// The list is replaced only after a successful
											// response, so the previous results stay visible
											// during a refresh.
											if (isRefresh) {
												mActs.clear();
												isRefresh = false;
											}
											mActs.addAll(list);
											showLoading(VIEW_LIST);
											mAdapter.setData(mActs);
										} else {
											showLoading(VIEW_NODATA);
										}
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									mAbPullToRefreshView
											.onHeaderRefreshFinish();
									mAbPullToRefreshView.onFooterLoadFinish();
									showLoading(VIEW_LOADFAILURE);
									// Steps back the page advanced by loadMoreTask so that the
									// next pull asks for it again.
									if (currentPage > 1) {
										currentPage--;
									}
								}
							});
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab sets secindex before opening the popup. The view_list listener reads secindex
		// to decide which section the chosen entry belongs to.
		switch (v.getId()) {
		case R.id.item1:
			secindex = 0;
			selectSecCheck(secindex);
			showSectionPop(AppConfig.UI_WIDTH, secindex);
			break;
		case R.id.item2:
			secindex = 1;
			selectSecCheck(secindex);
			showSectionPop(AppConfig.UI_WIDTH, secindex);
			break;
		case R.id.item3:
			secindex = 2;
			selectSecCheck(secindex);
			showSectionPop(AppConfig.UI_WIDTH, secindex);
			break;
		case R.id.item4:
			secindex = 3;
			selectSecCheck(secindex);
			showSectionPop(AppConfig.UI_WIDTH, secindex);
			break;
		default:
			break;
		}
	}
}

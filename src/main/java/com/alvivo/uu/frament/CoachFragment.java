/*
 * Shows a paged list of coaches under four filter tabs and reloads it whenever a filter changes.
 * initView wires the list, the popup option list and the confirm button, sets the tab labels, then
 * starts the option request and the first coach request. Tabs 0 to 2 pick one entry from project1
 * to project3 in a popup and store its id in itemid1 to itemid3. Tab 3 keeps four checkbox flags
 * instead. Every change goes through refreshTask, which calls defParams and then refreshData, and
 * refreshData sends the location, filters and currentPage and then replaces or extends mCoachs
 * depending on isRefresh.
 */
package com.alvivo.uu.frament;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alvivo.uu.AppConfig;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.CoachDetailActivity;
import com.alvivo.uu.adapter.CoachListAdapter;
import com.alvivo.uu.dropdownmenu.SectionAdapter;
import com.alvivo.uu.dropdownmenu.TopLabelObject;
import com.alvivo.uu.entity.Coach;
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

/**
 * 教练
 */
public class CoachFragment extends ListBaseFragment2 implements View.OnClickListener {

	/**
	 * Coaches from all pages loaded so far; the adapter is given this same list, so a clicked row
	 * position indexes straight into it.
	 */
	private List<Coach> mCoachs;
	private CoachListAdapter mAdapter;

	/**
	 * Ids of the entries last picked in the tabs; they start at 0, which is also the id of the
	 * first entry initData puts in each option list.
	 */
	private int itemid1, itemid2, itemid3, itemid4;
	/**
	 * Checkbox flags of the filter tab, each 1 when ticked and 0 otherwise; they go out with every
	 * coach request and are copied back into the checkboxes when that tab reopens.
	 */
	private int space_expenses, is_provide_dev, can_door_service, stadium;

	@Override
	public void initView(View view) {
		super.initView(view);
		mCoachs = new ArrayList<Coach>();
		mAdapter = new CoachListAdapter(getActivity());
		myListScroll.setAdapter(mAdapter);

		myListScroll
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Coach coach = mCoachs.get(position);
						String cid = coach.getCoach_id() + "";
						if (!StringUtils.isEmpty(cid)) {
							Intent intent = new Intent(getActivity(),
									CoachDetailActivity.class);
							// The detail screen receives the numeric id under the extra key
							// "coach_id".
							intent.putExtra("coach_id", coach.getCoach_id());
							startActivity(intent);
						}
					}
				});

		text1.setText("项目");
		text2.setText("附近");
		text3.setText("智能排序");
		text4.setText("筛选");

		// A nonzero sport_id narrows the first request to that sport; loadItem later sets the tab
		// label and selected row once the sport names have arrived.
		if (sport_id != 0) {
			itemid1 = sport_id;
		}
		currentPage = 1;
		secindex = 0;
		view_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// secindex was set by onClick before this popup opened, so the chosen row
						// is stored for the tab that is showing.
						selectPos[secindex] = arg2;
						mPopAdapter.notifyDataSetChanged();
						// Each case rebuilds the popup adapter around the new selection, shows the
						// chosen name on its tab, stores the entry id, then reloads through
						// refreshTask.
						switch (secindex) {
						case 0:
							mPopAdapter = new SectionAdapter(getActivity(),
									project1, arg2);
							view_list.setAdapter(mPopAdapter);
							text1.setText(project1.get(arg2).getName());
							itemid1 = project1.get(arg2).getId();
							refreshTask();
							break;
						case 1:
							mPopAdapter = new SectionAdapter(getActivity(),
									project2, arg2);
							view_list.setAdapter(mPopAdapter);
							text2.setText(project2.get(arg2).getName());
							itemid2 = project2.get(arg2).getId();
							refreshTask();
							break;
						case 2:
							mPopAdapter = new SectionAdapter(getActivity(),
									project3, arg2);
							view_list.setAdapter(mPopAdapter);
							text3.setText(project3.get(arg2).getName());
							itemid3 = project3.get(arg2).getId();
							refreshTask();
							break;
						case 3:
							mPopAdapter = new SectionAdapter(getActivity(),
									project4, arg2);
							view_list.setAdapter(mPopAdapter);
							text4.setText(project4.get(arg2).getName());
							itemid4 = project4.get(arg2).getId();
							refreshTask();
							break;
						default:
							break;
						}
						mPopupWindow.dismiss();
					}
				});
		// Checkbox changes only take effect here: ticking boxes without confirming sends nothing,
		// and onClick restores the saved flags the next time the tab opens.
		sure.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (checkBox1.isChecked()) {
					space_expenses = 1;
				} else {
					space_expenses = 0;
				}
				if (checkBox2.isChecked()) {
					is_provide_dev = 1;
				} else {
					is_provide_dev = 0;
				}
				if (checkBox3.isChecked()) {
					can_door_service = 1;
				} else {
					can_door_service = 0;
				}
				if (checkBox4.isChecked()) {
					stadium = 1;
				} else {
					stadium = 0;
				}
				refreshTask();
				mPopupWindow.dismiss();
			}
		});
		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setOnClickListener(this);
		// Both requests below are asynchronous, so the option lists can still be filling after the
		// first coach page is shown.
		showLoading(VIEW_LOADING);
		loadItem();
		refreshData();
	}

	/**
	 * Fetches the sport and area options for one city and appends them after the default entries
	 * initData adds. The city is the selected one, else the located one, else a fixed code.
	 */
	private void loadItem() {
		String mcity_code = "";
		if (!StringUtils.isEmpty(app.getSelectCityCode())) {
			mcity_code = app.getSelectCityCode();
		} else if (!StringUtils.isEmpty(app.getLocationCityCode())) {
			mcity_code = app.getLocationCityCode();
		} else {
			mcity_code = "0755";
		}
		UURemoteApi.LoadAreaAndSport(mcity_code,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						boolean isEmpty = StringUtils.isEmpty(result);
						try {
							if (!isEmpty) {
								JSONObject jObject = new JSONObject(result);
								int i;
								JSONObject mJsonObject;
								TopLabelObject tlObject;
								// getJSONArray throws when the key is absent, so a response
								// without "sport" skips the area parsing as well.
								JSONArray mSportArray = jObject
										.getJSONArray("sport");
								if (mSportArray != null
										&& mSportArray.length() > 0) {
									for (i = 0; i < mSportArray.length(); i++) {
										mJsonObject = mSportArray
												.getJSONObject(i);
										tlObject = new TopLabelObject();
										tlObject.setId(mJsonObject
												.getInt("sport_id"));
										tlObject.setName(mJsonObject
												.getString("sport_name"));
										project1.add(tlObject);
									}
								}
								// Matches sport_id against the loaded sports; if it equals the
								// entry at index 2 (index 0 being the default), the tab shows that
								// name and selectPos[0] becomes 2.
								if (sport_id != 0) {
									for (i = 0; i < project1.size(); i++) {
										if (project1.get(i).getId() == sport_id) {
											text1.setText(project1.get(i)
													.getName());
											selectPos[0] = i;
										}
									}
								}
								JSONArray mAreaArray = jObject
										.getJSONArray("area");
								if (mAreaArray != null
										&& mAreaArray.length() > 0) {
									for (i = 0; i < mAreaArray.length(); i++) {
										mJsonObject = mAreaArray
												.getJSONObject(i);
										tlObject = new TopLabelObject();
										tlObject.setId(mJsonObject
												.getInt("area_id"));
										tlObject.setName(mJsonObject
												.getString("area_name"));
										project2.add(tlObject);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initData() {
		project1.clear();
		TopLabelObject tlo1 = new TopLabelObject(0, "全部");
		project1.add(tlo1);

		project2.clear();
		TopLabelObject tlo2 = new TopLabelObject(0, "全城");
		project2.add(tlo2);

		project3.clear();
		TopLabelObject tlo3 = new TopLabelObject(0, "智能排序");
		project3.add(tlo3);
		TopLabelObject tlo4 = new TopLabelObject(1, "按价格从低到高");
		project3.add(tlo4);
		TopLabelObject tlo5 = new TopLabelObject(2, "按级别从高到低");
		project3.add(tlo5);
		TopLabelObject tlo6 = new TopLabelObject(3, "按评分从高到低");
		project3.add(tlo6);

		project4.clear();
		TopLabelObject tlo7 = new TopLabelObject(0, "免场地费");
		project4.add(tlo7);
		TopLabelObject tlo8 = new TopLabelObject(1, "提供设备");
		project4.add(tlo8);
		TopLabelObject tlo9 = new TopLabelObject(2, "上门服务");
		project4.add(tlo9);
		TopLabelObject tlo10 = new TopLabelObject(3, "驻场服务");
		project4.add(tlo10);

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

	/**
	 * 加载教练数据
	 */
	@Override
	protected void refreshData() {
		// Offline, both spinners are stopped and a page bump from loadMoreTask is undone, so the
		// next scroll asks for the same page again.
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
			if (currentPage > 1) {
				currentPage--;
			}
		} else {
			UURemoteApi.LoadCoachLists(app.getLatitude(), app.getLongitude(),
					itemid1, itemid2, itemid3, space_expenses, is_provide_dev,
					can_door_service, stadium, currentPage,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							mAbPullToRefreshView.onHeaderRefreshFinish();
							mAbPullToRefreshView.onFooterLoadFinish();
							String result = new String(responseBody);
							// An empty body shows the no-data view on page 1; on later pages it
							// only toasts and keeps the rows already shown.
							if (StringUtils.isEmpty(result)) {// 无数据
								if (currentPage == 1) {
									showLoading(VIEW_NODATA);
								} else {
									HelperUi.showToastShort(getActivity(),
											"请求场馆信息失败，请稍后再试！");
								}
							} else {
								List<Coach> mCoaches = Coach
										.getCoachsAfter(result);
								// A short page ends paging: with a page size of 10, seven coaches
								// set isNextPage false and show the no-more footer, while zero
								// coaches show the empty footer instead.
								if (mCoaches.size() < pageSize) {
									isNextPage = false;
									mAbPullToRefreshView
											.setLoadMoreEnable(false);
									if (mCoaches.size() == 0) {
										if (currentPage == 1 || isRefresh) {
											showLoading(VIEW_NODATA);
										}
										mAbPullToRefreshView
												.onFooterLoadState(AbPullToRefreshView.FOOTER_EMPTY);
										// Returning here leaves mCoachs and isRefresh untouched.
										return;
									} else {
										mAbPullToRefreshView
												.onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
									}
								} else {
									mAbPullToRefreshView.setLoadMoreEnable(true);
									isNextPage = true;
								}
								// A refresh drops the old rows once and then clears isRefresh, so
								// later pages append.
								if (isRefresh) {
									mCoachs.clear();
									isRefresh = false;
								}
								mCoachs.addAll(mCoaches);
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
							// Undoes the page bump so a retry asks for the failed page again.
							if (currentPage > 1) {
								currentPage--;
							}
						}
					});
		}
	}

	@Override
	public void onClick(View view) {
		// Each tab stores secindex before its popup opens, because the popup item listener reads
		// it to know which list was picked from.
		switch (view.getId()) {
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
			// Loads the saved flags into the checkboxes, discarding ticks that were never
			// confirmed.
			if (space_expenses == 1) {
				checkBox1.setChecked(true);
			} else {
				checkBox1.setChecked(false);
			}
			if (is_provide_dev == 1) {
				checkBox2.setChecked(true);
			} else {
				checkBox2.setChecked(false);
			}
			if (can_door_service == 1) {
				checkBox3.setChecked(true);
			} else {
				checkBox3.setChecked(false);
			}
			if (stadium == 1) {
				checkBox4.setChecked(true);
			} else {
				checkBox4.setChecked(false);
			}
			showSectionPop3();
			break;
		default:
			break;
		}
	}
}

/*
 * Shows a paged list of series courses narrowed by four dropdown filters: sport, area or street,
 * sort order and status. initData seeds each filter list with a default entry, and loadItem later
 * appends sports and areas from the server. Picking a filter stores its id in itemid1 to itemid4
 * or areaID, then calls refreshTask, which runs defParams before refreshData. refreshData sends
 * every filter and currentPage to the server. It appends the returned page to mCourses, or
 * replaces mCourses when isRefresh is set, and the item-click handler indexes into that same list.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alvivo.uu.AppConfig;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.adapter.SequenceAdapter;
import com.alvivo.uu.dropdownmenu.SectionAdapter;
import com.alvivo.uu.dropdownmenu.TopLabelObject;
import com.alvivo.uu.entity.CodeAndNames;
import com.alvivo.uu.entity.Course;
import com.alvivo.uu.entity.SimpleBackPage;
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

public class SequenceCourseFragment extends ListBaseFragment2 implements View.OnClickListener{
	
	private SequenceAdapter mAdapter;
	/**
	 * Holds the pages loaded so far, in adapter order, so a list position can be used directly to
	 * look up the tapped course.
	 */
	private List<Course> mCourses;
	
	/**
	 * Filter ids sent with each list request; 0 is the id of every default entry added in
	 * initData. itemid2 carries either 0 or a street code.
	 */
	private int itemid1;
	private int itemid2;
	private int itemid3;
	private int itemid4;
	/**
	 * areaPosition is the area highlighted in the left column; areaPosition2 and streetPosition
	 * record the last confirmed area and street, and the area popup reopens at them.
	 */
	private int streetPosition;
	private int areaPosition;
	private int areaPosition2;
	/**
	 * Set on every area click, including "全城", whose id from initData is 0; it is sent separately
	 * from the street code in itemid2.
	 */
	private int areaID;
	/**
	 * Prepended to each fetched street list, so position 0 is always "全部" with code "0".
	 */
	private CodeAndNames initialStreetValue;

	@Override
	public void initView(View view) {
		
		super.initView(view);
		
		mCourses = new ArrayList<Course>();
		mAdapter = new SequenceAdapter(getActivity());
		myListScroll.setAdapter(mAdapter);
		
		myListScroll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
				Bundle args = new Bundle();
				// index comes straight from the list view, which relies on mCourses matching what
				// the adapter shows.
				args.putInt(CoachSequenceCourseDetailFragment2.SERIES_ID, mCourses.get(index).getCourse_id());
				HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COACH_SEQUENCE_COURSE_DETAIL, args);
			}
		});
		
		text1.setText("项目");// 运动
		text2.setText("附近");// 区域
		text3.setText("智能排序");// 排序
		text4.setText("状态");// 状态
		
		initialStreetValue = new CodeAndNames();
		initialStreetValue.name = "全部";
		initialStreetValue.code = "0";

		// A preset sport_id starts the sport filter on that sport instead of "全部".
		if(sport_id!=0){
			itemid1 = sport_id;
		}
		currentPage=1;//页码
		secindex = 0;
		
		// 选择框的点击监听
		view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The selection is recorded before the adapter is rebuilt below with the same
				// position highlighted.
				selectPos[secindex] = position;
				mPopAdapter.notifyDataSetChanged();

				// secindex, set in onClick, decides which of the three single-column filters this
				// shared list edits; the area filter uses its own two lists.
				switch (secindex) {
					case 0:
						mPopAdapter = new SectionAdapter(getActivity(),
								project1, position);
						view_list.setAdapter(mPopAdapter);
						text1.setText(project1.get(position).getName());
						itemid1 = project1.get(position).getId();
						refreshTask();
						break;
					case 1:
						mPopAdapter = new SectionAdapter(getActivity(),
								project2, position);
						view_list.setAdapter(mPopAdapter);
						text2.setText(project2.get(position).getName());
						itemid2 = project2.get(position).getId();
						refreshTask();
						break;
					case 2:
						mPopAdapter = new SectionAdapter(getActivity(),
								project3, position);
						view_list.setAdapter(mPopAdapter);
						text3.setText(project3.get(position).getName());
						itemid3 = project3.get(position).getId();
						refreshTask();
						break;
					case 3:
						mPopAdapter = new SectionAdapter(getActivity(),
								project4, position);
						view_list.setAdapter(mPopAdapter);
						text4.setText(project4.get(position).getName());
						itemid4 = project4.get(position).getId();
						refreshTask();
						break;
				}
				mPopupWindow.dismiss();
			}

		});
		// 左侧选择框的点击监听
		area_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				areaPosition = position;
				isShowStreetSelect = false;
				mPopAdapter2.setSelectID(position);
				streets.clear();

				// areaID is updated before branching, so picking "全城" sends 0 as the area.
				areaID = project2.get(position).getId();

				// "全城"的点击处理
				if (position == 0) {
					areaPosition2 = 0;// 按区域ID选择是，初始化街道的位置
					text2.setText(project2.get(position).getName());
					itemid2 = 0;
					refreshTask();
					mPopupWindow.dismiss();

					// 其它区域的点击处理
				} else {

					// For any other area the popup stays open, and nothing is applied until a
					// street is tapped.
					getCityStreets(String.valueOf(project2.get(position).getId()));
				}
			}

		});
		//右侧街道点击监听
		area_view_list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				streetPosition = position;//显示右侧选择框时的街道的位置
				areaPosition2 = areaPosition;//显示右侧选择框时的area的位置
				isShowStreetSelect = true;
				// "全部" has code "0", so choosing it keeps only the area filter; for example, area
				// 5 with "全部" sends areaID 5 and itemid2 0.
				itemid2 = Integer.parseInt(streets.get(position).code);

				// "全部"的点击处理
				if (position == 0){
					// The label shows the area name for "全部" and the street name otherwise.
					text2.setText(project2.get(areaPosition2).name);
				}
				else {
					text2.setText(streets.get(position).name);
				}
				refreshTask();
				mPopupWindow.dismiss();
			}
		});

		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setOnClickListener(this);

		// The filter lists and the first course page are requested in parallel, so the dropdowns
		// may still hold only their defaults while courses appear.
		showLoading(VIEW_LOADING);
		loadItem();
		refreshData();
	}

	/**
	 * 获取城市街道
	 */
	private void getCityStreets(String areaCode){
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		} else {
			UURemoteApi.loadCityStreet(areaCode, new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String json = new String(arg2);

					if (json != null)
					{
						// The list is cleared and the "全部" entry is added first, so the street
						// indices used by the click listener stay aligned.
						streets.clear();
						streets.add(initialStreetValue);

						List<CodeAndNames> as = CodeAndNames.parseStreet(json);
						if (as != null && as.size() > 0)
						{
							streets.addAll(as);
						}
						// The street highlight is shown only when the listed area is the one whose
						// street was last confirmed; otherwise the false set by the area click
						// remains.
						if (areaPosition!=0 && areaPosition2==areaPosition){
							isShowStreetSelect = true;
						}
						streetsAdapter.setShowSelect(isShowStreetSelect);
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
									  Throwable arg3) {
					HelperUi.showToastLong(getActivity(), "城市商圈获取失败,请重新选择区域！");
				}
			});
		}
	}

	/**
	 * 网络获取标签数据
	 */
	private void loadItem() {
		String selectCityCode;

		// The city code falls back from the chosen city to the located city, and then to a fixed
		// code.
		if (!StringUtils.isEmpty(app.getSelectCityCode())) {
			selectCityCode = app.getSelectCityCode();
		} else if (!StringUtils.isEmpty(app.getLocationCityCode())) {
			selectCityCode = app.getLocationCityCode();
		} else {
			selectCityCode = "0755";
		}

		UURemoteApi.LoadAreaAndSport(selectCityCode, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				int i;
				String str = new String(arg2);
				if (!StringUtils.isEmpty(str)) {
					try {
						JSONObject jobj = new JSONObject(str);
						// getJSONArray throws when the key is missing, and the catch below then
						// skips the area parsing too.
						JSONArray jarr = jobj.getJSONArray("sport");
						if (jarr != null && jarr.length() > 0) {
							JSONObject obj;
							for (i = 0; i < jarr.length(); i++) {
								obj = jarr.getJSONObject(i);
								TopLabelObject mSport = new TopLabelObject();
								mSport.setId(obj.getInt("sport_id"));
								mSport.setName(obj.getString("sport_name"));
								// Sports are appended after the "全部" entry, so server entries
								// start at index 1.
								project1.add(mSport);
							}
						}
						// The loop does not break, so if ids repeat, the last match sets the label
						// and selectPos[0].
						if (sport_id != 0) {
							for (i = 0; i < project1.size(); i++) {
								if (project1.get(i).getId() == sport_id) {
									text1.setText(project1.get(i).getName());
									selectPos[0] = i;
								}
							}
						}
						jarr = jobj.getJSONArray("area");
						if (jarr != null && jarr.length() > 0) {
							JSONObject obj;
							for (i = 0; i < jarr.length(); i++) {
								obj = jarr.getJSONObject(i);
								TopLabelObject areas = new TopLabelObject();
								areas.setId(obj.getInt("area_id"));
								areas.setName(obj.getString("area_name"));
								project2.add(areas);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// On failure the dropdowns keep only the defaults from initData.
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
		// 初始化项目选项框的数据
		project1.clear();
		// Each default entry has id 0, which is also the initial value of the matching itemid
		// field.
		TopLabelObject ci = new TopLabelObject(0, "全部");
		project1.add(ci);

		// 初始化区域/附近选项框的数据
		project2.clear();
		TopLabelObject ar = new TopLabelObject(0, "全城");
		project2.add(ar);

		// 初始化排序选项框的数据
		project3.clear();
		// Sort ids 0 and 1 are what itemid3 sends.
		TopLabelObject sort1 = new TopLabelObject(0, "智能排序");
		TopLabelObject sort2 = new TopLabelObject(1, "按价格从低到高");
		project3.add(sort1);
		project3.add(sort2);

		// 初始化状态选项框的数据
		project4.clear();

		// Status ids 0 to 2 are what itemid4 sends.
		TopLabelObject s1 = new TopLabelObject(0, "全部");
		project4.add(s1);

		TopLabelObject s2 = new TopLabelObject(1, "进行中");
		project4.add(s2);

		TopLabelObject s3 = new TopLabelObject(2, "未开始");
		project4.add(s3);
	}

	@Override
	protected void loadMoreTask() {

		// isNextPage is true only after a full page, so a short or empty page stops further
		// paging.
		if (isNextPage) {
			this.currentPage++;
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
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		}else{
			// Every request carries the location, all filter values and the page number.
			UURemoteApi.LoadSequenceLists(app.getLatitude(), app.getLongitude(), areaID, itemid1, itemid2, itemid3, itemid4, currentPage,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							// Both the pull and the load-more indicators are stopped whatever the
							// response holds.
							mAbPullToRefreshView.onHeaderRefreshFinish();
							mAbPullToRefreshView.onFooterLoadFinish();
							String json = new String(arg2);
							// An empty body shows the no-data view on page 1; on later pages the
							// list stays and a toast appears.
							if (StringUtils.isEmpty(json)){
								if(currentPage==1){
									showLoading(VIEW_NODATA);
								}else{
									HelperUi.showToastShort(getActivity(),"请求系列课程信息失败，请稍后再试！");
								}
							}else{
								List<Course> list = Course.getDataToJsonAfter(json);
								// A page shorter than pageSize is the last one; for example, with
								// pageSize 10, 7 items are appended and the footer shows no more.
								if (list.size() < pageSize) {
									isNextPage = false;
									mAbPullToRefreshView.setLoadMoreEnable(false);
									// An empty page returns before mCourses is touched, so the
									// items already shown stay.
									if (list.size() == 0) {
										if (currentPage == 1 || isRefresh) {
											showLoading(VIEW_NODATA);
										}
										mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_EMPTY);
										return;
									} else {
										mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
									}
								} else {
									mAbPullToRefreshView.setLoadMoreEnable(true);
									isNextPage = true;
								}
								// On a refresh the old items are dropped before the new page is
								// appended.
								if (isRefresh) {
									mCourses.clear();
									isRefresh = false;
								}
								mCourses.addAll(list);
								showLoading(VIEW_LIST);
								mAdapter.setCourses(mCourses);
							}
						}

						@Override
						public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
							mAbPullToRefreshView.onHeaderRefreshFinish();
							mAbPullToRefreshView.onFooterLoadFinish();
							showLoading(VIEW_LOADFAILURE);
							// This undoes the increment made by loadMoreTask, so a retry requests
							// the same page again.
							if (isNextPage && currentPage > 1) {
								currentPage--;
							}
						}
					});
		}
	}
	
	@Override
	public void onClick(View v) {
		
		// Each header sets secindex before its popup opens; the area header reopens at the last
		// confirmed area and street.
		switch (v.getId()) {
			case R.id.item1:
				secindex = 0;
				selectSecCheck(secindex);
				showSectionPop(AppConfig.UI_WIDTH, secindex);
				break;
			case R.id.item2:
				secindex = 1;
				selectSecCheck(secindex);
				showSectionPop2(areaPosition2,streetPosition);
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

/*
 * Shows a paged, filterable list of venues fetched from a remote API, with dropdown filters for
 * sport, area or street, and sort order. initView wires the list and popup click handlers, then
 * starts loading the filter options (loadItem) and the first page (refreshData). Each filter
 * choice stores its id in itemid1–itemid3 or areaID and calls refreshTask, which runs the
 * inherited defParams and then refetches. Pages are appended to mVenues; isRefresh clears it
 * first, and currentPage with isNextPage tracks paging. Street options are fetched per area into
 * the shared streets list.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alvivo.uu.AppConfig;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.DetailActivity;
import com.alvivo.uu.activity.MapLocationActivity2;
import com.alvivo.uu.adapter.VenueAdapter;
import com.alvivo.uu.dropdownmenu.SectionAdapter;
import com.alvivo.uu.dropdownmenu.TopLabelObject;
import com.alvivo.uu.entity.CodeAndNames;
import com.alvivo.uu.entity.Venue;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场馆
 *
 */
public class VenueFragment extends ListBaseFragment2 implements android.view.View.OnClickListener,OnSendClickListener{
	/**
	 * Holds every page loaded so far, in order; list click positions index straight into it, and
	 * the adapter is handed this same list after each page.
	 */
	private List<Venue> mVenues;
	private VenueAdapter mAdapter;
	/**
	 * areaPosition is the area row last tapped, while areaPosition2 is the area that owns the
	 * chosen street, so browsing another area without picking a street does not move the selection
	 * restored when the popup reopens.
	 */
	private int  areaPosition,streetPosition,areaPosition2; //区域选中点值和街道选中点值
	/**
	 * Inserted at the head of every fetched street list; its code "0" becomes itemid2 = 0 when
	 * picked.
	 */
	private CodeAndNames initialStreetValue;//街道初始值
	private int   areaID; //区域id
	/**
	 * itemid1 is the sport id, itemid2 the street id (0 means none) and itemid3 the sort id from
	 * initData; all three go into each list request.
	 */
	private int itemid1;
	private int itemid2;
	private int itemid3;
	private int itemid4;
	

	@Override
	public void initView(View view) {
		super.initView(view);
		
		mVenues = new ArrayList<Venue>();
		mAdapter = new VenueAdapter(getActivity());
		myListScroll.setAdapter(mAdapter);
		
		myListScroll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Venues without a mid open nothing; a non-empty mid is parsed with
				// Integer.parseInt, so it must be numeric.
				Venue venue = mVenues.get(position);
				if(!StringUtils.isEmpty(venue.getMid())){
					HelperUi.showDetailBack(getActivity(), DetailActivity.DETAIL_MERCHENT, Integer.parseInt(venue.getMid()));
				}
				
			}
		});
		
		text1.setText("项目");
		text2.setText("附近");
		text3.setText("智能排序");
		
		initialStreetValue = new CodeAndNames();
		initialStreetValue.name ="全部";
		initialStreetValue.code = "0";
		
		//预选传入的项目
		if (sport_id != 0) {
			itemid1 = sport_id;
		}
		
		currentPage = 1;
		secindex = 0;
		
		view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				// selectPos keeps the chosen row for each tab (secindex 0–2), and the rebuilt
				// SectionAdapter gets the same position to highlight.
				selectPos[secindex] = position;
				mPopAdapter.notifyDataSetChanged();
				switch (secindex) {
				case 0:
					mPopAdapter = new SectionAdapter(getActivity(), project1,
							position);
					view_list.setAdapter(mPopAdapter);
					text1.setText(project1.get(position).getName());
					itemid1 = project1.get(position).getId();
					refreshTask();
					break;
				case 1:
					mPopAdapter = new SectionAdapter(getActivity(), project2,
							position);
					view_list.setAdapter(mPopAdapter);
					text2.setText(project2.get(position).getName());	
					itemid2 = project2.get(position).getId(); //传给后台的上商圈id
					refreshTask();
					break;
				case 2:
					mPopAdapter = new SectionAdapter(getActivity(), project3,
							position);
					view_list.setAdapter(mPopAdapter);
					text3.setText(project3.get(position).getName());		
					itemid3 = project3.get(position).getId();
					refreshTask();
					break;
				}
				mPopupWindow.dismiss();
			}
		});
		
		area_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				//区域选中
				areaPosition = position;
				mPopAdapter2.setSelectID(position);
				streets.clear();
				isShowStreetSelect = false;//重新切换选择项目选中标志
				// areaID is set even before a street is chosen and is sent with every later list
				// request.
				areaID = project2.get(position).getId(); //区域id
				// Row 0 is the "全城" entry from initData: the street id is cleared and the list
				// refreshes at once, while any other area fetches its streets and keeps the popup
				// open for a street choice.
				if(position == 0){//当为全城的时候
					areaPosition2 = 0;
					text2.setText(project2.get(position).getName());
					itemid2 = 0;  //不传上商圈id 
					refreshTask();
					mPopupWindow.dismiss();
				}else {
					String areaCode = project2.get(position).getId()+"";
					getCityStreets(areaCode);
				}
			}
		});
		
		
		area_view_list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				//街道选中
				streetPosition = position;
				areaPosition2 = areaPosition; //记住选中街道所属的区域
				isShowStreetSelect = true;
				// Row 0 is initialStreetValue, so choosing it sends itemid2 = 0 for the whole area
				// and shows the area's name instead of "全部".
				itemid2 = Integer.parseInt(streets.get(position).code);
				if (position == 0) {
					text2.setText(project2.get(areaPosition2).name);	
				}else {
					text2.setText(streets.get(position).name);
				}
				refreshTask();
				mPopupWindow.dismiss();
			}
		});
		
		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setVisibility(View.GONE);
		
		
		showLoading(VIEW_LOADING);
		loadItem();
		refreshData();
	}
	
	/**
	 * 商圈的处理
	 * @param areaCode
	 */
	private void getCityStreets(String areaCode) {
		// Without network the request is skipped, and the caller has already cleared streets, so
		// the street list stays empty.
		if(!TDevice.hasInternet()){
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
			return;
		}
		UURemoteApi.loadCityStreet(areaCode, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String json = new String(arg2);
				if (json != null) {
					streets.clear();
					streets.add(initialStreetValue);
					List<CodeAndNames> as = CodeAndNames.parseStreet(json);
					if (as != null && as.size() > 0) {
						streets.addAll(as);
					}
					// Restores the highlight only when the opened area holds the chosen street: a
					// street picked in area 3, then browsing area 5, shows none; going back to
					// area 3 shows it again.
					if (areaPosition != 0 && areaPosition2 == areaPosition) {//当前区域即已选街道所在区域时显示选中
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


	/**
	 * 请求场馆的项目和地域
	 */
	private void loadItem() {
		// The city code falls back from the selected city to the located city, then to a fixed
		// default.
		String cityCode = "0755";
		if (!StringUtils.isEmpty(app.getSelectCityCode())) {
			cityCode = app.getSelectCityCode();
		}else if(!StringUtils.isEmpty(app.getLocationCityCode())){
			cityCode = app.getLocationCityCode();
		}
		
		UURemoteApi.LoadAreaAndSport(cityCode,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String json = new String(arg2);
				if(!StringUtils.isEmpty(json)){
					JSONObject jObject = null;
					try {
						jObject = new JSONObject(json);
						 // getJSONArray throws if the key is missing, so the catch skips the rest
						 // of the parsing, area list included. Parsed entries are appended after
						 // the fixed ones from initData, which stay at index 0.
						 JSONArray mSportArray = jObject.getJSONArray("sport");
					      if(mSportArray !=null && mSportArray.length() > 0){
					       for (int i = 0; i < mSportArray.length(); i++) {
					        JSONObject sportJson  = mSportArray.getJSONObject(i);
					        TopLabelObject obj = new TopLabelObject();
					        obj.setId(sportJson.getInt("sport_id"));
					        obj.setName(sportJson.getString("sport_name"));
					        project1.add(obj);
					       }
					      }
					      // Matches the preselected sport to its label and row; for example,
					      // sport_id 7 found at index 3 sets selectPos[0] = 3.
					      if (sport_id != 0) {
							for (int i = 0; i < project1.size(); i++) {
								if (project1.get(i).getId() == sport_id) {
									text1.setText(project1.get(i).getName());
									selectPos[0] = i;
								}
							}
						}
					      JSONArray mAreaArray = jObject.getJSONArray("area");
					      if(mAreaArray !=null && mAreaArray.length() > 0){
						       for (int i = 0; i < mAreaArray.length(); i++) {
						        JSONObject areaJson  = mAreaArray.getJSONObject(i);
						        TopLabelObject obj = new TopLabelObject();
						        obj.setId(areaJson.getInt("area_id"));
						        obj.setName(areaJson.getString("area_name"));
						        project2.add(obj);
						       }
					      }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Resets the three filter lists to their fixed head entries, where id 0 means no filter; the
	 * sort ids are 0 smart, 1 price ascending and 2 rating descending.
	 */
	@Override
	public void initData(){
		//tab
		project1.clear();
		TopLabelObject obj0 = new TopLabelObject(0, "全部");
		project1.add(obj0);
		
		project2.clear();
		TopLabelObject obj01 = new TopLabelObject(0, "全城");
		project2.add(obj01);
		
		project3.clear();
		TopLabelObject obj00 = new TopLabelObject(0, "智能排序");
		project3.add(obj00);
		TopLabelObject obj1 = new TopLabelObject(1, "按价格从低到高");
		project3.add(obj1);
		TopLabelObject obj2 = new TopLabelObject(2, "按评分从高到低");
		project3.add(obj2);
	}

	@Override
	protected void loadMoreTask() {
		// Advances the page only when the previous response was a full page; otherwise it just
		// closes the footer spinner.
		if (isNextPage) {
			currentPage++;
			refreshData();
		}else {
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
			return;
		}
		UURemoteApi.LoadVenueLists(app.getLatitude(),app.getLongitude(),areaID,
				itemid1,itemid2, itemid3, currentPage,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Both spinners are closed on every response, since the request may come from a
				// pull-down refresh or a load-more.
				mAbPullToRefreshView.onHeaderRefreshFinish(); //刷新
				mAbPullToRefreshView.onFooterLoadFinish(); //加载更多
				String json = new String(arg2);
				if (StringUtils.isEmpty(json)) {
					if (currentPage == 1) {
						showLoading(VIEW_NODATA);
					}else {
						HelperUi.showToastShort(getActivity(), "请求场馆信息失败，请稍后再试！");
					}
				}else {
					List<Venue> list = Venue.getVenuesAfter(json);
					if (list != null) {
						// A short page marks the last one: with pageSize 10, receiving 4 rows
						// appends them and shows "no more", while receiving 0 shows "empty" and
						// returns without touching the list.
						if (list.size() < pageSize) {
							isNextPage = false; //无下一页
							  mAbPullToRefreshView.setLoadMoreEnable(
								  false);
							if (list.size() == 0) {
								// No-data replaces the list only on the first page or a refresh;
								// on a later empty page the loaded rows stay.
								if (currentPage == 1 || isRefresh) {
									showLoading(VIEW_NODATA);
								}
								mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_EMPTY);
								return;
							}else {
								mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
							}
						} else {
							mAbPullToRefreshView
									.setLoadMoreEnable(true);
							isNextPage = true; //有下一页
						}
						// Clears the old rows before appending, so a refresh replaces the list
						// instead of extending it.
						if (isRefresh) {
							mVenues.clear();
							isRefresh = false;
						}
						mVenues.addAll(list);
						showLoading(VIEW_LIST);
						mAdapter.setVenues(mVenues);
					}else {
						showLoading(VIEW_NODATA);
					}
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				mAbPullToRefreshView.onHeaderRefreshFinish(); //刷新
				mAbPullToRefreshView.onFooterLoadFinish(); //加载更多
				showLoading(VIEW_LOADFAILURE);
				// Rolls back the page that was advanced in loadMoreTask, so the next load-more
				// retries it: page 3 failing returns to 2, and the next load-more asks for 3
				// again.
				if (isNextPage && currentPage > 1) {
					currentPage --;
				}
			}
		});
	}
	

	@Override
	public void onClick(View v) {
		 // The area tab opens the two-level area/street popup at the remembered positions, and the
		 // other tabs open the single-list section popup.
		 switch (v.getId()) {
		case R.id.item1:
			secindex = 0;
			selectSecCheck(secindex);
			showSectionPop(AppConfig.UI_WIDTH,secindex);
			break;
		case R.id.item2:
			secindex = 1;
			selectSecCheck(secindex);
			showSectionPop2(areaPosition2,streetPosition);
			break;
		case R.id.item3:
			secindex = 2;
			selectSecCheck(secindex);
			showSectionPop(AppConfig.UI_WIDTH,secindex);
			break;
		}
	}

	@Override
	public void onClickSendButton() {
		// 地图定位
		Bundle bundle = new Bundle();
		// Passes the loaded sport list to the map screen, cast to Serializable for the bundle.
		bundle.putSerializable("Sports", (Serializable) project1);
		HelperUi.startActivity(getActivity(),MapLocationActivity2.class,bundle);
	}
}

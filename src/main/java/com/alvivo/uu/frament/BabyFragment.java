/*
 * Shows a paged list of babies fetched from the remote API, narrowed by four dropdown sections for
 * sex, area, sport and sort order. initView wires the list and the filter popup, then loadItem
 * fetches the area and sport options while refreshData requests the first page; initData seeds
 * each option list with its fixed choices. Choosing an option stores its id in the matching itemid
 * field and calls refreshTask, and loadMoreTask advances currentPage. Both paths end in
 * refreshData, whose callback appends to or replaces mBabys, the same list that item clicks read
 * to open the detail screen.
 */
package com.alvivo.uu.frament;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.alvivo.uu.AppConfig;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.BabyDetailActivity;
import com.alvivo.uu.adapter.BabyListAdapter;
import com.alvivo.uu.dropdownmenu.SectionAdapter;
import com.alvivo.uu.dropdownmenu.TopLabelObject;
import com.alvivo.uu.entity.Baby;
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
 * 宝贝列表
 * 
 */
public class BabyFragment extends ListBaseFragment2 implements OnClickListener {

	private BabyListAdapter mAdapter;
	/**
	 * Holds every page loaded so far, in order, so a list position indexes straight into it; the
	 * adapter is handed this same list through setData.
	 */
	private List<Baby> mBabys;
	/**
	 * Each itemid holds the id of the option chosen in its section and is sent with every list
	 * request; 0 is the id of each section's first option seeded by initData.
	 */
	private int itemid1;// 性别
	private int itemid2;// 附近
	private int itemid3;// 项目
	private int itemid4;// 智能排序

	@Override
	public void initView(View view) {
		super.initView(view);
		mBabys = new ArrayList<Baby>();

		mAdapter = new BabyListAdapter(getActivity());
		myListScroll.setAdapter(mAdapter);

		myListScroll.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Baby status = mBabys.get(position);
				// The id is joined to an empty string before the check, so the check sees its text
				// form, such as "12".
				if (!StringUtils.isEmpty(status.getBaby_id() + "")) {
					Intent intent = new Intent(getActivity(),
							BabyDetailActivity.class);
					intent.putExtra("baby_id", status.getBaby_id());
					startActivity(intent);
				}
			}
		});

		text1.setText("性别");
		text2.setText("附近");
		text3.setText("项目");
		text4.setText("智能排序");
		// Start at page 1 and point the popup at the first section before any tab is clicked.
		currentPage = 1;
		secindex = 0;
		view_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(
					AdapterView<?> parent,
					View view,
					int position,
					long id) {
				// Remembers the chosen row for the open section so the popup can show it as
				// selected next time.
				selectPos[secindex] = position;
				mPopAdapter.notifyDataSetChanged();

				// secindex was set by onClick to the tab whose popup is open, so it decides which
				// option list and label the row belongs to; tapping the second tab and then row 1
				// reads project2.get(1), shows its name in text2, stores its id in itemid2 and
				// refreshes.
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
					itemid2 = project2.get(position).getId();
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
				case 3:
					mPopAdapter = new SectionAdapter(getActivity(), project4,
							position);
					view_list.setAdapter(mPopAdapter);
					text4.setText(project4.get(position).getName());
					itemid4 = project4.get(position).getId();
					refreshTask();
					break;
				}
				// The popup closes after the request is issued; the request itself completes
				// asynchronously.
				mPopupWindow.dismiss();
			}
		});
		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		item4.setOnClickListener(this);

		// 显示加载状态
		showLoading(VIEW_LOADING);

		// 载入项目、地点
		loadItem();
		// 载入首次数据
		refreshData();
	}

	/**
	 * Takes the city code from the selected city, then the located city, then a fixed default, and
	 * loads that city's area and sport options.
	 */
	private void loadItem() {
		String cityCode;
		if (!StringUtils.isEmpty(app.getSelectCityCode())) {
			cityCode = app.getSelectCityCode();
		} else {
			if (!StringUtils.isEmpty(app.getLocationCityCode()))
				cityCode = app.getLocationCityCode();
			else
				cityCode = "0755";
		}
		UURemoteApi.LoadAreaAndSport(cityCode, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Sports are appended to project3 and areas to project2 after the defaults from
				// initData; "sport" is read first, so if that key is missing the JSONException
				// also skips the area list.
				String res = new String(arg2);
				if (!StringUtils.isEmpty(res)) {
					try {
						JSONObject jObject = new JSONObject(res);
						JSONArray mSportArray = jObject
								.getJSONArray("sport");
						if (null != mSportArray && 0 < mSportArray.length()) {
							for (int i = 0; i < mSportArray.length(); i++) {
								JSONObject hotJObject = mSportArray
										.getJSONObject(i);
								TopLabelObject mSport = new TopLabelObject();
								int cSportId = hotJObject.getInt("sport_id");
								String cSportName = hotJObject
										.getString("sport_name");
								mSport.setId(cSportId);
								mSport.setName(cSportName);
								project3.add(mSport);
							}
						}

						JSONArray mAreaArray = jObject.getJSONArray("area");
						if (null != mAreaArray && 0 < mAreaArray.length()) {
							for (int i = 0; i < mAreaArray.length(); i++) {
								JSONObject levelJObject = mAreaArray
										.getJSONObject(i);
								TopLabelObject areas = new TopLabelObject();
								int area_id = levelJObject.getInt("area_id");
								String area_name = levelJObject
										.getString("area_name");
								areas.setId(area_id);
								areas.setName(area_name);
								project2.add(areas);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// On failure the option lists keep only their initData entries.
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

	@Override
	public void initData() {
		// Each list is cleared before refilling, so calling initData again does not duplicate the
		// fixed options.
		project1.clear();
		TopLabelObject sex0 = new TopLabelObject(0, "不限");
		project1.add(sex0);
		TopLabelObject sex1 = new TopLabelObject(1, "男");
		project1.add(sex1);
		TopLabelObject sex2 = new TopLabelObject(2, "女");
		project1.add(sex2);

		project2.clear();
		TopLabelObject area0 = new TopLabelObject(0, "全城");
		project2.add(area0);
		project3.clear();
		TopLabelObject sport0 = new TopLabelObject(0, "全部");
		project3.add(sport0);
		project4.clear();
		TopLabelObject sort0 = new TopLabelObject(0, "智能排序");
		project4.add(sort0);
		TopLabelObject sort1 = new TopLabelObject(1, "按价格从低到高");
		project4.add(sort1);
		TopLabelObject sort2 = new TopLabelObject(2, "按评分从高到低");
		project4.add(sort2);
	}

	@Override
	protected void loadMoreTask() {
		// isNextPage comes from the last response; when it is false only the footer indicator is
		// stopped and no request is sent.
		if (isNextPage) {
			currentPage += 1;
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
		// Without a network connection no request is made and the error view replaces the list.
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
			return;
		}

		// The stored coordinates, all four filter ids and currentPage go into every request, so
		// filter changes and page turns share this one call.
		UURemoteApi.LoadBablyLists(app.getLatitude(), app.getLongitude(),
				itemid1, itemid2, itemid3, itemid4, currentPage,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode,
							Header[] headers, byte[] responseBody) {
						// Both pull indicators are stopped first, which finishes whichever one
						// started this request.
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
						String res = new String(responseBody);
						// An empty body on page 1 shows the no-data view; on a later page only a
						// toast appears and the rows already shown stay.
						if (StringUtils.isEmpty(res)) {
							if (currentPage == 1) {
								showLoading(VIEW_NODATA);
							} else {
								HelperUi.showToastShort(getActivity(),
										"请求宝贝信息失败，请稍后再试！");
							}
							return;
						}

						List<Baby> data = Baby.getDataToJsonAfter(res);
						// A page shorter than pageSize is treated as the last one and turns
						// load-more off; if pageSize were 10, 10 rows keep paging on, 7 rows show
						// the no-more footer, and 0 rows return without touching the list.
						if (data.size() < pageSize) {
							isNextPage = false;
							mAbPullToRefreshView.setLoadMoreEnable(false);
							if (data.size() == 0) {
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
						// When isRefresh is set the old rows are dropped before this page is
						// added, and clearing the flag makes later pages append.
						if (isRefresh) {
							mBabys.clear();
							isRefresh = false;
						}
						mBabys.addAll(data);
						showLoading(VIEW_LIST);
						mAdapter.setData(mBabys);
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers, byte[] responseBody,
							Throwable error) {
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
						showLoading(VIEW_LOADFAILURE);
						// A failed page load rolls currentPage back so the next attempt asks for
						// the same page again; page 1 is never decremented.
						if (currentPage > 1) {
							currentPage -= 1;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Each tab stores its index in secindex, which the popup's item listener reads, then
		// highlights that tab and opens its popup.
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

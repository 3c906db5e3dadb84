/*
 * Shows a list of babies that match a booking request (sport, area, date, start time, duration,
 * sex) and lets the user open one in BabyDetailActivity. onCreate copies the request out of the
 * hosting activity's intent, and initView parses the time and hour from it, so onCreate must run
 * first. refreshData sends one page request. Its callback either replaces or extends mBabys,
 * depending on isRefresh, and updates the paging flags inherited from OrderBaseFragment. initData,
 * refreshTask and loadMoreTask all reach the server through refreshData.
 */
package com.alvivo.uu.frament;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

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

public class BabyReserveListFragment extends OrderBaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Keys used to read the booking request from the "BUNDLE_KEY_ARGS" bundle in onCreate.
	 */
	public static String SPORTID = "sportid";
	public static String SPORT = "sport";

	public static String BOOK_DATE = "date";
	public static String BOOK_TIME = "time";
	public static String BOOK_TIME_TD = "time_td";
	public static String BOOK_HOURS = "hour";

	public static String AREAID = "areaid";
	public static String AREA = "area";
	public static String SEX = "sex";

	private String date, time, time_td, hour;
	private int sport_id, area_id;
	private String sport, area;
	private int sex;
	private BabyListAdapter mAdapter;

	private List<Baby> mBabys;

	public TextView vProject_name_text;
	public TextView vDate_text;
	public TextView vTime_text;
	public TextView vPlace_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The request comes from the activity's intent rather than the fragment's own arguments.
		// If that bundle is absent, every field keeps its default (null or 0).
		Bundle args = getActivity().getIntent().getExtras().getBundle("BUNDLE_KEY_ARGS");
		if (args != null) {
			date = args.getString(BOOK_DATE);
			time = args.getString(BOOK_TIME);
			time_td = args.getString(BOOK_TIME_TD);
			hour = args.getString(BOOK_HOURS);

			sport_id = args.getInt(SPORTID);
			sport = args.getString(SPORT);

			area_id = args.getInt(AREAID);
			area = args.getString(AREA);
			sex = args.getInt(SEX);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_fresh_book_list, container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		vProject_name_text = (TextView) view.findViewById(R.id.project_name_text);
		vDate_text = (TextView) view.findViewById(R.id.date_text);
		vTime_text = (TextView) view.findViewById(R.id.time_text);
		vPlace_text = (TextView) view.findViewById(R.id.place_text);
		
		// time must begin with a two-digit hour and hour must be an integer string. For example,
		// time "09:00" and hour "2" give endTime 11 and the label "09:00-11:00". The zero pad
		// keeps "08:00" plus 1 as "08:00-09:00".
		int startTime = Integer.parseInt(time.substring(0, 2));
		int adddTime = Integer.parseInt(hour);
		int endTime = startTime + adddTime;
		String bookTime = time + "-";
		if (endTime < 10) {
			bookTime += "0" + endTime + ":00";
		} else {
			bookTime += endTime + ":00";
		}
		vProject_name_text.setText(sport);
		vDate_text.setText(date);
		vTime_text.setText(bookTime);
		vPlace_text.setText(area);

		// The same list is later handed to the adapter, so positions in onItemClick line up with
		// mBabys.
		mBabys = new ArrayList<Baby>();
		mAdapter = new BabyListAdapter(getActivity());
		myList.setAdapter(mAdapter);
		myList.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		// 设置正在加载的画面显示
		showLoading(VIEW_LOADING);
		// Starting at page 1 with isRefresh set makes the first successful response replace, not
		// append to, the list.
		currentPage = 1;
		isRefresh = true;
		refreshData();
	}

	@Override
	public void refreshData() {
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		} else {
			// The server expects a full date, so the current year in GMT+8 is prepended and the
			// dots in date are turned into dashes.
			Time now = new Time("GMT+8");
			now.setToNow();

			String dateText = now.year + "-" + date.replace(".", "-");
			UURemoteApi.babyReserveList(app.getLatitude(), app.getLongitude(), dateText, time_td, sport_id, area_id, hour, sex, currentPage,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							// Both the header and the footer are finished, because the request may
							// have come from a pull-to-refresh or from a load-more.
							mAbPullToRefreshView.onHeaderRefreshFinish();
							mAbPullToRefreshView.onFooterLoadFinish();
							String json = new String(responseBody);
							if (StringUtils.isEmpty(json)) {
								// An empty body means "no data" on the first page, but only a
								// toast on later pages, so rows already shown stay visible.
								if (currentPage == 1) {
									showLoading(VIEW_NODATA);
								} else {
									HelperUi.showToastShort(getActivity(), "请求数据失败，请稍后再试！");
								}
							} else {
								List<Baby> list = Baby.getDataToJson(json);
								if(list != null){
									// A page shorter than pageSize is taken as the last one, so
									// load-more is switched off.
									if (list.size() < pageSize) {
										isNextPage = false;
										mAbPullToRefreshView.setLoadMoreEnable(false);
										if (list.size() == 0) {
											// The early return skips the clear below, so an empty
											// later page leaves the rows already loaded untouched.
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
									// isRefresh is consumed here, so only the first page after a
									// refresh clears old rows and later pages append.
									if (isRefresh) {
										mBabys.clear();
										isRefresh = false;
									}
									mBabys.addAll(list);
									showLoading(VIEW_LIST);
									mAdapter.setData(mBabys);
								}else{
									showLoading(VIEW_NODATA);
								}
								
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							mAbPullToRefreshView.onHeaderRefreshFinish();
							mAbPullToRefreshView.onFooterLoadFinish();
							showLoading(VIEW_LOADFAILURE);
							// loadMoreTask raised currentPage before the request, so it is stepped
							// back to make the next load-more retry the same page.
							if (isNextPage && currentPage > 1) {
								currentPage -= 1;
							}
						}
					});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Baby baby = mBabys.get(position);
		String bd = baby.getBaby_id() + "";
		if (!StringUtils.isEmpty(bd)) {
			Intent intent = new Intent(getActivity(), BabyDetailActivity.class);
			intent.putExtra("baby_id", baby.getBaby_id());
			startActivity(intent);
		}
	}

	@Override
	public void loadMoreTask() {
		if (isNextPage) {
			// The page number is advanced before fetching, and onFailure undoes this if the
			// request fails.
			currentPage++;
			refreshData();
		} else {
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void refreshTask() {
		// defParams, from the base class, runs before the refetch so the request starts from that
		// class's default paging state.
		defParams();
		refreshData();
	}
}

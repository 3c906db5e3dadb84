/*
 * Shows a paged list of coaches available for one booking slot and opens a coach's detail screen
 * when a row is tapped. The slot (date, start time, duration, sport, area) comes from the hosting
 * activity's intent in onCreate, and initView fills the header texts from it and attaches the
 * adapter to the inherited list. initData and the pull-to-refresh hooks all end in refreshData,
 * which requests the current page and merges the result into mCoachs, the list that the adapter
 * and the item clicks share. Paging state (currentPage, isRefresh, isNextPage) is inherited from
 * OrderBaseFragment and updated by the response handlers.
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
import com.alvivo.uu.activity.CoachDetailActivity;
import com.alvivo.uu.adapter.CoachListAdapter;
import com.alvivo.uu.entity.Coach;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * @Description:课程  预约教练 列表
 * 
 */
public class CoachReserveListFragment extends OrderBaseFragment implements
		AdapterView.OnItemClickListener {

	

	/**
	 * Every coach loaded so far, page after page. onItemClick looks up tapped rows by position in
	 * this list, so it must stay the same list that is handed to the adapter.
	 */
	private List<Coach> mCoachs;
	private CoachListAdapter mAdapter;
	// 数据参数
	private String date;
	/**
	 * Start time. initView parses its first two characters as the hour, so it is expected to begin
	 * with a two-digit hour.
	 */
	private String time;
	/**
	 * Sent unchanged to the server as the request's time value; only time is used for display.
	 */
	private String time_td;
	/**
	 * Length of the booking in whole hours, kept as a string; initView requires it to parse as an
	 * int.
	 */
	private String hour;
	private int sport_id;
	private String sport;
	private int area_id;
	private String area;

	/**
	 * Keys used in onCreate to read the booking filter from the argument bundle.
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
	public TextView vProject_name_text;
	public TextView vDate_text;
	public TextView vTime_text;
	public TextView vPlace_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Arguments are read from the hosting activity's intent under "BUNDLE_KEY_ARGS", not from
		// getArguments(). If that bundle is absent, every field keeps its default (null or 0), and
		// initView needs time and hour to be set.
		Bundle extras = getActivity().getIntent().getExtras();
		Bundle args = extras.getBundle("BUNDLE_KEY_ARGS");
		if (args != null) {
			date = args.getString(BOOK_DATE);
			time = args.getString(BOOK_TIME);
			time_td = args.getString(BOOK_TIME_TD);
			hour = args.getString(BOOK_HOURS);
			sport_id = args.getInt(SPORTID);
			sport = args.getString(SPORT);
			area_id = args.getInt(AREAID);
			area = args.getString(AREA);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_fresh_book_list,
				container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		vProject_name_text = (TextView) view.findViewById(R.id.project_name_text);
		vDate_text = (TextView) view.findViewById(R.id.date_text);
		vTime_text = (TextView) view.findViewById(R.id.time_text);
		vPlace_text = (TextView) view.findViewById(R.id.place_text);
		// The end hour is the start hour plus the duration, padded to two digits. Example: time
		// "08:00" and hour "2" give 8 + 2 = 10, shown as "08:00-10:00". With hour "1" the end is
		// 9, which is below 10, so it becomes "08:00-09:00". The end is always written with :00
		// minutes.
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
		// The adapter is created empty; data reaches it only through setData in the response
		// handler.
		mCoachs = new ArrayList<Coach>();
		mAdapter = new CoachListAdapter(getActivity());
		myList.setAdapter(mAdapter);
		myList.setOnItemClickListener(this);
	}

	// 发送请求
	@Override
	public void initData() {
		// A first load starts at page 1 with isRefresh set, so the first successful response
		// replaces the list instead of appending to it.
		showLoading(VIEW_LOADING);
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
			// The year comes from the current time in GMT+8 and is prefixed to date, whose dots
			// become dashes. A date stored as "a.b" is therefore sent as "year-a-b".
			Time t = new Time("GMT+8"); // 加上Time Zone资料。
			t.setToNow();
			String book_date = t.year+"-"+date.replace(".", "-");
			UURemoteApi.coachReserveList(app.getLatitude(), app.getLongitude(), book_date, time_td,
					sport_id, area_id, hour, currentPage,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// Both the pull header and the load-more footer are stopped, whichever
							// of the two started the request.
							mAbPullToRefreshView.onHeaderRefreshFinish();
							mAbPullToRefreshView.onFooterLoadFinish();
							String body = new String(responseBody);
							if (StringUtils.isEmpty(body)) {
								// An empty body shows the no-data view only on the first page. On
								// later pages the rows already shown are kept and a short toast
								// appears.
								if (currentPage == 1) {
									showLoading(VIEW_NODATA);
								} else {
									HelperUi.showToastShort(getActivity(),
											"请求数据失败，请稍后再试！");
								}
                            } else { 
                            	List<Coach> items = Coach.getCoachsAfter(body);
                                if (items != null) {
                                	// A full page (at least pageSize items) means another page may
                                	// exist, so load-more stays on. A shorter page is treated as
                                	// the last one.
                                	if (items.size() >= pageSize) {
										isNextPage = true;
										mAbPullToRefreshView.setLoadMoreEnable(true);
									} else {
										isNextPage = false;
										mAbPullToRefreshView.setLoadMoreEnable(false);
										// An empty last page returns before the merge and leaves
										// mCoachs and isRefresh as they were. Rows from earlier
										// pages therefore remain, unless this is the first page or
										// a refresh, where the no-data view is shown instead.
										if (items.size() == 0) {
											if (currentPage == 1 || isRefresh) {
												showLoading(VIEW_NODATA);
											} 
											mAbPullToRefreshView
												.onFooterLoadState(AbPullToRefreshView.FOOTER_EMPTY);
								            return;
										}
										mAbPullToRefreshView
												.onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
									}
                                	
                                	// A refresh discards the earlier pages before adding this one.
                                	// The flag is then cleared so that later pages append.
                                	if (isRefresh) {
										mCoachs.clear();
										isRefresh = false;
									}
                                	
                                	mCoachs.addAll(items);
                                	
                                	showLoading(VIEW_LIST);
                                    
                                    // The whole accumulated list is handed to the adapter each
                                    // time, not only the new page.
                                    mAdapter.setData(mCoachs);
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
							// The page number is stepped back so the next load-more asks for the
							// same page again. Page 1 is never decremented.
							if (currentPage > 1) {
			                    currentPage--;
			                }
						}
					});
		}
	}

	//跳转教练详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mCoachs directly, which holds because the adapter was given that same
		// list.
		Coach coach = mCoachs.get(position);
		String coach_id = coach.getCoach_id() + "";
		if (StringUtils.isEmpty(coach_id))
			return;
		Intent intent = new Intent(getActivity(), CoachDetailActivity.class);
		// The detail screen receives the id under "coach_id" with its own type, not the string
		// built above.
		intent.putExtra("coach_id", coach.getCoach_id());
		startActivity(intent);
	}

	@Override
	public void loadMoreTask() {
		// currentPage advances only when the last response was a full page; otherwise the footer
		// spinner is just stopped.
		if (isNextPage) {
			currentPage++;
			refreshData();
		} else {
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void refreshTask() {
		// Pull-down refresh calls the base class's defParams before requesting again. The request
		// then uses whatever currentPage and isRefresh hold afterwards.
		defParams();
		refreshData();
	}

}

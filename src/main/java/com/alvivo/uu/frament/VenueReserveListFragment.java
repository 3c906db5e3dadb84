/*
 * Lists the venues that match a booking search, with pull-to-refresh and paging supplied by
 * OrderBaseFragment. onCreate reads the date, start time, hours, sport and area from the host
 * activity's intent. initView shows these values and builds a start-to-end time range. refreshData
 * sends that range, the sport id, the area id and currentPage to the server, then merges the
 * parsed venues into mVenues. refreshTask and loadMoreTask reload the list or move to the next
 * page, while currentPage, isRefresh and isNextPage are state shared with the base class.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.DetailActivity;
import com.alvivo.uu.adapter.VenueAdapter;
import com.alvivo.uu.entity.Venue;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 预订列表 (可刷新)
 */

public class VenueReserveListFragment extends OrderBaseFragment implements AdapterView.OnItemClickListener{
	private List<Venue> mVenues;
	private VenueAdapter mAdapter;

	private String date, time, hour, sport, area;
	private int sport_id, area_id;
	public TextView vProject_name_text, vDate_text, vTime_text, vPlace_text;

	/**
	 * These are the keys under which the caller puts the search values into the "BUNDLE_KEY_ARGS"
	 * bundle.
	 */
	public static String SPORTID = "sportid", SPORT = "sport";
	public static String BOOK_DATE = "date";//日期
	public static String BOOK_TIME = "time";//时间
	public static String BOOK_TIME_TD = "time_td";//时间段
	public static String BOOK_HOURS = "hour";//小时
	public static String AREAID = "areaid";//区域id
	public static String AREA = "area";//区域
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate. The intent must carry extras; if the inner bundle is
		// missing, every field keeps its default value.
		Bundle bundle = getActivity().getIntent().getExtras()
				.getBundle("BUNDLE_KEY_ARGS");
		if (bundle != null) {
			date = bundle.getString(BOOK_DATE);
			time = bundle.getString(BOOK_TIME);
			hour = bundle.getString(BOOK_HOURS);
			sport_id = bundle.getInt(SPORTID);
			sport = bundle.getString(SPORT);
			area_id = bundle.getInt(AREAID);
			area = bundle.getString(AREA);
		}
        super.onCreate(savedInstanceState);

	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_fresh_book_list,container,false);

        return rootView ;
    }

	@Override
	public void initView(View view) {
        super.initView(view);
		vProject_name_text = (TextView) view
				.findViewById(R.id.project_name_text);
		vDate_text = (TextView) view.findViewById(R.id.date_text);
		vTime_text = (TextView) view.findViewById(R.id.time_text);
		vPlace_text = (TextView) view.findViewById(R.id.place_text);

		// time must begin with a two-digit hour and hour must be a whole number. Example: "09:00"
		// with "2" gives an end of 11 and the range "09:00-11:00". "08:00" with "1" gives an end
		// of 9, padded to "08:00-09:00".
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

		// The list is created empty here; the adapter receives it after each successful load.
		mVenues = new ArrayList<>();
		mAdapter = new VenueAdapter(getActivity());
		myList.setAdapter(mAdapter);
		myList.setOnItemClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
        // Starting at page 1 with isRefresh set makes the first successful reply replace the list
        // rather than append to it.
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
        // The request sends the time range text shown on screen, so initView must have filled
        // vTime_text before this runs.
        UURemoteApi.venueReserveList( vTime_text.getText()
						.toString(),sport_id, area_id,currentPage, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
                        // Both the header and footer indicators are stopped on every reply,
                        // whatever it contains.
                        mAbPullToRefreshView
                                .onHeaderRefreshFinish();
                        mAbPullToRefreshView.onFooterLoadFinish();
						String ack = new String(responseBody);
						// An empty body shows the no-data view on page 1; on later pages it shows
						// a toast instead.
						if (StringUtils.isEmpty(ack)) {
                            if(currentPage==1){
                                showLoading(VIEW_NODATA);
                            }else{
                                HelperUi.showToastShort(getActivity(), "请求数据失败，请稍后再试！");
                            }
						} else {
							List<Venue> venue;
							venue = Venue.getVenuesAfter(ack);
							if (venue != null) {
                                // A page shorter than pageSize is treated as the last one, so
                                // load-more is switched off. For example, with a pageSize of 10, a
                                // reply of 4 rows is appended and the footer shows that there is
                                // no more.
                                if (venue.size() < pageSize) {
                                    isNextPage = false;
                                    mAbPullToRefreshView
                                            .setLoadMoreEnable(false);
                                    // Zero rows returns before the merge step, so mVenues is
                                    // neither cleared nor changed.
                                    if (venue.size() == 0) {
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
                                    mAbPullToRefreshView
                                            .setLoadMoreEnable(true);
                                    isNextPage = true;
                                }
                                // A refresh clears the old rows first and resets the flag, so
                                // later pages append to the list.
                                if (isRefresh) {
                                    mVenues.clear();
                                    isRefresh = false;
                                }
								mVenues.addAll(venue);
                                showLoading(VIEW_LIST);
								mAdapter.setVenues(mVenues);
							}else{
                                // A reply that cannot be parsed into a list shows the no-data
                                // view.
                                showLoading(VIEW_NODATA);
							}
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
                        mAbPullToRefreshView
                                .onHeaderRefreshFinish();
                        mAbPullToRefreshView.onFooterLoadFinish();
                        showLoading(VIEW_LOADFAILURE);
                        // Undoes the increment made by loadMoreTask, so the next load asks for the
                        // same page again.
                        if (currentPage > 1) {
                            currentPage--;
                        }
					}
				});
        }
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Venue item = mVenues.get(position);
        // getMid must hold a numeric string, because it is parsed into the merchant id passed to
        // the detail page.
        HelperUi.showDetailBack(getActivity(), DetailActivity.DETAIL_MERCHENT, Integer.parseInt(item.getMid()));
    }

    @Override
    public void loadMoreTask() {
        // Moves to the next page only while the last reply was a full page; otherwise it just
        // stops the footer spinner.
        if (isNextPage) {
            currentPage++;
            refreshData();
        } else {
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    }

    @Override
    public void refreshTask() {
        // Calls the base class's defParams before requesting the data again.
        defParams();
        refreshData();
    }
}

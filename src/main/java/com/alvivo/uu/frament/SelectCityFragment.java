/*
 * Lets the user choose a city from a server-loaded list and returns the choice to the host
 * activity as its result. initView wires the current-city label and the city grid, shows the
 * loading state and calls refreshData. The asynchronous response replaces citys, feeds it to the
 * adapter and switches the view state. A grid tap, or a tap on the label whose text matches a
 * loaded city name, sets RESULT_OK with id, code and name extras and finishes the activity.
 * showLoading switches between the content layout and ErrorHintView states whose retry actions
 * reload the list.
 */
package com.alvivo.uu.frament;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.adapter.SelectCityAdapter;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.CityItem;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.widget.ErrorHintView;
import com.alvivo.uu.widget.GridViewForScollView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class SelectCityFragment extends BaseFragment {

	private LinearLayout main_view;
	private ErrorHintView mErrorHintView;
	private GridViewForScollView vListView; // 城市列表
	private SelectCityAdapter mAdapters;
	private TextView vCity; // 当前城市
	/**
	 * citys stays null until initView; refreshData then replaces the list object, and both click
	 * handlers read from the current one.
	 */
	private int type;

	private List<CityItem> citys = null;

	public SelectCityFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base view is discarded; this fragment always inflates its own layout.
		super.onCreateView(inflater, container, savedInstanceState);
		final View rootView = inflater.inflate(R.layout.activity_choice_city,
				container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		main_view = (LinearLayout) view.findViewById(R.id.main_view);
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		vListView = (GridViewForScollView) view.findViewById(R.id.select_city_list);
		// 当前城市设置
		vCity = (TextView) view.findViewById(R.id.city_text);
		if (app.getLocationCity() != null) {
			vCity.setText(app.getLocationCity());
		} else {
			// A fixed default city name is shown when the app has no located city.
			vCity.setText("深圳");
		}
		vCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String city = vCity.getText().toString();
				boolean flag = false;
				int id = 0;
				// Finds the first loaded city whose name contains the label text, e.g. label "Abc"
				// matches "Abc City"; before the list loads it is empty, so the toast is shown.
				for (int i = 0; i < citys.size(); i++) {
					if (citys.get(i).name.contains(city)) {
						flag = true;
						id = i;
						break;
					}
				}
				if (flag) {
					Intent intent = new Intent();
					// id and code are turned into strings, so the receiver reads all three extras
					// as strings.
					intent.putExtra("id", citys.get(id).id + "");
					intent.putExtra("code", citys.get(id).code + "");
					intent.putExtra("city", citys.get(id).name);
					FragmentActivity activity = getActivity();
					activity.setResult(FragmentActivity.RESULT_OK, intent);
					getActivity().finish();
				} else {
					HelperUi.showToastLong(getActivity(), "尚未开通该城市");
				}
			}
		});

		// Must exist before refreshData runs, because onSuccess calls citys.clear() before
		// replacing it.
		citys = new ArrayList<CityItem>();
		mAdapters = new SelectCityAdapter(getActivity());
		vListView.setAdapter(mAdapters);
		vListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("id", citys.get(position).id + "");
				intent.putExtra("code", citys.get(position).code + "");
				intent.putExtra("city", citys.get(position).name);
				FragmentActivity activity = getActivity();
				activity.setResult(FragmentActivity.RESULT_OK, intent);
				getActivity().finish();
			}
		});
		// 加载城市数据
		showLoading(VIEW_LOADING);
		refreshData();
	}

		/**
		 * Both views are hidden first so exactly one state is visible afterwards; e.g. VIEW_LIST
		 * stops the spinner and shows main_view, while the two failure states install a retry that
		 * reloads.
		 */
		private void showLoading(int i) {
			mErrorHintView.setVisibility(View.GONE);
			main_view.setVisibility(View.GONE);
			switch (i) {
			case VIEW_LIST: // 列表数据
				mErrorHintView.hideLoading();
				main_view.setVisibility(View.VISIBLE);
				break;
			case VIEW_NODATA: // 无数据显示
				mErrorHintView.noData();
				break;
			case VIEW_LOADING: // 正在加载数据
				mErrorHintView.loadingData();
				break;
			case VIEW_LOADFAILURE: // 加载数据失败
				mErrorHintView.hideLoading();
				mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
					@Override
					public void operate() {
						showLoading(VIEW_LOADING);
						refreshData();
					}
				});
				break;
			case VIEW_WIFIFAILUER: // 网络失败重连
				mErrorHintView.hideLoading();
				mErrorHintView.netError(new ErrorHintView.OperateListener() {
					@Override
					public void operate() {
						showLoading(VIEW_LOADING);
						refreshData();
					}
				});
				break;
			}
		}

	private void refreshData() {
		// No connectivity check is made here, so offline requests end in onFailure and the
		// load-failure view.
		UURemoteApi.loadCity(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resp = new String(responseBody);
				if (StringUtils.isEmpty(resp)) {
					showLoading(VIEW_NODATA);
				} else {
					// The old list is emptied, then citys is pointed at the newly parsed list,
					// which the adapter receives.
					citys.clear();
					citys = CityItem.parseCity(resp);
					// A null or empty parse result both end in the no-data view, leaving the grid
					// without new data.
					if (citys != null) {
						if (citys.size() > 0) {
							mAdapters.setDatas(citys);
							showLoading(VIEW_LIST);
						} else {
							showLoading(VIEW_NODATA);
						}
					} else {
						showLoading(VIEW_NODATA);
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// The failure view's retry action calls refreshData again with the loading state
				// shown.
				showLoading(VIEW_LOADFAILURE);
			}
		});
	}

	/**
	 * Loading is started from initView, so nothing is needed here.
	 */
	@Override
	public void initData() {
	}

}

/*
 * Lets the user pick a city, an area and a detailed address for an activity. Two spinners are
 * backed by the citys and areas lists, each starting with a placeholder whose code is "0".
 * initView shows the loading state and fetches cities; picking a city fetches its areas, and on
 * the first area load the preset names from the arguments are selected. mErrorHintView, taken from
 * the host activity, shows loading, failure and retry states through showLoading.
 * onClickSendButton requires a real city, a real area and non-empty address text, then returns
 * codes and names as the activity result.
 */
package com.alvivo.uu.frament;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.adapter.IDAndNameAdapter;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.CodeAndNames;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 添加活动地点
 * 
 */
public class AddAddressFragment extends BaseFragment implements
		View.OnClickListener, OnSendClickListener {
	private EditText act_address;
	private String address;
	private Spinner city, area;
	private List<CodeAndNames> citys;
	private List<CodeAndNames> areas;
	/**
	 * Placeholders with code "0" mark "nothing chosen"; onClickSendButton rejects that code.
	 */
	private CodeAndNames initialCityValue, initialAreaValue;
	private IDAndNameAdapter citysAdapter, areasAdapter;
	private ErrorHintView mErrorHintView;
	/**
	 * Only the first area response that returns data, or the first that returns none, applies the
	 * preset areaName and ends the loading state; later ones just refresh the list.
	 */
	private boolean isFirstLoadAreas = true;
	/**
	 * Preset names from the arguments, matched against loaded entries by exact name equality.
	 */
	private String cityName, areaName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_add_act_address,
				container, false);
		Bundle bundle = getArguments();
		// Arguments must be non-null; absent keys leave these fields null, which disables the
		// preset matching.
		cityName = bundle.getString("cityName");
		areaName = bundle.getString("areaName");
		address = getArguments().getString("act_address");
		return rootView;
	}

	@Override
	public void initView(View view) {
		// The hint view is looked up in the host activity's layout, not the fragment's, and
		// showLoading uses it without a null check, so the host must contain R.id.hintView.
		mErrorHintView = (ErrorHintView) getActivity().findViewById(R.id.hintView);
		act_address = (EditText) view.findViewById(R.id.act_address);
		if (!StringUtils.isEmpty(address)) {
			act_address.setText(address);
			act_address.setSelection(address.length());
		}
		city = (Spinner) view.findViewById(R.id.city);
		area = (Spinner) view.findViewById(R.id.area);
		citys = new ArrayList<CodeAndNames>();
		areas = new ArrayList<CodeAndNames>();
		// 请选择城市
		initialCityValue = new CodeAndNames();
		initialCityValue.name = "请选择城市";
		initialCityValue.code = "0";
		// 请选择区域
		initialAreaValue = new CodeAndNames();
		initialAreaValue.name = "请选择区域";
		initialAreaValue.code = "0";
		// Keeping the placeholder at index 0 makes spinner position 0 mean "no choice" in both
		// lists.
		citys.add(initialCityValue);
		areas.add(initialAreaValue);
		citysAdapter = new IDAndNameAdapter(getActivity(), citys);
		areasAdapter = new IDAndNameAdapter(getActivity(), areas);
		city.setAdapter(citysAdapter);
		area.setAdapter(areasAdapter);
		city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing the city placeholder drops all areas back to the area placeholder.
				if (position == 0) {
					areas.clear();
					areas.add(initialAreaValue);
					areasAdapter.notifyDataSetChanged();
					area.setSelection(0);
				} else {
					// Spinner position indexes citys directly because the adapter is built on that
					// same list.
					getCityAreas(citys.get(position).code);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Loading ends in the city callbacks, or, when a preset city matches, in the area
		// callbacks.
		showLoading(VIEW_LOADING);
		loadCityData();
	}

	private void loadCityData() {
		if(!TDevice.hasInternet()){
			showLoading(VIEW_WIFIFAILUER);
			return;
		}
		UURemoteApi.loadCity(new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				// An empty body switches to the no-data state instead of parsing.
				if(StringUtils.isEmpty(json)){
					showLoading(VIEW_NODATA);
				} else{
					// Parsed cities are appended after the placeholder, so real cities start at
					// index 1.
					citys.addAll(CodeAndNames.parseCity(json));
					if (citys != null && citys.size()> 0) {
						citysAdapter.notifyDataSetChanged();
						// Selecting a preset city fires onItemSelected, which loads areas, and the
						// loading state ends from there. Without a matching preset, the list is shown now.
						if (!StringUtils.isEmpty(cityName)) {
							boolean matched = false;
							for (int i = 0; i < citys.size(); i++) {
								if (cityName.equals(citys.get(i).name)) {
									city.setSelection(i);
									matched = true;
									break;
								}
							}
							if (!matched) {
								showLoading(VIEW_LIST);
							}
						} else {
							showLoading(VIEW_LIST);
						}
					} else {
						showLoading(VIEW_NODATA);
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				showLoading(VIEW_LOADFAILURE);
			}
		});
	}

	/**
	 * Delayed messages from the first area load: what 1 selects area index arg1 and ends loading,
	 * but only if that index still exists in areas; what 3 just ends loading.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (area != null && areas != null && areas.size() > msg.arg1) {
					area.setSelection(msg.arg1);
					showLoading(VIEW_LIST);
				}
				break;
			case 3:
				if (mErrorHintView != null) {
					showLoading(VIEW_LIST);
				}
				break;
			}
		};
	};

	/**
	 * The hint view is hidden before every state change and the ErrorHintView call for the state
	 * sets what it shows; VIEW_NODATA and other states fall to default and leave it hidden.
	 */
	private void showLoading(int viewState) {
		mErrorHintView.setVisibility(View.GONE);
		switch (viewState) {
		case VIEW_LOADING:
			mErrorHintView.loadingData();
			break;
		case VIEW_LIST:
			mErrorHintView.hideLoading();
			break;
		case VIEW_LOADFAILURE:
			mErrorHintView.hideLoading();
			// Retry restarts the whole city load with the loading state shown.
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					loadCityData();
				}
			});
			break;
		case VIEW_WIFIFAILUER:
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					loadCityData();
				}
			});
			break;
		default:
			break;
		}
	}

	private void getCityAreas(String cityCode) {
		// Offline, a toast appears, loading ends and the current area list stays as it was.
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
			showLoading(VIEW_LIST);
			return;
		} else {
			// Each city selection sends its own request, and every successful response rebuilds
			// areas, so the response that arrives last decides the list.
			UURemoteApi.loadCityArea(cityCode, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String json = new String(responseBody);
					if (json != null) {
						// The list is reset to the placeholder and selection 0 before the new
						// areas are added, so an area from the previous city cannot remain
						// selected.
						areas.clear();
						areas.add(initialAreaValue);
						areasAdapter.notifyDataSetChanged();
						area.setSelection(0);
						List<CodeAndNames> as = CodeAndNames.parseArea(json);
						if (as != null && as.size()>0) {
							areas.addAll(as);
							areasAdapter.notifyDataSetChanged();
							// Only on the first load: a matching areaName is selected through a
							// 100 ms delayed message; with no areaName or no match, message 3 just
							// shows the content.
							if(isFirstLoadAreas){
								isFirstLoadAreas = false;
								if (!StringUtils.isEmpty(areaName)) {
									boolean matched = false;
									for (int i = 0; i < areas.size(); i++) {
										if (areaName.equals(areas.get(i).name)) {
											Message msg = new Message();
											msg.what = 1;
											msg.arg1 = i;
											mHandler.sendMessageDelayed(msg, 100);
											matched = true;
											break;
										}
									}
									if (!matched) {
										mHandler.sendEmptyMessageDelayed(3, 100);
									}
								} else {
									mHandler.sendEmptyMessageDelayed(3, 100);
								}
							}
						} else {
							// With no areas, the first load shows the no-data state and later
							// loads only toast; either way only the placeholder remains, so
							// submitting is refused.
							if(isFirstLoadAreas){
								isFirstLoadAreas = false;
								showLoading(VIEW_NODATA);
							}else{
								HelperUi.showToastLong(getActivity(), "城市区域数据为空！");
							}
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					// On failure the areas list is left untouched and loading ends, so the user
					// can pick the city again.
					HelperUi.showToastLong(getActivity(), "城市区域获取失败,请重新选择城市！");
					showLoading(VIEW_LIST);
				}
			});
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 点击确认按钮
	 */
	@Override
	public void onClickSendButton() {
		// Example: with nothing picked, position 0 gives code "0" and the toast; the area check
		// below works the same way.
		String cityCode = citys.get(city.getSelectedItemPosition()).code;
		if (StringUtils.isEmpty(cityCode) || cityCode.equals("0")) {
			HelperUi.showToastShort(getActivity(), "活动城市不能为空！");
			return;
		}
		String areaCode = areas.get(area.getSelectedItemPosition()).code;
		if (StringUtils.isEmpty(areaCode) || areaCode.equals("0")) {
			HelperUi.showToastShort(getActivity(), "活动区域不能为空！");
			return;
		}
		String cont = act_address.getText().toString();
		if (StringUtils.isEmpty(cont)) {
			HelperUi.showToastShort(getActivity(), "请输入详细的活动地址");
		} else {
			// Returns five extras; the names are read from the same selected positions as their
			// codes.
			Intent intent = new Intent();
			intent.putExtra("act_address", cont);
			intent.putExtra("cityCode", cityCode);
			intent.putExtra("cityName", citys.get(city.getSelectedItemPosition()).name);
			intent.putExtra("areaCode", areaCode);
			intent.putExtra("areaName", areas.get(area.getSelectedItemPosition()).name);
			getActivity().setResult(getActivity().RESULT_OK, intent);
			getActivity().finish();
		}
	}
}

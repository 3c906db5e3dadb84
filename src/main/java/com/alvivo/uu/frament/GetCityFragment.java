/*
 * Lets the user pick a city and returns it to the calling activity. The city list is loaded from
 * the server into mData and the grid adapter. Tapping a grid item, or the header showing the
 * located city, saves the name and code in AppContext, clears the saved area, and finishes with
 * RESULT_OK and a "get_city" extra.
 */
package com.alvivo.uu.frament;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alvivo.uu.AppContext;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.adapter.SelectAreaAdapter;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.CityItem;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.widget.GridViewForScollView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 获取城市
 *
 */
public class GetCityFragment extends BaseFragment {
	private GridViewForScollView vListView;
	private List<CityItem> mData;
	private SelectAreaAdapter mAdapters;
	private TextView vCity;
	/**
	 * Application object cast to AppContext; it supplies the located city and stores the chosen
	 * city, its code and area.
	 */
	private AppContext app;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.activity_choice_site, container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		vListView = (GridViewForScollView) view.findViewById(R.id.select_city_list);
		vCity = (TextView) view.findViewById(R.id.city_text);
		app = (AppContext)getActivity().getApplicationContext();
		// Falls back to showing "深圳" when no location is known, and the click handler then matches
		// that text.
		if(app.getLocationCity() != null){
			vCity.setText(app.getLocationCity());
		}else{
			vCity.setText("深圳");
		}
		vCity.setSelected(true);
		vCity.setEnabled(true);
		vCity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String name = vCity.getText().toString();
				boolean flag = false;
				CityItem match = null;
				// Substring match against every loaded city, where the last match wins; for
				// example, "深圳" matches an item named "深圳市".
				for (int i = 0; i <mData.size(); i++) {
					if(mData.get(i).name.contains(name)){
						flag = true;
						match = mData.get(i);
					}
				}
				if(flag){
					app.saveSelectCity(name);//保存当前选择的城市
					// When a located city exists its own code is saved, not the matched item's
					// code.
					if(app.getLocationCity() != null){
						app.saveSelectCityCode(app.getLocationCityCode());
					}else{
						app.saveSelectCityCode(match.code);
					}
					app.cleanSaveArea();
					Intent intent = new Intent();
					intent.putExtra("get_city", name);
					getActivity().setResult(getActivity().RESULT_OK, intent);
					getActivity().finish();
				}else{
					HelperUi.showToastLong(getActivity(), "尚未开通该城市");
				}
			}
		});
		// mData stays empty until loadCityData succeeds, so tapping the header before then finds
		// no match and shows the "not open" toast.
		mData = new ArrayList<CityItem>();
		
		mAdapters = new SelectAreaAdapter(getActivity());
		vListView.setAdapter(mAdapters);
		vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mData, which lines up with the adapter only because both are
				// set from the same parsed list.
				CityItem item = mData.get(position);
				app.saveSelectCity(item.name);//保存当前选择的城市
				app.saveSelectCityCode(item.code);// 保存当前选择的城市Code
				app.cleanSaveArea();
				Intent intent = new Intent();
				intent.putExtra("get_city", item.name);
				getActivity().setResult(getActivity().RESULT_OK, intent);
				getActivity().finish();
			}
		});
		
		//请求城市数据
		loadCityData();
	}
	/** 请求城市数据 */
	private void loadCityData() {
		UURemoteApi.loadCity(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				if(StringUtils.isEmpty(result)){
					HelperUi.showToastShort(getActivity(), "加载城市信息失败！");
					return;
				}
				// The old list is cleared first and then replaced by the parsed list, but the
				// adapter is updated only when that list is non-empty.
				mData.clear();
				List<CityItem> parsed = CityItem.parseCity(result);
				if (parsed != null) {
					mData = parsed;
					if(mData.size()>0){
						mAdapters.setDatas(mData);
					}else{
						HelperUi.showToastShort(getActivity(), "加载城市信息失败！");
					}
				}else{
					HelperUi.showToastShort(getActivity(), "加载城市信息失败！");
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				HelperUi.showToastShort(getActivity(), "加载城市信息失败！");
			}
		});
	}
	/**
	 * Reads an asset file line by line and joins the lines without separators; on an IOException
	 * it returns whatever was read so far, possibly "".
	 */
	private String getJson(String fileName) {

		StringBuilder stringBuilder = new StringBuilder();
		try {
			BufferedReader bf = new BufferedReader(new InputStreamReader(
					getActivity().getAssets().open(fileName)));
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return stringBuilder.toString();
	}

	@Override
	public void initData() {
		
	}

}

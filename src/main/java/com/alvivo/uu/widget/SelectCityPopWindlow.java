package com.alvivo.uu.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvivo.uu.AppContext;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.entity.CodeAndNames;
import com.alvivo.uu.remote.UURemoteApi;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The home page's area picker, dropped under the city label. It lists the districts of the
 * selected city: picking one shows it in the label and saves it as the selected area, "全城"
 * goes back to the whole city, and the city name opens the city list through the given listener.
 * The arrow beside the label points down again when it closes.
 */
public class SelectCityPopWindlow extends PopupWindow {

	private final Activity mContext;
	private final TextView mCityTxt;
	private final AppContext app;
	private final TextView vCity;
	private final GridView vAreaGrid;
	private final View vProgress;
	private final AreaAdapter mAdapter;
	private final List<CodeAndNames> mAreas = new ArrayList<CodeAndNames>();
	/** The city code whose districts mAreas holds, so they are loaded again after a city change. */
	private String mLoadedCityCode;
	/** Counts district requests, so only the reply to the latest one is used. */
	private int mAreaRequestSeq;

	public SelectCityPopWindlow(Activity context, TextView cityTxt, final ImageView mark,
			View.OnClickListener chooseCityListener) {
		super(LayoutInflater.from(context).inflate(R.layout.view_select_city, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mContext = context;
		mCityTxt = cityTxt;
		app = (AppContext) context.getApplicationContext();
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);

		View view = getContentView();
		vCity = (TextView) view.findViewById(R.id.city_text);
		vAreaGrid = (GridView) view.findViewById(R.id.area_gradview);
		vProgress = view.findViewById(R.id.area_pross);
		vCity.setOnClickListener(chooseCityListener);
		view.findViewById(R.id.area_blankarea).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.all_city_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCityTxt.setText(app.getSelectCity());
				app.cleanSaveArea();
				dismiss();
			}
		});

		mAdapter = new AreaAdapter();
		vAreaGrid.setAdapter(mAdapter);
		vAreaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				CodeAndNames area = mAreas.get(position);
				mCityTxt.setText(area.name);
				app.saveSelectArea(area.name);
				dismiss();
			}
		});

		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mark.setImageResource(R.drawable.nav_btn_unfold_down);
			}
		});
	}

	/** Shows the picker under anchor, loading the districts of the selected city if needed. */
	public void showPopupWindow(View anchor) {
		vCity.setText(app.getSelectCity());
		String cityCode = app.getSelectCityCode();
		if (cityCode != null && !cityCode.equals(mLoadedCityCode)) {
			loadAreas(cityCode);
		}
		showAsDropDown(anchor, 0, 0);
	}

	private void loadAreas(final String cityCode) {
		final int seq = ++mAreaRequestSeq;
		mAreas.clear();
		mAdapter.notifyDataSetChanged();
		vProgress.setVisibility(View.VISIBLE);
		UURemoteApi.loadCityArea(cityCode, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (seq != mAreaRequestSeq) {
					return;
				}
				vProgress.setVisibility(View.GONE);
				List<CodeAndNames> areas = CodeAndNames.parseArea(new String(responseBody));
				if (areas != null) {
					mAreas.addAll(areas);
					mLoadedCityCode = cityCode;
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				if (seq != mAreaRequestSeq) {
					return;
				}
				vProgress.setVisibility(View.GONE);
				HelperUi.showToastShort(mContext, "城市区域获取失败！");
			}
		});
	}

	private class AreaAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAreas.size();
		}

		@Override
		public Object getItem(int position) {
			return mAreas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_area, parent, false);
			}
			TextView name = (TextView) convertView.findViewById(R.id.city_item);
			name.setText(mAreas.get(position).name);
			return convertView;
		}
	}
}

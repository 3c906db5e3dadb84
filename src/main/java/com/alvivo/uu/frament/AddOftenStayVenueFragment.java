/*
 * Lets the user pick one service area of a city, enter a venue name and set two on/off options,
 * then either returns these to the calling activity or sends them to the server. onCreateView
 * reads the edit mode from the arguments and starts loading the areas of the located city. The
 * response fills cityItems, which AreaAdapter shows in a grid. Grid taps change selItems, and the
 * adapter reads selItems when drawing each cell to mark it selected. Choosing another city through
 * the city label comes back through onActivityResult and reloads the areas, and the save button
 * checks the input before acting by the edit mode.
 */
package com.alvivo.uu.frament;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.CityItem;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.GridViewForScollView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOftenStayVenueFragment extends BaseFragment implements
		View.OnClickListener {
	private GridViewForScollView vListView;
	private AreaAdapter mAdapters;
	private ImageView iv_switch_open_space_expenses,
			iv_switch_close_space_expenses, iv_switch_open_is_provide_dev,
			iv_switch_close_is_provide_dev;
	private TextView vCity, save_next;
	/**
	 * Mode read from the arguments under EDID_TYPE: TYPE_ADD hands the values back as an activity
	 * result and TYPE_UPDATE posts them to the server. Any other value leaves the save button
	 * doing nothing after validation.
	 */
	private int edit_type = 0;
	private String city_code;
	private EditText ed_venue;
	private  int space_expenses=1;// 场地使用费是否要 1：要 0:不要
	private  int is_provide_dev=1;// 是否提供会议设备 1: 提供 0：不提供
	/**
	 * Areas the user picked. The grid click handler keeps at most one entry here, and a new area
	 * response clears it.
	 */
	private final List<CityItem> selItems = new ArrayList<CityItem>();
	/**
	 * Areas of the current city. After setDatas the adapter holds this same list instance, so
	 * clearing or refilling it changes what the grid shows.
	 */
	private final List<CityItem> cityItems = new ArrayList<CityItem>();

	public static String EDID_TYPE = "edit";
	public static int TYPE_ADD = 1;
	public static int TYPE_UPDATE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 软键盘弹出时平移窗口内容
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_add_often_settet_venue,
				container, false);
		edit_type = getArguments().getInt(EDID_TYPE);
		// With no located city code, a fixed default code is used so the area request always names
		// a city.
		if (StringUtils.isEmpty(app.getLocationCityCode())) {
			city_code = "0755";
		} else {
			city_code = app.getLocationCityCode();
		}
		loadArera();
		return view;
	}

	@Override
	public void initData() {
		mAdapters = new AreaAdapter(getActivity());
		vListView.setAdapter(mAdapters);
	}

	/**
	 * 加载城市区域
	 */
	private void loadArera() {
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		} else {
			showProgressDialog("加载中，请稍后....");
			// The progress dialog is dismissed on both success and failure, so it cannot stay on
			// screen after the request ends.
			UURemoteApi.loadCityArea(city_code, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					dismissProgressDialog();
					String json = new String(responseBody);
					if (!StringUtils.isEmpty(json)) {
						try {
							JSONObject js = new JSONObject(json);
							js.getString("city_id");
							String city_name = js.getString("city_name");
							JSONArray areas = js.getJSONArray("area");
							// Both lists are cleared before refilling, so a selection made for a
							// previous city cannot carry over into the new one.
							cityItems.clear();
							selItems.clear();
							if (areas != null && areas.length() > 0) {
								for (int i = 0; i < areas.length(); i++) {
									JSONObject json_item = areas
											.getJSONObject(i);
									CityItem ciytItem = new CityItem();
									ciytItem.id = json_item
											.getString("area_id");
									ciytItem.name = json_item
											.getString("area_name");
									cityItems.add(ciytItem);
								}
							}
							StringUtils.isEmptyTextView(vCity, city_name);
							// Passing the same list again still calls notifyDataSetChanged, which
							// redraws the grid with the new contents.
							mAdapters.setDatas(cityItems);
						} catch (JSONException e) {
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
											  Throwable error) {
					HelperUi.showToastShort(getActivity(), "加载城市区域失败");
					dismissProgressDialog();
				}
			});
		}
	}

	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}

	@Override
	public void initView(View view) {
		ed_venue = (EditText) view.findViewById(R.id.venue_name);
		vListView = (GridViewForScollView) view
				.findViewById(R.id.service_area_gv);
		vCity = (TextView) view.findViewById(R.id.city_text);
		save_next = (TextView) view.findViewById(R.id.save_next);
		view.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
		if (edit_type == TYPE_ADD) {
			save_next.setText("保存并继续");
		} else if (edit_type == TYPE_UPDATE) {
			save_next.setText("提交");
		}
		iv_switch_open_space_expenses = (ImageView) view
				.findViewById(R.id.iv_switch_open_space_expenses);
		iv_switch_close_space_expenses = (ImageView) view
				.findViewById(R.id.iv_switch_close_space_expenses);
		iv_switch_open_is_provide_dev = (ImageView) view
				.findViewById(R.id.iv_switch_open_is_provide_dev);
		iv_switch_close_is_provide_dev = (ImageView) view
				.findViewById(R.id.iv_switch_close_is_provide_dev);
		iv_switch_open_space_expenses.setOnClickListener(this);
		iv_switch_close_space_expenses.setOnClickListener(this);
		iv_switch_open_is_provide_dev.setOnClickListener(this);
		iv_switch_close_is_provide_dev.setOnClickListener(this);
		save_next.setOnClickListener(this);
		vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Acts as a single-choice toggle: the loop always breaks on its first pass, so
				// only the first selected entry is compared. Example: with nothing selected,
				// tapping A gives [A]; tapping A again gives []; tapping B while A is selected
				// gives [B].
				final CityItem item = cityItems.get(position);
				if (selItems.size() == 0) {
					selItems.add(item);
				} else {
					for (int i = 0; i < selItems.size(); i++) {
						if (
						item.id.equals(selItems.get(i).id)) {
							selItems.clear();
							break;
						}else {
							selItems.clear();
							selItems.add(item);
							break;
						}
					}
				}
				// Re-setting the same list makes the adapter redraw, so each cell's selected state
				// follows the new selItems.
				mAdapters.setDatas(cityItems);
			}
		});
		vCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen city comes back through onActivityResult.
				HelperUi.showSimpleBackForResult(
						AddOftenStayVenueFragment.this,
						SimpleBackPage.GET_SELECT_CITY);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned intent, whatever its request or result code, replaces city_code with its
		// "code" extra and reloads the areas, which also clears the current selection.
		if (data != null) {
			city_code = data.getExtras().getString("code");
			loadArera();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 提交 更新
		case R.id.save_next:
			// Since at most one area is selected, the loop leaves area_ids holding that single
			// area id. It stays empty when nothing is selected, but that case is rejected just
			// below.
			String area_ids="";
			if(selItems.size()>0){
				for (int i = 0; i < selItems.size(); i++) {
					area_ids=selItems.get(i).id;
				}
			}
			String venue = ed_venue.getText().toString();
			// The area check runs before the venue-name check, so only one message shows per tap.
			if(selItems.size()==0){
				HelperUi.showToastShort(getActivity(), "请选择区域");
				return;
			}
			if(StringUtils.isEmpty(venue)){
				HelperUi.showToastShort(getActivity(), "请添加场馆名称");
				return;
			}
			if (edit_type == TYPE_UPDATE) {
				if (!TDevice.hasInternet()) {
					HelperUi.showToastLong(getActivity(),
							R.string.tip_network_error);
				} else {
					// Only a response whose code is 1 closes the screen; any other code shows the
					// server's msg and keeps the form open for another try.
					UURemoteApi.upOftenSettedVenue( mUserController
							.getUserInfo().getUser_id(),venue,area_ids,space_expenses,is_provide_dev,new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers,
										byte[] responseBody) {
									String result = new String(
											responseBody);
									try {
										JSONObject jsonObject = new JSONObject(
												result);
										int code = jsonObject.getInt("code");
										String msg = jsonObject.getString("msg");
										if(code==1){
											HelperUi.showToastShort(getActivity(), "添加成功");
											getActivity().finish();
										}else {
											HelperUi.showToastShort(getActivity(), msg);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int statusCode, Header[] headers,
										byte[] responseBody, Throwable error) {
									HelperUi.showToastShort(getActivity(), "请求服务失败！");
								}
							});

				}
			} else if (edit_type == TYPE_ADD) {
				// In add mode nothing is sent to the server; the caller receives the two flags as
				// ints and the area id and venue name as strings under these extra keys.
				Intent intent = new Intent();
				intent.putExtra("venue_space_expenses", space_expenses);
				intent.putExtra("venue_is_provide_dev", is_provide_dev);
				intent.putExtra("venue_areas",area_ids+"");
				intent.putExtra("venue",venue);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
			break;
		// 选择开关
		case R.id.iv_switch_open_space_expenses:
			// Each pair of images acts as one switch. A tap on either image checks only whether
			// the open image is visible, then flips both images and the flag together. Example:
			// with space_expenses at 1 and the open image visible, tapping either image hides it,
			// shows the close image and sets 0.
			if (iv_switch_open_space_expenses.getVisibility() == View.VISIBLE) {
				iv_switch_open_space_expenses.setVisibility(View.INVISIBLE);
				iv_switch_close_space_expenses.setVisibility(View.VISIBLE);
				space_expenses = 0;
			} else {
				iv_switch_open_space_expenses.setVisibility(View.VISIBLE);
				iv_switch_close_space_expenses.setVisibility(View.INVISIBLE);
				space_expenses = 1;
			}
			break;
		case R.id.iv_switch_close_space_expenses:
			if (iv_switch_open_space_expenses.getVisibility() == View.VISIBLE) {
				iv_switch_open_space_expenses.setVisibility(View.INVISIBLE);
				iv_switch_close_space_expenses.setVisibility(View.VISIBLE);
				space_expenses = 0;
			} else {
				iv_switch_open_space_expenses.setVisibility(View.VISIBLE);
				iv_switch_close_space_expenses.setVisibility(View.INVISIBLE);
				space_expenses = 1;
			}
			break;
		// Mirrors the space-expense switch for is_provide_dev, using the open device image's
		// visibility as the current state.
		case R.id.iv_switch_open_is_provide_dev:
			if (iv_switch_open_is_provide_dev.getVisibility() == View.VISIBLE) {
				iv_switch_open_is_provide_dev.setVisibility(View.INVISIBLE);
				iv_switch_close_is_provide_dev.setVisibility(View.VISIBLE);
				is_provide_dev=0;
			} else {
				iv_switch_open_is_provide_dev.setVisibility(View.VISIBLE);
				iv_switch_close_is_provide_dev.setVisibility(View.INVISIBLE);
				is_provide_dev=1;
			}
			break;
		case R.id.iv_switch_close_is_provide_dev:
			if (iv_switch_open_is_provide_dev.getVisibility() == View.VISIBLE) {
				iv_switch_open_is_provide_dev.setVisibility(View.INVISIBLE);
				iv_switch_close_is_provide_dev.setVisibility(View.VISIBLE);
				is_provide_dev=0;
			} else {
				iv_switch_open_is_provide_dev.setVisibility(View.VISIBLE);
				iv_switch_close_is_provide_dev.setVisibility(View.INVISIBLE);
				is_provide_dev=1;
			}
			break;
		}
	}

	/**
	 * 服务区域
	 */
	public class AreaAdapter extends BaseAdapter {
		private List<CityItem> items = new ArrayList<CityItem>();
		private final LayoutInflater mInflater;

		public AreaAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Keeps a reference to the given list instead of copying it, then asks the grid to redraw.
		 */
		public void setDatas(List<CityItem> list) {
			this.items = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since areas carry string ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView mHolderView;
			// Reuses a recycled cell only when it carries a HolderView tag; otherwise it inflates
			// a new item view and stores its TextView in a new holder.
			if (convertView != null && convertView.getTag() != null) {
				mHolderView = (HolderView) convertView.getTag();
			} else {
				mHolderView = new HolderView();
				convertView = mInflater.inflate(R.layout.item_area, null);
				mHolderView.cityView = (TextView) convertView
						.findViewById(R.id.city_item);
				convertView.setTag(mHolderView);
			}
			CityItem item = (CityItem) getItem(position);
			mHolderView.cityView.setText(item.name);
			// A cell is selected when its area id matches any entry in selItems. The explicit
			// false branches are needed because recycled views keep the selected state of the area
			// they showed before.
			if (selItems != null && selItems.size() > 0) {
				for (int i = 0; i < selItems.size(); i++) {
					CityItem selItem = selItems.get(i);
					if (item.id.equals(selItem.id)) {
						mHolderView.cityView.setSelected(true);
						break;
					} else {
						mHolderView.cityView.setSelected(false);
					}
				}
			} else {
				mHolderView.cityView.setSelected(false);
			}
			mHolderView.cityView.setTag(item);
			return convertView;
		}

		class HolderView {
			TextView cityView;
		}

	}
}

/*
 * Loads a coach's service settings from the server and lets the user edit and save them: served
 * cities, resident venues, partner venues and a door-service on/off flag. onResume either shows
 * the cities picked on another screen, taken from the static serviceCitys list when isSelectArea
 * is set, or calls loadCoachServiceAddress. That call fills serviceCitys, mSetteds and mJoins and
 * hands the two venue lists to two SettledAdapter instances. Row actions in the adapter call the
 * server per venue and, when the reply code is 1, edit those same lists locally. Save posts the
 * city ids and door flag through update, and showLoading switches between the hint view and the
 * content.
 */
package com.alvivo.uu.frament;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.CityItem;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.entity.Venue;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.ErrorHintView;
import com.alvivo.uu.widget.ListViewForScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教练服务设置
 */
public class CoachServiceAddressFragment extends BaseFragment implements
		View.OnClickListener, OnSendClickListener {

	private ErrorHintView mErrorHintView;
	private LinearLayout content_view;
	private SettledAdapter mSettedAdapter;
	private SettledAdapter mJoinAdapter;

	private TextView setting_area;
	private TextView service_area_text;// 服务城市
	/**
	 * Resident venues; public and static, so its contents outlive this fragment instance; the
	 * adapter keeps a reference to this same list, so removing an entry and calling setData
	 * refreshes the rows.
	 */
	public static List<Venue.Settled> mSetteds = new ArrayList<Venue.Settled>();
	/**
	 * Partner venues, shared by reference with mJoinAdapter in the same way as mSetteds.
	 */
	private final List<Venue.Settled> mJoins = new ArrayList<Venue.Settled>();

	private ImageView iv_switch_open_is_service_door;
	private ImageView iv_switch_close_is_service_door;
	/**
	 * Door-service flag, 0 or 1, set from the load response and by the switch images, and sent by
	 * update; it stays 0, the int default, until one of those sets it.
	 */
	private int is_can_door_service;

	private ListViewForScrollView setted_list;
	private ListViewForScrollView join_list;

	private RelativeLayout add_newvenue_container;
	private Button save_setting;

	public static boolean isSelectMet = false;
	/**
	 * Read and cleared in onResume; when true and cities were picked, the server reload is skipped
	 * so the local choice stays on screen.
	 */
	public static boolean isSelectArea = false;
	/**
	 * Served cities; filled by the load response, read by onResume, update and the invite page
	 * bundle.
	 */
	public static List<CityItem> serviceCitys = new ArrayList<CityItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(
				R.layout.fragment_coach_service_address, container, false);
		return rootView;
	}

	/**
	 * Binds the views; each of the five click listeners set here is handled by the switch in
	 * onClick.
	 */
	@Override
	public void initView(View view) {
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		content_view = (LinearLayout) view.findViewById(R.id.content_view);

		service_area_text = (TextView) view.findViewById(R.id.service_area_text);

		save_setting = (Button) view.findViewById(R.id.save_setting);

		// 服务区域
		setting_area = (TextView) view.findViewById(R.id.setting_area);

		// 已入住场馆
		setted_list = (ListViewForScrollView) view
				.findViewById(R.id.setted_list);
		// 合作伙伴
		join_list = (ListViewForScrollView) view.findViewById(R.id.join_list);
		// 邀请
		add_newvenue_container = (RelativeLayout) view
				.findViewById(R.id.add_newvenue_container);

		// 是否上门
		iv_switch_open_is_service_door = (ImageView) view
				.findViewById(R.id.iv_switch_open_is_service_door);
		iv_switch_close_is_service_door = (ImageView) view
				.findViewById(R.id.iv_switch_close_is_service_door);

		// 设置服务区域
		setting_area.setOnClickListener(CoachServiceAddressFragment.this);
		// 是否上门
		iv_switch_open_is_service_door.setOnClickListener(this);
		iv_switch_close_is_service_door.setOnClickListener(this);

		add_newvenue_container.setOnClickListener(this);

		save_setting.setOnClickListener(this);
	}

	/**
	 * Both adapters start with empty lists; the loaded data arrives later through setData.
	 */
	@Override
	public void initData() {
		mSettedAdapter = new SettledAdapter();
		mJoinAdapter = new SettledAdapter();
		setted_list.setAdapter(mSettedAdapter);
		join_list.setAdapter(mJoinAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();

		// After returning from the area picker the flag is consumed once, so the next resume
		// reloads from the server as usual.
		if (isSelectArea) {
			isSelectArea = false;
			// Cities are joined with a trailing space, e.g. names A and B give "A B "; with an
			// empty list the code falls through and reloads from the server.
			if (serviceCitys.size() > 0) {
				String area = "";
				for (int i = 0; i < serviceCitys.size(); i++) {
					area += serviceCitys.get(i).name + " ";
				}
				service_area_text.setText(area);
				// Returning here keeps the local picks from being overwritten by the server's
				// stored cities.
				return;
			}
		}
		// Every other resume shows the loading state and refetches all settings.
		showLoading(VIEW_LOADING);
		loadCoachServiceAddress();

	}

	private void loadCoachServiceAddress() {
		// Offline, the network-error state is shown and its retry listener in showLoading calls
		// this method again.
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
			return;
		} else {
			UURemoteApi.LoadCoachServiceAddress(
					mUserController.getUserInfo().getUser_id(),
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// Decodes the body with the platform default charset.
							String result = new String(responseBody);
							if (StringUtils.isEmpty(result))
								showLoading(VIEW_NODATA);
							else {
								try {
									JSONObject object = new JSONObject(result);
									// getString and getJSONArray throw JSONException when a key is
									// missing, which lands in the catch and shows the load-failure
									// state.
									String can_door_service = object
											.getString("can_door_service");
									// 服务城市
									JSONArray areaArray = object
											.getJSONArray("serve_district");
									String areaNames = "";
									// Cleared before refilling so repeated loads do not duplicate
									// entries.
									serviceCitys.clear();
									if (areaArray != null
											&& areaArray.length() > 0) {
										for (int i = 0; i < areaArray.length(); i++) {
											JSONObject areaObject = areaArray
													.getJSONObject(i);
											CityItem area = new CityItem();
											area.id = areaObject
													.getString("service_areaid");
											area.name = areaObject
													.getString("service_areaname");
											// Each loaded city is marked as chosen.
											area.select = 1;
											serviceCitys.add(area);
											areaNames += area.name + " ";
										}
									}
									service_area_text.setText(areaNames);

									// 设置已入住场馆信息列表
									JSONArray array = object
											.getJSONArray("residentMechant");
									mSetteds.clear();
									if (array != null && array.length() > 0) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject setObject = array
													.getJSONObject(i);
											Venue.Settled item = new Venue.Settled();
											item.m_id = setObject
													.getString("mid");
											item.m_name = setObject
													.getString("m_name");
											// State "3" marks a resident venue; getView uses it to
											// pick the label, icon and click action.
											item.settled_state = "3";// 已入住场馆
											mSetteds.add(item);
										}
									}

									// 合作伙伴
									JSONArray jsonArray = object
											.getJSONArray("cooperateMerchant");
									mJoins.clear();
									if (array != null && jsonArray.length() > 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject setObject = jsonArray
													.getJSONObject(i);
											Venue.Settled jsonSettled = new Venue.Settled();
											jsonSettled.m_id = setObject
													.getString("mid");
											jsonSettled.m_name = setObject
													.getString("m_name");
											// State "2" marks a partner venue.
											jsonSettled.settled_state = "2";// 合作伙伴
											mJoins.add(jsonSettled);
										}
									}

									// Adapters get references to the lists, so later removals from
									// these lists show after another setData call.
									mSettedAdapter.setData(mSetteds);
									mJoinAdapter.setData(mJoins);

									// Only "0" and "1" are handled; any other value leaves the
									// switch images and is_can_door_service as they were.
									if (can_door_service.equals("0")) {
										iv_switch_open_is_service_door
												.setVisibility(View.INVISIBLE);
										iv_switch_close_is_service_door
												.setVisibility(View.VISIBLE);
										is_can_door_service = (0);
									} else if (can_door_service.equals("1")) {
										iv_switch_open_is_service_door
												.setVisibility(View.VISIBLE);
										iv_switch_close_is_service_door
												.setVisibility(View.INVISIBLE);
										is_can_door_service = (1);
									}

									// Content becomes visible only after the whole response parsed
									// without an exception.
									showLoading(VIEW_LIST);
								} catch (JSONException e) {
									showLoading(VIEW_LOADFAILURE);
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

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_area:
			// 服务区域
			Bundle bundle = new Bundle();
			// Opens the area picker in update mode with user type 1; on return onResume reads
			// isSelectArea and serviceCitys.
			bundle.putInt(ServiceAreaFragment.EDID_TYPE, ServiceAreaFragment.TYPE_UPDATE);
			bundle.putInt(ServiceAreaFragment.USER_TYPE, 1);
			HelperUi.showSimpleBack(getActivity(), SimpleBackPage.SERVICE_AREA, bundle);
			break;
		// 是否上门
		case R.id.iv_switch_open_is_service_door:
			// Both switch images run the same toggle, so tapping either one flips the visible
			// state and the flag; the new value reaches the server only when save is tapped.
			if (iv_switch_open_is_service_door.getVisibility() == View.VISIBLE) {
				iv_switch_open_is_service_door.setVisibility(View.INVISIBLE);
				iv_switch_close_is_service_door.setVisibility(View.VISIBLE);
				is_can_door_service = (0);
			} else {
				iv_switch_open_is_service_door.setVisibility(View.VISIBLE);
				iv_switch_close_is_service_door.setVisibility(View.INVISIBLE);
				is_can_door_service = (1);
			}
			break;
		case R.id.iv_switch_close_is_service_door:
			if (iv_switch_open_is_service_door.getVisibility() == View.VISIBLE) {
				iv_switch_open_is_service_door.setVisibility(View.INVISIBLE);
				iv_switch_close_is_service_door.setVisibility(View.VISIBLE);
				is_can_door_service = (0);
			} else {
				iv_switch_open_is_service_door.setVisibility(View.VISIBLE);
				iv_switch_close_is_service_door.setVisibility(View.INVISIBLE);
				is_can_door_service = (1);
			}
			break;

		case R.id.add_newvenue_container:
			// 邀请合作
			Bundle bundle2 = new Bundle();
			// serviceCitys is created as an ArrayList, which implements Serializable, so the cast
			// succeeds for that list.
			bundle2.putSerializable("citylist", (Serializable) serviceCitys);
			HelperUi.showSimpleBack(getActivity(),
					SimpleBackPage.ADD_SETTLED, bundle2);
			break;
		case R.id.save_setting:
			update();
			break;

		default:
			break;
		}
	}

	// 更新教练服务地址
	private void update() {
		// Offline, only a toast is shown and no progress dialog is opened.
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		} else {
			showProgressDialog("修改中，请稍后....");
			// City ids are comma-joined and the trailing comma is cut, e.g. ids 5 and 9 give
			// "5,9," then "5,9"; with no cities an empty string is sent.
			String serve_district = "";
			if (serviceCitys.size() > 0) {
				for (int i = 0; i < serviceCitys.size(); i++) {
					serve_district += serviceCitys.get(i).id + ",";
				}
				serve_district = serve_district.substring(0,
						serve_district.length() - 1);
			}

			UURemoteApi.UpdateCoachServiceAddress(mUserController
					.getUserInfo().getUser_id(), serve_district,
					is_can_door_service, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							dismissProgressDialog();
							String result = new String(responseBody);
							if (StringUtils.isEmpty(result)) {
								HelperUi.showToastLong(getActivity(), "修改失败！");
							} else {
								try {
									JSONObject object = new JSONObject(result);
									int code = object.getInt("code");
									// Reply code 1 means saved; the activity is then closed, so
									// the user leaves this screen.
									if (code == 1) {
										HelperUi.showToastLong(getActivity(),
												"修改成功！");
										getActivity().finish();
									} else {
										HelperUi.showToastLong(getActivity(),
												"修改失败！");
									}
								} catch (JSONException e) {
									HelperUi.showToastLong(getActivity(),
											"修改失败！");
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							dismissProgressDialog();
							HelperUi.showToastLong(getActivity(), "修改失败！");
						}
					});
		}
	}

	/**
	 * Renders a list of Venue.Settled rows; the same class serves both lists, and each row's look
	 * and actions depend on its settled_state.
	 */
	class SettledAdapter extends BaseAdapter {
		private List<Venue.Settled> lists = new ArrayList<Venue.Settled>();

		public void setData(List<Venue.Settled> lists) {
			// Keeps the caller's list itself rather than a copy, then redraws.
			this.lists = lists;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// View-holder pattern: child views are looked up once per inflated row and reused
			// through the tag.
			final HolderView mView;
			if (convertView == null) {
				mView = new HolderView();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_setted_list, null);
				mView.mer_nameTV = (TextView) convertView
						.findViewById(R.id.mer_name);
				mView.mer_stateTV = (TextView) convertView
						.findViewById(R.id.setted_state);
				mView.state_changeTV = (TextView) convertView
						.findViewById(R.id.add_setted_mer);
				mView.service_img = (ImageView) convertView
						.findViewById(R.id.service_img);

				convertView.setTag(mView);
			} else {
				mView = (HolderView) convertView.getTag();
			}
			final Venue.Settled settled = (Venue.Settled) getItem(position);
			mView.mer_nameTV.setText(settled.m_name);
			// 入驻状态：2 合作，3 入驻
			if (settled.settled_state.equals("3")) {
				mView.mer_stateTV.setText("(已驻馆)");
				mView.state_changeTV.setVisibility(View.GONE);
				mView.service_img.setBackground(getActivity().getResources()
						.getDrawable(R.drawable.delete_press_icon));
			} else if (settled.settled_state.equals("2")) {
				mView.mer_stateTV.setText("(已合作)");
				mView.state_changeTV.setText("设为常驻场馆");
				mView.state_changeTV.setTag(settled);
				mView.service_img.setBackground(getActivity().getResources()
						.getDrawable(R.drawable.delete_normal_icon));
				mView.service_img.setTag(settled);
			}
			
			// The tag is set for every row so the click handler reads this row's item even when
			// the view is recycled.
			mView.service_img.setTag(settled);
			mView.service_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the icon on a resident row sends code 2 to drop residency; on a
					// partner row it asks for confirmation before deleting the partnership.
					Venue.Settled s = (Venue.Settled) v.getTag();
					if (s.settled_state.equals("3")) {
						UpdateResidentState(s,2);
					}else if(s.settled_state.equals("2")){
						applyAuditDialog(s);
					}
				}
			});

			mView.state_changeTV.setTag(settled);
			// The text button sends code 3 to make the venue resident.
			mView.state_changeTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Venue.Settled settled = (Venue.Settled) v.getTag();
					UpdateResidentState(settled, 3);
				}
			});

			return convertView;
		}

		// 更新常驻
		private void UpdateResidentState(final Venue.Settled settled,
				final int code) {
			if (!TDevice.hasInternet()) {
				showLoading(VIEW_WIFIFAILUER);
				HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
				return;
			} else {
				UURemoteApi.UpdateCoachSettled(mUserController.getUserInfo()
						.getUser_id(), settled.m_id, code,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								String result = new String(responseBody);
								// An empty response or unparseable JSON shows the failure toast,
								// and neither list changes.
								if (StringUtils.isEmpty(result)) {
									HelperUi.showToastLong(getActivity(), "设置失败！");
									return;
								} else {
									try {
										JSONObject object = new JSONObject(
												result);
										// The reply's own code is named incode to keep it apart
										// from the requested action code.
										int incode = object.getInt("code");
										if (incode == 1) {
											HelperUi.showToastLong(
													getActivity(), "设置成功！");
											
											if(code == 2){
												boolean isContains = false;
												int contain = 0;
												// Finds the first resident entry with the same m_id;
												// at most one is removed.
												for(int i = 0;i<mSetteds.size();i++){
													if(mSetteds.get(i).m_id.equals(settled.m_id)){
														isContains = true;
														contain = i;
														break;
													}
												}
												if(isContains){
													mSetteds.remove(contain);
													mSettedAdapter.setData(mSetteds);
												}
												return;
											}else if(code == 3){
												boolean isContains = false;
												for(int i = 0;i<mSetteds.size();i++){
													if(mSetteds.get(i).m_id.equals(settled.m_id)){
														isContains = true;
														break;
													}
												}
												// The add happens only if the id is absent, so
												// repeated taps do not duplicate a resident row.
												if(!isContains){
													// A new object is added so the partner entry in
													// mJoins keeps state "2".
													Venue.Settled set=new Venue.Settled();
													set.m_id = settled.m_id;
													set.m_name = settled.m_name;
													set.settled_state = "3";
													mSetteds.add(set);
													mSettedAdapter.setData(mSetteds);
												}
												return;
											}
										} else {
											HelperUi.showToastLong(
													getActivity(), "设置失败！");
										}
									} catch (JSONException e) {
										e.printStackTrace();
										HelperUi.showToastLong(
												getActivity(), "设置失败！");
									}
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								HelperUi.showToastLong(getActivity(), "设置失败！");
							}
						});
			}
		}

		/**
		 * Confirmation dialog anchored to the bottom at full width; "yes" deletes the partnership
		 * by venue id and closes the dialog, "no" only closes it.
		 */
		private void applyAuditDialog(final Venue.Settled settled) {
			final Dialog auditDialog = new Dialog(getActivity(),
					R.style.AlertDialogStyle);
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_call_up, null);
			auditDialog.setContentView(view);
			TextView center = (TextView) view.findViewById(R.id.phone_number);// 中间的内容
			Button left = (Button) view.findViewById(R.id.no);// 左边按钮
			Button right = (Button) view.findViewById(R.id.yes);// 右边按钮
			center.setText("确定删除与场馆的合作关系吗？");
			left.setText("否");
			right.setText("是");
			Window dialogWindow = auditDialog.getWindow();
			// Gravity and layout are set on the window before show so the dialog opens at the
			// bottom.
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					auditDialog.dismiss();
					return;
				}
			});
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DeleteSettled(settled.m_id);
					auditDialog.dismiss();
					return;
				}
			});
			auditDialog.show();
		}

		/**
		 * Sends action code 4 for the venue; after reply code 1 it removes the first matching id
		 * from mJoins and from mSetteds, so a venue listed in both leaves both lists.
		 */
		private void DeleteSettled(final String mer_id) {
			if (!TDevice.hasInternet()) {
				showLoading(VIEW_WIFIFAILUER);
				HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
				return;
			} else {
				showProgressDialog("删除中，请稍后...");
				UURemoteApi.UpdateCoachSettled(mUserController.getUserInfo()
						.getUser_id(), mer_id, 4,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								dismissProgressDialog();
								String result = new String(responseBody);
								// An empty reply returns without a toast, after the progress
								// dialog has been closed.
								if (StringUtils.isEmpty(result))
									return;
								else {
									try {
										JSONObject object = new JSONObject(
												result);
										int code = object.getInt("code");
										if (code == 1) {
											HelperUi.showToastLong(
													getActivity(), "删除成功！");
											boolean isContains = false;
											int contain = 0;
											for (int i = 0 ; i < mJoins.size() ; i++) {
												if (mJoins.get(i).m_id.equals(mer_id)) {
													isContains = true;
													contain = i;
													break;
												}
											}
											
											if(isContains){
												mJoins.remove(contain);
												mJoinAdapter.setData(mJoins);
											}
											
											boolean isContained = false;
											int containe = 0;
											for(int i = 0;i<mSetteds.size();i++){
												if(mSetteds.get(i).m_id.equals(mer_id)){
													isContained = true;
													containe = i;
													break;
												}
											}
											if(isContained){
												mSetteds.remove(containe);
												mSettedAdapter.setData(mSetteds);
											}
											return;
										} else {
											HelperUi.showToastLong(
													getActivity(), "删除失败！");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								dismissProgressDialog();
							}
						});
			}
		}

		/**
		 * Holds a row's child views so getView does not look them up again for recycled rows.
		 */
		class HolderView {
			TextView mer_nameTV;
			TextView mer_stateTV;
			TextView state_changeTV;
			ImageView service_img;
		}
	}

	/**
	 * Hides the hint view and the content, then shows the part matching the state; VIEW_LOADING
	 * leaves the content hidden while the hint shows its loading indicator.
	 */
	private void showLoading(int state) {
		mErrorHintView.setVisibility(View.GONE);
		content_view.setVisibility(View.GONE);
		switch (state) {
		// 显示内容
		case VIEW_LIST: {
			mErrorHintView.hideLoading();
			content_view.setVisibility(View.VISIBLE);
			break;
		}
		// 网络错误
		case VIEW_WIFIFAILUER: {
			mErrorHintView.hideLoading();
			// Retry shows the loading state and reloads all settings.
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					loadCoachServiceAddress();
				}
			});
			break;
		}
		// 加载失败
		case VIEW_LOADFAILURE: {
			mErrorHintView.hideLoading();
			// Same retry path as the network-error case.
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					loadCoachServiceAddress();
				}
			});
			break;
		}
		// 加载中
		case VIEW_LOADING: {
			mErrorHintView.loadingData();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Opens the coach's settled venue list page.
	 */
	@Override
	public void onClickSendButton() {
		HelperUi.showSimpleBack(getActivity(),
				SimpleBackPage.COACH_SETTLED_LIST);
	}
}

/*
 * Shows and edits a user's service settings: the service-area cities, a door-service on/off
 * switch, and two merchant lists, resident (state "3") and cooperating (state "2"). On resume the
 * fragment either rebuilds the area text from the static serviceCitys, when isSelectArea is set,
 * or calls loadBabyServiceAddress, which parses one JSON response into serviceCitys, mSetteds,
 * mJoins and the switch state. The save button sends the comma-joined city ids and
 * is_can_door_service through update(). The inner adapter draws both lists, and its row actions
 * post state codes 2, 3 or 4, patching the local lists only when the reply has code 1. showLoading
 * switches between the hint view and the content.
 */
package com.alvivo.uu.frament;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.alvivo.uu.entity.Venue.Settled;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.ErrorHintView;
import com.alvivo.uu.widget.ErrorHintView.OperateListener;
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
 * 服务地点
 * 
 */
public class BabyServiceAddressFragment extends BaseFragment implements
		OnClickListener, OnSendClickListener {

	private TextView service_area_text;
	private LinearLayout content_view;
	/**
	 * The open and close images together form one switch. Loading and clicking keep exactly one of
	 * them visible, and that visible image is the state.
	 */
	private ImageView iv_switch_open_is_service_door;
	private ImageView iv_switch_close_is_service_door;
	private Button save_setting;
	private TextView setting_area;
	private ListViewForScrollView setted_list;
	private ListViewForScrollView join_list;
	private RelativeLayout add_newvenue_container;

	/**
	 * Door-service flag, 0 or 1, sent by update(). It stays 0 until a response sets it, and a
	 * click flips it only locally until save.
	 */
	private int is_can_door_service;
	private SettledAdapter mSettedAdapter;
	private SettledAdapter mJoinAdapter;
	// 已入驻列表
	public static List<Settled> mSetteds = new ArrayList<Settled>();
	// 已合作列表
	private final List<Settled> mJoins = new ArrayList<Settled>();

	public static boolean isSelectMet = false;
	// 服务区域是否有修改
	public static boolean isSelectArea = false;
	/**
	 * Static list of chosen cities. loadBabyServiceAddress fills it, onResume displays it,
	 * update() sends its ids, and onClick passes it to the add page.
	 */
	public static List<CityItem> serviceCitys = new ArrayList<CityItem>();
	private ErrorHintView mErrorHintView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Only inflates the layout; no views are looked up here.
		View rootView = inflater.inflate(
				R.layout.fragment_coach_service_address, container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		content_view = (LinearLayout) view.findViewById(R.id.content_view);
		service_area_text = (TextView) view
				.findViewById(R.id.service_area_text);
		save_setting = (Button) view.findViewById(R.id.save_setting);
		setting_area = (TextView) view.findViewById(R.id.setting_area);
		setted_list = (ListViewForScrollView) view
				.findViewById(R.id.setted_list);
		join_list = (ListViewForScrollView) view.findViewById(R.id.join_list);
		add_newvenue_container = (RelativeLayout) view
				.findViewById(R.id.add_newvenue_container);
		iv_switch_open_is_service_door = (ImageView) view
				.findViewById(R.id.iv_switch_open_is_service_door);
		iv_switch_close_is_service_door = (ImageView) view
				.findViewById(R.id.iv_switch_close_is_service_door);

		// 服务区域
		setting_area.setOnClickListener(this);
		// Both switch images go to the same click case, so tapping either one toggles the state.
		iv_switch_open_is_service_door.setOnClickListener(this);
		iv_switch_close_is_service_door.setOnClickListener(this);
		add_newvenue_container.setOnClickListener(this);
		save_setting.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Two separate adapter instances, one per list. Each starts with its own empty list until
		// the response calls setData.
		mSettedAdapter = new SettledAdapter();
		mJoinAdapter = new SettledAdapter();

		setted_list.setAdapter(mSettedAdapter);
		join_list.setAdapter(mJoinAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Example: cities A and B give the text "A B " with a trailing space, and no request is
		// made. Clearing the flag first means the next resume reloads from the server. When
		// serviceCitys is empty the code falls through to a full reload.
		if (isSelectArea) {
			isSelectArea = false;
			if (serviceCitys.size() > 0) {
				String area = "";
				for (int i = 0; i < serviceCitys.size(); i++) {
					area += serviceCitys.get(i).name + " ";
				}
				service_area_text.setText(area);
				return;
			}
		}
		// The loading state is shown first; the response handler replaces it with the list,
		// no-data or failure state.
		showLoading(VIEW_LOADING);
		loadBabyServiceAddress();
	}

	// 获取服务地点
	private void loadBabyServiceAddress() {
		// With no connection, the Wi-Fi failure hint is shown, and its retry runs this method
		// again.
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
			return;
		} else {
			UURemoteApi.LoadBabyServiceAddress(mUserController.getUserInfo()
					.getUser_id(), new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// Decodes the body with the platform default charset.
					String result = new String(responseBody);
					if (StringUtils.isEmpty(result)) {
						showLoading(VIEW_NODATA);
					} else {
						try {
							JSONObject object = new JSONObject(result);
							// getString and getJSONArray throw JSONException when a key is
							// missing, which sends control to the catch and the no-data state.
							String can_door_service = object
									.getString("can_door_service");
							JSONArray areaArray = object
									.getJSONArray("serve_district");
							String ar = "";
							// Cleared before refilling so that a reload does not duplicate the
							// cities.
							serviceCitys.clear();
							if (areaArray != null && areaArray.length() > 0) {
								for (int i = 0; i < areaArray.length(); i++) {
									JSONObject object2 = areaArray
											.getJSONObject(i);
									CityItem area = new CityItem();
									area.id = object2
											.getString("service_areaid");
									area.name = object2
											.getString("service_areaname");
									// select = 1 marks each city from the server as already
									// chosen.
									area.select = 1;
									serviceCitys.add(area);
									ar += area.name + " ";
								}
							}
							service_area_text.setText(ar);
							JSONArray array = object
									.getJSONArray("residentMechant");
							// Rebuilt from scratch, and every entry is forced to state "3"
							// whatever the server sent.
							mSetteds.clear();
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject setObject = array
											.getJSONObject(i);
									Settled item = new Settled();
									item.m_id = setObject.getString("mid");
									item.m_name = setObject.getString("m_name");
									item.settled_state = "3";

									mSetteds.add(item);
								}
							}
							JSONArray jsonArray = object
									.getJSONArray("cooperateMerchant");
							// Rebuilt the same way, with every entry marked "2".
							mJoins.clear();
							if (array != null && jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject setObject = jsonArray
											.getJSONObject(i);
									Settled jsonSettled = new Settled();
									jsonSettled.m_id = setObject
											.getString("mid");
									jsonSettled.m_name = setObject
											.getString("m_name");
									jsonSettled.settled_state = "2";

									mJoins.add(jsonSettled);
								}
							}
							// setData makes each adapter hold this same list object, so later
							// in-place removals need only a setData call to redraw.
							mJoinAdapter.setData(mJoins);
							mSettedAdapter.setData(mSetteds);
							// A value other than "0" or "1" leaves the images and
							// is_can_door_service unchanged.
							if (can_door_service.equals("0")) {
								iv_switch_open_is_service_door
										.setVisibility(View.INVISIBLE);
								iv_switch_close_is_service_door
										.setVisibility(View.VISIBLE);
								is_can_door_service = 0;
							} else if (can_door_service.equals("1")) {
								iv_switch_open_is_service_door
										.setVisibility(View.VISIBLE);
								iv_switch_close_is_service_door
										.setVisibility(View.INVISIBLE);
								is_can_door_service = 1;
							}

							showLoading(VIEW_LIST);
						} catch (JSONException e) {
							// A parse error partway through can leave the lists partly refilled
							// while the content stays hidden.
							showLoading(VIEW_NODATA);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// A transport or HTTP failure shows the load-failure hint, whose retry
					// reloads.
					showLoading(VIEW_LOADFAILURE);
				}

			});
		}
	}

	// 控件点击事件
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.setting_area:// 服务区域
			// Opens the service-area page in update mode with user type 2. When this fragment
			// resumes with isSelectArea set, onResume shows serviceCitys instead of reloading.
			Bundle bundle = new Bundle();
			bundle.putInt(ServiceAreaFragment.EDID_TYPE, ServiceAreaFragment.TYPE_UPDATE);
			bundle.putInt(ServiceAreaFragment.USER_TYPE, 2);
			HelperUi.showSimpleBack(getActivity(), SimpleBackPage.SERVICE_AREA, bundle);
			break;
		case R.id.iv_switch_open_is_service_door:
		case R.id.iv_switch_close_is_service_door:
			// The visibility of the open image is taken as the current state, and the images and
			// the flag are flipped together. Nothing is sent until save_setting.
			if (iv_switch_open_is_service_door.getVisibility() == View.VISIBLE) {
				iv_switch_open_is_service_door.setVisibility(View.INVISIBLE);
				iv_switch_close_is_service_door.setVisibility(View.VISIBLE);
				is_can_door_service = 0;
			} else {
				iv_switch_open_is_service_door.setVisibility(View.VISIBLE);
				iv_switch_close_is_service_door.setVisibility(View.INVISIBLE);
				is_can_door_service = 1;
			}
			break;
		case R.id.add_newvenue_container:
			Bundle bundle2 = new Bundle();
			// The cast holds because ArrayList implements Serializable; the shared city list is
			// what goes into the bundle.
			bundle2.putSerializable("citylist",
					(Serializable) serviceCitys);
			HelperUi.showSimpleBack(getActivity(), SimpleBackPage.ADD_SETTLED,
					bundle2);
			break;
		case R.id.save_setting:
			update();
			break;
		default:
			break;
		}
	}

	// 更新服务地点设置
	private void update() {
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
			return;
		} else {
			// Both callbacks dismiss this dialog.
			showProgressDialog("修改中，请稍后....");
			String serve_district = "";
			// Example: ids 11 and 12 build "11,12,", and the substring drops the last comma to
			// give "11,12". An empty city list sends an empty string.
			if (serviceCitys.size() > 0) {
				for (int i = 0; i < serviceCitys.size(); i++) {
					serve_district += serviceCitys.get(i).id + ",";
				}
				serve_district = serve_district.substring(0,
						serve_district.length() - 1);
			}
			UURemoteApi.UpdateBabyServiceAddress(mUserController.getUserInfo()
					.getUser_id(), serve_district, is_can_door_service,
					new AsyncHttpResponseHandler() {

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
									// Only code 1 counts as success. On success the hosting
									// activity is closed; any other code, an empty body or a parse
									// error shows the failure toast.
									if (object.getInt("code") == 1) {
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
	 * 状态布局 view显示的职责
	 * 
	 * @param state
	 */
	private void showLoading(int state) {
		// Both views are hidden first, then the case shows the one needed. A state with no case of
		// its own, such as VIEW_NODATA, leaves both hidden.
		mErrorHintView.setVisibility(View.GONE);
		content_view.setVisibility(View.GONE);

		switch (state) {
		case VIEW_LIST:
			mErrorHintView.hideLoading();
			content_view.setVisibility(View.VISIBLE);
			break;
		case VIEW_WIFIFAILUER:
			mErrorHintView.hideLoading();
			// Retry shows the loading state again and repeats the request.
			mErrorHintView.netError(new OperateListener() {

				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					loadBabyServiceAddress();
				}
			});
			break;
		case VIEW_LOADFAILURE:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new OperateListener() {

				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					loadBabyServiceAddress();
				}
			});
			break;
		case VIEW_LOADING:
			mErrorHintView.loadingData();
			break;
		default:
			break;
		}

	}

	@Override
	public void onClickSendButton() {
		// Opens the baby settled-list page when the send button is clicked.
		HelperUi.showSimpleBack(getActivity(),
				SimpleBackPage.BABY_SETTLED_LIST);
	}

	// 已合作 已入驻适配器
	class SettledAdapter extends BaseAdapter {
		/**
		 * setData replaces this reference with the caller's list instead of copying it.
		 */
		private List<Venue.Settled> lists = new ArrayList<Venue.Settled>();

		public SettledAdapter() {
		}

		public void setData(List<Settled> lists) {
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
			// The row position serves as the id; the rows have no stable ids.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			HolderView mView;
			// View-holder pattern: a new row is inflated only when there is no recycled view, and
			// its child views are cached in the tag.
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
			Settled settled = (Settled) getItem(position);
			mView.mer_nameTV.setText(settled.m_name);
			// Resident rows get the "已驻馆" label, the set-resident text hidden and the pressed
			// delete icon. Cooperating rows get the "已合作" label and a "设为常驻场馆" action.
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
			// Tags are set on every bind so that a recycled row's click handlers act on the item
			// now shown in it.
			mView.service_img.setTag(settled);
			mView.service_img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// On a resident row the icon demotes the merchant with code 2. On a
					// cooperating row it asks for confirmation before deleting the cooperation.
					final Settled s = (Settled) v.getTag();
					if (s.settled_state.equals("3")) {
						UpdateResidentState(s, 2);
					}
					if (s.settled_state.equals("2")) {
						applyAuditDialog(s);
					}

				}
			});
			// 改动状态 已入驻-3 已合作-2
			mView.state_changeTV.setTag(settled);
			mView.state_changeTV.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final Settled s = (Settled) v.getTag();
					// Promotes the row's merchant to resident with code 3.
					UpdateResidentState(s, 3);

				}
			});

			return convertView;
		}

		// 改变状态
		private void UpdateResidentState(final Settled settled, final int code) {
			// Going offline here switches the whole page to the Wi-Fi failure state, which hides
			// the content.
			if (!TDevice.hasInternet()) {
				showLoading(VIEW_WIFIFAILUER);
				HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
			} else {
				UURemoteApi.UpdateBabySettled(mUserController
						.getUserInfo().getUser_id(), settled.m_id, code,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								String result = new String(responseBody);
								// An empty body shows no toast at all.
								if (!StringUtils.isEmpty(result)) {
									try {
										JSONObject object = new JSONObject(
												result);
										if (object.getInt("code") == 1) {
											HelperUi.showToastLong(
													getActivity(), "设置成功！");
											// 状态=2 从已入驻移除
											int id = 0;
											boolean flag = false;
											if (code == 2) {
												for (int i = 0; i < mSetteds
														.size(); i++) {
													if (mSetteds.get(i).m_id
															.equals(settled.m_id)) {
														flag = true;
														id = i;
														break;
													}
												}
												if (flag) {
													mSetteds.remove(id);
													mSettedAdapter
															.setData(mSetteds);
												}
												return;
											}
											// 状态=3 增加到已入驻
											if (code == 3) {
												for (int i = 0; i < mSetteds
														.size(); i++) {
													if (mSetteds.get(i).m_id
															.equals(settled.m_id)) {
														flag = true;
														break;
													}
												}

												if (!flag) {
													Settled st = new Settled();
													st.m_id = settled.m_id;
													st.m_name = settled.m_name;
													st.settled_state = "3";
													mSetteds.add(st);
													mSettedAdapter
															.setData(mSetteds);
												}
												return;
											}
										} else {
											HelperUi.showToastLong(
													getActivity(), "设置失败！");
										}
									} catch (JSONException e) {
										// A parse error in this response shows the failure toast.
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
								HelperUi.showToastLong(getActivity(),
										"设置失败！");
							}

						});
			}

		}

		@SuppressWarnings("deprecation")
		private void applyAuditDialog(final Settled settled) {
			// Builds a bottom-aligned confirmation dialog from the call-up layout, with its text
			// replaced: "否" closes it and "是" deletes the cooperation.
			final Dialog auditDialog = new Dialog(getActivity(),
					R.style.AlertDialogStyle);
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_call_up, null);
			auditDialog.setContentView(view);

			TextView center = (TextView) view.findViewById(R.id.phone_number);
			Button left = (Button) view.findViewById(R.id.no);
			Button right = (Button) view.findViewById(R.id.yes);

			center.setText("确定删除与场馆的合作关系吗？");
			left.setText("否");
			right.setText("是");

			Window dialogWindow = auditDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			// The dialog takes the full width and only the height its content needs.
			dialogWindow.setLayout(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);

			left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					auditDialog.dismiss();
				}
			});

			right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The delete request is started asynchronously, and the dialog closes at once
					// without waiting for the result.
					DeleteSettled(settled.m_id);
					auditDialog.dismiss();
				}

			});

			auditDialog.show();
		}

		// 删除合作关系 移除已合作，已入驻
		private void DeleteSettled(final String mer_id) {
			// Posts state code 4. On code 1 the merchant's first entry is removed from mJoins and
			// from mSetteds, since it may be in both lists.
			if (!TDevice.hasInternet()) {
				showLoading(VIEW_WIFIFAILUER);
				HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
			} else {
				showProgressDialog("删除中，请稍后...");
				UURemoteApi.UpdateBabySettled(mUserController
						.getUserInfo().getUser_id(), mer_id, 4,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								dismissProgressDialog();
								String result = new String(responseBody);
								// The progress dialog is already dismissed, so an empty body ends
								// quietly.
								if (StringUtils.isEmpty(result)) {
									return;
								} else {
									try {
										JSONObject object = new JSONObject(
												result);
										if (object.getInt("code") == 1) {
											HelperUi.showToastLong(
													getActivity(), "删除成功！");

											// 从已合作移除
											int id = 0;
											boolean flag = false;
											for (int i = 0; i < mJoins.size(); i++) {
												if (mJoins.get(i).m_id
														.equals(mer_id)) {
													flag = true;
													id = i;
													break;
												}
											}
											if (flag) {
												mJoins.remove(id);
												mJoinAdapter.setData(mJoins);
											}

											// 从已入驻移除
											flag = false;
											id = 0;
											for (int i = 0; i < mSetteds.size(); i++) {
												if (mSetteds.get(i).m_id
														.equals(mer_id)) {
													flag = true;
													id = i;
													break;
												}
											}
											if (flag) {
												mSetteds.remove(id);
												mSettedAdapter
														.setData(mSetteds);
											}

											return;
										} else {
											HelperUi.showToastLong(
													getActivity(), "删除失败！");
										}
									} catch (JSONException e) {
										// A parse error is only logged; the user sees no message.
										e.printStackTrace();
									}
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								// A failure only dismisses the progress dialog, and no message is
								// shown.
								dismissProgressDialog();
							}

						});
			}
		}

		/**
		 * Caches one row's views through the convertView tag so that recycled rows skip
		 * findViewById.
		 */
		class HolderView {
			private TextView mer_nameTV;
			private TextView mer_stateTV;
			private TextView state_changeTV;
			private ImageView service_img;
		}

	}

}

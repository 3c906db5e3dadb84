/*
 * Lets the user pick a service city and apply to join one of that city's venues. The city list
 * comes from the fragment arguments; initData selects the first city and loads its venues. Tapping
 * a city changes area_id, empties venues and loads again. loadVenues appends parsed venues to the
 * venues list, which ChooseSettledAdapter shows by reference. Tapping a row's service view calls
 * onClickSendButton, which posts the application and turns the returned code into a toast.
 */
package com.alvivo.uu.frament;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.CityItem;
import com.alvivo.uu.entity.Venue.Settled;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.ErrorHintView;
import com.alvivo.uu.widget.GridViewForScollView;
import com.alvivo.uu.widget.ListViewForScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoachAddSettledFragment extends BaseFragment
		implements View.OnClickListener {

	/**
	 * Id of the selected city, sent with every venue request; it stays null when the city list is
	 * missing or empty.
	 */
	private String area_id;
	private LinearLayout content_view;
	private GridViewForScollView service_area_gv;
	private ListViewForScrollView venue_list;
	private List<CityItem> serviceCitys;
	private AreaListAdapter mAdapter;
	/**
	 * The single list instance given to ChooseSettledAdapter, so clearing or appending here
	 * changes the rows the list shows once it is notified.
	 */
	private final List<Settled> venues = new ArrayList<Settled>();
	private ChooseSettledAdapter mChooseSettledAdapter;
	private ErrorHintView mErrorHintView;
	/**
	 * Counts venue requests; each response compares its captured number with this field to drop
	 * answers from an earlier city.
	 */
	private int venueRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// The arguments bundle must exist; the city list itself may be null or empty, which
		// initData tolerates.
		serviceCitys = (List<CityItem>) bundle.getSerializable("citylist");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_coach_addsettled,
				container, false);
		return rootView;
	}

	@Override
	public void initView(final View view) {
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		content_view = (LinearLayout) view.findViewById(R.id.content_view);
		service_area_gv = (GridViewForScollView) view
				.findViewById(R.id.service_area_gv);
		venue_list = (ListViewForScrollView) view
				.findViewById(R.id.venue_list);
	}

	@Override
	public void initData() {
		// 服务区域列表
		if (serviceCitys != null && serviceCitys.size() > 0) {
			// The first city is the default selection, so its venues load as soon as the fragment
			// opens.
			area_id = serviceCitys.get(0).id;
			mAdapter = new AreaListAdapter(getActivity(), serviceCitys);
			service_area_gv.setAdapter(mAdapter);
		}
		// 场馆列表
		mChooseSettledAdapter = new ChooseSettledAdapter();
		venue_list.setAdapter(mChooseSettledAdapter);
		loadVenues();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void loadVenues() {
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity() ,
					R.string.tip_network_error);
		} else {
			// Pre-increment makes this request the newest; a city tap before its response arrives
			// makes its number stale.
			final int request = ++venueRequest;
			UURemoteApi.LoadCoachSettledVenue(area_id ,
					mUserController.getUserInfo().getSport_id() ,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							// A stale response is ignored, so venues of a previously selected city
							// are not appended to the new list.
							if (request != venueRequest) {
								return;
							}
							String  result = new String(responseBody);
							if (!StringUtils.isEmpty(result)) {
								JSONArray arrays;
								try {
									arrays = new JSONObject(result)
											.getJSONArray("merchant");
									// Each merchant needs both "mid" and "m_name"; a missing key
									// throws JSONException, which ends the loop but keeps the
									// venues already parsed, and the list is still refreshed
									// below.
									if (arrays != null && arrays.length() > 0) {
										for (int i = 0; i < arrays.length(); i++) {
											JSONObject merchant = arrays
													.getJSONObject(i);
											Settled venue = new Settled();
											venue.m_id = merchant.getString("mid");
											venue.m_name = merchant.getString("m_name");
											venues.add(venue);
										}
									}
								} catch (JSONException e) {
								}
								mChooseSettledAdapter.setData(venues);
							}
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							// On failure the list is redrawn with whatever venues holds, which is
							// empty after a city tap has cleared it.
							mChooseSettledAdapter.setData(venues);
						}
					});
		}
	}

	@Override
	public void onClick(View v) {

	}

	public class AreaListAdapter extends BaseAdapter {
		private List<CityItem> items;
		private final LayoutInflater mInflater;

		public AreaListAdapter(Context context, List<CityItem> lists) {
			mInflater = LayoutInflater.from(context);
			items = lists;
		}

		public void setDatas(List<CityItem> list) {
			items = list;
			this.notifyDataSetChanged();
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView mHolderView;
			// A recycled view that has no holder tag is inflated again.
			if (convertView == null || convertView.getTag() == null) {
				mHolderView = new HolderView();
				convertView = mInflater.inflate(R.layout.item_area,
						null);
				mHolderView.cityView = (TextView) convertView
						.findViewById(R.id.city_item);
				convertView.setTag(mHolderView);
			} else {
				mHolderView = (HolderView) convertView.getTag();
			}

			final CityItem item = (CityItem) getItem(position);
			mHolderView.cityView.setText(item.name);
			// The city id rides on the view tag, so the click handler can read the tapped city
			// without the position.
			mHolderView.cityView.setTag(item.id);
			if (area_id == item.id) {
				mHolderView.cityView.setSelected(true);
			} else {
				mHolderView.cityView.setSelected(false);
			}
			mHolderView.cityView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String cityid = (String) v.getTag();
					area_id = cityid;
					notifyDataSetChanged();
					// venues is emptied before loadVenues, so the new city's response appends onto
					// an empty list; the venue list on screen updates when setData runs again.
					venues.clear();
					loadVenues();
				}
			});

			return convertView;
		}

		class HolderView {
			TextView cityView;
		}
	}

	class ChooseSettledAdapter extends BaseAdapter {

		private List<Settled> lists = new ArrayList<Settled>();

		public ChooseSettledAdapter() {
		}

		public void setData(List<Settled> lists) {
			// The given list itself is stored, not a copy, so later changes to venues appear after
			// the next notify.
			this.lists = lists;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int index) {
			return lists.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			HolderView mView;
			if (convertView == null) {
				mView = new HolderView();
				convertView = LayoutInflater.from(getActivity())
						.inflate(R.layout.item_settled_venue_list, null);
				mView.mer_nameTV = (TextView) convertView
						.findViewById(R.id.mer_name);
				mView.service_img = (TextView) convertView
						.findViewById(R.id.service_img);
				convertView.setTag(mView);
			} else {
				mView = (HolderView) convertView.getTag();
			}
			Settled settled = (Settled) getItem(position);
			if (!StringUtils.isEmpty(settled.m_name)) {
				mView.mer_nameTV.setText(settled.m_name);
			} else {
				mView.mer_nameTV.setText("");
			}
			// The row's Settled is stored on the service view, and the listener is set on every
			// bind, so a recycled row applies to the venue it currently shows.
			mView.service_img.setTag(settled);
			mView.service_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Settled s = (Settled) v.getTag();
					onClickSendButton(s.m_id);
				}
			});

			return convertView;
		}

		class HolderView {
			TextView mer_nameTV;
			TextView service_img;
		}
	}

	/**
	 * Sends the user id, the venue's m_id and the user type; the result is reported only through
	 * toasts, and the venue list is left unchanged.
	 */
	public void onClickSendButton(String mer_id) {
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity() ,
					R.string.tip_network_error);
		} else {
			UURemoteApi.LoadApplyToVenue(
					mUserController.getUserInfo().getUser_id(),
					mer_id,
					mUserController.getUserInfo().getUser_type(),
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String  result = new String(responseBody);
							if (StringUtils.isEmpty(result)) {
								HelperUi.showToastLong(getActivity() , "申请失败！");
							} else {
								try {
									JSONObject json_code = new JSONObject(result);
									int code = json_code.getInt("code");
									// Code 1 means the application was submitted. Codes -3 to -7
									// report an existing invitation, an existing partnership, an
									// invitation the user refused, a pending application or a
									// refused application. Any other code, an empty body or
									// unparsable JSON falls back to the generic failure toast.
									if (code == 1) {
										HelperUi.showToastLong(getActivity() ,
												"您与场馆合作的申请已提交，请等待场馆方确定！");
									} else if (code == -3) {
										HelperUi.showToastLong(getActivity() ,
												"该场馆已向您发出合作邀请，请在驻馆信息中确认是否合作。");
									} else if (code == -4) {
										HelperUi.showToastLong(getActivity() , "您已经和该场馆合作了。");
									} else if (code == -5) {
										HelperUi.showToastLong(getActivity() , "该场馆曾经邀请您合作，但被您拒绝了。");
									} else if (code == -6) {
										HelperUi.showToastLong(getActivity() , "您已提交过合作申请，请等待场馆确认。");
									}else if (code == -7) {
										HelperUi.showToastLong(getActivity() , "您曾申请与该场馆合作，但被拒绝了。");
									} else {
										HelperUi.showToastLong(getActivity() , "申请失败！");
									}
								} catch (JSONException e) {
									HelperUi.showToastLong(getActivity() , "申请失败！");
								}
							}
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							// Any request failure shows a try-again-later toast, whatever the
							// status.
							HelperUi.showToastLong(getActivity() , "请求服务失败，请稍后再试！");
						}
					});
		}
	}

}

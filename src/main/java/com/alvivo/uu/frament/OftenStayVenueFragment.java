/*
 * Shows the current user's settled venues in a list and lets each row be deleted on the server. On
 * every resume, loadSettedVenue clears the shared list and fetches the venues for the user id. It
 * parses each JSON entry into a Venue.Settled and hands the list to SettedAdapter, which keeps
 * that same list object as its rows. A row's delete button sends a delete request and, on code 1,
 * removes that entity from the list and re-binds. The send button opens the add-venue page in
 * update mode. initData must have built the adapter and the list before loadSettedVenue runs.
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
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.entity.Venue;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.widget.ListViewForScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OftenStayVenueFragment extends BaseFragment implements OnSendClickListener{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater
				.inflate(R.layout.fragment_service_address, container, false);
		return rootView;
	}

	@Override
	public void initData() {
		// The adapter starts with its own empty list and shares settleds only after the first
		// setDatas call.
		mSettedAdapter = new SettedAdapter(getActivity() );
		setted_list.setAdapter(mSettedAdapter);
		settleds = new ArrayList<Venue.Settled>();
	}
	
	/**
	 * 获取已经加载的场地
	 */
	private void loadSettedVenue() {
		// Clearing before the request drops the old rows at once. After the first setDatas the
		// adapter holds this same list, so this notify redraws an empty list until the response
		// arrives.
		settleds.clear();
		mSettedAdapter.notifyDataSetChanged();
		UURemoteApi.loadSettedVenue(mUserController.getUserInfo()
				.getUser_id(), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dismissProgressDialog();
				String result = new String(arg2);
				// An empty body leaves the list cleared.
				if (!StringUtils.isEmpty(result)) {
					try {
						JSONArray array = new JSONArray(result);
						if (array != null && array.length() > 0) {
							// Each element must carry id, province, city, area and mer_name, and
							// mer_name is stored in m_name.
							for (int i = 0; i < array.length(); i++) {
								JSONObject js = array.getJSONObject(i);
								Venue.Settled st = new Venue.Settled();
								st.id = js.getInt("id");
								st.province = js.getString("province");
								st.city = js.getString("city");
								st.area = js.getString("area");
								st.m_name = js.getString("mer_name");
								settleds.add(st);
							}
						}
						// Passes the same list object, so the fragment and adapter keep sharing
						// it. An empty array still reaches here and shows no rows.
						mSettedAdapter.setDatas(settleds);
					} catch (JSONException e) {
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// On failure the list stays empty, as it was cleared before the request.
				HelperUi.showToastShort(getActivity(), "加载城市区域失败");
				dismissProgressDialog();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Because the load runs in onResume, the list is fetched again each time the fragment
		// returns to the foreground.
		loadSettedVenue();
	}

	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}

	@Override
	public void initView(View view) {
		setted_list = (ListViewForScrollView) view.findViewById(R.id.setted_list);
	}
	
	@Override
	public void onClickSendButton() {
		Bundle bundle = new Bundle();
		// Opens the add-venue page with EDID_TYPE set to TYPE_UPDATE.
		bundle.putInt(AddOftenStayVenueFragment.EDID_TYPE,AddOftenStayVenueFragment.TYPE_UPDATE);
		HelperUi.showSimpleBack(getActivity(), SimpleBackPage.ADD_OFTEN_STAY_VENUE, bundle);
	
	}

	private SettedAdapter mSettedAdapter;
	private List<Venue.Settled> settleds;
	private LinearLayout add_setted;
	private ListViewForScrollView setted_list;
	
	/**
	 * Binds each Venue.Settled to a row that shows "province city area" above the merchant name,
	 * with a delete button.
	 */
	public class SettedAdapter extends BaseAdapter {
		private List<Venue.Settled> items = new ArrayList<Venue.Settled>();
		private final LayoutInflater mInflater;

		public SettedAdapter(Context c) {
			mInflater = LayoutInflater.from(c);
		}

		public void setDatas(List<Venue.Settled> list) {
			// Keeps the caller's list by reference rather than a copy, so later changes to that
			// list show after the next notify.
			items = list;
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
			// Ids are row positions, so after a delete the same id can belong to a different
			// venue.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// reuse the cached row views when the recycled view carries a holder
			HolderView mHolderView;
			// A recycled view without a tag is inflated afresh, so getTag is cast only when this
			// method has set it.
			if (convertView == null || convertView.getTag() == null) {
				mHolderView = new HolderView();
				convertView = mInflater.inflate(R.layout.item_setted_list2, null);
				mHolderView.area_name = (TextView) convertView.findViewById(R.id.area_name);
				mHolderView.setted_name = (TextView) convertView.findViewById(R.id.setted_name);
				mHolderView.delete = (TextView) convertView.findViewById(R.id.del_btn);
				convertView.setTag(mHolderView);
			} else {
				mHolderView = (HolderView) convertView.getTag();
			}
			// Declared final so the click handler below captures the entity of this bind.
			final Venue.Settled settled = (Venue.Settled) getItem(position);
			// For example, province A, city B and area C display as "A B C".
			mHolderView.area_name.setText(settled.province + " "+ settled.city + " " + settled.area);
			mHolderView.setted_name.setText(settled.m_name);
			// The listener is replaced on every bind, so a recycled row always deletes the venue
			// it currently shows.
			mHolderView.delete.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					showProgressDialog("删除中，请稍后...");
					UURemoteApi.DeleteSettedVenue(settled.id,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
									dismissProgressDialog();
									String resule = new String(arg2);
									JSONObject object;
									try {
										object = new JSONObject(resule);
										int code = object
												.getInt("code");
										object.getString("msg");
										// Only code 1 removes the row. Any other code keeps the
										// row and shows the failure toast.
										if (code == 1) {
											// The entity is removed from the shared list and the
											// list is re-bound, without reloading from the server.
											if(settleds.contains(settled))
												settleds.remove(settled);
											mSettedAdapter.setDatas(settleds);
										} else {
											HelperUi.showToastShort(getActivity(), "删除失败");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int arg0, Header[] arg1,byte[] arg2, Throwable arg3){
									dismissProgressDialog();
									HelperUi.showToastShort(getActivity(), "请求服务失败");
								}
							});
				}
			});
			return convertView;
		}

		class HolderView {
			TextView area_name;
			TextView setted_name;
			TextView delete;
		}
	}
}

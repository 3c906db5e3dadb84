/*
 * Shows a grid of service areas taken from the "citylist" argument and, below it, the venues of
 * the selected area, where each venue row has a button that sends a cooperation application for
 * that venue. onCreate reads the city list, initView binds the views, and initData makes the first
 * city the current area_id, attaches both adapters and starts loadVenues. Tapping an area sets
 * area_id, clears the shared venues list and reloads it. Each load takes a sequence number, and a
 * response is applied only if no newer load has started since.
 */
package com.alvivo.uu.frament;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.CityItem;
import com.alvivo.uu.entity.Venue;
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

public class CoachAddSettledFragment2 extends BaseFragment implements OnClickListener{

	private ListViewForScrollView venue_list;
	private ChooseSettledAdapter mChooseSettledAdapter;
	/**
	 * The one list the fragment fills; setData hands this same reference to ChooseSettledAdapter,
	 * so clearing it on an area tap also empties what the venue list shows.
	 */
	private final List<Settled> venues = new ArrayList<Settled>();
	private List<CityItem> serviceCitys;
	private String area_id;
	private AreaListAdapter mAdapter;
	private GridViewForScollView service_area_gv;
	private ErrorHintView mErrorHintView;
	/**
	 * Raised by each loadVenues call; response handlers compare their captured value against it to
	 * drop stale results.
	 */
	private int venueRequest;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// May be null or empty, in which case initData leaves area_id null and the grid without an
		// adapter.
		serviceCitys = (List<CityItem>) getArguments().getSerializable("citylist");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_coach_addsettled,container,false);
		return rootView;
	}
	
	private LinearLayout content_view;
	@Override
	public void initView(View view) {
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		content_view = (LinearLayout) view.findViewById(R.id.content_view);
		service_area_gv = (GridViewForScollView) view.findViewById(R.id.service_area_gv);
		venue_list = (ListViewForScrollView) view.findViewById(R.id.venue_list);
	}

	@Override
	public void initData() {
		if(serviceCitys != null && serviceCitys.size() > 0){
			// Default selection is the first city: for cities [A, B], A's id is used for the first
			// venue request and A's cell is drawn selected.
			area_id = serviceCitys.get(0).id;
			mAdapter = new AreaListAdapter(getActivity(),serviceCitys);
			service_area_gv.setAdapter(mAdapter);
		}
		mChooseSettledAdapter = new ChooseSettledAdapter();
		venue_list.setAdapter(mChooseSettledAdapter);
		loadVenues();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	//加载所有场馆信息
	private void loadVenues(){
		// Example: the initial load takes request 1, an area tap takes request 2; if response 1
		// arrives after that, 1 != 2 and it is ignored.
		final int request = ++venueRequest;
		// The counter is already raised at this point, so even when offline any pending older
		// response is discarded.
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
			return;
		}
		UURemoteApi.LoadCoachSettledVenue(area_id,mUserController.getUserInfo().getSport_id(), new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				if(request != venueRequest){
					return;
				}
				String result = new String(responseBody);
				if(!StringUtils.isEmpty(result)){
					try {
						// Expects an object holding a "merchant" array of items with "mid" and
						// "m_name"; a missing key throws, and the catch below leaves venues with
						// whatever was added before the error.
						JSONArray arrays = new JSONObject(result).getJSONArray("merchant");
						if(arrays != null && arrays.length()>0){
							JSONObject object2 = null;
							Settled venue = null;
							for (int i = 0; i < arrays.length(); i++) {
								object2 = arrays.getJSONObject(i);
								venue = new Venue.Settled();
								venue.m_id = object2.getString("mid");
								venue.m_name = object2.getString("m_name");
								// Appends rather than replaces, which is why the area click clears
								// venues before calling loadVenues.
								venues.add(venue);
							}
						}
					} catch (JSONException e) {
					}
					// Runs after the try as well, so the adapter is refreshed even when parsing
					// stopped early.
					mChooseSettledAdapter.setData(venues);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if(request != venueRequest){
					return;
				}
				// On failure the adapter is refreshed with the current list, which is empty after
				// an area tap.
				mChooseSettledAdapter.setData(venues);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
	}
	 
	//申请入驻
	public void onClickSendButton(String mer_id) {
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
			return;
		}
		UURemoteApi.LoadApplyToVenue(mUserController.getUserInfo().getUser_id(),mer_id,mUserController.getUserInfo().getUser_type(), new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				String result = new String(responseBody);
				if(StringUtils.isEmpty(result)){
					HelperUi.showToastLong(getActivity(), "申请失败！");
				}else{
					try {
						JSONObject object = new JSONObject(result);
						// Code 1 means the application was submitted; -3 to -7 each map to a
						// specific existing invitation, cooperation, pending or rejection state;
						// any other code, or unparsable JSON, gets the generic failure toast.
						int code = object.getInt("code");
						if(code == 1){
							HelperUi.showToastLong(getActivity(), "您与场馆合作的申请已提交，请等待场馆方确定！");
						}else if(code == -3){
							HelperUi.showToastLong(getActivity(), "该场馆已向您发出合作邀请，请在驻馆信息中确认是否合作。");
						}else if(code == -4){
							HelperUi.showToastLong(getActivity(), "您已经和该场馆合作了。");
						}else if(code == -5){
							HelperUi.showToastLong(getActivity(), "该场馆曾经邀请您合作，但被您拒绝了。");
						}else if(code == -6){
							HelperUi.showToastLong(getActivity(), "您已提交过合作申请，请等待场馆确认。");
						}else if(code == -7){
							HelperUi.showToastLong(getActivity(), "您曾申请与该场馆合作，但被拒绝了。");
						}else {
							HelperUi.showToastLong(getActivity(), "申请失败！");
						}
					} catch (JSONException e) {
						HelperUi.showToastLong(getActivity(), "申请失败！");
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				HelperUi.showToastLong(getActivity(), "请求服务失败，请稍后再试！");
			}
		});
	}
	
	/*区域适配器*/
	public class AreaListAdapter extends BaseAdapter{
		/**
		 * Shows the service cities in the grid; each cell stores its city id as a tag and reloads
		 * venues when tapped.
		 */
		private final LayoutInflater mInflater;
		private List<CityItem> items;

		public AreaListAdapter(Context context, List<CityItem> lists) {
			mInflater = LayoutInflater.from(context);
			items = lists;
		}

		public void setDatas(List<CityItem> list) {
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HolderView mHolderView;
			// A recycled view without a holder tag is treated like a new view and inflated again.
			if (convertView == null || convertView.getTag() == null) {
				mHolderView = new HolderView();
				convertView = mInflater.inflate(R.layout.item_area, null);
				mHolderView.cityView = (TextView) convertView.findViewById(R.id.city_item);
				convertView.setTag(mHolderView);
			} else {
				mHolderView = (HolderView) convertView.getTag();
			}
			CityItem item = (CityItem) getItem(position);
			mHolderView.cityView.setText(item.name);
			mHolderView.cityView.setTag(item.id);
			// Selection state is set on every bind, because a recycled cell may still carry the
			// previous city's selected state.
			if(area_id == item.id){
				mHolderView.cityView.setSelected(true);
			}else{
				mHolderView.cityView.setSelected(false);
			}
			mHolderView.cityView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Order matters: the id is read from the tag set during binding, the grid
					// redraws to move the highlight, and venues is emptied so the new load does
					// not append to the old area's venues.
					String cityid = (String) v.getTag();
					CoachAddSettledFragment2.this.area_id = cityid;
					AreaListAdapter.this.notifyDataSetChanged();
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
	 
	/*适配器*/
	class ChooseSettledAdapter extends BaseAdapter {
		/**
		 * Starts as an empty list so getCount works before the first load finishes.
		 */
		private List<Settled> lists = new ArrayList<Settled>();
		
		public ChooseSettledAdapter() {
			
		}
		
		public void setData(List<Settled> lists){
			// Keeps the caller's list itself, not a copy, so later changes to venues show up on
			// the next redraw.
			this.lists = lists;
			notifyDataSetChanged();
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
			HolderView mView = null;
			if(convertView == null){
				mView = new HolderView();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_settled_venue_list, null);
				mView.mer_nameTV = (TextView) convertView.findViewById(R.id.mer_name);
				mView.service_img = (TextView) convertView.findViewById(R.id.service_img);
				convertView.setTag(mView);
			}else{
				mView = (HolderView) convertView.getTag();
			}
			Settled settled = (Settled) getItem(position);
			if(!StringUtils.isEmpty(settled.m_name)){
				mView.mer_nameTV.setText(settled.m_name);
			}else{
				mView.mer_nameTV.setText("");
			}
			// The tag carries this row's Settled, so the click handler knows which venue was
			// tapped even after the view is recycled and re-tagged.
			mView.service_img.setTag(settled);
			mView.service_img.setOnClickListener(new OnClickListener() {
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
}

/*
 * Fetches the venues for the user id and type given in the fragment arguments and shows them with
 * checkboxes, of which at most one can be checked. The result is kept in static fields: isSettled
 * records whether a venue list was loaded, and beSelectedData holds the checked venue. This lets
 * the static setProvideData report the choice to a SelectBookAddressActivity.CallBackBook without
 * needing the fragment instance. onCreate resets both static fields, initView builds the adapter,
 * and initData starts the request whose callback fills mVenues and the isSelected map that the
 * adapter reads.
 */
package com.alvivo.uu.frament;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.SelectBookAddressActivity;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.Venue;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.ErrorHintView;
import com.alvivo.uu.widget.ListViewForScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoachProvideFragment extends BaseFragment {

	private TextView explain;
	private TextView not_settled;
	private ListViewForScrollView venue_list;
	private ErrorHintView mErrorHintView;
	private int user_id;
	private int user_type;
	@SuppressWarnings("unused")
	private static Activity context;
	private ProvideAdapter mAdapter;
	/**
	 * Maps each row position to whether its box is checked. It is rebuilt with every position
	 * unchecked whenever a non-empty venue list arrives, and getView reads it for each row.
	 */
	private Map<Integer, Boolean> isSelected;
	private List<Venue> mVenues;
	/**
	 * Static so setProvideData can read it, and holds either no venue or the one currently
	 * checked.
	 */
	private static List<Venue> beSelectedData = new ArrayList<Venue>();
	/**
	 * Set to 1 once a non-empty venue list is parsed, and to 0 after onCreate or a -1 status. The
	 * value is passed straight to the callback.
	 */
	private static int isSettled = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user_type = getArguments().getInt(SelectBookAddressActivity.USER_TYPE);
		user_id = getArguments().getInt(SelectBookAddressActivity.USER_ID);
		context = getActivity();
		// Static fields outlive the fragment instance, so the last screen's choice is cleared when
		// a new fragment is created.
		isSettled = 0;
		beSelectedData.clear();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_coach_provide, container, false);

		return rootView;
	}

	/**
	 * 初始化资源
	 */
	@Override
	public void initView(View view) {
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		venue_list = (ListViewForScrollView) view.findViewById(R.id.venue_list);
		not_settled = (TextView) view.findViewById(R.id.not_settled);
		explain = (TextView) view.findViewById(R.id.explain);
		// For user type 2, one term in the layout's explanation text is replaced with the type-2
		// wording.
		if (user_type == 2) {
			String exp = explain.getText().toString().replaceAll("教练", "U伴");
			explain.setText(exp);
		}
		mAdapter = new ProvideAdapter(getActivity());
		venue_list.setAdapter(mAdapter);
		venue_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}

		});
	}

	@Override
	public void initData() {
		showLoading(VIEW_LOADING);
		loadCoachProvideVenues();
	}

	/**
	 * Hides the hint view first, then sets it up for the requested state. Both error states attach
	 * a retry that shows loading and sends the request again. A value with no matching case only
	 * leaves the hint view hidden.
	 */
	private void showLoading(int i) {
		mErrorHintView.setVisibility(View.GONE);
		switch (i) {
		case VIEW_LIST:
			mErrorHintView.hideLoading();
			break;
		case VIEW_WIFIFAILUER:
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					loadCoachProvideVenues();
				}
			});
			break;
		case VIEW_LOADFAILURE:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					loadCoachProvideVenues();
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

	/**
	 * 加载从教可登记驻馆信息
	 */
	private void loadCoachProvideVenues() {
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
		} else {
			UURemoteApi.LoadCoachBabyProvide(user_id, user_type, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String json = new String(responseBody);
					if (StringUtils.isEmpty(json)) {
						HelperUi.showToastLong(getActivity(), "获取驻馆信息失败！");
					} else {
						try {
							JSONObject ob = new JSONObject(json);
							// A status of -1 shows the not-set message, and no venue can be picked.
							if (ob.getInt("status") == -1) {
								isSettled = 0;
								not_settled.setVisibility(View.VISIBLE);
								if (user_type == 1) {
									not_settled.setText("抱歉！该教练未设置驻馆信息。");
								} else if (user_type == 2) {
									not_settled.setText("抱歉！该U伴未设置驻馆信息。");
								}
							} else {
								not_settled.setVisibility(View.GONE);
								// getJSONArray throws JSONException when the key is missing, which
								// leads to the catch below: the no-data state and a failure toast.
								JSONArray array = ob.getJSONArray("venues");
								if (null != array && array.length() > 0) {
									if (array.length() != 0) {
										isSettled = 1;
										mVenues = new ArrayList<Venue>();
										if (isSelected != null) {
											isSelected = null;
										}
										// The new map has every position unchecked and lines up
										// index for index with the mVenues being built.
										isSelected = new HashMap<Integer, Boolean>();

										for (int i = 0; i < array.length(); i++) {
											isSelected.put(i, false);
											Venue venue = new Venue();
											JSONObject jo = array.getJSONObject(i);
											venue.setMid(jo.getString("venue_id"));
											venue.setM_name(jo.getString("venue_name"));
											venue.setSpace_expenses(jo.getString("space_expenses"));
											mVenues.add(venue);
										}
										// An earlier choice may point at a venue from an older
										// list, so it is dropped.
										if (beSelectedData.size() > 0) {
											beSelectedData.clear();
										}
									} else {
										isSettled = 0;
									}
								}
								// An empty venues array leaves mVenues and isSettled as they were,
								// so the adapter keeps any rows it already had.
								if (mVenues != null && mVenues.size() > 0) {
									mAdapter.setData(mVenues);
									venue_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
								}
							}

							showLoading(VIEW_LIST);
						} catch (JSONException e) {
							showLoading(VIEW_NODATA);
							HelperUi.showToastLong(getActivity(), "获取驻馆信息失败！");
							e.printStackTrace();
						}
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					HelperUi.showToastLong(getActivity(), "获取驻馆信息失败！");
					showLoading(VIEW_LOADFAILURE);
				}
			});
		}
	}

	/**
	 * If isSettled is 1 and a venue is checked, sends that venue's venue_id, parsed to an int, and
	 * its name. If nothing is checked, get(0) throws and the exception is swallowed; a non-numeric
	 * id throws in the same way. In both cases id 0 and an empty name are sent, as when isSettled
	 * is 0.
	 */
	public static void setProvideData(SelectBookAddressActivity.CallBackBook back) {
		int id = 0;
		String name = "";
		if (isSettled == 1) {
			try {
				id = Integer.parseInt(beSelectedData.get(0).getMid());
				name = beSelectedData.get(0).getM_name();
			} catch (Exception e) {

			}

		}
		back.callBack(1, isSettled, 0, id, name, "");
	}

	class ProvideAdapter extends BaseAdapter {
		private Context context;
		private List<Venue> venues;

		public ProvideAdapter(Context context) {
			this.context = context;
			venues = new ArrayList<Venue>();
		}

		/**
		 * Switches to the given list by reference and redraws; the fragment passes mVenues itself.
		 */
		public void setData(List<Venue> lists) {
			this.venues = lists;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return venues.size();
		}

		@Override
		public Object getItem(int position) {
			return venues.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the views found earlier through its ViewHolder tag, so
			// findViewById runs only once per inflated row.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_coach_provide, null);
				holder = new ViewHolder();
				holder.venue_name = (TextView) convertView.findViewById(R.id.venue_name);
				holder.venue_space = (TextView) convertView.findViewById(R.id.space_free);
				holder.venue_box = (CheckBox) convertView.findViewById(R.id.venue_box);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Venue venue = (Venue) getItem(position);
			holder.venue_name.setText(venue.getM_name());
			// Calls equals on the value, so space_expenses must not be null; only the string "1"
			// shows the free label.
			if (venue.getSpace_expenses().equals("1")) {
				holder.venue_space.setVisibility(View.VISIBLE);
				holder.venue_space.setText("免费");
			} else {
				holder.venue_space.setVisibility(View.GONE);
			}
			final int pos = position;
			// A new listener is set each time a row is bound, so a click uses this row's position
			// and not the one the recycled view showed before.
			holder.venue_box.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					boolean cu;
					// Flips the clicked row, unchecks every other row, then stores the new state,
					// so at most one row is checked. For example, clicking a checked row 2
					// unchecks it and empties beSelectedData, while clicking an unchecked row 2
					// when row 0 is checked moves the check to row 2.
					cu = isSelected.get(pos) ? false : true;
					for (Integer p : isSelected.keySet()) {
						isSelected.put(p, false);
					}
					isSelected.put(pos, cu);
					ProvideAdapter.this.notifyDataSetChanged();
					beSelectedData.clear();
					if (cu) {
						beSelectedData.add(venues.get(pos));
					}

				}
			});
			// The box state is read from isSelected rather than kept from the recycled view, so a
			// reused row never shows another row's check.
			holder.venue_box.setChecked(isSelected.get(position));

			return convertView;
		}

		public class ViewHolder {
			TextView venue_name, venue_space;
			CheckBox venue_box;
		}
	}

}

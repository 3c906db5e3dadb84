/*
 * Lists the user's venue relations and lets an invitation be answered. initData sets the adapter
 * and calls refreshData, which fetches through loadSettled, parses the "merchant" array into
 * mSetteds, and shows the list, no-data or failure state. Rows in the invite state show agree and
 * refuse buttons that call answerInvite, which sends the answer through updateSettled and, on code
 * 1, changes mSetteds in place. loadSettled and updateSettled are the only hooks the subclass
 * overrides. The adapter holds mSetteds itself, so every change is followed by setData to redraw.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.Venue;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驻馆信息 of a coach, opened from the service address page: every venue the coach has a
 * relation with, and its state. An invitation from a venue is confirmed here: agreeing makes the
 * two partners (code 2, as on the service address page), refusing drops the relation (code 4).
 * BabySettledFragment is the same page for a baby.
 */
public class CoachSettledFragment extends BaseFragment {
	/** 申请中：the user asked to join, and the venue has not answered. */
	private static final String STATE_APPLY = "0";
	/** 邀请中：the venue invited the user, who has to answer here. */
	private static final String STATE_INVITE = "1";
	/** 已合作 */
	private static final String STATE_JOIN = "2";
	/** 已驻馆 */
	private static final String STATE_SETTLED = "3";

	private ErrorHintView mErrorHintView;
	private LinearLayout content_view;
	private ListView settled_list;
	private SettledAdapter mAdapter;
	/**
	 * Passed to SettledAdapter.setData, which keeps this same list, so the rows always show its
	 * current entries once the adapter is told to redraw.
	 */
	private final List<Venue.Settled> mSetteds = new ArrayList<Venue.Settled>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_title_list,
				container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		content_view = (LinearLayout) view.findViewById(R.id.content_view);
		settled_list = (ListView) view.findViewById(R.id.settled_list);
	}

	@Override
	public void initData() {
		// The adapter must exist before refreshData, because the load callback calls
		// mAdapter.setData.
		mAdapter = new SettledAdapter();
		settled_list.setAdapter(mAdapter);
		showLoading(VIEW_LOADING);
		refreshData();
	}

	/** Loads the coach's venues; BabySettledFragment loads the baby's. */
	protected void loadSettled(AsyncHttpResponseHandler handler) {
		// The coach's venues are requested with 1; BabySettledFragment passes 2 here.
		UURemoteApi.LoadCoachBabySettled(mUserController.getUserInfo()
				.getUser_id(), 1, handler);
	}

	/** Changes the coach's relation with a venue; BabySettledFragment changes the baby's. */
	protected void updateSettled(String mer_id, int code,
			AsyncHttpResponseHandler handler) {
		UURemoteApi.UpdateCoachSettled(mUserController.getUserInfo()
				.getUser_id(), mer_id, code, handler);
	}

	private void refreshData() {
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
			return;
		}
		loadSettled(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				// An empty body means no venues and shows the no-data state, not a failure.
				if (StringUtils.isEmpty(result)) {
					showLoading(VIEW_NODATA);
					return;
				}
				try {
					// A body that is not an object with a "merchant" array throws before the
					// clear, so earlier entries stay in mSetteds; a missing "mid", "m_name" or
					// "state" in any entry also ends in the load-failure state.
					JSONArray array = new JSONObject(result)
							.getJSONArray("merchant");
					mSetteds.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						Venue.Settled settled = new Venue.Settled();
						settled.m_id = object.getString("mid");
						settled.m_name = object.getString("m_name");
						settled.settled_state = object.getString("state");
						mSetteds.add(settled);
					}
					mAdapter.setData(mSetteds);
					// An empty array shows the no-data state instead of an empty list.
					showLoading(mSetteds.size() > 0 ? VIEW_LIST : VIEW_NODATA);
				} catch (JSONException e) {
					showLoading(VIEW_LOADFAILURE);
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
	 * Answers the venue's invitation: code 2 agrees, code 4 refuses. The row changes only once
	 * the server returns code 1.
	 */
	private void answerInvite(final Venue.Settled settled, final int code) {
		// When offline only a toast is shown and no request is sent.
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
			return;
		}
		showProgressDialog("设置中，请稍后...");
		updateSettled(settled.m_id, code, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dismissProgressDialog();
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					// Code 2 sets the row to STATE_JOIN, so it redraws as 已合作 without buttons;
					// code 4 removes the row, and removing the last one shows the no-data state.
					if (object.getInt("code") == 1) {
						HelperUi.showToastLong(getActivity(), "设置成功！");
						if (code == 2) {
							settled.settled_state = STATE_JOIN;
						} else {
							mSetteds.remove(settled);
						}
						mAdapter.setData(mSetteds);
						if (mSetteds.size() == 0) {
							showLoading(VIEW_NODATA);
						}
					} else {
						HelperUi.showToastLong(getActivity(), "设置失败！");
					}
				} catch (JSONException e) {
					HelperUi.showToastLong(getActivity(), "设置失败！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dismissProgressDialog();
				HelperUi.showToastLong(getActivity(), "设置失败！");
			}
		});
	}

	/**
	 * The VIEW_* states, as on the other pages; both views are hidden first.
	 */
	private void showLoading(int state) {
		// Unlike the form pages, this page also has VIEW_NODATA, used when the list is empty.
		mErrorHintView.setVisibility(View.GONE);
		content_view.setVisibility(View.GONE);
		switch (state) {
		case VIEW_LIST:
			mErrorHintView.hideLoading();
			content_view.setVisibility(View.VISIBLE);
			break;
		case VIEW_WIFIFAILUER:
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshData();
				}
			});
			break;
		case VIEW_LOADFAILURE:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshData();
				}
			});
			break;
		case VIEW_LOADING:
			mErrorHintView.loadingData();
			break;
		case VIEW_NODATA:
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;
		default:
			break;
		}
	}

	/**
	 * setData stores the list it is given, not a copy, so the adapter and the fragment share
	 * mSetteds.
	 */
	class SettledAdapter extends BaseAdapter {
		private List<Venue.Settled> lists = new ArrayList<Venue.Settled>();

		public void setData(List<Venue.Settled> lists) {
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
			HolderView mView;
			// The row's views are looked up once when a row is first inflated and kept in a
			// HolderView on its tag; recycled rows reuse it.
			if (convertView == null) {
				mView = new HolderView();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_coach_settled_list, null);
				mView.mer_nameTV = (TextView) convertView
						.findViewById(R.id.mer_name);
				mView.stateTV = (TextView) convertView
						.findViewById(R.id.agree_state);
				mView.agreeTV = (TextView) convertView
						.findViewById(R.id.agree_btn);
				mView.refuseTV = (TextView) convertView
						.findViewById(R.id.refuse_btn);
				convertView.setTag(mView);
			} else {
				mView = (HolderView) convertView.getTag();
			}
			// The final local lets both button listeners capture this row's venue.
			final Venue.Settled settled = (Venue.Settled) getItem(position);
			mView.mer_nameTV.setText(settled.m_name);
			// Only an invitation has buttons; the other states are changed on the service
			// address page.
			mView.agreeTV.setVisibility(View.GONE);
			mView.refuseTV.setVisibility(View.GONE);
			if (STATE_APPLY.equals(settled.settled_state)) {
				mView.stateTV.setText("(等待场馆确认)");
			} else if (STATE_INVITE.equals(settled.settled_state)) {
				mView.stateTV.setText("(邀请您合作)");
				mView.agreeTV.setVisibility(View.VISIBLE);
				mView.refuseTV.setVisibility(View.VISIBLE);
			} else if (STATE_JOIN.equals(settled.settled_state)) {
				mView.stateTV.setText("(已合作)");
			} else if (STATE_SETTLED.equals(settled.settled_state)) {
				mView.stateTV.setText("(已驻馆)");
			} else {
				// A state outside the four known values leaves the state text empty and shows no
				// buttons.
				mView.stateTV.setText("");
			}
			// Listeners are set again on every call, because a recycled row may have shown another
			// venue; they can only be tapped while the buttons are visible, which is in the invite
			// state.
			mView.agreeTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					answerInvite(settled, 2);
				}
			});
			mView.refuseTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					answerInvite(settled, 4);
				}
			});
			return convertView;
		}

		class HolderView {
			TextView mer_nameTV;
			TextView stateTV;
			TextView agreeTV;
			TextView refuseTV;
		}
	}
}

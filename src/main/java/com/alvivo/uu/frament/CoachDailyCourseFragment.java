/*
 * Shows a coach's schedule for the days returned by StringUtils.getTomorrowWeekArray as a grid of
 * hourly slots, lets the coach toggle free slots and submits the changes together with up to three
 * prices. initView binds the views and shows the loading state, and initData then builds the date
 * header row and the hour column, registers this fragment as the grid's scroll listener and calls
 * loadMyDaily. A successful load parses the response into mHashMap, and selectPrice turns it into
 * one column of tappable cells per day. Taps record changed slots in mHashMapSelect, which the
 * update button serializes into a JSON array string and sends.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.SelectWeekdate;
import com.alvivo.uu.entity.Sourse;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.CustomScrollView;
import com.alvivo.uu.widget.ErrorHintView;
import com.alvivo.uu.widget.MyScrollViewForHorizontallScrollView;
import com.alvivo.uu.widget.OnScrollChangedListener;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的日程
 */
public class CoachDailyCourseFragment extends BaseFragment implements
		OnClickListener, OnScrollChangedListener {
	/**
	 * The grid's scroll container; its scroll events drive both the date row and the hour column
	 * through onScrollChanged.
	 */
	private CustomScrollView sustomSv; // 纵向的公共滚动条
	/**
	 * view_content wraps the whole schedule, vVscorll_lin holds the hour labels and vPrice_horizon
	 * receives one column per day.
	 */
	private LinearLayout view_content, vVscorll_lin, vPrice_horizon;
	private MyScrollViewForHorizontallScrollView galleryScroll;
	private ErrorHintView mErrorHintView;
	private LinearLayout layout;
	private ScrollView vScroll;
	private String[] vsiteTimes; // 时间段
	/**
	 * Read from the fragment arguments and sent with both the load and the update request.
	 */
	int user_type = 0;
	private Button btn_update;
	private EditText one_price, two_price, three_price;
	private String price;
	private TextView price_text;
	private LinearLayout price_view;
	private int status;

	/**
	 * Replaced on each successful load; selectPrice reads keys 1 through size(), so the keys must
	 * run consecutively from 1, each with a non-null list.
	 */
	private HashMap<Integer, List<Sourse>> mHashMap = new HashMap<Integer, List<Sourse>>();
	/**
	 * Slots the user has toggled, keyed by getT_date(); the update request looks entries up by
	 * getDate2() of each upcoming day, so only entries stored under those keys are sent. It is
	 * cleared only after an update answered with code "1".
	 */
	private final HashMap<String, List<Sourse>> mHashMapSelect = new HashMap<String, List<Sourse>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Panning, rather than resizing, keeps the layout in place while the keyboard is open for
		// the price fields.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		View rootView = inflater.inflate(R.layout.fragment_coach_daily_course,
				container, false);
		// getInt returns 0 when the key is absent, but the arguments bundle itself must be set.
		user_type = getArguments().getInt("user_type");
		return rootView;
	}

	@Override
	public void initView(View view) {
		price_view = (LinearLayout) view.findViewById(R.id.price_view);
		price_view.setVisibility(View.VISIBLE);
		mErrorHintView = (ErrorHintView) view
				.findViewById(R.id.daily_hintView);
		view_content = (LinearLayout) view.findViewById(R.id.view_content);
		vVscorll_lin = (LinearLayout) view.findViewById(R.id.vscorll_lin);
		vScroll = (ScrollView) view.findViewById(R.id.vscroll);
		vPrice_horizon = (LinearLayout) view.findViewById(R.id.price_horizon);
		sustomSv = (CustomScrollView) view.findViewById(R.id.view_scoll);
		layout = (LinearLayout) view.findViewById(R.id.liner);
		galleryScroll = (MyScrollViewForHorizontallScrollView) view
				.findViewById(R.id.galleryScroll);
		galleryScroll
				.setOnScrollListener(new MyScrollViewForHorizontallScrollView.OnScrollListener() {
					@Override
					public void onScroll(int l, int t, int oldl, int oldt) {
						// Scrolling the date row moves the grid by the same horizontal offset and
						// keeps the grid's vertical position.
						sustomSv.scrollTo(l, sustomSv.getScrollY()); // 让纵向的滚动条，也一起滚动(同时滚动)
					}
				});
		btn_update = (Button) view.findViewById(R.id.btn_update);
		one_price = (EditText) view.findViewById(R.id.one_price);
		two_price = (EditText) view.findViewById(R.id.two_price);
		three_price = (EditText) view.findViewById(R.id.three_price);
		price_text = (TextView) view.findViewById(R.id.price_text);
		btn_update.setOnClickListener(this);
		// Only the visual state is set here; the request is issued later from initData.
		showLoading(VIEW_LOADING);
	}

	/**
	 * 加载我的日程
	 */
	private void loadMyDaily() {
		// Without a connection no request is made, and the network-error view offers a retry.
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		} else {
			UURemoteApi.LoadCoachMyDaily(user_type, mUserController
					.getUserInfo().getUser_id(), new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String result = new String(responseBody);
					if (StringUtils.isEmpty(result)) {
						showLoading(VIEW_NODATA);
					} else {
						try {
							// A one-element array serves as an out-parameter, so prase can hand
							// back the price alongside the slot map.
							String[] p = new String[1];
							mHashMap = Sourse.prase(result, p);
							// The price fields are only overwritten when the response carries a
							// non-empty price.
							if (!StringUtils.isEmpty(p[0])) {
								price = p[0];
								price_text.setText(price);
								one_price.setText(price);
							}
							// The grid is built only when at least one day was parsed; an empty or
							// null map shows the no-data state instead.
							if (mHashMap != null && mHashMap.size() > 0) {
								selectPrice();
								showLoading(VIEW_LIST);
							} else {
								showLoading(VIEW_NODATA);
							}
						} catch (JSONException e) {
							showLoading(VIEW_NODATA);
							HelperUi.showToastShort(getActivity(), "获取我的日程失败！");
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					showLoading(VIEW_LOADFAILURE);
					HelperUi.showToastShort(getActivity(), "获取我的日程失败！");
				}
			});
		}
	}

	/**
	 * Both views are hidden first and the switch re-shows at most one, so any state not listed,
	 * including VIEW_NODATA, leaves both hidden.
	 */
	private void showLoading(int viewState) {
		mErrorHintView.setVisibility(View.GONE);
		view_content.setVisibility(View.GONE);
		switch (viewState) {
		case VIEW_LOADING: // 加载中
			mErrorHintView.loadingData();
			break;
		case VIEW_LIST: // 显示内容
			mErrorHintView.hideLoading();
			view_content.setVisibility(View.VISIBLE);
			break;
		case VIEW_WIFIFAILUER: // 网络错误
			mErrorHintView.hideLoading();
			// The retry callback switches back to loading and reissues the same request.
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					loadMyDaily();
				}
			});
			break;
		case VIEW_LOADFAILURE: // 加载失败
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					loadMyDaily();
				}
			});
			break;
		default:
			break;
		}

	}

	/**
	 * 日期的横向滚动
	 */
	private void selectSite() {

		// One header column is added per returned date; a null list adds nothing.
		List<SelectWeekdate> dates = StringUtils.getTomorrowWeekArray();
		if (dates != null) {
			for (int i = 0; i < dates.size(); i++) {
				LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout lLayout = new LinearLayout(getActivity());
				// Each header gets id i + 10, so the first day is 10, the second 11, and so on.
				lLayout.setId(i + 10);
				lLayout.setOrientation(LinearLayout.VERTICAL);
				lLayout.setVerticalGravity(Gravity.CENTER);
				TextView week = new TextView(getActivity());
				week.setText(dates.get(i).getToday());
				week.setTextSize(14); // 设置字体大小
				week.setGravity(Gravity.CENTER);
				// The width uses the same DIMEN_130PX as the grid cells, so each header sits over
				// its day column.
				week.setWidth((int) getResources().getDimension(
						R.dimen.DIMEN_130PX));
				TextView date = new TextView(getActivity());
				date.setText(dates.get(i).getDate1());
				date.setTextSize(14); // 设置字体大小
				date.setGravity(Gravity.CENTER);
				date.setWidth((int) getResources().getDimension(
						R.dimen.DIMEN_130PX));
				// 设置生成的文本的布局属性
				LinearLayout.LayoutParams layoutParams_txt = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// 应用布局属性
				week.setLayoutParams(layoutParams_txt);
				date.setLayoutParams(layoutParams_txt);

				lLayout.addView(week);
				lLayout.addView(date);

				layout.addView(lLayout, relativeParams);
			}
		}
	}

	private void selectTime() {
		// Sixteen hourly labels from 8:00 to 23:00; each is DIMEN_73PX high, the same height as a
		// grid cell, so rows line up.
		String[] time = { "8:00", "9:00", "10:00", "11:00", "12:00", "13:00",
				"14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00",
				"21:00", "22:00", "23:00" };
		vsiteTimes = time;
		if (vsiteTimes != null) {
			for (int i = 0; i < vsiteTimes.length; i++) {
				TextView textTime = new TextView(getActivity());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, 0, 1);
				textTime.setLayoutParams(layoutParams);
				textTime.setBackground(getResources().getDrawable(R.color.white));
				textTime.setTextColor(getResources().getColor(
						R.color.text_home_color));
				textTime.setTextSize(12);
				textTime.setWidth((int) getResources().getDimension(
						R.dimen.DIMEN_130PX));
				textTime.setHeight((int) getResources().getDimension(
						R.dimen.DIMEN_73PX));
				// Right and top gravity places each label at the top edge of its row, marking
				// where the hour begins.
				textTime.setGravity(Gravity.RIGHT | Gravity.TOP);
				textTime.setText(vsiteTimes[i]);
				vVscorll_lin.addView(textTime);
			}

		}
	}

	/**
	 * Builds one vertical column per day, mapping loop index i to map key i + 1 (day 1 for i = 0);
	 * if a key is missing, get returns null and sourses.size() throws.
	 */
	private void selectPrice() {
		for (int i = 0; i < mHashMap.size(); i++) {
			LinearLayout visLayout = new LinearLayout(getActivity());
			visLayout.setOrientation(LinearLayout.VERTICAL);
			visLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			visLayout.setVerticalGravity(Gravity.CENTER);
			final List<Sourse> sourses = mHashMap.get(i + 1);
			for (int j = 0; j < sourses.size(); j++) {
				final Sourse detail = sourses.get(j);
				final TextView text = new TextView(getActivity());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(1, 1, 1, 1);
				text.setLayoutParams(layoutParams);
				// Status "0" is free, "1" selected and "2" booked; since all three use the same
				// drawable, they differ only by the view's selected or enabled state, and any
				// other value keeps the defaults.
				if (detail.getT_status().equals("0")) { // 未被选中
					text.setSelected(false);
					text.setBackground(getResources().getDrawable(
							R.drawable.price_item_bg_gree));
				} else if (detail.getT_status().equals("1")) { // 选中
					text.setSelected(true);
					text.setBackground(getResources().getDrawable(
							R.drawable.price_item_bg_gree));
				} else if (detail.getT_status().equals("2")) { // 被预订
					text.setEnabled(false);
					text.setBackground(getResources().getDrawable(
							R.drawable.price_item_bg_gree));
				}
				text.setTextColor(getResources().getColor(R.color.white));
				text.setTextSize(14); // 设置字体大小
				text.setWidth((int) getResources().getDimension(
						R.dimen.DIMEN_130PX));
				text.setHeight((int) getResources().getDimension(
						R.dimen.DIMEN_73PX));
				text.setGravity(Gravity.CENTER);
				// Cells carry no text; a slot's state is shown only through its background.
				text.setText("");
				// The tag holds the same Sourse object that is in the list, so the click handler
				// mutates the loaded data directly.
				text.setTag(detail);
				text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap flips "0" to "1" or "1" to "0"; booked cells are disabled and
						// other statuses are ignored. Either way the object is removed and
						// re-added to its date's list, so it appears there once with its latest
						// status; tapping a free slot twice leaves it in the list with status "0".
						Sourse sourse = (Sourse) v.getTag();
						if (sourse.getT_status().equals("0")) {
							sourse.setT_status("1");
							List<Sourse> sourses = mHashMapSelect.get(sourse
									.getT_date());
							if (sourses == null) {
								sourses = new ArrayList<Sourse>();
							} else {
								if (sourses.contains(sourse)) {
									sourses.remove(sourse);
								}
							}
							sourses.add(sourse);
							text.setSelected(true);
							text.setBackground(getResources().getDrawable(
									R.drawable.price_item_bg_gree));
							// The put matters only when this date had no list yet; otherwise the
							// same list instance is stored again.
							mHashMapSelect.put(sourse.getT_date(), sourses);
						} else if (sourse.getT_status().equals("1")) {
							sourse.setT_status("0");
							List<Sourse> sourses = mHashMapSelect.get(sourse
									.getT_date());
							if (sourses == null) {
								sourses = new ArrayList<Sourse>();
							} else {
								if (sourses.contains(sourse)) {
									sourses.remove(sourse);
								}
							}
							sourses.add(sourse);
							text.setSelected(false);
							text.setBackground(getResources().getDrawable(
									R.drawable.price_item_bg_gree));
							mHashMapSelect.put(sourse.getT_date(), sourses);
						}
					}
				});
				visLayout.addView(text);
			}
			vPrice_horizon.addView(visLayout);
		}
	}

	@Override
	public void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The date row follows only the grid's horizontal offset, while the hour column is given
		// both offsets.
		galleryScroll.scrollTo(x, 0); // 设置横向滚动条的位置
		vScroll.scrollTo(x, y);
	}

	@Override
	public void initData() {
		// The header row and hour column are built before any data arrives, and the listener is
		// registered before the load starts.
		selectSite();
		selectTime();
		sustomSv.setListener(this);
		loadMyDaily();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update:
			final String price1 = one_price.getText().toString();
			String price2 = two_price.getText().toString();
			String price3 = three_price.getText().toString();
			// Only the first price is required and must not be the literal string "0"; values such
			// as "0.0" pass, and the other two prices are not checked.
			if (StringUtils.isEmpty(price1)) {
				HelperUi.showToastLong(getActivity(), "请输入您需要设置的价格！");
			} else if (price1.equals("0")) {
				HelperUi.showToastLong(getActivity(), "价格不能为0！");
			} else if (mHashMapSelect.size() == 0) {
				HelperUi.showToastShort(getActivity(), "请选择要修改的日程");
			} else {
				// Builds the payload by hand, for example
				// [{"time":"D","days":[{"t_":"5","st_":"1"}]}], with days in the order of
				// getTomorrowWeekArray.
				StringBuilder sb = new StringBuilder();
				sb.append("[");
				for (int j = 0; j < StringUtils.getTomorrowWeekArray().size(); j++) {
					String date = StringUtils.getTomorrowWeekArray().get(j)
							.getDate2();
					List<Sourse> selsList = mHashMapSelect.get(date);
					if (selsList != null) {
						sb.append("{");
						sb.append("\"time\":\"" + date + "\",");
						sb.append("\"days\":[");
						for (int i = 0; i < selsList.size(); i++) {
							Sourse sourse = selsList.get(i);
							sb.append("{");
							sb.append("\"t_\":\"" + sourse.getTid() + "\",");
							sb.append("\"st_\":\"" + sourse.getT_status()
									+ "\"");
							sb.append("},");
						}
						// Every stored list holds at least one slot, because each tap adds one, so
						// this always removes the comma after the last slot object.
						sb.deleteCharAt(sb.length() - 1);
						sb.append("]},");
					}
				}
				// Removes the comma after the last day group before the array is closed.
				sb.deleteCharAt(sb.length() - 1);
				sb.append("]");
				// The connection is checked only after the payload is built; when offline, the
				// selection is kept for a later attempt.
				if (!TDevice.hasInternet()) {
					HelperUi.showToastLong(getActivity(),
							R.string.tip_network_error);
				} else {
					showProgressDialog("修改中，请稍后...");
					UURemoteApi.UpdateMyDaily(user_type, mUserController
							.getUserInfo().getUser_id(), sb.toString(),
							price1, price2, price3,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									// The progress dialog is dismissed first in both callbacks, so
									// it closes whatever the outcome.
									dismissProgressDialog();
									String re = new String(responseBody);
									// An empty response body closes the dialog without any
									// message.
									if (!StringUtils.isEmpty(re)) {
										try {
											JSONObject object = new JSONObject(
													re);
											String code = object
													.getString("code");
											String msg = object
													.getString("msg");
											// On code "1" the selection is cleared, so the next
											// submit sends only new changes; the cells keep their
											// current states. Any other code shows the server's
											// msg, and a body without code or msg falls into the
											// catch.
											if (code.equals("1")) {
												HelperUi.showToastLong(
														getActivity(), "修改成功");
												mHashMapSelect.clear();
											} else {
												HelperUi.showToastLong(
														getActivity(), msg);
											}
										} catch (JSONException e) {
											HelperUi.showToastLong(
													getActivity(), "修改失败");
										}
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									dismissProgressDialog();
									HelperUi.showToastLong(getActivity(),
											"修改失败");
								}
							});
				}
			}
			break;
		}
	}
}

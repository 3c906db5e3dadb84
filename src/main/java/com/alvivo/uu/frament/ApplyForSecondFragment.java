/*
 * Second step of registering as a coach: it collects three service prices, a home-service area or
 * a regular venue, and a sport type, then submits them and opens the third step on success. The
 * area and venue are picked on separate pages opened for a result. onActivityResult copies what
 * those pages return into the door_* and venue_* fields. The sport list is loaded from the server
 * and shown in a wheel picker whose OK button sets sprot_id. upload reads the text fields together
 * with these stored fields, so both pickers must have returned before their values are sent.
 */
package com.alvivo.uu.frament;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.WheelView3;
import com.alvivo.uu.dropdownmenu.TopLabelObject;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.entity.Sport;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第二步申请教练宝贝
 */
public class ApplyForSecondFragment extends BaseFragment implements
		OnClickListener, OnFocusChangeListener {
	private EditText mOne_price, mTwo_price, mThree_price;
	private TextView mSet_range, mAdd_venue, mSport_types, second_next;
	/**
	 * Static, so it is shared by every instance. onCreateView resets it to false, and onResume
	 * closes the host activity whenever it is true.
	 */
	public static  boolean IS_SUBMIT=false;// 判断是否需要提交
	public static boolean isSelectMet = false; // 判断是否选择了 门店进行
												// 如果选择了值为true，查看场馆时显示不同的布局
	public static boolean isSelectArea = false; // 判断是否选择区域 如果选择了值为true，查看服务区域时显示不同的布局
	/**
	 * Request codes passed to showSimpleBackForResult and matched again in onActivityResult to
	 * tell the area result from the venue result.
	 */
	private static int SERVICE_AREA = 1;
	private static int OFTEN_STAY_VENUE = 2;
	ViewStub project_select_vb;
	/**
	 * Filled only from the SERVICE_AREA result; they stay 0 and "" until the area page returns
	 * data.
	 */
	int door_space_expenses;// 门店 0免费 1 收费
	int door_is_provide_dev;// 门店 0不提供器材 1提供器材
	String door_areas = "";
	/**
	 * Filled only from the OFTEN_STAY_VENUE result; they default to 0 and "" like the door fields.
	 */
	int venue_space_expenses; // 场馆 0免费
	int venue_is_provide_dev; // 场馆 0不提供器材
	String venue_areas = "";
	/**
	 * Set from the venue result, but upload declares a local of the same name read from
	 * mAdd_venue, so the submitted venue comes from the label text.
	 */
	String venue = "";
	private List<Sport> sports; // 运动类型

	/**
	 * 0 means no sport chosen yet; upload refuses to submit until the picker's OK button stores a
	 * real id here.
	 */
	private int sprot_id;// 运动类型 id

	/**
	 * Comes from the "rule_id" argument with default 0; upload rejects 0 and passes the value on
	 * to the third step under the same key.
	 */
	private int role_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// ADJUST_PAN pans the window to keep the focused price field visible above the keyboard
		// instead of resizing the layout.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		View rootView = inflater.inflate(
				R.layout.fragment_apply_coach_baby_2, container, false);
		// Assumes arguments were supplied; getArguments() returning null would throw here.
		role_id = getArguments().getInt("rule_id", 0);
		IS_SUBMIT = false;
		return rootView;
	}

	@Override
	public void initView(View view) {
		mOne_price = (EditText) view.findViewById(R.id.one_price);
		mTwo_price = (EditText) view.findViewById(R.id.two_price);
		mThree_price = (EditText) view.findViewById(R.id.three_price);
		mSet_range = (TextView) view.findViewById(R.id.set_range);
		mAdd_venue = (TextView) view.findViewById(R.id.add_venue);
		mSport_types = (TextView) view.findViewById(R.id.sport_type);
		second_next = (TextView) view.findViewById(R.id.second_next);
		view.findViewById(R.id.second_next).setOnClickListener(this);
		mSet_range.setOnClickListener(this);
		mAdd_venue.setOnClickListener(this);
		mSport_types.setOnClickListener(this);
		second_next.setOnClickListener(this);
		mOne_price.setOnFocusChangeListener(this);
		mTwo_price.setOnFocusChangeListener(this);
		mThree_price.setOnFocusChangeListener(this);
		// 初始化运动类别数据
		sports = new ArrayList<Sport>();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Closes the whole host activity rather than just this fragment.
		if(IS_SUBMIT){
			getActivity().finish();
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.set_range:
			Bundle bundle1 = new Bundle();
			bundle1.putInt(ServiceAreaFragment.EDID_TYPE,
					ServiceAreaFragment.TYPE_ADD);
			HelperUi.showSimpleBackForResult(ApplyForSecondFragment.this,
					SimpleBackPage.SERVICE_AREA, bundle1, SERVICE_AREA);
			break;
		case R.id.add_venue:
			Bundle bundle = new Bundle();
			bundle.putInt(AddOftenStayVenueFragment.EDID_TYPE,
					AddOftenStayVenueFragment.TYPE_ADD);
			HelperUi.showSimpleBackForResult(ApplyForSecondFragment.this,
					SimpleBackPage.ADD_OFTEN_STAY_VENUE, bundle,
					OFTEN_STAY_VENUE);
			break;
		case R.id.sport_type:
			// 选择运动类型
			TDevice.hide(getActivity());
			getSportProject();
			break;
		case R.id.second_next:
			upload();// 提交信息
			break;
		}
	}

	/**
	 * 上传 第二部信息
	 */
	private void upload() {
		// Without a network connection nothing is validated or sent; only a toast is shown.
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		} else {
			String one_price = mOne_price.getText().toString();// 上门一对一服务 收费
			String two_price = mTwo_price.getText().toString();// 场馆一对一服务 收费
			String three_price = mThree_price.getText().toString();// 团体服务 收费
			String door_area = mSet_range.getText().toString();// 上门服务范围
			String venue = mAdd_venue.getText().toString();// 常驻场馆

			// Checks run in a fixed order (role, one-to-one price, area or venue, sport), and the
			// first failure shows one toast and stops.
			if (role_id == 0) {
				HelperUi.showToastShort(getActivity(), "请确定您注册的角色");
			} else {
				// Only the first price is required; the second and third may be submitted as empty
				// strings.
				if (StringUtils.isEmpty(one_price)) {
					HelperUi.showToastShort(getActivity(), "一对一价格不能为空");
				} else {

					// The labels' placeholder texts count as unset. If the area label still shows
					// its placeholder but a venue named "Gym A" was chosen, the check passes.
					if ((StringUtils.isEmpty(door_area) || door_area
							.equals("请设置您的上门范围"))
							&& (StringUtils.isEmpty(venue) || venue
									.equals("请设置您的常驻场馆"))) {
						// 上门服务 和 场馆二者选其一
						HelperUi.showToastShort(getActivity(), "请设置您的上门范围或常驻场馆");
					} else {

						// 筛选 场馆或是上门服务范围地址
						if (!StringUtils.isEmpty(door_area)
								&& door_area.equals("请设置您的上门范围")) {
						}

						// Clears the local copy so the placeholder text is never sent as a venue
						// name.
						if (StringUtils.isEmpty(venue)
								|| venue.equals("请设置您的常驻场馆")) {
							// 未设置常驻场馆时将venue赋值为空
							venue = "";
						}

						if (sprot_id == 0) {
							HelperUi.showToastShort(getActivity(), "请选择运动类型");
						} else {

							// 调用上门数据提交
							showProgressDialog("提交中，请稍后...");
							// door_areas and venue_areas are the ids returned by the pickers, not
							// the readable text shown in the labels.
							UURemoteApi.upCoachBabyDataSecond(role_id,
									mUserController.getUserInfo().getUser_id(),
									door_areas, one_price, two_price,
									three_price, door_space_expenses,
									door_is_provide_dev, sprot_id,
									venue_is_provide_dev, venue_space_expenses,
									venue_areas, venue,
									new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												byte[] responseBody) {

											// Dismissed before parsing, so the dialog also closes
											// when the JSON is malformed.
											dismissProgressDialog();

											String result = new String(
													responseBody);
											try {
												JSONObject object = new JSONObject(
														result);
												int code = object
														.getInt("code");
												String msg = object
														.getString("msg");

												// A code of 1 means the data was accepted. Any other
												// code shows the server's msg text unchanged.
												if (code == 1) {
													// 注册成功 跳转到第三步
													Bundle bundle = new Bundle();
													bundle.putInt("rule_id",
															role_id);
													HelperUi.showSimpleBack(
															getActivity(),
															SimpleBackPage.APPLY_FOR_THREAD,
															bundle);

												} else {
													HelperUi.showToastShort(
															getActivity(), msg);
												}

											} catch (JSONException e) {
												// A parse error is logged and the user is shown the
												// request failure message.
												e.printStackTrace();
												HelperUi.showToastShort(
														getActivity(), "请求服务失败！");
											}

										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												byte[] responseBody,
												Throwable error) {
											dismissProgressDialog();
											HelperUi.showToastShort(
													getActivity(), "请求服务失败！");
										}
									});
						}
					}
				}
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each price field clears its hint while focused and restores the shared price_set_h hint
		// when focus leaves.
		switch (v.getId()) {
		case R.id.one_price:
			if (hasFocus) {
				mOne_price.setHint("");
			} else {
				mOne_price.setHint(R.string.price_set_h);
			}
			break;
		case R.id.two_price:
			if (hasFocus) {
				mTwo_price.setHint("");
			} else {
				mTwo_price.setHint(R.string.price_set_h);
			}
			break;
		case R.id.three_price:
			if (hasFocus) {
				mThree_price.setHint("");
			} else {
				mThree_price.setHint(R.string.price_set_h);
			}
			break;
		}
	}

	/**
	 * 获取运动类型
	 */
	private void getSportProject() {
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		} else {
			UURemoteApi.loadSport(new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// Decodes the body with the platform default charset before it is parsed into
					// Sport objects.
					String json = new String(responseBody);
					if (json != null) {
						// Replaces the stored list on every load; a null or empty result only
						// shows a toast and opens no picker.
						sports = Sport.parse(json);
						if (sports != null && sports.size() > 0) {
							// Maps each Sport to an id/name label so the wheel can return both the
							// shown name and the id to submit.
							List<TopLabelObject> sportString = new ArrayList<TopLabelObject>();
							for (int i = 0; i < sports.size(); i++) {
								TopLabelObject object = new TopLabelObject();
								object.setId(sports.get(i).getSport_id());
								object.setName(sports.get(i).getSport_name());
								sportString.add(object);
							}

							// 显示选择
							showSportTypeSelect(sportString);
						} else {
							HelperUi.showToastLong(getActivity(), "获取运动类型为空！");
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					HelperUi.showToastLong(getActivity(), "获取运动类型失败！");
				}
			});
		}
	}

	/**
	 * 显示 运动项目选择
	 */
	private void showSportTypeSelect(List<TopLabelObject> sportString) {
		Button btn_ok;
		TextView select_hint;
		final WheelView3 wv;
		// The stub is inflated and wired only on the first call. Later calls just make it visible
		// again, so the items passed in then are not given to the wheel.
		if (project_select_vb == null) {
			project_select_vb = (ViewStub) getActivity().findViewById(
					R.id.project_select_vb);
			View inflatedView = project_select_vb.inflate();

			RelativeLayout backarea = (RelativeLayout) inflatedView
					.findViewById(R.id.blankarea);
			btn_ok = (Button) inflatedView.findViewById(R.id.btn_ok);
			select_hint = (TextView) inflatedView
					.findViewById(R.id.select_hint);
			wv = (WheelView3) inflatedView.findViewById(R.id.main_wv);

			select_hint.setText("请选择您的运动类型");
			wv.setOffset(2);
			// 初始化数据
			wv.setItems(sportString);
			wv.setSeletion(3);

			// Tapping outside the wheel hides the picker and leaves sprot_id and the label
			// unchanged.
			backarea.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					project_select_vb.setVisibility(View.GONE);
				}
			});

			btn_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shows the chosen name on the sport label and stores its id, which upload
					// checks is not 0.
					mSport_types.setText(wv.getSeletedItem().getName());
					sprot_id = wv.getSeletedItem().getId();
					project_select_vb.setVisibility(View.GONE);
				}
			});
		}
		project_select_vb.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null Intent leaves all stored values untouched; resultCode is not examined, so any
		// returned Intent is applied.
		if (data != null) {

			if (requestCode == SERVICE_AREA) {
				// Missing extras fall back to 0.
				door_space_expenses = data.getIntExtra("space_expenses", 0);
				door_is_provide_dev = data.getIntExtra("is_provide_dev", 0);
				String areas = data.getStringExtra("areas"); // 省市区 中文
				mSet_range.setText(areas);
				// 门店服务范围 区域 id
				door_areas = data.getStringExtra("ids");
			}

			if (requestCode == OFTEN_STAY_VENUE) {
				venue_space_expenses = data.getIntExtra(
						"venue_space_expenses", 0);
				venue_is_provide_dev = data.getIntExtra("venue_is_provide_dev",
						0);

				// The venue name is shown on mAdd_venue, which upload reads back, and venue_areas
				// is kept for submission.
				venue = data.getStringExtra("venue");
				mAdd_venue.setText(venue);
				venue_areas = data.getStringExtra("venue_areas");
			}
		}
		// The base class is called after this fragment has handled the result.
		super.onActivityResult(requestCode, resultCode, data);
	}
}

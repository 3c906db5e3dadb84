/*
 * Shows a coach's team: each resume reloads the team from `UURemoteApi.LoadCoachMyTeam`, fills the
 * declaration, service and price texts, and splits the members into pages of eight `GridView`s
 * inside a `ViewPager`. Tapping a member records its index in `currentPosition` and opens a bottom
 * dialog whose chat, set-role and remove actions all read `uuBabyMsg` at that index. Role changes
 * and removals post to the server, patch `uuBabyMsg` locally, and rebuild the pages while keeping
 * the current page through `currentPage2`. A broadcast receiver, registered in `onCreate` and
 * unregistered in `onDestroy`, pushes edited team texts to the screen through a main-thread
 * `Handler`. `showLoading` switches between the content scroll view and the error/loading hint,
 * and its retry callbacks call `refreshData(true)` again.
 */
package com.alvivo.uu.frament;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvivo.chat.activity.ChatActivity;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.adapter.CoachTeamUUBabyListAdapter;
import com.alvivo.uu.adapter.CoachTeamUUBabyPagerAdapter;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.WheelView3;
import com.alvivo.uu.dropdownmenu.TopLabelObject;
import com.alvivo.uu.entity.Baby;
import com.alvivo.uu.entity.MenuEntity;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.entity.Team_detail;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的团队
 */
public class CoachMyTeamFragment extends BaseFragment implements
		OnClickListener, OnSendClickListener {

	/**
	 * Last values carried by an update broadcast; the handler copies these three into the text
	 * views.
	 */
	private String declaration = "";
	private String service = "";
	private String price = "";
	private IntentFilter filter;
	private BroadcastReceiver updateReceiver;
	private Handler handler;
	/**
	 * Action the receiver filters on; a broadcast with it must carry the three
	 * `CoachTeamUpdateFragment.TEAM_*` extras.
	 */
	public static String UPDATE_TEAM_INFORMATION = "android.provider.UPDATE_TEAM_INFORMATION";

	/**
	 * Page index to restore after `getGridView` rebuilds the pager; 0 means no restore call is
	 * made.
	 */
	private int currentPage2;
	private int user_id;
	private TextView team_declaration;
	private TextView team_service;
	private TextView team_price;
	private ViewPager pager;
	private TextView update_team;
	private RelativeLayout coach_recruit_team;
	/**
	 * Flat member list in server order; each grid page is a slice of eight from it, and
	 * `currentPosition` indexes into it.
	 */
	private ArrayList<Baby> uuBabyMsg;
	ViewStub project_select_vb;
	/**
	 * One `GridView` per pager page, cleared and refilled on every `getGridView` call.
	 */
	private final List<GridView> gridViewlist = new ArrayList<GridView>();
	private int page;
	/**
	 * Index into `uuBabyMsg` of the last tapped member, computed as page times 8 plus grid
	 * position.
	 */
	private int currentPosition;
	private CoachTeamUUBabyPagerAdapter adapter;
	/**
	 * Both dialogs are built on first use and reused afterwards.
	 */
	private Dialog myTeamDialog;
	private Dialog deleteTeamMember;
	private TextView my_team;
	
	
	private ScrollView mScrollView;
	private ErrorHintView mErrorHintView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registration calls `getActivity()`, so the fragment must already be attached here; the
		// matching unregister is in `onDestroy`.
		initReceiver();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coach_my_team,
				container, false);
		// Read once per view creation; `refreshData` sends it as the team owner id.
		user_id = mUserController.getUserInfo().getUser_id();
		return view;
	}

	public void initReceiver() {
		// Created during `onCreate`, so `handleMessage` runs on the main thread and may touch
		// views; the message code sent is ignored. The price gets the same "元" suffix that
		// `refreshData` adds and `onClick` strips.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				team_declaration.setText(declaration);
				team_service.setText(service);
				team_price.setText(price + "元");
			}
		};
		filter = new IntentFilter();
		filter.addAction(UPDATE_TEAM_INFORMATION);
		updateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Expects the broadcast to carry extras for all three keys; they are stored in
				// fields and applied by the handler.
				Bundle bundle = intent.getExtras();
				declaration = bundle
						.getString(CoachTeamUpdateFragment.TEAM_DECLARATION);
				service = bundle.getString(CoachTeamUpdateFragment.TEAM_SERVICE);
				price = bundle.getString(CoachTeamUpdateFragment.TEAM_PRICE);
				handler.sendEmptyMessage(1);
			}
		};
		getActivity().registerReceiver(updateReceiver, filter);
	}

	@Override
    public void onResume() {
		super.onResume();
		// Every resume shows the spinner and reloads with `clean` set, so returning from the edit
		// or recruit screens shows fresh data.
		showLoading(VIEW_LOADING);
		refreshData(true);
	}
	
	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	@Override
	public void initView(View view) {
		coach_recruit_team = (RelativeLayout) view
				.findViewById(R.id.coach_recruit_team);
		
		mScrollView = (ScrollView) view.findViewById(R.id.coach_scrollview);
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		
		team_declaration = (TextView) view.findViewById(R.id.team_declaration);
		team_service = (TextView) view.findViewById(R.id.team_service);
		team_price = (TextView) view.findViewById(R.id.team_price);
		pager = (ViewPager) view.findViewById(R.id.coach_team_uubaby_vp);
		update_team = (TextView) view.findViewById(R.id.update_team);
		my_team = (TextView) view.findViewById(R.id.my_team);
		uuBabyMsg = new ArrayList<Baby>();
		// Only these two views use this fragment as click listener, matching the two cases in
		// `onClick`.
		coach_recruit_team.setOnClickListener(this);
		update_team.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coach_recruit_team:
			HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COACH_RECRUIT_TEAM);
			break;
		case R.id.update_team:
			// These locals shadow the fields of the same names and read what is currently
			// displayed, not the last broadcast values.
			String declaration = team_declaration.getText().toString();
			String service = team_service.getText().toString();
			String price;
			// The displayed price ends in "元"; dropping the last character passes only the number
			// to the edit screen, e.g. "120元" becomes "120".
			if (team_price.getText().toString().contains("元")) {
				price = team_price
						.getText()
						.toString()
						.substring(0,
								team_price.getText().toString().length() - 1);
			} else {
				price = team_price.getText().toString();
			}
			Bundle bundle = new Bundle();
			bundle.putString(CoachTeamUpdateFragment.TEAM_DECLARATION,
					declaration);
			bundle.putString(CoachTeamUpdateFragment.TEAM_SERVICE, service);
			bundle.putString(CoachTeamUpdateFragment.TEAM_PRICE, price);
			HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COACH_UPDATE_TEAM, bundle);
			break;
		}
	}

	/**
	 * Nothing to do here; loading happens in `onResume` so that it repeats on every return to the
	 * screen.
	 */
	@Override
	public void initData() {
		
	}

	@Override
	public void onClickSendButton() {
		// Opens the recruit list page when the send button is clicked.
		HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COACH_RECRUIT_LIST);
	}

	private void refreshData(final boolean clean) {
		// Without a connection no request is made; the hint view shows a network error with a
		// retry action.
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
		} else {
			UURemoteApi.LoadCoachMyTeam(user_id,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// The body is decoded with the platform default charset.
							String results = new String(responseBody);
							if (!StringUtils.isEmpty(results)) {
								// A body of exactly "-1" means the coach has no team: the pager is
								// hidden, the empty-team text is shown, and the content still
								// becomes visible.
								if (results.equals("-1")) {
									pager.setVisibility(View.GONE);
									my_team.setVisibility(View.VISIBLE);
									showLoading(VIEW_LIST);
								} else {
									Team_detail team_detail = Team_detail
											.getCoachTeamMemberDetail(results);
									if (team_detail != null) {
										// Clearing before `addAll` keeps a reload from duplicating
										// members.
										if (clean) {
											uuBabyMsg.clear();
										}
										// Each text is overwritten only when the server value is
										// nonempty, so an empty field keeps whatever was shown
										// before.
										if (!StringUtils.isEmpty(team_detail
												.getTeam_instructions())) {
											team_declaration
													.setText(team_detail
															.getTeam_instructions());
										}
										if (!StringUtils.isEmpty(team_detail
												.getTeam_service())) {
											team_service.setText(team_detail
													.getTeam_service());
										}
										if (!StringUtils.isEmpty(team_detail
												.getTeam_price())) {
											team_price.setText(team_detail
													.getTeam_price() + "元");
										}
										// With members present, the pages are rebuilt from
										// `uuBabyMsg`; otherwise the pager gives way to the
										// empty-team text.
										if (team_detail.getUu_babys() != null
												&& team_detail.getUu_babys()
														.size() > 0) {
											pager.setVisibility(View.VISIBLE);
											my_team.setVisibility(View.GONE);
											uuBabyMsg.addAll(team_detail
													.getUu_babys());
											getGridView();
										} else {
											pager.setVisibility(View.GONE);
											my_team.setVisibility(View.VISIBLE);
										}
										showLoading(VIEW_LIST);
									}else{
										// The body did not parse into team details, so the no-data
										// state is shown.
										showLoading(VIEW_NODATA);
									}
								}
							}else{
								showLoading(VIEW_NODATA);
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
	
	
	/**
	 * 显示加载
	 * 
	 * @param viewState
	 */
	private void showLoading(int viewState) {
		// Both views are hidden first, so each state turns on only what it needs. A state without
		// a case, such as `VIEW_NODATA`, leaves both hidden.
		mErrorHintView.setVisibility(View.GONE);
		mScrollView.setVisibility(View.GONE);
		switch (viewState) {
		case VIEW_LIST:
			mErrorHintView.hideLoading();
			mScrollView.setVisibility(View.VISIBLE);
			break;
		case VIEW_WIFIFAILUER:
			mErrorHintView.hideLoading();
			mErrorHintView
					.netError(new ErrorHintView.OperateListener() {
						@Override
						public void operate() {
							// Retry restarts the same flow as `onResume`: spinner, then a clean
							// reload.
							showLoading(VIEW_LOADING);
							refreshData(true);
						}
					});
			break;
		case VIEW_LOADFAILURE:
			mErrorHintView.hideLoading();
			mErrorHintView
					.loadFailure(new ErrorHintView.OperateListener() {
						@Override
						public void operate() {
							showLoading(VIEW_LOADING);
							refreshData(true);
						}
					});
			break;
		case VIEW_LOADING:
			// Loading keeps the scroll view hidden and shows only the spinner in the hint view.
			mErrorHintView.loadingData();
			break;
		default:
			break;
		}
	}

	/*-----------------------gridView编辑数据  开始------------------------*/
	private void getGridView() {
		GridView gview = null;
		CoachTeamUUBabyListAdapter gvAdapter = null;
		// Cleared first so the new adapter holds only pages built from the current list.
		gridViewlist.clear();
		// 每页8个成员，最后一页放剩余成员
		for (int i = 0, a = 8; ; i = a, a += 8) {
			// An empty list builds no pages; the height then stays 0 and the pager gets an adapter
			// without pages.
			if (uuBabyMsg.size() == 0) {
				break;
			}
			if (a < uuBabyMsg.size()) {
				gview = new GridView(getActivity());
				// Four columns by eight members per page gives at most two rows.
				gview.setNumColumns(4);
				ArrayList<Baby> gridlist = new ArrayList<Baby>();
				for (int z = i; z < a; z++) {
					gridlist.add(uuBabyMsg.get(z));
				}
				gvAdapter = new CoachTeamUUBabyListAdapter(getActivity(),
						gridlist);
				gview.setAdapter(gvAdapter);
				// A transparent selector removes the default highlight when a cell is pressed.
				gview.setSelector(new ColorDrawable(0));
				gridViewlist.add(gview);
			} else {
				if ((a - uuBabyMsg.size()) < 8) {
					gview = new GridView(getActivity());
					gview.setNumColumns(4);
					ArrayList<Baby> gridlist = new ArrayList<Baby>();
					for (int d = i; d < uuBabyMsg.size(); d++) {
						gridlist.add(uuBabyMsg.get(d));
					}
					gvAdapter = new CoachTeamUUBabyListAdapter(getActivity(),
							gridlist);
					gview.setAdapter(gvAdapter);
					gview.setSelector(new ColorDrawable(0));
					gridViewlist.add(gview);
				}
				break;
			}
		}
		// 根据成员数量设置viewpager的高度
		int height = 0;
		if (uuBabyMsg.size() == 0) {
			height = 0;
		} else if (uuBabyMsg.size() < 5) {
			// `gvAdapter` and `gview` refer to the last page built; they are non-null here because
			// the list is nonempty. `measure(0, 0)` passes UNSPECIFIED specs, so the cell reports
			// its natural size.
			View childView = gvAdapter.getView(0, null, gview);
			childView.measure(0, 0);
			height = childView.getMeasuredHeight();
		} else {
			View childView = gvAdapter.getView(0, null, gview);
			childView.measure(0, 0);
			height = (childView.getMeasuredHeight() + gview.getVerticalSpacing()) * 2;
		}
		pager.getLayoutParams().height = height;
		adapter = new CoachTeamUUBabyPagerAdapter(gridViewlist);
		// 为每个GridView设置监听
		for (int i = 0; i < gridViewlist.size(); i++) {
			GridView gv = gridViewlist.get(i);
			page = i;
			// A final copy is needed for the listener to capture this page's index.
			final int gridPage = i;
			gv.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent,
						final View view, int position, long id) {
					// Maps a grid cell back to the flat list: page 2, position 3 gives 2*8+3 = 19.
					currentPosition = gridPage * 8 + position;
					myTeamDialog();
				}
			});
		}
		pager.setAdapter(adapter);
		// `setAdapter` starts at the first page, so the page saved before a role change or a
		// removal is restored here.
		if (currentPage2 != 0) {
			pager.setCurrentItem(currentPage2);
		}
	}

	/*-----------------------gridView编辑数据  结束------------------------*/

	@SuppressWarnings("deprecation")
	private void myTeamDialog() {
		// Built once; its listeners read `currentPosition` when clicked, so the reused dialog
		// always acts on the member tapped last.
		if (myTeamDialog == null) {
			myTeamDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_coach_my_team, null);
			myTeamDialog.setContentView(view);
			Window dialogWindow = myTeamDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width sheet pinned to the
			// bottom.
			dialogWindow.setLayout(-1, -2);
			view.findViewById(R.id.chat).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							myTeamDialog.dismiss();
							Intent intent = new Intent(getActivity(),
									ChatActivity.class);
							Baby baby = uuBabyMsg.get(currentPosition);
							// The chat screen gets the member's telephone as its `userId` extra,
							// along with the avatar and real name.
							intent.putExtra("userId", baby.getTelephone());
							intent.putExtra("user_avatar",
									baby.getBaby_avatar());
							intent.putExtra("user_name", baby.getRealname());
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.in_from_right, R.anim.out_to_left);
						}
					});
			view.findViewById(R.id.set_role).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							myTeamDialog.dismiss();
							// Roles are fetched on every click; the picker is built on the first
							// successful fetch.
							getTeamRole();
						}
					});
			view.findViewById(R.id.delete).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							myTeamDialog.dismiss();
							deleteTeamMemberDialog();
						}
					});
		}
		myTeamDialog.show();
	}

	private void getTeamRole() {
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(),
					R.string.tip_network_error);
		} else {
			UURemoteApi.loadTeamRole(
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String result = new String(responseBody);
							if (!StringUtils.isEmpty(result)) {
								List<MenuEntity> parseTeamRole = MenuEntity
										.parseTeamRole(result);
								// Each role becomes a wheel entry; the role ID string is parsed to
								// an int only when nonempty, and otherwise the entry keeps its
								// default id.
								if (parseTeamRole != null
										&& parseTeamRole.size() > 0) {
									List<TopLabelObject> sportString = new ArrayList<TopLabelObject>();
									for (int i = 0; i < parseTeamRole.size(); i++) {
										TopLabelObject topLabelObject = new TopLabelObject();
										if (!StringUtils
												.isEmpty(parseTeamRole.get(i)
														.getRoleID())) {
											topLabelObject
													.setId(Integer
															.parseInt(parseTeamRole
																	.get(i)
																	.getRoleID()));
										}
										topLabelObject.setName(parseTeamRole
												.get(i).getRoleName());
										sportString.add(topLabelObject);
									}
									teamRoleSelect(sportString);
								} else {
									HelperUi.showToastLong(getActivity(),
											"团队角色数据为空！");
								}
							} else {
								HelperUi.showToastLong(getActivity(),
										"团队角色数据获取失败！");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							HelperUi.showToastLong(getActivity(),
									"团队角色数据获取失败！");
						}
					});
		}
	}

	private void teamRoleSelect(final List<TopLabelObject> sportString) {
		// A `ViewStub` can be inflated only once, so the picker is inflated and wired on the first
		// call. Later calls only show it again, keeping the items set on the first call.
		if (project_select_vb == null) {
			// The stub is looked up in the activity's view hierarchy, not in the fragment's own
			// view.
			project_select_vb = ((ViewStub) getActivity().findViewById(
					R.id.project_select_vb));
			View inflatedView = project_select_vb.inflate();
			RelativeLayout backarea = (RelativeLayout) inflatedView
					.findViewById(R.id.blankarea);
			// 确定
			final Button btn_ok = (Button) inflatedView
					.findViewById(R.id.btn_ok);
			TextView select_hint = (TextView) inflatedView
					.findViewById(R.id.select_hint);
			final WheelView3 wv = (WheelView3) inflatedView
					.findViewById(R.id.main_wv);
			select_hint.setText("请选择要设定的角色");
			wv.setOffset(2);
			wv.setItems(sportString);
			// Starts the wheel in the middle of the list, e.g. index 2 for 5 roles.
			wv.setSeletion(sportString.size() / 2);

			backarea.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the blank area closes the picker without sending anything.
					project_select_vb.setVisibility(View.GONE);
				}
			});

			btn_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					project_select_vb.setVisibility(View.GONE);
					HelperUi.showProgressDialog(getActivity(),
							"处理中，请稍后...");
					// Sends the member's baby id and the selected role id. On code "1" only the
					// local role name is updated, and the grid is rebuilt to show it.
					UURemoteApi.setBabyTeamRole(
							uuBabyMsg.get(currentPosition).getBaby_id(), wv
									.getSeletedItem().getId(),
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									HelperUi.dismissProgressDialog(getActivity());
									String result = new String(responseBody);
									try {
										JSONObject object = new JSONObject(
												result);
										if (object.getString("code").equals(
												"1")) {
											HelperUi.showToastShort(
													getActivity(),
													"设置成功！");
											uuBabyMsg.get(currentPosition)
													.setCoach_baby_role(
															wv.getSeletedItem()
																	.getName());
											// The current page is saved before the rebuild because
											// `setAdapter` resets the pager to its first page.
											currentPage2 = pager
													.getCurrentItem();
											getGridView();
										} else {
											HelperUi.showToastShort(
													getActivity(),
													object.getString("msg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
										HelperUi.showToastShort(
												getActivity(),
												"设置失败，请重试！");
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									HelperUi.dismissProgressDialog(getActivity());
									HelperUi.showToastShort(getActivity(),
											"删除失败！");
								}
							});
				}
			});
		}
		project_select_vb.setVisibility(View.VISIBLE);
	}

	private void deleteTeamMemberDialog() {
		if (deleteTeamMember == null) {
			deleteTeamMember = new Dialog(getActivity(),
					R.style.AlertDialogStyle);
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_cancel_order, null);
			deleteTeamMember.setContentView(view);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView content = (TextView) view.findViewById(R.id.content);
			// Reuses the cancel-order dialog layout and replaces its title and body texts.
			title.setText("确认将该成员从团队中除名？");
			content.setText("除名后不可恢复，请谨慎操作！");
			Window dialogWindow = deleteTeamMember.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setLayout(-1, -2);
			view.findViewById(R.id.no).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							deleteTeamMember.dismiss();
						}
					});
			view.findViewById(R.id.yes).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							deleteTeamMember.dismiss();
							HelperUi.showProgressDialog(getActivity(),
									"处理中，请稍后...");
							UURemoteApi.quitCoachTeam(
									uuBabyMsg.get(currentPosition).getBaby_id(),
									1, new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												byte[] responseBody) {
											HelperUi.dismissProgressDialog(getActivity());
											String result = new String(
													responseBody);
											try {
												JSONObject object = new JSONObject(
														result);
												if (object.getString("code")
														.equals("1")) {
													HelperUi.showToastShort(
															getActivity(),
															"删除成功！");
													// The member is removed locally only after the
													// server confirms with code "1". The same index is
													// then reused until the next tap sets it again.
													uuBabyMsg
															.remove(currentPosition);
													// If members remain, the pages are rebuilt on the
													// saved page; if none remain, the pager is hidden
													// and the empty-team text shown without a rebuild.
													if (uuBabyMsg.size() > 0) {
														currentPage2 = pager
																.getCurrentItem();
														getGridView();
													} else {
														pager.setVisibility(View.GONE);
														my_team.setVisibility(View.VISIBLE);
													}
												} else {
													HelperUi.showToastShort(
															getActivity(),
															object.getString("msg"));
												}
											} catch (JSONException e) {
												e.printStackTrace();
												HelperUi.showToastShort(
														getActivity(),
														"删除失败，请重试！");
											}
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												byte[] responseBody,
												Throwable error) {
											HelperUi.dismissProgressDialog(getActivity());
											HelperUi.showToastShort(
													getActivity(),
													"删除失败！");
										}
									});
						}
					});
		}
		// Shown on every call, whether the dialog was just built or reused.
		deleteTeamMember.show();
	}

}

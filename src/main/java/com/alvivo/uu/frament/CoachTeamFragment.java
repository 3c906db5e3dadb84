/*
 * Shows a coach's profile and team page and lets the signed-in user chat with the coach, book the
 * team or ask to join it. The Coach passed in the arguments fills the header, and refreshData
 * loads the team text and member babies, which getGridView splits into pages of eight in a
 * ViewPager. bookState is shared by onResume, which reloads it from the server, by bookTeam, which
 * branches on it, and by the booking reply, which sets it to pending. showLoading switches between
 * the scrollable content and the hint view, whose retry buttons call refreshData again. The send
 * button leads through getBabyJoinTeamState to applyAuditDialog, which submits the join request.
 */
package com.alvivo.uu.frament;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvivo.chat.activity.ChatActivity;
import com.alvivo.chat.activity.LoginActivity;
import com.alvivo.uu.AppContext;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.BabyDetailActivity;
import com.alvivo.uu.adapter.CoachTeamUUBabyListAdapter;
import com.alvivo.uu.adapter.CoachTeamUUBabyPagerAdapter;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.Baby;
import com.alvivo.uu.entity.BookOrderDetail;
import com.alvivo.uu.entity.Coach;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.entity.Team_detail;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.util.TimeZoneUtil;
import com.alvivo.uu.widget.CircleImageView;
import com.alvivo.uu.widget.ErrorHintView;
import com.alvivo.uu.widget.ErrorHintView.OperateListener;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CoachTeamFragment extends BaseFragment implements OnClickListener, OnSendClickListener {
	/**
	 * Argument key for the Coach. The fragment must be created with a Coach under this key,
	 * because initView, the clicks and every request read it.
	 */
	public static String	COACH	= "COACH";

	private CircleImageView							mCoachIc;
	private ImageView								sex;
	private TextView								age;
	private TextView								coach_name;
	private ImageView								is_verify;
	private TextView								coach_level;
	private TextView								sport;
	private TextView								coaching_time;
	private TextView								team_instructions;
	private TextView								team_service;
	private TextView								team_price;
	private ViewPager								pager;

	/**
	 * All member babies of the team, in server order. An index into this list is page * 8 +
	 * position in the grid.
	 */
	private ArrayList<Baby>				uuBabyMsg;
	/**
	 * One GridView per page of up to eight babies. It is rebuilt from scratch on each getGridView
	 * call.
	 */
	private final List<GridView>					gridViewlist			= new ArrayList<GridView>();
	private CoachTeamUUBabyPagerAdapter				adapter;

	private Coach									coach;
	private ScrollView								mScrollView;
	private ErrorHintView							mErrorHintView;
	private TextView								book;
	/**
	 * Booking state with this team: 2 is not booked (the start value and the reset value), 0 is
	 * pending and 1 is confirmed. bookTeam picks its branch from it.
	 */
	private int										bookState				= 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		coach = (Coach) getArguments().getSerializable(COACH);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_coach_team, container, false);
		return view;
	}

	@Override
	public void initView(View view) {
		mScrollView = (ScrollView) view.findViewById(R.id.coach_scrollview);
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		mCoachIc = (CircleImageView) view.findViewById(R.id.coach_ic);
		sex = (ImageView) view.findViewById(R.id.sex);
		age = (TextView) view.findViewById(R.id.age);
		coach_name = (TextView) view.findViewById(R.id.coach_name);
		is_verify = (ImageView) view.findViewById(R.id.is_verify);
		coach_level = (TextView) view.findViewById(R.id.coach_level);
		sport = (TextView) view.findViewById(R.id.sport);
		coaching_time = (TextView) view.findViewById(R.id.coaching_time);
		team_instructions = (TextView) view.findViewById(R.id.team_instructions);
		team_service = (TextView) view.findViewById(R.id.team_service);
		team_price = (TextView) view.findViewById(R.id.team_price);
		pager = (ViewPager) view.findViewById(R.id.coach_team_uubaby_vp);
		view.findViewById(R.id.consult).setOnClickListener(this);
		book = (TextView) view.findViewById(R.id.book);
		book.setOnClickListener(this);

		uuBabyMsg = new ArrayList<Baby>();

		is_verify.setOnClickListener(this);

		LoadImageUtil.displayImage(coach.getCoach_avatar(), mCoachIc, Options.getListOptionsAvatar());
		// Sex and is_verify are compared as strings; any value other than "1" shows the woman icon
		// or hides the badge.
		if (coach.getSex().equals("1")) {
			sex.setImageResource(R.drawable.man_icon);
		} else {
			sex.setImageResource(R.drawable.woman_icon);
		}
		coach_name.setText(coach.getCoach_name());
		coaching_time.setText(coach.getCoaching_time());

		if (coach.getIs_verify().equals("1")) {
			is_verify.setVisibility(View.VISIBLE);
		} else {
			is_verify.setVisibility(View.GONE);
		}
		coach_level.setText(coach.getCoach_level());
		age.setText(coach.getAge());
		sport.setText(coach.getSport());

		showLoading(VIEW_LOADING);
		refreshData(true);
	}

	/**
	 * Splits uuBabyMsg into pages of up to eight babies (four columns by two rows) and sizes the
	 * pager to fit. For 10 babies, the first pass takes 0–7 because 8 < 10. The next pass has
	 * lastIndex 16, not below 10, and 16 - 10 = 6 < 8, so it builds a last page with 8–9. For 0
	 * babies, 8 - 0 is not below 8, so no page is built.
	 */
	private void getGridView() {
		gridViewlist.clear();
		boolean isNext = true;
		GridView gridView = null;
		CoachTeamUUBabyListAdapter gvAdapter = null;

		int firstIndex = 0;
		while (isNext) {
			int lastIndex = firstIndex + 8;
			// A full page is taken only while lastIndex is strictly below the size. When the size
			// is an exact multiple, such as 16, the last full page goes through the else branch,
			// where 16 - 16 = 0 < 8.
			if (uuBabyMsg.size() != 0 && lastIndex < uuBabyMsg.size()) {
				gridView = new GridView(getActivity());
				gridView.setNumColumns(4);

				ArrayList<Baby> gridlist = new ArrayList<Baby>();
				for (int i = firstIndex; i < lastIndex; i++) {
					gridlist.add(uuBabyMsg.get(i));
				}
				firstIndex = lastIndex;
				gvAdapter = new CoachTeamUUBabyListAdapter(getActivity(), gridlist);
				gridView.setAdapter(gvAdapter);
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

				gridViewlist.add(gridView);
			} else {
				if (lastIndex - uuBabyMsg.size() < 8) {
					gridView = new GridView(getActivity());
					gridView.setNumColumns(4);

					ArrayList<Baby> gridlist = new ArrayList<Baby>();
					for (int i = firstIndex; i < uuBabyMsg.size(); i++) {
						gridlist.add(uuBabyMsg.get(i));
					}
					gvAdapter = new CoachTeamUUBabyListAdapter(getActivity(), gridlist);
					gridView.setAdapter(gvAdapter);
					gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

					gridViewlist.add(gridView);
				}
				isNext = false;
			}
		}

		// Height comes from measuring the first cell with unspecified specs. Up to four babies
		// fill one row; five or more fill two, adding vertical spacing per row. With no babies
		// gvAdapter stays null, so the height must stay 0 without measuring.
		int height = 0;
		if (uuBabyMsg.size() == 0) {
			height = 0;
		} else {
			if (uuBabyMsg.size() < 5) {// 一行
				View view = gvAdapter.getView(0, null, gridView);
				view.measure(0, 0);
				height = view.getMeasuredHeight();
			} else {// 两行
				View view = gvAdapter.getView(0, null, gridView);
				view.measure(0, 0);
				height = (view.getMeasuredHeight() + gridView.getVerticalSpacing()) * 2;
			}
		}

		pager.getLayoutParams().height = height;
		adapter = new CoachTeamUUBabyPagerAdapter(gridViewlist);

		// Each listener captures its own page index, so a tap on position 1 of page 1 opens baby
		// 9. currentPage ends at the last page index.
		for (int i = 0; i < gridViewlist.size(); i++) {
			GridView gv = gridViewlist.get(i);
			this.currentPage = i;
			final int page = i;
			gv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(getActivity(), BabyDetailActivity.class);
					intent.putExtra("baby_id", uuBabyMsg.get(page * 8 + position).getBaby_id());
					startActivity(intent);
				}
			});
		}
		pager.setAdapter(adapter);
	}

	/**
	 * Fetches the team detail for this coach. With clean set, the baby list is cleared only once a
	 * reply parses, so a failed load keeps the old list. Every call shown passes true.
	 */
	private void refreshData(final boolean clean) {
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
		} else {
			UURemoteApi.LoadCoachTeam(coach.getCoach_id(), new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// The reply can arrive after the fragment has left its activity, and then the
					// views must not be touched.
					if (getActivity() == null) {
						return;
					}
					String json = new String(responseBody);
					Team_detail team = Team_detail.getCoachTeamMemberDetail(json);
					if (team != null) {
						if (clean) {
							uuBabyMsg.clear();
						}
						team_instructions.setText(team.getTeam_instructions());
						team_service.setText(team.getTeam_service());
						team_price.setText(team.getTeam_price());
						// The team text is filled in before the baby check, so it shows even when
						// the reply has no babies and the no-data state is shown.
						if (team.getUu_babys() != null) {
							uuBabyMsg.addAll(team.getUu_babys());
							getGridView();
							showLoading(VIEW_LIST);
						} else {
							showLoading(VIEW_NODATA);
						}
					} else {
						showLoading(VIEW_NODATA);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					showLoading(VIEW_LOADFAILURE);
				}
			});
		}
	}

	/**
	 * Reloads the booking state on every resume, so a change made on a booking page shows on
	 * return. This only happens for a signed-in user; otherwise bookState keeps its last value.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 获得预约状态
		if (mUserController.getUserInfo() != null) {
			UURemoteApi.LoadCoachTeamBookApply(mUserController.getUserInfo().getUser_id(), coach.getCoach_id(), new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					try {
						JSONObject object = new JSONObject(result);
						// With code 1, msg holds the state number: 0 shows the pending label and
						// any other value the confirmed one. Any other code resets to 2 and the
						// book label. A parse error leaves both unchanged.
						if (object.getInt("code") == 1) {

							bookState = object.getInt("msg");

							if (bookState == 0) {
								book.setText("待确认");
							} else {
								book.setText("已确认");
							}
						} else {
							bookState = 2;
							book.setText("预约");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					HelperUi.showToastShort(getActivity(), "您的预约状态获取失败！");
				}
			});
		}
	}

	/**
	 * Hides the content and the hint view first, so only the view picked by the state is visible
	 * afterwards. States not listed hit the default branch and leave both hidden.
	 */
	private void showLoading(int state) {
		mErrorHintView.setVisibility(View.GONE);
		mScrollView.setVisibility(View.GONE);
		switch (state) {
		case VIEW_LIST:
			mErrorHintView.hideLoading();
			mScrollView.setVisibility(View.VISIBLE);
			break;
		case VIEW_WIFIFAILUER:
			mErrorHintView.hideLoading();
			// The retry on a network error or a load failure goes back to the loading view and
			// reloads with a clean list.
			mErrorHintView.netError(new OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshData(true);
				}
			});
			break;
		case VIEW_LOADING:
			mErrorHintView.loadingData();
			break;
		case VIEW_LOADFAILURE:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshData(true);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.consult:// 立即咨询

			// Chat needs a signed-in user. Comparing the signed-in user name with the coach's
			// telephone stops the user from chatting with himself, and the telephone is also the
			// chat user id.
			if (mUserController.getUserInfo() == null) {
				HelperUi.startActivity(getActivity(), LoginActivity.class);
			} else {
				if (AppContext.getInstance().getUserName().equals(coach.getTelephone())) {

					HelperUi.showToastLong(getActivity(), "不能和自己聊天！");
				} else {
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					intent.putExtra("userId", coach.getTelephone());
					intent.putExtra("user_avatar", coach.getCoach_avatar());
					intent.putExtra("user_name", coach.getCoach_name());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
			break;
		case R.id.book:// 预约
			bookTeam();
			break;
		case R.id.is_verify:
			HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COACH_ATTETATION);
			break;
		}
	}

	/**
	 * Acts on bookState after the same sign-in and self checks as chat. Pending opens the wait
	 * page with the coach's details. Confirmed opens the order page with type 4, the coach id and
	 * the price text on screen. Not booked sends a booking request.
	 */
	private void bookTeam() {
		if (mUserController.getUserInfo() == null) {
			HelperUi.startActivity(getActivity(), LoginActivity.class);
		} else {
			if (AppContext.getInstance().getUserName().equals(coach.getTelephone())) {
				HelperUi.showToastLong(getActivity(), "不能预约自己的团队！");
			} else {
				switch (bookState) {
				// 待确认
				case 0:
					if (coach != null) {
						Bundle bundle = new Bundle();
						BookOrderDetail detail = new BookOrderDetail();
						detail.setBook_user_telphone(coach.getTelephone());
						detail.setUser_avatar(coach.getCoach_avatar());
						detail.setUser_name(coach.getCoach_name());
						detail.setUser_level(coach.getCoach_level());
						detail.setSport_name(coach.getSport());

						bundle.putSerializable(CoachTeamOrderWaitAffirmFragment.DETAIL, detail);
						HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COACH_TEAM_ORDER_WAIT_AFFIRM, bundle);
					} else {
						HelperUi.showToastShort(getActivity(), "教练信息获取失败！");
					}
					break;
				// 已确认
				case 1:
					if (coach != null) {
						Bundle bundle = new Bundle();
						BookOrderDetail detail = new BookOrderDetail();
						detail.setBook_user_telphone(coach.getTelephone());
						detail.setUser_avatar(coach.getCoach_avatar());
						detail.setUser_name(coach.getCoach_name());
						detail.setUser_level(coach.getCoach_level());
						detail.setSport_name(coach.getSport());
						// The price is read from the screen, so it holds the team price only after
						// refreshData has filled it.
						detail.setActual_price(team_price.getText().toString());
						detail.setBook_type(4);
						detail.setId(coach.getCoach_id());

						bundle.putSerializable(CoachSequenceCourseOrderAffirmFragment.DETAIL, detail);
						HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COACH_SEQUENCE_COURSE_ORDER_AFFIRM, bundle);
					} else {
						HelperUi.showToastShort(getActivity(), "教练信息获取失败！");
					}
					break;
				case 2:// 预约
					UURemoteApi.bookTeamApply(mUserController.getUserInfo().getUser_id(), coach.getCoach_id(), team_price.getText().toString(), new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String result = new String(responseBody);
							try {
								JSONObject object = new JSONObject(result);
								// A successful request moves the state to pending at once, without
								// waiting for onResume. On failure the server's msg text is shown.
								if (object.getInt("code") == 1) {
									book.setText("待确认");
									bookState = 0;
									HelperUi.showToastShort(getActivity(), "您的预约申请已提交，等待教练确认中！");
								} else {
									HelperUi.showToastShort(getActivity(), object.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							HelperUi.showToastShort(getActivity(), "您的预约申请提交失败！");
						}
					});
					break;
				}
			}
		}
	}

	/**
	 * Handles the send button. Only a signed-in user past the fast-click guard gets through. Type
	 * 1 with status 2 is an approved coach, who can only open his own team. Type 2 with status 2
	 * is an approved baby, who goes on to the join check. Anyone else gets a hint to apply first.
	 */
	@Override
	public void onClickSendButton() {
		if (mUserController.getUserInfo() == null) {
			// 未登录
			HelperUi.startActivity(getActivity(), LoginActivity.class);
		} else {
			if (TimeZoneUtil.isFastClick()) {
				return;
			}

			int user_Type = mUserController.getUserInfo().getUser_type();
			int user_apply_status = mUserController.getUserInfo().getUser_apply_status();
			if (user_Type == 1 && user_apply_status == 2) {// 教练已申请成功

				if (AppContext.getInstance().getUserName().equals(coach.getTelephone())) {
					HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COACH_MY_TEAM);
				} else {
					HelperUi.showToastLong(getActivity(), "您已是教练，无法加入其它教练团队！");
				}
			} else if (user_Type == 2 && user_apply_status == 2) {// 宝贝已申请成功
				getBabyJoinTeamState();
			} else {
				HelperUi.showToastShort(getActivity(), "请先申请成为教练或宝贝！");
			}
		}
	}

	/**
	 * Asks the server whether this baby may join a team. Code 0 opens the confirm dialog; any
	 * other code shows the server's msg text.
	 */
	private void getBabyJoinTeamState() {
		UURemoteApi.getBabyJoinTeamState(mUserController.getUserInfo().getUser_id(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject obj = new JSONObject(result);
					if (obj.getInt("code") == 0) {
						applyAuditDialog();
					} else {
						HelperUi.showToastShort(getActivity(), obj.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					HelperUi.showToastShort(getActivity(), "获取宝贝团队状态失败！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HelperUi.showToastShort(getActivity(), "获取宝贝团队状态失败！");
			}
		});
	}

	/**
	 * Built once on first use and reused, so the texts and listeners are set up only one time.
	 */
	private Dialog	auditDialog;

	/**
	 * Builds a bottom-anchored, full-width confirm dialog from the call-up layout, changing its
	 * texts to a join question. "No" only closes it. "Yes" sends the join request under a progress
	 * dialog.
	 */
	private void applyAuditDialog() {

		if (auditDialog == null) {
			auditDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
			LayoutInflater mInflater = LayoutInflater.from(getActivity());
			View view = mInflater.inflate(R.layout.dialog_call_up, null);
			auditDialog.setContentView(view);
			TextView center = (TextView) view.findViewById(R.id.phone_number);
			Button left = (Button) view.findViewById(R.id.no);
			Button right = (Button) view.findViewById(R.id.yes);

			center.setText("是否加入该教练团队？");
			left.setText("否");
			right.setText("是");

			Window dialogWindow = auditDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			// 宽度铺满，高度自适应
			dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					auditDialog.dismiss();
				}
			});
			right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					auditDialog.dismiss();
					HelperUi.showProgressDialog(getActivity(), "申请中，请稍后...");
					UURemoteApi.BabyJoinToCoachTeam(mUserController.getUserInfo().getUser_id(), coach.getCoach_id(), new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							HelperUi.dismissProgressDialog(getActivity());
							String result = new String(responseBody);
							// The reply body is a bare string code, not JSON. "1" is submitted,
							// "-1" is a missing request and "-2" is a repeat; any other body only
							// closes the progress dialog.
							if (result.equals("1")) {
								HelperUi.showToastLong(getActivity(), "申请已提交！请等待审核！");
							} else if (result.equals("-1")) {
								HelperUi.showToastLong(getActivity(), "该请求不存在！");
							} else if (result.equals("-2")) {
								HelperUi.showToastLong(getActivity(), "您已提交过申请！");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							HelperUi.dismissProgressDialog(getActivity());
							HelperUi.showToastLong(getActivity(), "处理失败！");
						}

					});
				}
			});
		}

		auditDialog.show();
	}
}

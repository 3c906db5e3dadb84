package com.alvivo.uu.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivo.chat.activity.LoginHomeActivity;
import com.alvivo.uu.AppManager;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.UserController;
import com.alvivo.uu.base.BaseActivity;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.entity.User;
import com.alvivo.uu.frament.AddOftenStayVenueFragment;
import com.alvivo.uu.frament.ApplyNoPassFragment;
import com.alvivo.uu.frament.ServiceAreaFragment;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.util.TimeZoneUtil;
import com.alvivo.uu.widget.BadgeView;
import com.alvivo.uu.widget.CircleImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 * 
 */
public class MineActivity extends BaseActivity implements View.OnClickListener {

	private User mUser;
	private TextView edit_data;
	private CircleImageView user_avatar;
	private TextView name_text;
	// 用户类型
	private TextView user_type;
	// 体育类型
	private TextView sport;
	// 体育类型等级
	private TextView level;

	private ImageView message_icon;

	private LinearLayout order_menager_container;

	private LinearLayout open_course_container;
	private LinearLayout my_team_container;

	private LinearLayout my_photos_container;

	private LinearLayout my_order_container;
	private LinearLayout my_money_container;
	private LinearLayout my_message_container;

	private RelativeLayout course_stttiing_container;

	private RelativeLayout order_course_container;
	private RelativeLayout door_service_container;
	private RelativeLayout venue_setting_container;
	private RelativeLayout my_collect_container;
	private RelativeLayout share_friends_container;
	private RelativeLayout apply_container;
	private RelativeLayout help_container;
	private RelativeLayout setting_container;
	private RelativeLayout center_login;
	private RelativeLayout center_unlogin;

	// 用户的会员类型
	private int mUser_type;

	// 用户的类型
	private LinearLayout user_rule_view;
	private LinearLayout apply_view;
	private View message_index;
	private BadgeView badge1;

	private Dialog auditDialog; // 审核中
	private Dialog passDialog; // 审核通过提醒重新登录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_person_center);
		// The member type is worked out only here, once per activity instance. It stays 0 unless
		// the user type is 1 or 2 and the apply status is 2. A later login or approval is not
		// picked up until the activity is created again.
		if (UserController.getInstance(MineActivity.this).getUserInfo() != null) {
			int user_Type = UserController.getInstance(MineActivity.this)
					.getUserInfo().getUser_type();
			int user_apply_status = UserController.getInstance(
					MineActivity.this).getUserInfo().getUser_apply_status();
			// Type 1 with status 2 maps to 1 and type 2 with status 2 maps to 2. Any other pair
			// keeps the field default of 0, which the wallet and edit branches treat as an
			// ordinary member.
			if (user_Type == 1 && user_apply_status == 2) {
				mUser_type = 1;
			} else if (user_Type == 2 && user_apply_status == 2) {
				mUser_type = 2;
			}
		}
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {

		// This runs on every resume, not only on create, so the header and the role rows follow a
		// login or logout made on another screen.
		init();// 登陆后信息更新

		if (mUserController.getUserInfo() != null) {
			UURemoteApi.getMessageCount(mUserController.getUserInfo()
					.getUser_id(), new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String result = new String(responseBody);
					// An empty body leaves the badge unchanged. A body without an integer "num"
					// throws JSONException, which is only printed, and the badge also keeps its
					// previous state.
					if (!StringUtils.isEmpty(result)) {
						JSONObject object;
						try {
							object = new JSONObject(result);
							remind(message_index, object.getInt("num"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// A failed request changes nothing, so the badge keeps whatever count it last
				// showed.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {

				}
			});
		}
		super.onResume();
	}

	private void remind(View view, int number) {
		// The badge is built once and reused on later resumes, so repeated calls restyle the same
		// badge rather than stacking new ones.
		if (badge1 == null) {
			badge1 = new BadgeView(this, view);
		}
		badge1.setText(number + "");
		badge1.setBadgePosition(2);
		badge1.setTextColor(Color.WHITE);
		badge1.setBadgeBackgroundColor(getResources()
				.getColor(R.color.main_color));
		badge1.setTextSize(12);
		badge1.setBadgeMargin(5);
		// Zero or a negative count hides the badge. The text is still set first, so the stale
		// number is never shown.
		if (number >= 1) {
			badge1.show();
		} else {
			badge1.hide();
		}

	}

	@Override
	public void findViewById() {

		user_avatar = (CircleImageView) findViewById(R.id.user_avatar);
		name_text = (TextView) findViewById(R.id.name_text);
		user_type = (TextView) findViewById(R.id.user_type);

		sport = (TextView) findViewById(R.id.sport);
		level = (TextView) findViewById(R.id.level);

		edit_data = (TextView) findViewById(R.id.edit_data);
		message_icon = (ImageView) findViewById(R.id.message_icon);

		order_menager_container = (LinearLayout) findViewById(R.id.order_menager_container);

		open_course_container = (LinearLayout) findViewById(R.id.open_course_container);
		my_team_container = (LinearLayout) findViewById(R.id.my_team_container);
		my_photos_container = (LinearLayout) findViewById(R.id.my_photos_container);

		my_order_container = (LinearLayout) findViewById(R.id.my_order_container);
		my_money_container = (LinearLayout) findViewById(R.id.my_money_container);
		my_message_container = (LinearLayout) findViewById(R.id.my_message_container);

		user_rule_view = (LinearLayout) findViewById(R.id.user_rule_view);
		apply_view = (LinearLayout) findViewById(R.id.apply_view);
		course_stttiing_container = (RelativeLayout) findViewById(R.id.course_stttiing_container);

		order_course_container = (RelativeLayout) findViewById(R.id.order_course_container);
		door_service_container = (RelativeLayout) findViewById(R.id.door_service_container);
		venue_setting_container = (RelativeLayout) findViewById(R.id.venue_setting_container);

		my_collect_container = (RelativeLayout) findViewById(R.id.my_collect_container);
		share_friends_container = (RelativeLayout) findViewById(R.id.share_friends_container);

		apply_container = (RelativeLayout) findViewById(R.id.apply_container);
		help_container = (RelativeLayout) findViewById(R.id.help_container);
		setting_container = (RelativeLayout) findViewById(R.id.setting_container);

		center_login = (RelativeLayout) findViewById(R.id.center_login);
		center_unlogin = (RelativeLayout) findViewById(R.id.center_unlogin);
		message_index = findViewById(R.id.message_index);
		// 监听
		edit_data.setOnClickListener(this);

		order_menager_container.setOnClickListener(this);

		open_course_container.setOnClickListener(this);
		my_team_container.setOnClickListener(this);
		findViewById(R.id.my_open_container).setOnClickListener(this);
		my_photos_container.setOnClickListener(this);
		my_order_container.setOnClickListener(this);
		my_money_container.setOnClickListener(this);
		my_message_container.setOnClickListener(this);
		course_stttiing_container.setOnClickListener(this);

		order_course_container.setOnClickListener(this);
		door_service_container.setOnClickListener(this);
		venue_setting_container.setOnClickListener(this);
		my_collect_container.setOnClickListener(this);
		findViewById(R.id.my_act_container).setOnClickListener(this);
		share_friends_container.setOnClickListener(this);
		apply_container.setOnClickListener(this);
		help_container.setOnClickListener(this);
		setting_container.setOnClickListener(this);

		center_unlogin.setOnClickListener(this);

	}

	@Override
	public void loadData() {
	}

	@Override
	public void initView() {
	}

	/***
	 * 根据登录状态和用户类型刷新界面
	 */
	private void init() {
		if (mUserController.isLogin()) {
			center_login.setVisibility(View.VISIBLE);
			center_unlogin.setVisibility(View.GONE);
			mUser = mUserController.getUserInfo();
			// 加载头像
			LoadImageUtil.displayImage(mUser.getUser_avatar(), user_avatar,
					Options.getListOptionsAvatar());

			// 设置名字
			if (StringUtils.isEmpty(mUser.getUser_nickname())) {
				name_text.setText(mUser.getUser_name());
			} else {
				name_text.setText(mUser.getUser_nickname());
			}

			if (mUser_type == 1) {
				user_type.setBackgroundResource(R.drawable.center_coach);
				// 开课管理
				open_course_container.setVisibility(View.VISIBLE);
				// 课程设置
				course_stttiing_container.setVisibility(View.VISIBLE);
				user_rule_view.setVisibility(View.VISIBLE);
				apply_view.setVisibility(View.GONE);
				sport.setVisibility(View.VISIBLE);
				level.setVisibility(View.VISIBLE);
				sport.setText(mUserController.getUserInfo().getSport_name());
				// Only the first two characters of the level are shown. A shorter level, such as
				// the empty one of a coach not yet given a level, is shown whole.
				String levelText = mUserController.getUserInfo().getLevel();
				level.setText(levelText.length() > 2 ? levelText.substring(0, 2)
						: levelText);
			} else if (mUser_type == 2) {
				open_course_container.setVisibility(View.GONE);
				// 课程设置
				course_stttiing_container.setVisibility(View.GONE);
				user_type.setBackgroundResource(R.drawable.center_baby);
				user_rule_view.setVisibility(View.VISIBLE);
				apply_view.setVisibility(View.GONE);
				sport.setVisibility(View.VISIBLE);
				level.setVisibility(View.GONE);
				sport.setText(mUserController.getUserInfo().getSport_name());
			} else {
				user_type.setVisibility(View.GONE);
				user_rule_view.setVisibility(View.GONE);
				apply_view.setVisibility(View.VISIBLE);
				sport.setVisibility(View.INVISIBLE);
				level.setVisibility(View.INVISIBLE);
			}
		} else {
			center_login.setVisibility(View.GONE);
			center_unlogin.setVisibility(View.VISIBLE);
			user_rule_view.setVisibility(View.GONE);
			apply_view.setVisibility(View.VISIBLE);
			sport.setVisibility(View.INVISIBLE);
			level.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.edit_data:
			if (mUser_type == 1) { // 教练编辑
				HelperUi.showSimpleBack(this, SimpleBackPage.COACH_MY_DATA);
			} else if (mUser_type == 2) {// 宝妈编辑
				HelperUi.showSimpleBack(this, SimpleBackPage.BABY_MY_DATA);
			} else {
				HelperUi.showSimpleBack(this, SimpleBackPage.EDIT_MINE);
			}
			break;
		// Each logged-out branch below starts the login screen with 3 and then calls AppExit. Keep
		// the two calls together and in this order.
		case R.id.center_unlogin:
			HelperUi.startLoginHomeActivity(this, LoginHomeActivity.class,
					3);
			AppManager.getAppManager().AppExit(this);
			break;
		case R.id.my_order_container:
			if (mUserController.isLogin()) {
				HelperUi.startActivity(this, MyOrderActivity.class);
			} else {
				HelperUi.startLoginHomeActivity(this, LoginHomeActivity.class,
						3);
				AppManager.getAppManager().AppExit(this);
			}
			break;
		case R.id.my_money_container:// 我的钱包
			if (mUserController.isLogin()) {
				if (mUser_type == 0) {
					HelperUi.showSimpleBack(this, SimpleBackPage.MY_WALLET);
				} else {
					HelperUi.showSimpleBack(this,
							SimpleBackPage.MY_WALLET_ROR_COACH_BABY);
				}
			} else {
				HelperUi.startLoginHomeActivity(this, LoginHomeActivity.class,
						3);
				AppManager.getAppManager().AppExit(this);
			}
			break;
		case R.id.my_message_container:// 我的消息
			if (mUserController.isLogin()) {
				HelperUi.showSimpleBack(this, SimpleBackPage.MESSAGE_LIST);
			} else {
				HelperUi.startLoginHomeActivity(this, LoginHomeActivity.class,
						3);
				AppManager.getAppManager().AppExit(this);
			}
			break;
		case R.id.order_menager_container:

			// Type 0 has no booking management, so a tap here does nothing for it.
			if (mUser_type == 1) {// 教练预约管理
				HelperUi.startActivity(this, CoachOrderActivity.class);
			} else if (mUser_type == 2) {// 宝妈预约管理
				HelperUi.startActivity(this, BabyOrderActivity.class);
			}
			break;

		case R.id.open_course_container:// 开课管理
			Bundle editBundle = new Bundle();
			editBundle.putInt("edit_type", 2); // 更新课程
			HelperUi.startActivity(this, CoachEditCourseActivity.class,
					editBundle);
			break;
		case R.id.my_team_container:// 我的俱乐部
			HelperUi.showToastLong(this, "精彩无限，敬请期待！");
			break;
		case R.id.my_open_container:// 开通服务
			if (mUser_type == 1) {
				HelperUi.showSimpleBack(this, SimpleBackPage.COACH_MY_OPEN);
			} else if (mUser_type == 2) {
				HelperUi.showSimpleBack(this, SimpleBackPage.BABY_MY_OPEN);
			}
			break;
		case R.id.my_photos_container: // 我的相册
			HelperUi.startActivity(this, MyPhotoActivity.class);
			break;
		case R.id.course_stttiing_container:// 课程设置
			if (mUserController.isLogin()) {
				HelperUi.startActivity(this, CoachMySequenceCourseActivity.class);
			} else {
				HelperUi.startLoginHomeActivity(this, LoginHomeActivity.class,
						3);
				AppManager.getAppManager().AppExit(this);
			}

			break;
		case R.id.order_course_container:// 日程设置
			if (mUserController.isLogin()) {
				Bundle bundle = new Bundle();
				bundle.putInt("user_type", mUser_type);
				HelperUi.showSimpleBack(this, SimpleBackPage.UPDATE_DAILY_COURSE,
						bundle);
			} else {
				HelperUi.startLoginHomeActivity(this, LoginHomeActivity.class,
						3);
				AppManager.getAppManager().AppExit(this);
			}
			break;
		case R.id.door_service_container:// 上门服务
			if (mUserController.isLogin()) {
				Bundle bundle = new Bundle();
				bundle.putInt(ServiceAreaFragment.EDID_TYPE,
						ServiceAreaFragment.TYPE_UPDATE);
				bundle.putInt(ServiceAreaFragment.USER_TYPE,
						mUser_type);
				HelperUi.showSimpleBack(this, SimpleBackPage.SERVICE_AREA,
						bundle);
			} else {
				HelperUi.startLoginHomeActivity(this, LoginHomeActivity.class,
						3);
				AppManager.getAppManager().AppExit(this);
			}
			break;
		case R.id.venue_setting_container:// 常驻场馆
			if (mUserController.isLogin()) {
				Bundle bundle = new Bundle();
				bundle.putInt(AddOftenStayVenueFragment.EDID_TYPE,
						AddOftenStayVenueFragment.TYPE_UPDATE);
				HelperUi.showSimpleBack(this,
						SimpleBackPage.OFTEN_STAY_VENUE, bundle);
			} else {
				HelperUi.startLoginHomeActivity(this, LoginHomeActivity.class,
						3);
				AppManager.getAppManager().AppExit(this);
			}
			break;
		case R.id.my_collect_container:// 我的收藏
			if (mUserController.isLogin()) {
				HelperUi.startActivity(this, MyCollectActivity.class);
			} else {
				HelperUi.startLoginHomeActivity(this, LoginHomeActivity.class,
						3);
				AppManager.getAppManager().AppExit(this);
			}
			break;
		case R.id.my_act_container:// 我的活动
			if (mUserController.isLogin()) {
				HelperUi.startActivity(this, MyActActivity.class);
			} else {
				HelperUi.startLoginHomeActivity(this, LoginHomeActivity.class,
						3);
				AppManager.getAppManager().AppExit(this);
			}
			break;
		case R.id.share_friends_container:// 邀请朋友
			HelperUi.startActivity(this, ContactsActivity.class);
			break;
		case R.id.apply_container:// 申请达人,或者教练
			// This reads the user type fresh from the stored user info rather than from
			// mUser_type. An applicant whose status is not yet 2 still has a nonzero type and so
			// reaches the result query instead of the first application page.
			if (mUserController.isLogin()) { // 登陆了需要验证用户的类型和审核结果
				// Fast repeated taps are ignored, so only one result request or application page
				// starts per burst.
				if (!TimeZoneUtil.isFastClick()) {
					int user_type = mUserController.getUserInfo().getUser_type();
					if (user_type == 0) {
						HelperUi.showSimpleBack(this,
								SimpleBackPage.APPLY_FOR_FIRST);
					} else {
						getApplyResult(user_type);
					}
				}
			} else {
				HelperUi.startLoginHomeActivity(this, LoginHomeActivity.class,
						3);
				AppManager.getAppManager().AppExit(this);
			}

			break;
		case R.id.help_container:// 帮助
			HelperUi.showSimpleBack(this, SimpleBackPage.HELPER_FRAGMENT);
			break;
		case R.id.setting_container:// 设置
			if (mUserController.isLogin()) {
				HelperUi.showSimpleBack(this, SimpleBackPage.SETTING_);
			} else {
				HelperUi.startLoginHomeActivity(this, LoginHomeActivity.class,
						3);
				AppManager.getAppManager().AppExit(this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取申请审核的结果：code=1 审核通过，code=2 审核正在进行中，code=-1 审核失败
	 * 
	 * @param type
	 */
	private void getApplyResult(final int type) {
		// Without a network connection only a toast is shown and no request is sent.
		if (!TDevice.hasInternet()) {

			HelperUi.showToastShort(this, R.string.tip_network_error);
		} else {
			UURemoteApi.getApplyResult(
					mUserController.getUserInfo().getUser_id(),
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String result = new String(responseBody);
							try {
								JSONObject object = new JSONObject(result);
								// A missing "code" key throws JSONException inside getString. That
								// exception is only printed, so no toast appears. A non-numeric
								// code also throws, at getInt.
								if (StringUtils.isEmpty(object
										.getString("code"))) {
									HelperUi.showToastShort(MineActivity.this,
											"获取审核结果失败！");
								} else {
									int code = object.getInt("code");
									// Codes other than 1, 2 and -1 fall through with no feedback.
									if (code == 1) {
										applyPassDialog();
									} else if (code == 2) {
										applyAuditDialog();
									} else if (code == -1) {
										String msg = object.getString("msg");
										// 不同的申请类型回到不同的申请界面
										if (type == 1) {
											Bundle bundle = new Bundle();
											bundle.putString(
													ApplyNoPassFragment.REASON,
													msg);
											bundle.putInt(
													ApplyNoPassFragment.TYPE,
													ApplyNoPassFragment.COACH);
											HelperUi.showSimpleBack(
													MineActivity.this,
													SimpleBackPage.APPLY_NO_PASS,
													bundle);
										} else {
											Bundle bundle = new Bundle();
											bundle.putString(
													ApplyNoPassFragment.REASON,
													msg);
											bundle.putInt(
													ApplyNoPassFragment.TYPE,
													ApplyNoPassFragment.BABY);
											HelperUi.showSimpleBack(
													MineActivity.this,
													SimpleBackPage.APPLY_NO_PASS,
													bundle);
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							HelperUi.showToastShort(MineActivity.this,
									"获取审核结果失败！请重试！");

						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void applyAuditDialog() {
		// The dialog is inflated once and reused on later taps; its button only dismisses it.
		if (auditDialog == null) {
			auditDialog = new Dialog(this, R.style.AlertDialogStyle);
			View view = LayoutInflater.from(this).inflate(
					R.layout.apply_audit, null);
			Button btn = (Button) view.findViewById(R.id.back_home);
			auditDialog.setContentView(view);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					auditDialog.dismiss();
				}
			});
		}
		auditDialog.show();
	}

	private void applyPassDialog() {
		// The dialog is built once. Its button dismisses it before logging out, so the dialog is
		// not left showing over the logged-out state.
		if (passDialog == null) {
			passDialog = new Dialog(this, R.style.AlertDialogStyle);
			View view = LayoutInflater.from(this).inflate(
					R.layout.apply_pass_login, null);
			Button btn = (Button) view.findViewById(R.id.back_home);
			passDialog.setContentView(view);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 退出帐号，重新登录
					passDialog.dismiss();
					app.LogOut();
				}
			});
		}
		passDialog.show();
	}

}

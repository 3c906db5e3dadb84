/*
 * Shows the details of one sports activity, fetched by id, and lets the user join, leave, cancel,
 * comment on, chat about or share it. onCreate reads the id and resets static flags, and initView
 * binds the views and starts refreshData. Its asynchronous callback fills the screen, the member
 * strip and the comment list, and records join_type. The join button branches on join_type to
 * joinAct or exitAct, whose replies update join_type, the applicant count and, through pares, the
 * member strip without a full reload. The static flags are public, so other screens can set them.
 * onResume checks them to reload the page or close it.
 */
package com.alvivo.uu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.alvivo.chat.activity.ChatActivity;
import com.alvivo.chat.activity.LoginActivity;
import com.alvivo.uu.AppContext;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.adapter.ActCommentListAdapter;
import com.alvivo.uu.adapter.ActMemberListAdapter;
import com.alvivo.uu.base.BaseActivity;
import com.alvivo.uu.common.MyShareUtil;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.Activitie_new0129;
import com.alvivo.uu.entity.Comment;
import com.alvivo.uu.entity.Images;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.entity.User;
import com.alvivo.uu.photo.activity.PhotoActivity;
import com.alvivo.uu.photo.util.Bimp;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.CircleImageView;
import com.alvivo.uu.widget.ErrorHintView;
import com.alvivo.uu.widget.HorizontalListView;
import com.alvivo.uu.widget.ListViewForScrollView;
import com.alvivo.uu.widget.SharePopupWindow2;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActDetailActivity extends BaseActivity implements View.OnClickListener, SharePopupWindow2.onShareItemClickListener {

	// 背景
	private ImageView mPhotos_bg;
	private CircleImageView mAvatar;
	private TextView mName;
	private TextView mActName;
	private TextView mActPrice;
	private TextView mManPrice;
	private TextView mWomanPrice;
	private TextView mProject;
	private TextView mPlace;
	private TextView mStartTime;
	private TextView mEndTime;
	private TextView mCondition;
	private TextView mLinkman;
	private TextView mPhoneNumber;
	private TextView mLimitPersonCount;
	private TextView mApplyPersonCount;
	private HorizontalListView mPersonLv;
	private List<User> mPersons;
	private ActMemberListAdapter mPersonsAdapter;
	private TextView mActExplain;
	private LinearLayout mCommentItem;
	private ImageView mCommentImage;
	private TextView mComment;
	private LinearLayout mJoinItem;
	private ImageView mJoinImage;
	private TextView mJoin;
	private LinearLayout mConsultItem;
	private ImageView mConsultImage;
	private TextView mConsult;
	// 标题栏
	private RelativeLayout title_view;
	private TextView title;
	private ImageView collect;
	// 跳转到评论页面
	private TextView mLookAllComment;
	// 点击查看更多评论
	private TextView mMore;
	private ListViewForScrollView mCommentLv;
	private ArrayList<Comment> mCommentList;
	private ActCommentListAdapter mCommentAdapter;

	/**
	 * Id of the activity shown; every server call and every hand-off to the comment, cancel and
	 * photo screens uses it.
	 */
	private int actId;
	// 1: 活动已经加入,可以退出,2：活动还未开始，可以取消,3:活动已经结束 4:报名已经结束5:人数已满6：活动已取消0：可以加入
	private int join_type;

	private final String lookMore = "点击查看更多";
	/**
	 * Whether the logged-in user owns this activity. It is set only while a loaded activity has
	 * comments and is never reset to false, then passed to the comment adapter and the comment
	 * page.
	 */
	private boolean isMyAct = false;

	/**
	 * Last successfully parsed activity. It stays null until the first load succeeds; the consult
	 * button reads its organizer fields.
	 */
	private Activitie_new0129 mAct;
	// 分享
	SharePopupWindow2 mPopupWindow;
	MyShareUtil mShare;
	private ScrollView mScrollView;
	private LinearLayout mTeamMemberItem;

	/**
	 * Overlay above the inline comment panel; touching it closes both, see initView.
	 */
	private View mCommentAboveView;
	private LinearLayout mCommentView;

	/**
	 * The launcher must put an int "act_id" in the extras; Bundle.getInt returns 0 when the key is
	 * absent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_act_details);
		Bundle extras = getIntent().getExtras();
		actId = extras.getInt("act_id");
		ShareSDK.initSDK(this);
		/** 发表评论成功，点晚评论，然后返回之后，刷新页面 */
		ISPUBLISHCOMMENTOK = false;
		ISCANCLE = false;
		TOLOGIN = false;
		mShare = new MyShareUtil(this);
		mPopupWindow = new SharePopupWindow2(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOnShareItemClickListener(this);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		mScrollView = (ScrollView) findViewById(R.id.m_scrollview);
		mErrorHintView = (ErrorHintView) findViewById(R.id.hintView);

		title_view = (RelativeLayout) findViewById(R.id.title_view);
		title = (TextView) findViewById(R.id.title);
		title.setText("活动详情");
		collect = (ImageView) findViewById(R.id.btn_collect);
		collect.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);

		mPhotos_bg = (ImageView) findViewById(R.id.act_background_img);
		mAvatar = (CircleImageView) findViewById(R.id.act_user_avatar);
		mName = (TextView) findViewById(R.id.act_user_name);
		mActName = (TextView) findViewById(R.id.act_name);
		mActPrice = (TextView) findViewById(R.id.act_price);
		mManPrice = (TextView) findViewById(R.id.man_price);
		mWomanPrice = (TextView) findViewById(R.id.woman_price);
		mProject = (TextView) findViewById(R.id.project);
		mPlace = (TextView) findViewById(R.id.place);
		mStartTime = (TextView) findViewById(R.id.start_time);
		mEndTime = (TextView) findViewById(R.id.end_time);
		mCondition = (TextView) findViewById(R.id.condition);
		mLinkman = (TextView) findViewById(R.id.linkman);
		mPhoneNumber = (TextView) findViewById(R.id.phone_number);
		mLimitPersonCount = (TextView) findViewById(R.id.limit_person_count);
		mApplyPersonCount = (TextView) findViewById(R.id.apply_person_count);
		mPersonLv = (HorizontalListView) findViewById(R.id.person_list);
		mTeamMemberItem = (LinearLayout) findViewById(R.id.team_member);
		mActExplain = (TextView) findViewById(R.id.act_explain);
		mLookAllComment = (TextView) findViewById(R.id.look_all_comment);
		mMore = (TextView) findViewById(R.id.more);
		mCommentLv = (ListViewForScrollView) findViewById(R.id.comment_list);
		mCommentItem = (LinearLayout) findViewById(R.id.comment_item);
		mCommentImage = (ImageView) findViewById(R.id.comment_image);
		mComment = (TextView) findViewById(R.id.comment);
		mJoinItem = (LinearLayout) findViewById(R.id.join_item);
		mJoinImage = (ImageView) findViewById(R.id.join_image);
		mJoin = (TextView) findViewById(R.id.join);
		mConsultItem = (LinearLayout) findViewById(R.id.consult_item);
		mConsultImage = (ImageView) findViewById(R.id.consult_image);
		mConsult = (TextView) findViewById(R.id.consult);

		mCommentView = (LinearLayout) findViewById(R.id.comment_view);
		mCommentAboveView = findViewById(R.id.comment_above_view);
		mCommentItem.setOnClickListener(this);
		mJoinItem.setOnClickListener(this);
		mConsultItem.setOnClickListener(this);
		mLookAllComment.setOnClickListener(this);
		mMore.setOnClickListener(this);
		// Tapping outside the inline comment panel calls TDevice.hide and then hides both the
		// panel and the overlay. Returning false leaves the touch unconsumed, so the views
		// underneath still receive it.
		mCommentAboveView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					TDevice.hide(ActDetailActivity.this);
					mCommentAboveView.setVisibility(View.GONE);
					mCommentView.setVisibility(View.GONE);
				}
				return false;
			}
		});

		// The adapter keeps this list instance, so later loads clear and refill it in place
		// instead of replacing it.
		mPersons = new ArrayList<User>();
		mPersonsAdapter = new ActMemberListAdapter(this, mPersons);
		mPersonLv.setAdapter(mPersonsAdapter);

		mCommentList = new ArrayList<Comment>();

		solveSlideClash();

		// The spinner is shown before the first fetch; refreshData's callbacks replace it with the
		// content or an error view.
		showLoadings(VIEW_LOADING);
		refreshData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set when the user left for login or published a comment, so the data that depends on the
		// user (join_type, isMyAct, comments) is fetched again on return.
		if (ISPUBLISHCOMMENTOK || TOLOGIN) {
			ISPUBLISHCOMMENTOK = false;
			TOLOGIN = false;
			showLoadings(VIEW_LOADING);
			refreshData();
		}
		// When the cancel flag is set on return, this page closes instead of reloading.
		if (ISCANCLE) {
			ISCANCLE = false;
			finish();
		}
	}

	/** 防止滑动冲突 */
	private void solveSlideClash() {
		// While a finger is on the horizontal member list, the enclosing ScrollView is told not to
		// intercept, so sideways drags are not stolen by vertical scrolling. Returning false lets
		// the list still handle the event.
		mPersonLv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mScrollView.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	private void refreshData() {
		// Without a connection nothing is requested and the network-error view with its retry is
		// shown.
		if (!TDevice.hasInternet()) {
			showLoadings(VIEW_WIFIFAILUER);
		} else {
			// A visitor who is not logged in is sent as user id 0, so the server returns the
			// details without membership state for that user.
			int userId = 0;
			if (mUserController.getUserInfo() != null) {
				userId = mUserController.getUserInfo().getUser_id();
			}
			UURemoteApi.LoadActDetail(actId, userId, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String json = new String(responseBody);
					if (StringUtils.isEmpty(json)) {
						showLoadings(VIEW_LOADFAILURE);
					} else {
						mAct = Activitie_new0129.getActivityDetail(json);
						if (null != mAct) {
							if (mAct.getImgUrl() != null) {
								LoadImageUtil.displayImage(mAct.getImgUrl(), mPhotos_bg, Options.getListOptions());
							}
							if (mAct.getUser_avatar() != null) {
								LoadImageUtil.displayImage(mAct.getUser_avatar(), mAvatar, Options.getListOptionsAvatar());
							}
							mName.setText(mAct.getUser_name());
							mProject.setText(mAct.getProject());
							mPlace.setText(mAct.getAddress());
							// The server sends start, end and expire times as numeric strings in
							// seconds, hence the multiplication by 1000 to get milliseconds. A
							// non-numeric value makes Long.parseLong throw inside this callback.
							Date startD = new Date(Long.parseLong(mAct.getStartTime()) * 1000);
							Date endD = new Date(Long.parseLong(mAct.getEndTime()) * 1000);
							Calendar ca = Calendar.getInstance();
							ca.setTime(startD);
							StringBuffer sartBuff = new StringBuffer();
							// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes
							// weekDays from 0, and MONTH is zero-based, so 1 is added. Minutes are
							// dropped: a start of 14:30 and an end of 16:45 print as
							// "14:00~16:00".
							sartBuff.append(StringUtils.weekDays[(ca.get(Calendar.DAY_OF_WEEK) - 1)]).append("　").append(ca.get(Calendar.MONTH) + 1).append(".")
									.append(ca.get(Calendar.DAY_OF_MONTH)).append("　").append(ca.get(Calendar.HOUR_OF_DAY)).append(":00~");
							ca.setTime(endD);
							sartBuff.append(ca.get(Calendar.HOUR_OF_DAY)).append(":00");
							mStartTime.setText(sartBuff);
							// The expiry (sign-up deadline) uses the same weekday, month.day and
							// hour:00 format, with no range.
							Date expD = new Date(Long.parseLong(mAct.getExpireTime()) * 1000);
							ca.setTime(expD);
							StringBuffer expBuff = new StringBuffer();
							expBuff.append(StringUtils.weekDays[(ca.get(Calendar.DAY_OF_WEEK) - 1)]).append("　").append(ca.get(Calendar.MONTH) + 1).append(".")
									.append(ca.get(Calendar.DAY_OF_MONTH)).append("　").append(ca.get(Calendar.HOUR_OF_DAY)).append(":00");
							mEndTime.setText(expBuff);
							mCondition.setText(mAct.getCondition());
							mLinkman.setText(mAct.getContacts());
							mPhoneNumber.setText(mAct.getPhone());
							// The count is turned into a String because TextView.setText(int)
							// would treat the number as a resource id.
							mApplyPersonCount.setText(mAct.getApplyNum() + "");
							// A limit of 0 means no cap and is shown as the "unlimited" label
							// instead of the number.
							if (mAct.getLimitNum() == 0) {
								mLimitPersonCount.setText("不限");
							} else {
								mLimitPersonCount.setText(mAct.getLimitNum() + "");
							}
							mActExplain.setText(mAct.getExplain());
							mActName.setText(mAct.getActName());
							mActPrice.setText(mAct.getFunds());
							// 用户
							if (null != mAct.getUsers() && mAct.getUsers().size() > 0) {
								mPersons.clear();
								mPersons.addAll(mAct.getUsers());
								mPersonsAdapter.notifyDataSetChanged();
								// The horizontal list cannot size itself to its content, so the
								// first row is measured with unspecified specs and its height
								// becomes the list height. The size check above ensures position 0
								// exists.
								View listItem = mPersonsAdapter.getView(0, null, mPersonLv);
								listItem.measure(0, 0);
								int totalHeight = listItem.getMeasuredHeight();
								ViewGroup.LayoutParams params = mPersonLv.getLayoutParams();
								params.height = totalHeight;
								mPersonLv.setLayoutParams(params);
								mTeamMemberItem.setVisibility(View.VISIBLE);
							} else {
								mTeamMemberItem.setVisibility(View.GONE);
							}

							join_type = mAct.getJoin_type();
							// Only states 1 to 6 relabel the button. For 0 the text from the
							// layout, or the "加入" set by a previous exitAct, is left as it is.
							switch (join_type) {
							case 1:
								mJoin.setText("退出");
								break;
							case 2:
								mJoin.setText("取消活动");
								break;
							case 3:
								mJoin.setText("活动已结束 ");
								break;
							case 4:
								mJoin.setText("报名已结束");
								break;
							case 5:
								mJoin.setText("人数已满");
								break;
							case 6:
								mJoin.setText("活动已取消");
								break;
							default:
								break;
							}
							// 评论
							if (null != mAct.getComments() && mAct.getComments().size() > 0) {
								mLookAllComment.setVisibility(View.VISIBLE);
								// The detail reply carries only a preview of the comments. Fewer
								// than 3 means there is nothing more to see; otherwise the label
								// is set to lookMore, which onClick later compares to decide
								// whether the label is clickable.
								if (mAct.getComments().size() < 3) {
									mMore.setText("没有更多了");
								} else {
									mMore.setText(lookMore);
								}
								if (mUserController.getUserInfo() != null) {
									int user_id = mUserController.getUserInfo().getUser_id();
									if (user_id == mAct.getUser_id()) {
										isMyAct = true;
									}
								}

								mCommentList.clear();
								mCommentList.addAll(mAct.getComments());
								// A new adapter is built on every load, carrying the actId and
								// ownership flag that decide what the comment rows offer.
								mCommentAdapter = new ActCommentListAdapter(ActDetailActivity.this, mCommentList, actId, isMyAct);
								mCommentAdapter.setmCommentView(mCommentView, mCommentAboveView);
								mCommentLv.setAdapter(mCommentAdapter);

								// After a comment is deleted, the whole page is reloaded from the
								// server instead of removing the row locally.
								mCommentAdapter.setOnDeleteOkListener(new ActCommentListAdapter.OnDeleteOkListener() {

									@Override
									public void onDeleteOk(int position) {
										mCommentList.clear();
										showLoadings(VIEW_LOADING);
										refreshData();
									}
								});
							} else {
								mLookAllComment.setVisibility(View.GONE);
								mMore.setText("该活动暂无评论");
							}
							showLoadings(VIEW_LIST);
						} else {
							showLoadings(VIEW_LOADFAILURE);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					showLoadings(VIEW_LOADFAILURE);
				}
			});
		}
	}

	@Override
	public void initData() {
	}

	/**
	 * Both the error view and the content are hidden first, so exactly one outcome becomes
	 * visible. State 1 shows the content, 2 and 3 show network and load failures whose retry
	 * reloads, and 4 shows the spinner.
	 */
	private void showLoadings(int state) {
		mErrorHintView.setVisibility(View.GONE);
		mScrollView.setVisibility(View.GONE);
		switch (state) {
		case 1:
			mErrorHintView.hideLoading();
			mScrollView.setVisibility(View.VISIBLE);
			break;
		case 2:
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoadings(VIEW_LOADING);
					refreshData();
				}
			});
			break;
		case 3:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoadings(VIEW_LOADING);
					refreshData();
				}
			});
			break;
		case 4:
			mErrorHintView.loadingData();
			break;
		default:
			break;
		}
	}

	/**
	 * Every share button builds the same share entity with type 4 and passes it to MyShareUtil
	 * before calling the matching share method; only the final call differs.
	 */
	@Override
	public void onWechatButtonClick() {
		MyShareUtil.ShareEntity entity = new MyShareUtil.ShareEntity();
		entity.setTitle("运动就是财富");
		entity.setText("专业教练，体育宝贝，打造你最有活力的朋友圈。");
		entity.setShareType(4);
		entity.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.alvivo.uu");
		entity.setImageUrl("http://www.sportsapp.example/logo.png");
		mShare.setShareEntity(entity);
		mShare.onWechatButtonClick();
	}

	@Override
	public void onWechatmomentButtonClick() {
		MyShareUtil.ShareEntity entity = new MyShareUtil.ShareEntity();
		entity.setTitle("运动就是财富");
		entity.setText("专业教练，体育宝贝，打造你最有活力的朋友圈。");
		entity.setShareType(4);
		entity.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.alvivo.uu");
		entity.setImageUrl("http://www.sportsapp.example/logo.png");
		mShare.setShareEntity(entity);
		mShare.onWechatmomentButtonClick();
	}

	@Override
	public void onQzoneButtonClick() {
		MyShareUtil.ShareEntity entity = new MyShareUtil.ShareEntity();
		entity.setTitle("运动就是财富");
		entity.setText("专业教练，体育宝贝，打造你最有活力的朋友圈。");
		entity.setShareType(4);
		entity.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.alvivo.uu");
		entity.setImageUrl("http://www.sportsapp.example/logo.png");
		mShare.setShareEntity(entity);
		mShare.onQzoneButtonClick();
	}

	/**
	 * This share target has no action; clicking it does nothing.
	 */
	@Override
	public void onSinaweiboButtonClick() {
		
	}

	@Override
	public void onQqButtonClick() {
		MyShareUtil.ShareEntity entity = new MyShareUtil.ShareEntity();
		entity.setTitle("运动就是财富");
		entity.setText("专业教练，体育宝贝，打造你最有活力的朋友圈。");
		entity.setShareType(4);
		entity.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.alvivo.uu");
		entity.setImageUrl("http://www.sportsapp.example/logo.png");
		mShare.setShareEntity(entity);
		mShare.onQqButtonClick();
	}
	

	@Override
	public void findViewById() {

	}

	@Override
	public void loadData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_share:
			// The share popup drops down anchored under the title bar.
			mPopupWindow.showAsDropDown(title_view, 0, 0);
			break;
		case R.id.look_all_comment:
			// Each action that needs an account sets TOLOGIN before opening the login screen, so
			// that onResume reloads the page after the user returns.
			if (mUserController.getUserInfo() == null) {
				TOLOGIN = true;
				HelperUi.startActivity(this, LoginActivity.class);
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("actId", actId);
				bundle.putBoolean("isMyAct", isMyAct);
				HelperUi.showSimpleBack(this, SimpleBackPage.COMMENT_ACT, bundle);
			}
			break;
		case R.id.more:
			// The label doubles as state: the full comment page opens only while it reads
			// lookMore, not "no more" or "no comments".
			if (mMore.getText().toString().equals(lookMore)) {
				if (mUserController.getUserInfo() == null) {
					TOLOGIN = true;
					HelperUi.startActivity(this, LoginActivity.class);
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("actId", actId);
					bundle.putBoolean("isMyAct", isMyAct);
					HelperUi.showSimpleBack(this, SimpleBackPage.COMMENT_ACT, bundle);
				}
			}
			break;
		case R.id.comment_item:
			if (mUserController.getUserInfo() == null) {
				TOLOGIN = true;
				HelperUi.startActivity(this, LoginActivity.class);
			} else {
				// The photo/comment screen receives the activity and user ids through static
				// fields on Bimp instead of intent extras, so they must be set before it starts.
				Bimp.actId = actId + "";
				Bimp.userId = mUserController.getUserInfo().getUser_id() + "";

				Intent intent = new Intent(ActDetailActivity.this, PhotoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.join_item:
			if (mUserController.getUserInfo() == null) {
				TOLOGIN = true;
				HelperUi.startActivity(this, LoginActivity.class);
			} else {
				// Only three states act: 0 joins, 1 leaves, and 2 lets the owner cancel. After the
				// cancel page opens, control falls into default and returns. Ended, closed, full
				// or cancelled states ignore the tap.
				switch (join_type) {
				// 0 加入
				case 0:
					joinAct();
					break;
				// 1 退出
				case 1:
					exitAct();
					break;
				// 取消活动
				case 2:
					Bundle bundle = new Bundle();
					bundle.putInt("act_Id", actId);
					HelperUi.showSimpleBack(this, SimpleBackPage.CANCEL_ACT, bundle);
				default:
					return;
				}
			}
			break;
		case R.id.consult_item:
			if (mUserController.getUserInfo() == null) {
				TOLOGIN = true;
				HelperUi.startActivity(this, LoginActivity.class);
			} else {
				// The chat partner is identified by the organizer's phone, so matching it with the
				// logged-in user name blocks chatting with oneself. mAct must already be loaded
				// here.
				if (AppContext.getInstance().getUserName().equals(mAct.getUser_phone())) {
					HelperUi.showToastLong(ActDetailActivity.this, "不能和自己聊天！");
				} else {
					Intent intent = new Intent(ActDetailActivity.this, ChatActivity.class);
					intent.putExtra("userId", mAct.getUser_phone());
					intent.putExtra("user_avatar", mAct.getUser_avatar());
					intent.putExtra("user_name", mAct.getUser_name());
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Needs a logged-in user. The reply's code decides the state: 1 means joined (button becomes
	 * leave, count and member strip updated), 2 means full (the count shows the limit and the
	 * button shows the server message), and any other code marks the activity full without
	 * changing the label.
	 */
	private void joinAct() {
		HelperUi.showProgressDialog(this, "加入中，请稍后...");
		UURemoteApi.joinAct(actId, mUserController.getUserInfo().getUser_id(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The dialog is dismissed on both the success and the failure path, before any
				// parsing that could fail.
				HelperUi.dismissProgressDialog(ActDetailActivity.this);
				String result = new String(responseBody);
				try {
					JSONObject obj = new JSONObject(result);
					int code = obj.getInt("code");
					String msg = obj.getString("msg");
					if (code == 1) {
						mJoin.setText("退出");
						join_type = 1;
						mApplyPersonCount.setText(obj.getString("applyNum"));
						pares(obj);
					} else if (code == 2) {
						mApplyPersonCount.setText(mLimitPersonCount.getText());
						join_type = 5;
						mJoin.setText(msg);
					} else {
						join_type = 5;
					}
					// Any reply that parses shows the server's msg as a toast, whatever the code.
					HelperUi.showToastShort(ActDetailActivity.this, msg);
				} catch (JSONException e) {
					e.printStackTrace();
					HelperUi.showToastShort(ActDetailActivity.this, "加入失败！请重试！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HelperUi.dismissProgressDialog(ActDetailActivity.this);
				HelperUi.showToastShort(ActDetailActivity.this, "加入失败！请重试！");
			}
		});
	}

	/**
	 * Mirrors joinAct. Only code 1 changes state, back to 0 with the join label and the refreshed
	 * count and members; any other code only shows the server message.
	 */
	private void exitAct() {
		HelperUi.showProgressDialog(this, "退出中，请稍后...");
		UURemoteApi.exitAct(actId, mUserController.getUserInfo().getUser_id(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				HelperUi.dismissProgressDialog(ActDetailActivity.this);
				String result = new String(responseBody);
				try {
					JSONObject obj = new JSONObject(result);
					int resultCode = obj.getInt("code");
					if (resultCode == 1) {
						mJoin.setText("加入");
						join_type = 0;
						mApplyPersonCount.setText(obj.getString("applyNum"));
						pares(obj);
					}
					HelperUi.showToastShort(ActDetailActivity.this, obj.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
					HelperUi.showToastShort(ActDetailActivity.this, "退出失败！请重试！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				HelperUi.dismissProgressDialog(ActDetailActivity.this);
				HelperUi.showToastShort(ActDetailActivity.this, "退出失败！请重试！");
			}
		});
	}

	/**
	 * Rebuilds the member strip from the reply's "applyList" using apyId, apyImg and apyName. The
	 * new list is built before the old one is cleared, so a malformed entry or a missing array
	 * throws before anything changes and leaves the previous members shown. An empty array clears
	 * the list and hides the strip.
	 */
	private void pares(JSONObject obj) {
		try {
			JSONArray jap = obj.getJSONArray("applyList");
			if (jap != null && jap.length() > 0) {
				User user;
				List<User> users = new ArrayList<User>();
				for (int i = 0; i < jap.length(); i++) {
					JSONObject jaop = jap.getJSONObject(i);
					user = new User();
					user.setUser_id(jaop.getInt("apyId"));
					user.setUser_avatar(jaop.getString("apyImg"));
					user.setUser_name(jaop.getString("apyName"));
					users.add(user);
				}
				mPersons.clear();
				mPersons.addAll(users);
				mPersonsAdapter.notifyDataSetChanged();
				// Same one-row height measurement as in refreshData; it is safe because the array
				// was checked to be non-empty.
				View listItem = mPersonsAdapter.getView(0, null, mPersonLv);
				listItem.measure(0, 0);
				int totalHeight = listItem.getMeasuredHeight();
				ViewGroup.LayoutParams params = mPersonLv.getLayoutParams();
				params.height = totalHeight;
				mPersonLv.setLayoutParams(params);
				mTeamMemberItem.setVisibility(View.VISIBLE);
			} else {
				mPersons.clear();
				mTeamMemberItem.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** 发表评论成功，点晚评论，然后返回之后，刷新页面 */
	public static boolean ISPUBLISHCOMMENTOK;
	/**
	 * Checked in onResume; when set, this page closes instead of reloading.
	 */
	public static boolean ISCANCLE;
	/**
	 * Set here before opening login; onResume clears it and reloads.
	 */
	public static boolean TOLOGIN;
	public static List<Images> images;
}

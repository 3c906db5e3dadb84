/*
 * Shows one coach's profile and lets the user pick hourly slots on a chosen day to book. initView
 * wires up the views, then starts two independent requests. refreshHomePageData fills in the
 * profile, photos, courses, team and venues, while selectWeekDate sets the default day and,
 * through initGV, has refreshData load that day's slots. The shared counter loadFinish lets
 * whichever request succeeds second reveal the scroll view. Taps on the slot grid keep
 * selectPosition as a sorted run of adjacent indices, from which coachBookTimeSelectOne or
 * coachBookSelectMany derive the time range and price that openOrderAffirm sends on.
 */
package com.alvivo.uu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.alvivo.chat.activity.ChatActivity;
import com.alvivo.chat.activity.LoginActivity;
import com.alvivo.uu.AppContext;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.adapter.CoachBookDateAdapter;
import com.alvivo.uu.adapter.DetailVenueAdapter;
import com.alvivo.uu.adapter.PhotoAdapter;
import com.alvivo.uu.adapter.SelectDateDetailAdaper;
import com.alvivo.uu.adapter.SequenceAdapter;
import com.alvivo.uu.base.BaseActivity;
import com.alvivo.uu.common.MyShareUtil;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.BookOrderDetail;
import com.alvivo.uu.entity.Coach;
import com.alvivo.uu.entity.Course;
import com.alvivo.uu.entity.Images;
import com.alvivo.uu.entity.SelectWeekdate;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.entity.User;
import com.alvivo.uu.entity.Venue;
import com.alvivo.uu.frament.CoachSequenceCourseDetailFragment2;
import com.alvivo.uu.frament.CoachSequenceCourseFragment;
import com.alvivo.uu.frament.CoachSingleCourseOrderAffirmFragment;
import com.alvivo.uu.frament.CoachTeamFragment;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.CircleImageView;
import com.alvivo.uu.widget.ErrorHintView;
import com.alvivo.uu.widget.GridViewForScollView;
import com.alvivo.uu.widget.HorizontalListView;
import com.alvivo.uu.widget.ListViewForScrollView;
import com.alvivo.uu.widget.SharePopupWindow2;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 教练详情首页面
 */

public class CoachDetailActivity extends BaseActivity implements View.OnClickListener,
		SharePopupWindow2.onShareItemClickListener {
	private int id;// 教练id
	/**
	 * Counts successful loads of the profile and of the day's slots. Only a success that finds it
	 * already at 1 or more shows the scroll view, so the first result to arrive keeps the loading
	 * view up.
	 */
	private int loadFinish;// 请求完成标记
	private SharePopupWindow2 mPopupWindow;
	private ScrollView mScrollView;
	private TextView title;
	private RelativeLayout title_view;
	private ImageView collect;
	/**
	 * True when this coach's id is in the user's saved collection list; it decides whether
	 * addDeleteCollect sends the delete request or the add request.
	 */
	private boolean isCollect;
	private LinearLayout left_view;
	private LinearLayout right_view;
	private RadioGroup group;
	private View mLeftLine;
	private View mRightLine;
	private View mMainLine;
	private HorizontalListView mPhotoLv;
	private PhotoAdapter mPhotoLvAdaper;
	private List<Images> mPhotoLvMsg;
	private ListViewForScrollView mCoursesLv;
	private SequenceAdapter mCoursesLvAdapter;
	private List<Course> mCoursesLvMsg;
	private ListViewForScrollView mVenueLv;
	private DetailVenueAdapter mVenueLvAdaper;
	private ArrayList<Venue> mVenueMsg;
	private CircleImageView mAvatar;// 头像
	private ImageView mSex;
	private ImageView mProvideDev;// 器材
	private ImageView mSpaceExpenses;// 免场地费
	private TextView mVenueDetailOpenTv;
	private ImageView mVenueDetailOpenIv;
	private TextView mName;// 昵称
	private TextView mAge;
	private TextView mHeight;
	private TextView mWeight;
	private TextView mLevel;
	private TextView mSport;
	private TextView mStudents;// 学员
	private TextView mScore;// 评分
	private TextView mExperience;// 执教时间
	private TextView mServiceArea;
	private TextView mWinExperience;// 获得荣誉
	private TextView mTeachExperience;// 教学经验
	private TextView mElucidation;// 介绍
	private GridViewForScollView mBookTimeGv;
	private GridViewForScollView mSelectDateGv;
	private SelectDateDetailAdaper mSelectDateLvAdaper;
	private TextView mPrice;
	private TextView mTeamPrice;
	private TextView mTeamDeclaration;
	private TextView mCoachDetailOpenTv;
	private ImageView mCoachDetailOpenIv;
	private LinearLayout mTeamItem;
	private LinearLayout mServiceAreaItem;
	private LinearLayout mSettledVenueItem;
	private LinearLayout mCourseItem;
	private LinearLayout openOrClose;
	private LinearLayout mSettledVenueAll;
	private CoachBookDateAdapter mBookTimeGvAdapter;
	private ArrayList<Coach> mBookTimeGvMsg;
	private Coach coach;

	/**
	 * Whether the course list shows every course (true) or only the first one (false); flipped by
	 * the coach_open_close click.
	 */
	private boolean isOpen;
	/**
	 * Same switch for the settled venue list, flipped by the settled_venue_all click.
	 */
	private boolean isOpenFv;

	private int isSelectDateId;// 记录选择的id
	private String selectDate;// 选择的日期
	private String mBookTime;
	private String mCoachBookTotalPrice;
	/**
	 * Indices into mBookTimeGvMsg of the slots picked on the grid, kept in ascending order; its
	 * size is the number of hours booked. It is created in initGV.
	 */
	private ArrayList<Integer> selectPosition;// 记录下面选延长的下标
	/**
	 * The tapped view and index of a selection that was restarted on a distant slot, kept in
	 * fields so the delayed highlight runnable can reach them.
	 */
	private TextView currentView;
	private int currentPosition;

	/**
	 * Read in onResume to mark the booked slots, and reset there and in onCreate.
	 */
	public static boolean isOrderSuccess;
	/**
	 * Set to the coach's photo list just before ImageShowActivity is started with image_type 1.
	 */
	public static List<Images> images;
	MyShareUtil mShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// id is assigned before super.onCreate. initView and refreshHomePageData read it.
		setContentView(R.layout.activity_coach_details);
		id = getIntent().getExtras().getInt("coach_id");
		// The sharing SDK is initialized before MyShareUtil and the share popup, which calls back
		// into this activity, are created.
		ShareSDK.initSDK(this);
		mShare = new MyShareUtil(this);
		mPopupWindow = new SharePopupWindow2(this, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOnShareItemClickListener(this);
		// The flag is static, so it outlives earlier instances of this page; clearing it keeps a
		// stale true from marking slots as booked on the first resume.
		isOrderSuccess = false;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewById() {
	}

	@Override
	public void loadData() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initView() {
		mScrollView = (ScrollView) findViewById(R.id.coach_scrollview);
		mErrorHintView = (ErrorHintView) findViewById(R.id.hintView);
		title_view = (RelativeLayout) findViewById(R.id.title_view);
		title = (TextView) findViewById(R.id.title);
		title.setText("教练详情");
		collect = (ImageView) findViewById(R.id.btn_collect);
		collect.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.book).setOnClickListener(this);
		findViewById(R.id.consult).setOnClickListener(this);
		openOrClose = (LinearLayout) findViewById(R.id.coach_open_close);
		openOrClose.setOnClickListener(this);
		mCoachDetailOpenTv = (TextView) findViewById(R.id.coach_show_close_text);
		mCoachDetailOpenIv = (ImageView) findViewById(R.id.coach_show_close_image);
		mPhotoLv = (HorizontalListView) findViewById(R.id.photo_list);
		mPhotoLvMsg = new ArrayList<Images>();
		mPhotoLvAdaper = new PhotoAdapter(this, mPhotoLvMsg);
		mPhotoLv.setAdapter(mPhotoLvAdaper);

		mVenueLv = (ListViewForScrollView) findViewById(R.id.venue_list);
		mVenueMsg = new ArrayList<Venue>();
		mVenueLvAdaper = new DetailVenueAdapter(this, mVenueMsg);
		mVenueLv.setAdapter(mVenueLvAdaper);

		mLeftLine = findViewById(R.id.left);
		mRightLine = findViewById(R.id.right);
		mMainLine = findViewById(R.id.main_line);

		left_view = (LinearLayout) findViewById(R.id.left_view);
		right_view = (LinearLayout) findViewById(R.id.right_view);

		group = (RadioGroup) findViewById(R.id.group);
		// Swaps the visible panel and underline between the two tabs; any other checked id leaves
		// both as they are.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.left_radio) {
					left_view.setVisibility(View.VISIBLE);
					right_view.setVisibility(View.GONE);
					mLeftLine.setVisibility(View.VISIBLE);
					mRightLine.setVisibility(View.GONE);
				}
				if (checkedId == R.id.right_radio) {
					left_view.setVisibility(View.GONE);
					right_view.setVisibility(View.VISIBLE);
					mLeftLine.setVisibility(View.GONE);
					mRightLine.setVisibility(View.VISIBLE);
				}

			}
		});

		mAvatar = (CircleImageView) findViewById(R.id.coach_avatar);
		mName = (TextView) findViewById(R.id.coach_name);
		mSex = (ImageView) findViewById(R.id.sex);
		mAge = (TextView) findViewById(R.id.age);
		mHeight = (TextView) findViewById(R.id.coach_height);
		mWeight = (TextView) findViewById(R.id.coach_weight);
		mLevel = (TextView) findViewById(R.id.coach_level);
		mSport = (TextView) findViewById(R.id.coach_sport);
		mScore = (TextView) findViewById(R.id.coach_score);
		mStudents = (TextView) findViewById(R.id.coach_students);
		mExperience = (TextView) findViewById(R.id.coach_experience);// 执教年限
		mWinExperience = (TextView) findViewById(R.id.win_experience);
		mTeachExperience = (TextView) findViewById(R.id.teach_experience); 
		mElucidation = (TextView) findViewById(R.id.elucidation);
		mSelectDateGv = (GridViewForScollView) findViewById(R.id.coach_date_list);
		mBookTimeGv = (GridViewForScollView) findViewById(R.id.coach_book_time_gv);
		mCoursesLv = (ListViewForScrollView) findViewById(R.id.sequence_list);
		mCourseItem = (LinearLayout) findViewById(R.id.course_item);
		findViewById(R.id.all_course).setOnClickListener(this);
		mTeamItem = (LinearLayout) findViewById(R.id.team_item);
		mTeamItem.setOnClickListener(this);
		mServiceAreaItem = (LinearLayout) findViewById(R.id.service_area_item);
		mSettledVenueItem = (LinearLayout) findViewById(R.id.settled_venue_item);
		mBookTimeGvMsg = new ArrayList<Coach>();

		mServiceArea = (TextView) findViewById(R.id.service_area);
		mPrice = (TextView) findViewById(R.id.service_price);
		mTeamDeclaration = (TextView) findViewById(R.id.team_declaration);
		mTeamPrice = (TextView) findViewById(R.id.team_price);
		mProvideDev = (ImageView) findViewById(R.id.provide_equipment_img);
		mSpaceExpenses = (ImageView) findViewById(R.id.offerfree_site_img);

		mSettledVenueAll = (LinearLayout) findViewById(R.id.settled_venue_all);
		mVenueDetailOpenTv = (TextView) findViewById(R.id.venue_show_close_text);
		mVenueDetailOpenIv = (ImageView) findViewById(R.id.venue_show_close_image);
		mSettledVenueAll.setOnClickListener(this);

		// 点击查看图片大图
		mPhotoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The full photo list is handed over through the static field, and the tapped
				// index goes into the bundle as position.
				images = coach.getCoach_photos();
				Bundle bundle = new Bundle();
				bundle.putInt("image_type", 1);
				bundle.putInt("position", position);
				HelperUi.startActivity(CoachDetailActivity.this,
						ImageShowActivity.class, bundle);
			}
		});

		// mCoursesLvMsg stays the backing list for item clicks: a tap maps its position back to a
		// course id and opens that course's detail page.
		mCoursesLvMsg = new ArrayList<Course>();
		mCoursesLvAdapter = new SequenceAdapter(this);
		mCoursesLv.setAdapter(mCoursesLvAdapter);
		mCoursesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putInt(CoachSequenceCourseDetailFragment2.SERIES_ID,
						mCoursesLvMsg.get(position).getCourse_id());
				HelperUi.showSimpleBack(CoachDetailActivity.this,
						SimpleBackPage.COACH_SEQUENCE_COURSE_DETAIL, bundle);
			}
		});

		// The loading view stays up until both requests succeed. refreshHomePageData and the slot
		// request started through selectWeekDate and initGV run at the same time.
		showLoadings(VIEW_LOADING);
		solveSlideClash();
		refreshHomePageData();
		selectWeekDate();
	}

	/**
	 * Raw comma-separated service district text, passed unchanged into the order detail as its
	 * district.
	 */
	private String serviceWays;
	/**
	 * Number of loaded photos; above 2, the photo strip keeps horizontal drags away from the
	 * scroll view.
	 */
	private int photoSize;

	/**
	 * 加载首页Data
	 */
	private void refreshHomePageData() {
		// Without a connection no request is sent, and the network-error view offers a retry.
		if (!TDevice.hasInternet()) {
			showLoadings(VIEW_WIFIFAILUER);
		} else {
			UURemoteApi.LoadCoachHomePageDataAfter(id, app.getLatitude(),
					app.getLongitude(), new AsyncHttpResponseHandler() {
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String json = new String(responseBody);
							// An empty body or a result that parses to null ends in the
							// load-failure view. Its retry fetches this data again because coach
							// is still null.
							if (StringUtils.isEmpty(json)) {
								showLoadings(VIEW_LOADFAILURE);
							} else {
								coach = Coach.getHomePageDataAfter(json);
								if (coach != null) {
									if (coach.getCoach_photos() != null
											&& coach.getCoach_photos().size() > 0) {
										mPhotoLvMsg.addAll(coach
												.getCoach_photos());
										photoSize = mPhotoLvMsg.size();
										mPhotoLvAdaper.notifyDataSetChanged();

										// The horizontal list is given the natural height of its
										// first item. measure(0, 0) passes UNSPECIFIED for both
										// sides, so the measured height is what the item asks for,
										// and it becomes the list's layout height.
										View listItem = mPhotoLvAdaper
												.getView(0, null, mPhotoLv);
										listItem.measure(0, 0);
										int totalHeight = listItem
												.getMeasuredHeight();
										ViewGroup.LayoutParams params = mPhotoLv
												.getLayoutParams();
										params.height = totalHeight;
										mPhotoLv.setLayoutParams(params);
									} else {
										// With no photos, the divider under the strip is hidden as
										// well.
										mMainLine.setVisibility(View.GONE);
									}
									if (coach.getCoach_avatar() != null) {
										LoadImageUtil.displayImage(
												coach.getCoach_avatar(),
												mAvatar,
												Options.getListOptionsAvatar());
									}
									mName.setText(coach.getCoach_name());
									// Sex "1" picks the male icon and blue age text; any other
									// value gets the female icon and purple text.
									if (coach.getSex().equals("1")) {
										mSex.setImageResource(R.drawable.man_icon);
										mAge.setTextColor(getResources()
												.getColor(R.color.blue));
									} else {
										mSex
												.setImageResource(R.drawable.woman_icon);
										mAge.setTextColor(getResources()
												.getColor(R.color.purple));
									}
									mScore.setText(coach.getScore());
									mStudents.setText(coach.getStudent_num());
									// Coaching time is shown in years, e.g. "5" displays as "5年".
									mExperience.setText(coach
											.getCoaching_time() + "年");
									mSport.setText(coach.getSport());
									if (StringUtils.isEmpty(coach
											.getCoach_level())) {
										mLevel.setVisibility(View.GONE);
									} else {
										mLevel
												.setText(coach
														.getCoach_level());
									}
									mTeachExperience.setText(coach
											.getTeach_experience());
									mElucidation.setText(coach.getElucidation());
									if (coach.getCourses() != null
											&& coach.getCourses().size() > 0) {
										mCoursesLvMsg.clear();
										mCoursesLvMsg
												.addAll(coach.getCourses());
										// Only the first course is listed at first (count 1). With
										// exactly one course there is nothing to expand, so the
										// toggle is hidden.
										mCoursesLvAdapter.setCourses(
												mCoursesLvMsg, 1);
										if (coach.getCourses().size() == 1) {
											openOrClose
													.setVisibility(View.GONE);
										}
									} else {
										mCourseItem.setVisibility(View.GONE);
									}

									if (StringUtils.isEmpty(coach
											.getServe_district())) {
										mServiceAreaItem.setVisibility(View.GONE);
									} else {
										mServiceArea
												.setText(coach
														.getServe_district()
														.replace(",", "　"));
										serviceWays = coach
												.getServe_district();
										if (coach.getIs_provide_dev().equals(
												"1")) {
											mProvideDev
													.setImageResource(R.drawable.detail_item_selected);
										}
										if (coach.getSpace_expenses().equals(
												"1")) {
											mSpaceExpenses
													.setImageResource(R.drawable.detail_item_selected);
										}
									}
									mAge.setText(coach.getAge());
									mHeight.setText(coach.getHeight() + "cm");
									mWeight.setText(coach.getWeight() + "kg");
									// The team block needs a team with a non-empty price;
									// otherwise the whole item is hidden.
									if (coach.getTeam() != null
											&& !coach.getTeam().getTeam_price()
													.isEmpty()) {
										mTeamPrice.setText("¥"
												+ coach.getTeam()
														.getTeam_price());
										mTeamDeclaration.setText(coach.getTeam().getTeam_service());
									} else {
										mTeamItem.setVisibility(View.GONE);
									}
									// 入驻的场馆
									if (coach.getVenues() != null
											&& coach.getVenues().size() > 0) {
										// The venue list starts collapsed to one row, and the
										// expand control appears only when there are two or more
										// venues.
										mVenueMsg.addAll(coach.getVenues());
										mVenueLvAdaper.setCount(1);
										if (coach.getVenues().size() > 1) {
											mSettledVenueAll
													.setVisibility(View.VISIBLE);
										}
									} else {
										mSettledVenueItem.setVisibility(View.GONE);
									}
									// Whichever of the two requests succeeds last reveals the
									// page. If the profile arrives first, loadFinish goes from 0
									// to 1 and the loader stays up; the slot response then sees 1
									// and shows the list.
									if (loadFinish >= 1) {
										showLoadings(VIEW_LIST);
									}
									loadFinish++;
								} else {
									showLoadings(VIEW_LOADFAILURE);
								}
							}
						}

						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// Request failure here shows the load-failure view rather than the
							// network-error view.
							showLoadings(VIEW_LOADFAILURE);
						}
					});
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void onResume() {
		// After a successful order, each selected slot is set to state "2" in the grid data and
		// the selection is emptied. The booked hours redraw in that state, and booking again needs
		// a fresh pick.
		if (isOrderSuccess) {
			// 订单成功时 刷新页面 并变颜色
			for (int i = 0; i < selectPosition.size(); i++) {
				mBookTimeGvMsg.get(selectPosition.get(i)).setState("2");
				mBookTimeGvAdapter.notifyDataSetChanged();
			}
			selectPosition.clear();
			isOrderSuccess = false;
		}
		// The user's coach_collection is a comma-separated id list, e.g. "12,35,7" with id 35
		// fills the collect icon. An id that is absent leaves isCollect unchanged here.
		if (mUserController.getUserInfo() != null) {
			User user = mUserController.getUserInfo();
			if (!StringUtils.isEmpty(user.getCoach_collection())) {
				String[] colls = user.getCoach_collection().split(",");
				for (int i = 0; i < colls.length; i++) {
					if (colls[i].equals(id + "")) {
						collect.setImageResource(R.drawable.collect_press_icon);
						isCollect = true;
						break;
					}
				}
			}
		}
		super.onResume();
	}

	/**
	 * Builds the slot grid adapter and an empty selection, then requests the current day's slots
	 * with clean set.
	 */
	private void initGV() {
		mBookTimeGvAdapter = new CoachBookDateAdapter(this, mBookTimeGvMsg);
		selectPosition = new ArrayList<Integer>();
		mBookTimeGv.setAdapter(mBookTimeGvAdapter);
		refreshData(true);
		mBookTimeGv.setFocusable(false);
		mBookTimeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Sorting with a null comparator uses Integer natural order, so index 0 is the
				// earliest selected slot and the last index the latest.
				Collections.sort(selectPosition, null);
				final TextView tv = (TextView) view;
				// Empty selection: the tapped slot becomes the only one, and its single-hour range
				// and price are computed.
				if (selectPosition.size() == 0) {
					selectPosition.add(position);
					tv.setBackgroundResource(R.drawable.single_sourse_mybook_bg_new);
					tv.setTextColor(getResources().getColor(R.color.white));
					coachBookTimeSelectOne(position);
				} else if (position + 1 < selectPosition.get(0)
						|| position - 1 > selectPosition.get(selectPosition
								.size() - 1)) {
					// A tap more than one slot away from the current run, e.g. 7 while [3, 4] is
					// selected (7 - 1 > 4), starts a new selection holding just that slot. The
					// grid is told to redraw to drop the old highlights, and the new slot's
					// highlight is applied through mHandler 10 ms later.
					selectPosition.clear();
					currentPosition = position;
					currentView = tv;
					selectPosition.add(currentPosition);
					coachBookTimeSelectOne(currentPosition);
					mBookTimeGvAdapter.notifyDataSetChanged();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							currentView
									.setBackgroundResource(R.drawable.single_sourse_mybook_bg_new);
							currentView.setTextColor(getResources().getColor(
									R.color.white));
						}
					}, 10);
				} else if (selectPosition.size() > 2
						&& position > selectPosition.get(0)
						&& position < selectPosition.get(selectPosition.size() - 1)) {
					// 介于首尾之间
					mBookTimeGvAdapter.notifyDataSetChanged();
					// With three or more slots, tapping one strictly inside the run, e.g. 4 in [3,
					// 4, 5], clears the whole selection instead of splitting it, so the run stays
					// contiguous.
					selectPosition.clear();
				} else {
					// The remaining taps land on an end slot or right next to the run. A selected
					// slot is removed, e.g. 5 from [3, 4, 5] leaves [3, 4]. An adjacent slot is
					// added and the list re-sorted, e.g. 2 with [3, 4] gives [2, 3, 4]. Totals are
					// recomputed unless the list became empty.
					boolean flag = false;
					int index = 0;
					for (int i = 0; i < selectPosition.size(); i++) {
						if (selectPosition.get(i) == position) {
							flag = true;
							index = i;
							break;
						}
					}
					if (flag) {
						selectPosition.remove(index);
						tv.setBackgroundResource(R.color.white);
						tv.setTextColor(getResources().getColor(
								R.color.text_home_color));
						if (selectPosition.size() != 0) {
							coachBookSelectMany();
						}
					} else {
						selectPosition.add(position);
						Collections.sort(selectPosition, null);
						tv.setBackgroundResource(R.drawable.single_sourse_mybook_bg_new);
						tv.setTextColor(getResources().getColor(R.color.white));
						coachBookSelectMany();
					}
				}
			}
		});
	}

	/**
	 * 获取单选的价格和时间
	 * 
	 * @param position
	 */
	private void coachBookTimeSelectOne(int position) {
		// The hour ends at the next slot's start time. The last slot has no successor, so its end
		// is its start hour plus one, e.g. "21:00" gives "21:00-22:00". The price goes through
		// Double, so "80" becomes "80.0元".
		if (position == mBookTimeGvMsg.size() - 1) {
			mBookTime = mBookTimeGvMsg.get(position).getTimes()
					+ "-"
					+ (Integer.valueOf(mBookTimeGvMsg.get(position).getTimes()
							.substring(0, 2)) + 1) + ":00";
		} else {
			mBookTime = mBookTimeGvMsg.get(position).getTimes()
					+ "-"
					+ mBookTimeGvMsg.get(position + 1).getTimes();
		}
		mCoachBookTotalPrice = Double.valueOf(mBookTimeGvMsg.get(position)
				.getPrice()) + "元";
	}

	/**
	 * 获取多选的价格和时间
	 */
	private void coachBookSelectMany() {
		// Sums the prices of every selected slot, e.g. three slots at "80" give "240.0元". The
		// range runs from the first selected slot's start to the start of the slot after the last
		// one. When the last one is the day's final slot, it ends at that slot's hour plus one.
		double totalPrice = 0;
		for (int j = 0; j < selectPosition.size(); j++) {
			totalPrice += Double.valueOf(mBookTimeGvMsg.get(selectPosition.get(j)).getPrice());
		}
		mCoachBookTotalPrice = totalPrice + "元";
		if (selectPosition.get(selectPosition.size() - 1) == mBookTimeGvMsg
				.size() - 1) {
			mBookTime = mBookTimeGvMsg.get(selectPosition.get(0)).getTimes()
					+ "-"
					+ (Integer.valueOf(mBookTimeGvMsg.get(
							selectPosition.get(selectPosition.size() - 1))
							.getTimes().substring(0, 2)) + 1) + ":00";
		} else {
			mBookTime = mBookTimeGvMsg.get(selectPosition.get(0)).getTimes()
					+ "-"
					+ mBookTimeGvMsg
							.get(selectPosition.get(selectPosition.size() - 1) + 1)
							.getTimes();
		}
	}

	private void selectWeekDate() {
		if (StringUtils.getSelectData() != null) {
			// selectDate is the day's getDate2, yyyy-MM-dd.
			mSelectDateLvAdaper = new SelectDateDetailAdaper(
					CoachDetailActivity.this);
			mSelectDateGv.setAdapter(mSelectDateLvAdaper);
		}
		// 默认加载首个可见日期
		selectDate = StringUtils.getSelectData()
				.get(mSelectDateGv.getFirstVisiblePosition()).getDate2();
		// initGV runs only after selectDate is set, because its first refreshData call sends
		// selectDate.
		initGV();
		mSelectDateGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped day's SelectWeekdate comes from the view tag, and its id marks the
				// highlighted day. The selection is emptied and the slot list reloaded for the new
				// date.
				SelectWeekdate date = (SelectWeekdate) view.getTag();
				isSelectDateId = date.getId();// 记录选择的天
				mSelectDateLvAdaper.setIsSelect(isSelectDateId);
				selectDate = StringUtils.getSelectData().get(position).getDate2();
				selectPosition.clear();
				refreshData(true);
			}
		});
	}

	/**
	 * Fetches this coach's slots for selectDate. clean makes the result replace the current list
	 * rather than append to it; every call here passes true.
	 */
	private void refreshData(final boolean clean) {
		UURemoteApi.LoadCoachBookTimeDetails(id, selectDate,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String json = new String(responseBody);
						if (!StringUtils.isEmpty(json)) {
							List<Coach> list = Coach.getBookState(json);
							if (list != null && list.size() > 0) {
								if (clean) {
									mBookTimeGvMsg.clear();
								}
								mBookTimeGvMsg.addAll(list);
								// The headline price is the first slot's price.
								mPrice.setText(mBookTimeGvMsg.get(0).getPrice()
										+ "元");
								mBookTimeGvAdapter.notifyDataSetChanged();
								if (loadFinish >= 1) {// loadFinish变量来统计完成数据加载刷新的数据
									showLoadings(VIEW_LIST);
								}
								loadFinish++;
							} else {
								showLoadings(VIEW_LOADFAILURE);
							}

						} else {
							showLoadings(VIEW_LOADFAILURE);
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A request failure shows the network-error view, while an empty or
						// unparsable body shows the load-failure view.
						showLoadings(VIEW_WIFIFAILUER);
					}
				});
	}

	private void showLoadings(final int state) {
		// The hint view and the scroll view are both hidden first; state then decides which of
		// them comes back.
		mErrorHintView.setVisibility(View.GONE);
		mScrollView.setVisibility(View.GONE);
		switch (state) {
		case VIEW_LIST:
			mErrorHintView.hideLoading();
			mScrollView.setVisibility(View.VISIBLE);
			break;
		case VIEW_WIFIFAILUER:
			mErrorHintView.hideLoading();
			// Retry reloads the home data too when it has not loaded, then the booking slots.
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoadings(VIEW_LOADING);
					if (coach == null) {
						refreshHomePageData();
					}
					refreshData(true);
				}
			});
			break;
		case VIEW_LOADING:
			mErrorHintView.loadingData();
			break;
		case VIEW_LOADFAILURE:
			mErrorHintView.hideLoading();
			// Retry works as in the network-error case: the profile is fetched only while coach is
			// null, and the slots always.
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoadings(VIEW_LOADING);
					if (coach == null) {
						refreshHomePageData();
					}
					refreshData(true);
				}
			});
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_collect:
			addDeleteCollect();
			break;
		case R.id.btn_share:
			// The share popup opens directly below the title bar.
			mPopupWindow.showAsDropDown(title_view, 0, 0);
			break;
		case R.id.book:
			// Booking needs a logged-in user and a loaded profile. A user whose user name equals
			// the coach's telephone is told not to book their own course.
			if (mUserController.getUserInfo() == null) {
				HelperUi.startActivity(this, LoginActivity.class);
			} else {
				if (coach == null) {
					return;
				}
				if (AppContext.getInstance().getUserName()
						.equals(coach.getTelephone())) {
					HelperUi.showToastLong(this, "自己的课程无需预订！");
				} else {
					openOrderAffirm();
				}
			}
			break;
		case R.id.consult:
			if (mUserController.getUserInfo() == null) {
				HelperUi.startActivity(this, LoginActivity.class);
			} else if (coach != null) {
				if (AppContext.getInstance().getUserName()
						.equals(coach.getTelephone())) {
					HelperUi.showToastLong(this, "不能和自己聊天！");
				} else {
					Intent bookIntent = new Intent(this, ChatActivity.class);
					bookIntent.putExtra("userId", coach.getTelephone());
					bookIntent.putExtra("user_avatar", coach.getCoach_avatar());
					bookIntent.putExtra("user_name", coach.getCoach_name());
					startActivity(bookIntent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				}

			}
			break;
		case R.id.settled_venue_all:
			// Switches the venue list between one row and all venues, updating the label and arrow
			// to match.
			if (isOpenFv) {
				mVenueLvAdaper.setCount(1);
				mVenueDetailOpenTv.setText("展开");
				mVenueDetailOpenIv.setBackgroundResource(R.drawable.down_arrow_icon);
			} else {
				mVenueLvAdaper.setCount(mVenueMsg.size());
				mVenueDetailOpenTv.setText("收起");
				mVenueDetailOpenIv.setBackgroundResource(R.drawable.up_arrow_icon);
			}
			isOpenFv = !isOpenFv ? true : false;
			break;
		case R.id.team_item:
			openCoachTeam();
			break;
		case R.id.all_course:
			Bundle bundle = new Bundle();
			bundle.putInt(CoachSequenceCourseFragment.COACH_ID, id);
			HelperUi.showSimpleBack(this, SimpleBackPage.COACH_COURSE_LIST, bundle);
			break;
		case R.id.coach_open_close:
			// Switches the course list between the first course and all courses, updating the
			// label and arrow to match.
			if (isOpen) {
				mCoursesLvAdapter.setCourses(mCoursesLvMsg, 1);
				mCoachDetailOpenTv.setText("展开");
				mCoachDetailOpenIv
						.setBackgroundResource(R.drawable.down_arrow_icon);
			} else {
				mCoursesLvAdapter.setCourses(mCoursesLvMsg,
						mCoursesLvMsg.size());
				mCoachDetailOpenTv.setText("收起");
				mCoachDetailOpenIv
						.setBackgroundResource(R.drawable.up_arrow_icon);
			}
			isOpen = !isOpen ? true : false;
			break;
		default:
			break;
		}
	}

	private void openCoachTeam() {
		Bundle bundle = new Bundle();
		// The team page gets a fresh Coach built partly from the displayed text, so those values
		// keep their formatting. For example, experience "5年" becomes "执教5年", and age is read from
		// mAge's text.
		Coach putCoach = new Coach();
		putCoach.setCoach_id(id);
		putCoach.setCoach_avatar(coach.getCoach_avatar());
		putCoach.setSex(coach.getSex());
		putCoach.setAge(mAge.getText().toString());
		putCoach.setCoach_name(mName.getText().toString());
		putCoach.setCoach_level(mLevel.getText().toString());
		putCoach.setSport(mSport.getText().toString());
		putCoach.setCoaching_time("执教" + mExperience.getText().toString());
		putCoach.setIs_verify("1");
		putCoach.setTelephone(coach.getTelephone());
		bundle.putSerializable(CoachTeamFragment.COACH, putCoach);
		HelperUi.showSimpleBack(this, SimpleBackPage.COACH_TEAM, bundle);
	}

	/** 预订 */
	private void openOrderAffirm() {
		// With no selected slot, only a hint is shown. Otherwise the order detail takes the number
		// of selected slots as hours (3 slots give "3"), along with the mBookTime and
		// mCoachBookTotalPrice set by the last grid tap.
		if (selectPosition.size() == 0) {
			HelperUi.showToastShort(this, "请选择您需要预定的时间！");
		} else {
			Bundle bundle = new Bundle();
			BookOrderDetail detail = new BookOrderDetail();
			detail.setBook_user_id(id);
			detail.setBook_type(1);
			detail.setUser_avatar(coach.getCoach_avatar());// 头像
			detail.setUser_name(coach.getCoach_name());// 教练名字
			detail.setUser_level(coach.getCoach_level());// 教练等级
			detail.setSport_name(coach.getSport());// 运动项目
			detail.setBook_time(mBookTime);// 预订时段
			detail.setBook_hour(selectPosition.size() + "");// 预订几个小时
			detail.setUp_book_time(getUpBookTime());
			detail.setActual_price(mCoachBookTotalPrice);
			detail.setDistrict(serviceWays);// 服务范围
			detail.setBook_item("单次课程");// 预订项目
			detail.setBook_user_telphone(coach.getTelephone());
			detail.setSpace_expenses(coach.getSpace_expenses());
			// selectDate "yyyy-MM-dd" is turned into "yyyy.MM.dd" to match this pattern. If parsing
			// fails, the week and date stay unset but the confirm page still opens.
			DateFormat format1 = new SimpleDateFormat("yyyy.MM.dd");
			try {
				detail.setBook_week(StringUtils.DateToWeek(format1
						.parse(selectDate.replace("-", "."))));// 预订日期星期
				detail.setBook_date(selectDate);// 预订日期
			} catch (ParseException e) {
				e.printStackTrace();
			}
			bundle.putSerializable(
					CoachSingleCourseOrderAffirmFragment.DETAIL, detail);
			HelperUi.showSimpleBack(this,
					SimpleBackPage.COACH_SINGLE_COURSE_ORDER_AFFIRM, bundle);
		}
	}

	/**
	 * Joins the time codes of the selected slots in ascending index order with commas, e.g. codes
	 * 9, 10, 11 give "9,10,11". One slot gives its code alone, and an empty selection gives an
	 * empty string. The local coach is the slot entry and hides the field.
	 */
	private String getUpBookTime() {
		StringBuilder jsonresult = new StringBuilder();
		for (int i = 0; i < selectPosition.size(); i++) {
			Coach coach = mBookTimeGvMsg.get(selectPosition.get(i));
			if (i != selectPosition.size() - 1) {
				jsonresult.append(coach.getTimeCode() + ",");
			} else {
				jsonresult.append(coach.getTimeCode());
			}
		}
		return jsonresult.toString();
	}

	/**
	 * 解决滑动冲突
	 */
	private void solveSlideClash() {
		// With more than two photos, the scroll view is told not to intercept the touch, so
		// horizontal drags reach the photo strip. Returning false leaves the event to the list's
		// own handling.
		mPhotoLv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (photoSize > 2) {
					mScrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
	}

	private void addDeleteCollect() {
		// A user who is not logged in is sent to login. When the coach is already collected, a
		// delete request is sent. Otherwise an add request is sent, once the profile is loaded and
		// is not the user's own.
		if (mUserController.getUserInfo() == null) {
			HelperUi.startActivity(this, LoginActivity.class);
		} else {
			if (isCollect) {
				UURemoteApi.deleteCollect(mUserController.getUserInfo()
						.getUser_id(), id, 1, new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						try {
							JSONObject object = new JSONObject(result);
							// On code 1 the response msg is taken as the user's new collection
							// list, saved, and the icon switches to normal. Any other code shows
							// msg as a toast. Unparsable JSON is only printed.
							if (object.getInt("code") == 1) {
								User user = mUserController.getUserInfo();
								user.setCoach_collection(object
										.getString("msg"));
								mUserController.saveUserInfo(user);// 更新用户信息
								isCollect = false;
								collect.setImageResource(R.drawable.collect_normal_icon);
								HelperUi.showToastShort(
										CoachDetailActivity.this, "取消收藏成功！");
							} else {
								HelperUi.showToastShort(
										CoachDetailActivity.this,
										object.getString("msg"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						HelperUi.showToastShort(CoachDetailActivity.this,
								"取消收藏失败！");
					}
				});
			} else {
				if (coach == null) {
					return;
				}
				if (AppContext.getInstance().getUserName()
						.equals(coach.getTelephone())) {
					HelperUi.showToastLong(this, "本人信息无需收藏！");
				} else {
					UURemoteApi.addCollect(mUserController.getUserInfo()
							.getUser_id(), id, 1, new AsyncHttpResponseHandler() {
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String result = new String(responseBody);
							try {
								JSONObject object = new JSONObject(result);
								int code = object.getInt("code");
								// Mirrors the delete handler: code 1 stores msg as the new
								// collection list and marks the coach as collected.
								if (code == 1) {
									User user = mUserController.getUserInfo();
									user.setCoach_collection(object
											.getString("msg"));
									mUserController.saveUserInfo(user);// 更新用户信息
									isCollect = true;
									collect.setImageResource(R.drawable.collect_press_icon);
									HelperUi.showToastShort(
											CoachDetailActivity.this, "收藏成功！");
								} else {
									HelperUi.showToastShort(
											CoachDetailActivity.this,
											object.getString("msg"));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							HelperUi.showToastShort(CoachDetailActivity.this,
									"收藏失败！");
						}
					});
				}
			}
		}
	}

	@Override
	public void onWechatButtonClick() {
		// Each share callback builds the same entity (type 4, fixed title, text, link and image)
		// and then has MyShareUtil send it to the chosen target.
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
	public void onSinaweiboButtonClick() {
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

	/**
	 * It handles no messages; it only runs the delayed highlight posted from the slot grid.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};
}

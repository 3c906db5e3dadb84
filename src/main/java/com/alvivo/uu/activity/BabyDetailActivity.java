/*
 * Shows the profile of one baby, chosen by the "baby_id" intent extra, with its photos, stats,
 * team offer, venues and a grid of bookable time slots for a picked date. Two requests start
 * together from initView: the profile request and, through selectWeekDate and initGV, the slot
 * request for the first date. The shared loadFinish counter shows the content only when the second
 * of them succeeds. Taps on slots build a contiguous, sorted selection in selectPosition, from
 * which the time range and total price strings are derived. openOrderAffirm packs these into a
 * BookOrderDetail for the order page. The same class also handles favourites, chat, the team page
 * and sharing.
 */
package com.alvivo.uu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.alvivo.uu.adapter.BabyBookDateAdapter;
import com.alvivo.uu.adapter.DetailVenueAdapter;
import com.alvivo.uu.adapter.PhotoAdapter;
import com.alvivo.uu.adapter.SelectDateDetailAdaper;
import com.alvivo.uu.base.BaseActivity;
import com.alvivo.uu.common.MyShareUtil;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.Baby;
import com.alvivo.uu.entity.BookOrderDetail;
import com.alvivo.uu.entity.Images;
import com.alvivo.uu.entity.SelectWeekdate;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.entity.User;
import com.alvivo.uu.entity.Venue;
import com.alvivo.uu.frament.BabyTeamFragment;
import com.alvivo.uu.frament.CoachSingleCourseOrderAffirmFragment;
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

public class BabyDetailActivity extends BaseActivity implements View.OnClickListener,
		SharePopupWindow2.onShareItemClickListener {

	/**
	 * Set to the profile's photos right before ImageShowActivity starts; the bundle passed there
	 * carries only an image type (2) and the tapped position.
	 */
	public static List<Images> images;

	private TextView title;
	private ImageView collect;

	private RelativeLayout title_view;
	private ScrollView mScrollView;
	/**
	 * Reset to false in onCreate. When it is true at onResume, the selected slots are marked with
	 * state "2", the selection is emptied and the flag is reset.
	 */
	public static boolean isOrderSuccess;

	private View mLeftLine;
	private View mRightLine;
	private View mMainLine;

	private LinearLayout left_view;
	private LinearLayout right_view;

	private RadioGroup group;

	// 运动宝贝照片
	private HorizontalListView mPhotoLv;
	private PhotoAdapter mPhotoLvAdaper;
	private List<Images> mPhotoLvMsg;

	private CircleImageView mAvatar;
	private ImageView mSex;
	private TextView mName;
	private TextView mAge;
	private TextView mHeight;
	private TextView mWeight;
	private TextView mLevel;
	private TextView mSport;
	private TextView mScore;
	private TextView mStudents;
	private TextView mExperience;
	private TextView mWinExperience;
	private TextView mTeachExperience;
	private TextView mElucidation;

	private LinearLayout mTeamItem;
	private LinearLayout mServiceAreaItem;
	private LinearLayout mSettledVenueItem;
	private TextView mTeamDeclaration;
	private TextView mTeamPrice;
	private TextView mServiceArea;
	private TextView mPrice;
	private ImageView mProvideDev;
	private ImageView mSpaceExpenses;

	/* 日历 */
	private GridViewForScollView mSelectDateGv;
	private SelectDateDetailAdaper mSelectDateLvAdaper;

	private GridViewForScollView mBookTimeGv;
	private BabyBookDateAdapter mBookTimeGvAdapter;
	private List<Baby> mBookTimeGvMsg;

	private ListViewForScrollView mVenueLv;
	private DetailVenueAdapter mVenueLvAdaper;
	private ArrayList<Venue> mVenueMsg;
	private TextView mVenueDetailOpenTv;
	private ImageView mVenueDetailOpenIv;
	private LinearLayout mSettledVenueAll;
	/**
	 * Number of loaded photos, read by the touch listener in solveSlideClash; above 2 the outer
	 * ScrollView stops intercepting the swipe.
	 */
	private int photoSize;
	/**
	 * True while the venue list shows every venue, false while it shows only the first; flipped by
	 * the settled_venue_all click.
	 */
	private boolean isOpenFv;
	/**
	 * Indexes into mBookTimeGvMsg of the selected slots, kept ascending and contiguous by the grid
	 * click handler; created in initGV.
	 */
	private List<Integer> selectPosition;

	/**
	 * Hold the tapped slot for the delayed runnable that restyles it after a fresh single
	 * selection.
	 */
	private int currentPosition;
	private TextView currentView;
	/**
	 * Only used to post that 10 ms restyle; it is created with the activity, so it posts to the
	 * thread that builds this screen.
	 */
	private final Handler mHandler = new Handler() {
	};

	private Baby baby;
	private int id;
	/**
	 * Time range text such as "09:00-11:00", built by coachBookTimeSelectOne or
	 * coachBookSelectMany and sent as the order's book time.
	 */
	private String mBookTime;
	private String mBookTotalPrice;
	private String selectDate;
	/**
	 * Id taken from the tapped date cell's tag and handed to the date adapter to mark that cell.
	 */
	private int isSelectDateId;
	/**
	 * Counts successful loads of profile and slots; content is shown once a success finds it
	 * already at 1 or more.
	 */
	private int loadFinish;

	/**
	 * Raw serve_district string with its commas kept, passed as the order's district.
	 */
	private String serviceWays;
	/**
	 * Chooses between the delete and add requests in addDeleteCollect; set from the user's saved
	 * collection in onResume and after each successful request.
	 */
	private boolean isCollect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This runs before super.onCreate. initView uses id for both requests, so keep it ahead of
		// it.
		setContentView(R.layout.activity_baby_details);
		// The launching intent must carry extras; if the "baby_id" key is absent, getInt gives 0.
		id = getIntent().getExtras().getInt("baby_id");
		ShareSDK.initSDK(this);
		mShare = new MyShareUtil(this);
		mPopupWindow = new SharePopupWindow2(this, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOnShareItemClickListener(this);
		// Cleared so onResume does not mark slots as booked on a fresh page.
		isOrderSuccess = false;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		mScrollView = (ScrollView) findViewById(R.id.coach_scrollview);

		mErrorHintView = (ErrorHintView) findViewById(R.id.hintView);

		title_view = (RelativeLayout) findViewById(R.id.title_view);

		title = (TextView) findViewById(R.id.title);
		title.setText("U伴详情");
		collect = (ImageView) findViewById(R.id.btn_collect);
		collect.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.book).setOnClickListener(this);
		findViewById(R.id.consult).setOnClickListener(this);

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
		// Switches between the two tab panels and their underline views; ids other than the two
		// radios change nothing.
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
		mExperience = (TextView) findViewById(R.id.coach_experience);
		mWinExperience = (TextView) findViewById(R.id.win_experience);
		mTeachExperience = (TextView) findViewById(R.id.teach_experience);
		mElucidation = (TextView) findViewById(R.id.elucidation);

		mSelectDateGv = (GridViewForScollView) findViewById(R.id.coach_date_list);
		mBookTimeGv = (GridViewForScollView) findViewById(R.id.coach_book_time_gv);

		mTeamItem = (LinearLayout) findViewById(R.id.team_item);
		mTeamItem.setOnClickListener(this);
		mServiceAreaItem = (LinearLayout) findViewById(R.id.service_area_item);
		mSettledVenueItem = (LinearLayout) findViewById(R.id.settled_venue_item);

		mBookTimeGvMsg = new ArrayList<Baby>();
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

		mPhotoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				images = baby.getBaby_photos();
				Bundle bundle = new Bundle();
				bundle.putInt("image_type", 2);
				bundle.putInt("position", position);
				HelperUi.startActivity(BabyDetailActivity.this, ImageShowActivity.class, bundle);
			}
		});

		// Order matters: the loading view shows first, then the profile request starts, then
		// selectWeekDate builds the slot grid and fires the slot request.
		showLoadings(VIEW_LOADING);
		solveSlideClash();
		refreshHomePageData();
		selectWeekDate();
	}

	private void refreshHomePageData() {
		// Offline, the network-error view is shown and no profile request is sent; its retry
		// reloads the profile and the slots.
		if (!TDevice.hasInternet()) {
			showLoadings(VIEW_WIFIFAILUER);
		} else {
			UURemoteApi.LoadBabyHomePageDataAfter(id, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String json = new String(responseBody);
					if (StringUtils.isEmpty(json)) {
						showLoadings(VIEW_LOADFAILURE);
					} else {
						baby = Baby.getHomePageDataAfter(json);
						if (baby != null) {

							if (baby.getBaby_photos() != null && baby.getBaby_photos().size() > 0) {
								mPhotoLvMsg.addAll(baby.getBaby_photos());
								photoSize = mPhotoLvMsg.size();
								mPhotoLvAdaper.notifyDataSetChanged();
								// The first photo cell is measured with spec 0, which is
								// MeasureSpec.UNSPECIFIED, and its height becomes the list's
								// height so the horizontal strip is one row tall.
								View listItem = mPhotoLvAdaper.getView(0, null, mPhotoLv);
								listItem.measure(0, 0);
								int totalHeight = listItem.getMeasuredHeight();
								ViewGroup.LayoutParams params = mPhotoLv.getLayoutParams();
								params.height = totalHeight;
								mPhotoLv.setLayoutParams(params);
							} else {
								// With no photos the divider line under the strip is hidden.
								mMainLine.setVisibility(View.GONE);
							}

							if (baby.getBaby_avatar() != null) {
								LoadImageUtil.displayImage(baby.getBaby_avatar(), mAvatar, Options.getListOptionsAvatar());
							}

							mName.setText(baby.getBaby_name());

							// Only "1" picks the male icon and blue age text; any other value
							// picks the female icon and purple.
							if (baby.getBaby_sex().equals("1")) { // man
								mSex.setImageResource(R.drawable.man_icon);
								mAge.setTextColor(getResources().getColor(R.color.blue));
							} else { // woman
								mSex.setImageResource(R.drawable.woman_icon);
								mAge.setTextColor(getResources().getColor(R.color.purple));
							}

							mScore.setText(baby.getScore());
							mStudents.setText(baby.getService_num());
							mExperience.setText(new StringBuilder(String.valueOf(baby.getService_year())).append("年")
									.toString());
							mSport.setText(baby.getSport());
							mLevel.setVisibility(View.GONE);
							mTeachExperience.setText(baby.getSport_experience());
							mElucidation.setText(baby.getElucidation());

							if (StringUtils.isEmpty(baby.getServe_district())) {
								mServiceAreaItem.setVisibility(View.GONE);
							} else {
								// Commas are shown as wide spaces, while serviceWays keeps the raw
								// string. The equipment and site-fee icons change only in this
								// branch, and only when their flag is "1".
								mServiceArea.setText(baby.getServe_district().replace(",", "　"));
								serviceWays = baby.getServe_district();
								if (baby.getIs_provide_dev().equals("1")) {
									mProvideDev.setImageResource(R.drawable.detail_item_selected);
								}
								if (baby.getSpace_expenses().equals("1")) {
									mSpaceExpenses.setImageResource(R.drawable.detail_item_selected);
								}
							}

							mAge.setText(baby.getAge());
							mHeight.setText(new StringBuilder(String.valueOf(baby.getHeight())).append("cm")
									.toString());
							mWeight.setText(new StringBuilder(String.valueOf(baby.getWeight())).append("kg")
									.toString());

							// The team row is hidden when there is no team or its price is empty;
							// otherwise the price is shown with a yuan sign.
							if (baby.getTeam() == null || baby.getTeam().getTeam_price().isEmpty()) {
								mTeamItem.setVisibility(View.GONE);
							} else {
								mTeamPrice.setText("¥" + baby.getTeam().getTeam_price());
								mTeamDeclaration.setText(baby.getTeam().getTeam_service());
							}

							if (baby.getVenues() != null && baby.getVenues().size() > 0) {
								mVenueMsg.addAll(baby.getVenues());
								// The venue adapter starts by showing one venue; the expand toggle
								// appears only when there are two or more.
								mVenueLvAdaper.setCount(1);
								if (baby.getVenues().size() > 1) {
									mSettledVenueAll.setVisibility(View.VISIBLE);
								}
							} else {
								mSettledVenueItem.setVisibility(View.GONE);
							}

							// Example: the profile arrives first, loadFinish is 0, so nothing is
							// shown and it becomes 1; then the slots arrive, find 1, and show the
							// content.
							if (loadFinish >= 1) {
								showLoadings(VIEW_LIST);
							}
							loadFinish++;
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

	@Override
	public void loadData() {
	}

	@Override
	public void findViewById() {
	}

	@Override
	public void onResume() {
		// After an order, each selected slot gets state "2" and the grid is refreshed. For
		// example, selection [3, 4] marks slots 3 and 4, then the selection is emptied.
		if (isOrderSuccess) {
			for (int i = 0; i < selectPosition.size(); i++) {
				mBookTimeGvMsg.get(selectPosition.get(i)).setState("2");
				mBookTimeGvAdapter.notifyDataSetChanged();
			}
			selectPosition.clear();
			isOrderSuccess = false;
		}

		if (mUserController.getUserInfo() != null) {
			User user = mUserController.getUserInfo();
			// The collection is a comma list of ids; with "12,7" and id 7 the filled icon is set.
			// A match only ever sets isCollect to true here.
			if (!StringUtils.isEmpty(user.getBaby_collection())) {
				String[] colls = user.getBaby_collection().split(",");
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

	private void initGV() {
		// The adapter and the selection list are created here, so both exist only after
		// selectWeekDate has run; the first slot load follows at once.
		mBookTimeGvAdapter = new BabyBookDateAdapter(this, mBookTimeGvMsg);
		selectPosition = new ArrayList<Integer>();
		mBookTimeGv.setAdapter(mBookTimeGvAdapter);
		refreshData(true);
		mBookTimeGv.setFocusable(false);
		mBookTimeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// A null comparator sorts by natural order, so element 0 is the lowest index and
				// the last element is the highest.
				Collections.sort(selectPosition, null);
				final TextView tv = (TextView) view;
				if (selectPosition.size() != 0) {
					// A tap passes only if it is inside the selected range or right next to it.
					// Example: selection [3, 4]; tapping 5 gives 6 >= 3 and 4 <= 4, so it passes;
					// tapping 7 gives 6 <= 4, which fails, so the selection restarts.
					if (((position + 1) >= selectPosition.get(0))
							&& ((position - 1) <= selectPosition.get(selectPosition.size() - 1))) {

						// With three or more selected, tapping a slot strictly inside the range,
						// such as 4 in [3, 4, 5], empties the selection and refreshes the grid,
						// because removing it would split the range.
						if (selectPosition.size() > 2) {
							if (position > selectPosition.get(0)
									&& position < selectPosition.get(selectPosition.size() - 1)) {
								mBookTimeGvAdapter.notifyDataSetChanged();
								selectPosition.clear();
								return;
							}

						}

						// Tapping a selected end slot deselects it and restores the normal
						// colours; time and price are recomputed only while something is still
						// selected.
						for (int i = 0; i < selectPosition.size(); i++) {
							boolean flag = selectPosition.get(i).intValue() == position;
							if (flag) {
								selectPosition.remove(i);
								tv.setBackgroundResource(R.color.white);
								tv.setTextColor(getResources().getColor(R.color.text_home_color));
								if (selectPosition.size() != 0) {
									coachBookSelectMany();
								}
								return;
							}
						}

						if (true) {
							// Otherwise the tapped slot is adjacent, so it is added and the list
							// re-sorted, keeping the range contiguous, e.g. [3, 4] plus 2 gives
							// [2, 3, 4].
							selectPosition.add(position);
							Collections.sort(selectPosition, null);
							tv.setBackgroundResource(R.drawable.single_sourse_mybook_bg_new);
							tv.setTextColor(getResources().getColor(R.color.white));
							coachBookSelectMany();
							return;
						}

					} else { // 重新选择
						// A tap away from the range starts a new single-slot selection. The
						// highlight is applied 10 ms later, after the grid refresh queued just
						// before it.
						selectPosition.clear();
						currentPosition = position;
						currentView = tv;
						selectPosition.add(currentPosition);
						coachBookTimeSelectOne(currentPosition);
						mBookTimeGvAdapter.notifyDataSetChanged();
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								currentView.setBackgroundResource(R.drawable.single_sourse_mybook_bg_new);
								currentView.setTextColor(getResources().getColor(R.color.white));
							}
						}, 10);
					}
				} else { // 第一次选
					// With nothing selected, the tapped slot becomes the whole selection.
					selectPosition.add(position);
					tv.setBackgroundResource(R.drawable.single_sourse_mybook_bg_new);
					tv.setTextColor(getResources().getColor(R.color.white));
					coachBookTimeSelectOne(position);
				}
			}
		});
	}

	private void coachBookTimeSelectOne(int p) {
		// The last slot has no next slot to end at, so its end is its start hour plus one: "21:00"
		// takes "21", adds 1, and gives "21:00-22:00". This needs a two-digit hour at the start of
		// the time.
		if (p == mBookTimeGvMsg.size() - 1) { // 当是教练设置的最后一个时间时
			mBookTime = new StringBuilder(String.valueOf(mBookTimeGvMsg.get(p).getTimes())).append("-")
					.append((Integer.valueOf(mBookTimeGvMsg.get(p).getTimes().substring(0, 2)) + 1)).append(":00")
					.toString();
		} else {
			// Any other slot ends where the next slot starts, e.g. "09:00" with next "10:00" gives
			// "09:00-10:00".
			mBookTime = new StringBuilder(String.valueOf(mBookTimeGvMsg.get(p).getTimes())).append("-")
					.append(mBookTimeGvMsg.get(p + 1).getTimes()).toString();
		}
		// The price goes through Double, so "80" becomes "80.0元".
		mBookTotalPrice = Double.valueOf(mBookTimeGvMsg.get(p).getPrice()) + "元";
	}

	private void coachBookSelectMany() {
		// Example: slots 3 and 4, each priced "80", sum to 160.0 and give "160.0元". The range runs
		// from slot 3's start to slot 5's start, or to the last slot's hour plus one when slot 4
		// is the last one. This relies on the selection being contiguous and sorted.
		double totalPrice = 0;
		for (int j = 0; j < selectPosition.size(); j++) {
			totalPrice += Double.valueOf(mBookTimeGvMsg.get(selectPosition.get(j)).getPrice());
		}

		mBookTotalPrice = new StringBuilder(String.valueOf(totalPrice)).append("元").toString();
		if (selectPosition.get(selectPosition.size() - 1) == mBookTimeGvMsg.size() - 1) { // 当是教练设置的最后一个时间时
			mBookTime = new StringBuilder(String.valueOf(mBookTimeGvMsg.get(selectPosition.get(0)).getTimes())).append(
					"-").append(
					Integer.valueOf(mBookTimeGvMsg.get(selectPosition.get(selectPosition.size() - 1)).getTimes()
							.substring(0, 2)) + 1).append(":00").toString();
		} else {
			mBookTime = new StringBuilder(String.valueOf(mBookTimeGvMsg.get(selectPosition.get(0)).getTimes()))
					.append("-").append(mBookTimeGvMsg.get(selectPosition.get(selectPosition.size() - 1) + 1).getTimes()).toString();
		}
	}

	private void selectWeekDate() {
		// The date adapter is built only when the shared date list exists; the first date then
		// becomes selectDate before the slot grid is set up.
		if (StringUtils.getSelectData() != null) {
			mSelectDateLvAdaper = new SelectDateDetailAdaper(this);
			mSelectDateGv.setAdapter(mSelectDateLvAdaper);
		}
		// getFirstVisiblePosition is still 0 before layout, so the first date is used, as
		// yyyy-MM-dd.
		selectDate = StringUtils.getSelectData().get(mSelectDateGv.getFirstVisiblePosition()).getDate2();
		initGV();

		mSelectDateGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The highlight id comes from the cell's tag, while the date string comes from the
				// shared list at the tapped position. The selection is cleared because its indexes
				// refer to the old day's slots.
				SelectWeekdate date = (SelectWeekdate) view.getTag();
				isSelectDateId = date.getId();
				mSelectDateLvAdaper.setIsSelect(isSelectDateId);

				selectDate = StringUtils.getSelectData().get(position).getDate2();
				selectPosition.clear();
				refreshData(true);
			}
		});
	}

	/**
	 * When clean is true the old slots are dropped before the new ones are added; every call here
	 * passes true.
	 */
	private void refreshData(final boolean clean) {
		UURemoteApi.LoadBabyBookTimeDetails(id, selectDate, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				if (StringUtils.isEmpty(json)) {
					showLoadings(VIEW_LOADFAILURE);
				} else {
					List<Baby> list = Baby.getBookState(json);
					if (list != null && list.size() > 0) {
						if (clean) {
							mBookTimeGvMsg.clear();
						}
						mBookTimeGvMsg.addAll(list);
						// The headline price is the first slot's price.
						mPrice.setText(new StringBuilder(String.valueOf(mBookTimeGvMsg.get(0).getPrice()))
								.append("元").toString());
						mBookTimeGvAdapter.notifyDataSetChanged();
						if (loadFinish >= 1) {
							showLoadings(VIEW_LIST);
						}
						loadFinish++;
					} else {
						showLoadings(VIEW_LOADFAILURE);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				showLoadings(VIEW_WIFIFAILUER);
			}
		});
	}

	/**
	 * Both views are hidden first, then the state decides which one returns. Both retry actions
	 * reload the profile too when it has not loaded, then the slots.
	 */
	private void showLoadings(int state) {
		mErrorHintView.setVisibility(View.GONE);
		mScrollView.setVisibility(View.GONE);
		// The case labels are bare numbers, so they must equal the state constants passed in. 1
		// shows the content, 2 the network error with retry, 3 the load failure with retry, 4 the
		// loading indicator, and any other value leaves both views hidden.
		switch (state) {
			case 1 :
				mErrorHintView.hideLoading();
				mScrollView.setVisibility(View.VISIBLE);
				break;
			case 2 :
				mErrorHintView.hideLoading();
				mErrorHintView.netError(new ErrorHintView.OperateListener() {
					@Override
					public void operate() {
						showLoadings(VIEW_LOADING);
						if (baby == null) {
							refreshHomePageData();
						}
						refreshData(true);
					}
				});
				break;
			case 3 :
				mErrorHintView.hideLoading();
				mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
					@Override
					public void operate() {
						showLoadings(VIEW_LOADING);
						if (baby == null) {
							refreshHomePageData();
						}
						refreshData(true);
					}
				});
				break;
			case 4 :
				mErrorHintView.loadingData();
				break;
			default :
				break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.team_item :
				openBabyTeam(); // 打开宝贝团队
				break;
			case R.id.settled_venue_all : // 场馆折叠
				// Collapsing sets the adapter's count back to 1; expanding sets it to the full
				// venue count. The label and arrow change with it.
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
			case R.id.btn_back :
				finish();
				break;
			// Booking needs a logged-in user and a loaded profile. It is refused when the user
			// name equals the baby's telephone, which the code treats as the user's own listing.
			case R.id.book :
				if (mUserController.getUserInfo() == null) {
					HelperUi.startActivity(this, LoginActivity.class);
				} else if (baby == null) {
					return;
				} else if (AppContext.getInstance().getUserName().equals(baby.getTelephone())) {
					HelperUi.showToastLong(this, "自己的课程无需预订！");
				} else {
					openOrderAffirm();
				}
				break;
			case R.id.btn_collect :
				addDeleteCollect();
				break;
			case R.id.btn_share :
				mPopupWindow.showAsDropDown(title_view, 0, 0);
				break;
			case R.id.consult : // 咨询
				if (mUserController.getUserInfo() == null) {
					HelperUi.startActivity(this, LoginActivity.class);
				} else if (baby != null) {
					if (AppContext.getInstance().getUserName().equals(baby.getTelephone())) {
						HelperUi.showToastLong(this, "不能和自己聊天！");
					} else {
						// The baby's telephone is used as the chat user id, together with its
						// avatar and name.
						Intent intent = new Intent(this, ChatActivity.class);
						intent.putExtra("userId", baby.getTelephone());
						intent.putExtra("user_avatar", baby.getBaby_avatar());
						intent.putExtra("user_name", baby.getBaby_name());
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				}
				break;
		}
	}

	private void openBabyTeam() {
		Bundle bundle = new Bundle();
		// Builds a small Baby from the id, profile fields and the texts already on screen. So age,
		// height, weight and years carry their display units, e.g. "170cm" or "3年".
		Baby putBaby = new Baby();
		putBaby.setBaby_id(id);
		putBaby.setBaby_avatar(baby.getBaby_avatar());
		putBaby.setBaby_sex(baby.getBaby_sex());
		putBaby.setAge(mAge.getText().toString());
		putBaby.setHeight(mHeight.getText().toString());
		putBaby.setWeight(mWeight.getText().toString());
		putBaby.setBaby_name(mName.getText().toString());
		putBaby.setSport(mSport.getText().toString());
		putBaby.setService_year(mExperience.getText().toString());
		putBaby.setTelephone(baby.getTelephone());
		bundle.putSerializable(BabyTeamFragment.BABY, putBaby);
		HelperUi.showSimpleBack(this, SimpleBackPage.BABY_TEAM, bundle);
	}

	private void openOrderAffirm() {
		// An order needs at least one selected slot; book_hour is the slot count, e.g. "2" for two
		// slots.
		if (selectPosition.size() == 0) {
			HelperUi.showToastShort(this, "请选择您需要预定的时间！");
		} else {
			Bundle bundle = new Bundle();
			BookOrderDetail detail = new BookOrderDetail();
			detail.setBook_user_id(id);
			// Type 2 marks the order as a baby booking.
			detail.setBook_type(2); // 2预约宝贝
			detail.setUser_avatar(baby.getBaby_avatar());
			detail.setUser_name(baby.getBaby_name());
			detail.setSport_name(baby.getSport());
			detail.setBook_time(mBookTime);
			detail.setBook_hour(new StringBuilder(String.valueOf(selectPosition.size())).toString());
			detail.setUp_book_time(getUpBookTime());
			detail.setBook_item(baby.getSport());
			detail.setActual_price(mBookTotalPrice);
			detail.setDistrict(serviceWays);
			detail.setBook_user_telphone(baby.getTelephone());
			detail.setSpace_expenses(baby.getSpace_expenses());
			// selectDate "yyyy-MM-dd" becomes "yyyy.MM.dd". The default lenient parse accepts
			// single-digit month and day. On a parse failure, the week and date stay unset and the
			// page still opens.
			DateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd");
			try {
				detail.setBook_week(StringUtils.DateToWeek(sdf1.parse(selectDate.replace("-", "."))));
				detail.setBook_date(selectDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			bundle.putSerializable(CoachSingleCourseOrderAffirmFragment.DETAIL, detail);
			HelperUi.showSimpleBack(this, SimpleBackPage.COACH_SINGLE_COURSE_ORDER_AFFIRM, bundle);
		}
	}

	private String getUpBookTime() {
		// Joins the selected slots' time codes with commas, in selectPosition order, e.g. codes 9
		// and 10 give "9,10"; one slot gives just its code.
		StringBuilder str = new StringBuilder();

		for (int i = 0; i < selectPosition.size(); i++) {
			final Baby data = mBookTimeGvMsg.get(selectPosition.get(i));
			if (i != selectPosition.size() - 1) {
				str.append(new StringBuilder(String.valueOf(data.getTimeCode())).append(",").toString());
			} else {
				str.append(data.getTimeCode());
			}
		}
		return str.toString();
	}

	private void solveSlideClash() {
		// 解决2个可以横向滑动的控件滑动时的冲突
		mPhotoLv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 照片数量大于2时让外部ScrollView不拦截触摸事件
				if (photoSize > 2) {
					mScrollView.requestDisallowInterceptTouchEvent(true);
				}
				// Returning false lets the photo list still handle the touch itself.
				return false;
			}
		});

	}

	/**
	 * Created in onCreate and given a fresh ShareEntity before each platform call.
	 */
	MyShareUtil mShare;
	private SharePopupWindow2 mPopupWindow;

	/**
	 * The WeChat, Moments, QQ and Qzone handlers each build the same entity with share type 4 and
	 * then call the matching MyShareUtil method.
	 */
	@Override
	public void onWechatButtonClick() {
		MyShareUtil.ShareEntity entity = new MyShareUtil.ShareEntity();
		entity.setTitle("运动就是财富");
		entity.setText("专业教练，体育宝贝，打造你最有活力的朋友圈。");
		entity.setShareType(4);
		entity.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.alvivo.uu");
		entity.setImageUrl("http://www.shop.example/logo.png");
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
		entity.setImageUrl("http://www.shop.example/logo.png");
		mShare.setShareEntity(entity);
		mShare.onWechatmomentButtonClick();
	}

	/**
	 * The Sina Weibo item does nothing.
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
		entity.setImageUrl("http://www.shop.example/logo.png");
		mShare.setShareEntity(entity);
		mShare.onQqButtonClick();
	}

	@Override
	public void onQzoneButtonClick() {
		MyShareUtil.ShareEntity entity = new MyShareUtil.ShareEntity();
		entity.setTitle("运动就是财富");
		entity.setText("专业教练，体育宝贝，打造你最有活力的朋友圈。");
		entity.setShareType(4);
		entity.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.alvivo.uu");
		entity.setImageUrl("http://www.shop.example/logo.png");
		mShare.setShareEntity(entity);
		mShare.onQzoneButtonClick();
	}

	/**
	 * Uses type 2 for both add and delete. On code 1, the server's "msg" holds the new comma list
	 * of collected ids, which is saved into the user info that onResume reads. Any other code
	 * shows "msg" as a toast, and a non-JSON reply is only logged.
	 */
	private void addDeleteCollect() {
		if (mUserController.getUserInfo() == null) {
			HelperUi.startActivity(this, LoginActivity.class);
		} else if(isCollect){
			UURemoteApi.deleteCollect(mUserController.getUserInfo().getUser_id(), id, 2,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String result = new String(responseBody);
							try {
								JSONObject object = new JSONObject(result);
								if (object.getInt("code") == 1) {
									User user = mUserController.getUserInfo();
									user.setBaby_collection(object.getString("msg"));
									mUserController.saveUserInfo(user);
									isCollect = false;
									collect.setImageResource(R.drawable.collect_normal_icon);
									HelperUi.showToastShort(BabyDetailActivity.this, "取消收藏成功！");
								} else {
									HelperUi.showToastShort(BabyDetailActivity.this, object.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
								Throwable error) {
							HelperUi.showToastShort(BabyDetailActivity.this, "取消收藏失败！");
						}
					});
		} else if (baby == null) {
			return;
		} else if (AppContext.getInstance().getUserName().equals(baby.getTelephone())) {
			HelperUi.showToastLong(this, "本人信息无需收藏！");
		} else {
			UURemoteApi.addCollect(mUserController.getUserInfo().getUser_id(), id, 2,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String result = new String(responseBody);
							try {
								JSONObject object = new JSONObject(result);
								int code = object.getInt("code");
								if (code == 1) {
									User user = mUserController.getUserInfo();
									user.setBaby_collection(object.getString("msg"));
									mUserController.saveUserInfo(user);
									isCollect = true;
									collect.setImageResource(R.drawable.collect_press_icon);
									HelperUi.showToastShort(BabyDetailActivity.this, "收藏成功！");
								} else {
									HelperUi.showToastShort(BabyDetailActivity.this, object.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							HelperUi.showToastShort(BabyDetailActivity.this, "收藏失败！");
						}
					});
		}
	}

}

/*
 * Shows the detail screen for one coach's course series, chosen by the int passed under SERIES_ID.
 * initView wires the widgets and then calls refreshData, which fetches the course over HTTP, fills
 * the views, decides from the apply and course dates whether the book button stays enabled, and
 * has showLoading swap the loading hint for the scroll view or for an error hint with a retry. The
 * loaded course field is shared by the click handlers for coach detail, chat, booking, photos and
 * collecting, which check it or the login state before acting. Collect state is read from the
 * user's comma-separated collection list in onResume and toggled through the remote add and delete
 * calls.
 */
package com.alvivo.uu.frament;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.alvivo.uu.activity.CoachDetailActivity;
import com.alvivo.uu.activity.ImageShowActivity;
import com.alvivo.uu.adapter.PhotoAdapter;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.MyShareUtil;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.BookOrderDetail;
import com.alvivo.uu.entity.Course;
import com.alvivo.uu.entity.Images;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.entity.User;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.CircleImageView;
import com.alvivo.uu.widget.ErrorHintView;
import com.alvivo.uu.widget.HorizontalListView;
import com.alvivo.uu.widget.SharePopupWindow2;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CoachSequenceCourseDetailFragment2 extends BaseFragment implements View.OnClickListener, SharePopupWindow2.onShareItemClickListener {
	
	/**
	 * Built in onCreate and shown below the title bar by the share button; its item clicks come
	 * back to the on...ButtonClick methods of this fragment through the listener interface.
	 */
	private SharePopupWindow2 mPopupWindow;
	
	
	private ErrorHintView mErrorHintView;
	private ScrollView mScrollView;
	private RelativeLayout title_view;
	private CircleImageView coach_avatar;
	private TextView title;
	
	private LinearLayout coach_detail;
	private TextView coach_name;
	private TextView coach_autograph;
	private TextView sport_name;
	private TextView coach_level;
	private TextView apply_num;
	private TextView train_num;
	private TextView total_hours;
	private TextView class_num;
	private TextView is_site_fees;
	private TextView non_refund;
	private TextView provide;
	private TextView course_introduction;
	private TextView expain_down;
	private LinearLayout down_open;
	private ImageView down_img;
	 
	private ImageView course_image;
	private TextView course_price;
	private TextView apply_date;
	private TextView address;
	private TextView course_date;
	private TextView course_week;
	private TextView course_describe;
	private HorizontalListView photo_list;
	private TextView mBook;
	
	private PhotoAdapter mPhotoLvAdaper;
	
	private List<Images> mPhotoLvMsg;
	
	MyShareUtil mShare;
	
	/**
	 * Key callers use to put the series id into the fragment arguments; onCreate reads it once
	 * into series_id.
	 */
	public static String SERIES_ID = "SERIES_ID";
	private int series_id;
	/**
	 * One day in milliseconds, 24 * 3600 * 1000 = 86,400,000. It is added to the parsed end dates,
	 * so an end date parsed as midnight of day D becomes midnight of D+1 and the whole of day D
	 * falls inside the window.
	 */
	private final long OneDateMM=24*3600*1000;
	private ImageView collect;
	/**
	 * True when series_id appears in the user's collection list; it selects whether
	 * addDeleteCollect removes or adds, and is flipped only after the server answers with code 1.
	 */
	private boolean isCollect;
	private int user_id;
	private Course course;
	
	/**
	 * Number of photos loaded into the horizontal list; solveSlideClash reads it on each touch to
	 * decide whether to block the scroll view's interception.
	 */
	private int photoSize;
	
	/**
	 * Holds the course's image list at the moment a photo is tapped; the bundle sent to the image
	 * viewer carries only the type and the position.
	 */
	public static List<Images> images;
	/**
	 * Full course explanation text, kept so the expand/collapse toggle can switch between it and
	 * its first 80 characters.
	 */
	String explain = "";
	/**
	 * True while the shortened text is shown, so the next tap on down_open expands; refreshData
	 * resets it whenever new text is loaded.
	 */
	private boolean is_down = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bundle.getInt returns 0 when the key is absent, so a caller that forgets SERIES_ID
		// fetches series 0.
		series_id = getArguments().getInt(SERIES_ID);
		ShareSDK.initSDK(getActivity());
		mShare = new MyShareUtil(getActivity());
		// The popup spans the full width and wraps its content height; registering this fragment
		// as listener routes the chosen channel to the share handlers below.
		mPopupWindow = new SharePopupWindow2(getActivity(), ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOnShareItemClickListener(this);
		// Clears any booked flag left over from an earlier screen, so only a booking made while
		// this fragment lives changes the button in onResume.
		ISBOOK = false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_coach_sequence_course_detail2, container, false);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void initView(View view) {
		title_view = (RelativeLayout) view.findViewById(R.id.title_view);
		title = (TextView) view.findViewById(R.id.title);
		title.setText("课程详情");
		collect = (ImageView) view.findViewById(R.id.btn_collect);
		collect.setOnClickListener(this);
		view.findViewById(R.id.btn_back).setOnClickListener(this);
		view.findViewById(R.id.btn_share).setOnClickListener(this);
		coach_detail = (LinearLayout) view.findViewById(R.id.coach_detail);
		coach_avatar = (CircleImageView) view.findViewById(R.id.coach_avatar);
		coach_name = (TextView) view.findViewById(R.id.coach_name);
		coach_autograph = (TextView) view.findViewById(R.id.coach_autograph);
		sport_name = (TextView) view.findViewById(R.id.sport_name);
		coach_level = (TextView) view.findViewById(R.id.coach_level);
		apply_num = (TextView) view.findViewById(R.id.apply_num);
		train_num = (TextView) view.findViewById(R.id.train_num);
		total_hours = (TextView) view.findViewById(R.id.total_hours);
		class_num = (TextView) view.findViewById(R.id.class_num);
		is_site_fees = (TextView) view.findViewById(R.id.is_site_fees);
		provide = (TextView) view.findViewById(R.id.provide);
		non_refund = (TextView) view.findViewById(R.id.non_refund);
		course_introduction = (TextView) view.findViewById(R.id.course_introduction);
		down_open = (LinearLayout) view.findViewById(R.id.down_open);
		
		mScrollView = (ScrollView) view.findViewById(R.id.coach_scrollview);

		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		
		course_image = (ImageView) view.findViewById(R.id.course_image);
		coach_name = (TextView) view.findViewById(R.id.coach_name);
		course_price = (TextView) view.findViewById(R.id.course_price);
		apply_date = (TextView) view.findViewById(R.id.apply_date);
		address = (TextView) view.findViewById(R.id.address);
		course_date = (TextView) view.findViewById(R.id.course_date);
		course_week = (TextView) view.findViewById(R.id.course_week);
		expain_down = (TextView) view.findViewById(R.id.expain_down);
		down_img = (ImageView) view.findViewById(R.id.down_img);
		course_describe = (TextView) view.findViewById(R.id.course_describe);
		photo_list = (HorizontalListView) view.findViewById(R.id.photo_list);
		
		// The adapter wraps this same list object, so refreshData can append to it and call
		// notifyDataSetChanged without replacing the adapter.
		mPhotoLvMsg = new ArrayList<Images>();
		mPhotoLvAdaper = new PhotoAdapter(getActivity(), mPhotoLvMsg);
		photo_list.setAdapter(mPhotoLvAdaper);
		coach_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The coach id arrives as a string and is converted with Integer.valueOf; nothing
				// happens until the course has loaded with a non-empty id.
				if (course != null && !StringUtils.isEmpty(course.getCoach_id())) {
					Intent intent = new Intent(getActivity(), CoachDetailActivity.class);
					intent.putExtra("coach_id", Integer.valueOf(course.getCoach_id()));
					startActivity(intent);
				}
			}
		});
		down_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expanding shows the whole text and the up icon; collapsing cuts back to 80
				// characters plus an ellipsis, matching what refreshData shows first.
				if (is_down) {
					expain_down.setText("收起");
					
					course_describe.setText(explain);
					down_img.setImageDrawable(getResources().getDrawable(R.drawable.open_up_icon));
					is_down = false;
				}else {
					is_down = true;
					expain_down.setText("展开");
					down_img.setImageDrawable(getResources().getDrawable(R.drawable.open_down_icon));
					// The toggle is only made visible when the text is longer than 80 characters,
					// so this substring always has 80 characters to take.
					String exp = explain.substring(0, 80).toString()+"...";
					course_describe.setText(exp);
				}
			}
		});
		photo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Photos only appear after a course has loaded, so course is set by the time an
				// item can be tapped; image type 5 and the position go in the bundle.
				images = course.getImages();
				Bundle bundle = new Bundle();
				bundle.putInt("image_type", 5);
				bundle.putInt("position", position);
				HelperUi.startActivity(getActivity(), ImageShowActivity.class, bundle);
			}
		});
		
		view.findViewById(R.id.consult).setOnClickListener(this);
		mBook = (TextView) view.findViewById(R.id.book);
		mBook.setOnClickListener(this);
		
		// Order matters: the loading hint hides the scroll view before the fetch, the touch
		// handler is installed once, and refreshData then fills the views and reveals them.
		showLoading(VIEW_LOADING);
		solveSlideClash();
		refreshData(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Looks for series_id in the stored comma-separated collection ids; for example "3,17,42"
		// with series id 17 matches the second entry and lights the collect icon. The loop only
		// marks a match and leaves isCollect unchanged otherwise.
		if (mUserController.getUserInfo() != null) {
			User user = mUserController.getUserInfo();
			if (!StringUtils.isEmpty(user.getCourse_collection())) {
				String[] colls = user.getCourse_collection().split(",");
				for (int i = 0; i < colls.length; i++) {
					if (colls[i].equals(series_id+"")) {
						collect.setImageResource(R.drawable.collect_press_icon);
						isCollect = true;
						break;
					}
				}
			}
		}
		
		// A set flag is cleared at once so it acts a single time, then the book button is disabled
		// and greyed out the same way as when the server reports the course as reserved.
		if(ISBOOK){
			ISBOOK = false;
			mBook.setClickable(false);
			mBook.setBackgroundColor(getResources().getColor(R.color.book_bg_color));
			mBook.setText("课程已预定");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			getActivity().finish();
			break;
		case R.id.btn_collect:
			addDeleteCollect();
			break;
		case R.id.btn_share:
			// The share popup drops down anchored to the title bar at zero offset.
			mPopupWindow.showAsDropDown(title_view, 0, 0);
			break;
		case R.id.consult:
			// Chat needs a logged-in user and a loaded course with a coach phone; the coach phone
			// is compared with the app's user name to stop users chatting with themselves.
			if (mUserController.getUserInfo() == null) {
				HelperUi.startActivity(getActivity(), LoginActivity.class);
			}else {
				if (course != null && !StringUtils.isEmpty(course.getCoach_phone())) {
					if (AppContext.getInstance().getUserName().equals(course.getCoach_phone())) {
						HelperUi.showToastLong(getActivity(), "不能和自己聊天！");
					}else {
						toChat();
					}
				}else {
					HelperUi.showToastShort(getActivity(), "教练信息获取失败！");
				}
			}
			break;
		case R.id.book:
			// Booking also needs a login; when the signed-in user name equals the coach phone the
			// user owns the course and is told no booking is needed.
			if (mUserController.getUserInfo() == null) {
				HelperUi.startActivity(getActivity(), LoginActivity.class);
			}else {
				if (course != null && AppContext.getInstance().getUserName().equals(course.getCoach_phone())) {
					HelperUi.showToastLong(getActivity(), "自己的课程无需预订！");
				}else {
					if (course != null) {
						Bundle bundle = new Bundle();
						// The order detail is built from the loaded course, while place and date
						// are copied from the text already shown, so they carry the dot-separated
						// date range built in refreshData.
						BookOrderDetail detail = new BookOrderDetail();
						detail.setBook_user_telphone(course.getCoach_phone());
						detail.setUser_avatar(course.getCoach_avatar());
						detail.setUser_name(course.getCoach_name());
						detail.setUser_level(course.getCoach_level());
						detail.setSport_name(course.getSport());
						detail.setBook_item(course.getCourse_name());
						detail.setActual_price(course.getPrice());
						detail.setBook_place(address.getText().toString());
						detail.setBook_date(course_date.getText().toString());
						// Book type 3 and the series id tell the order-confirm page which kind of
						// item is being booked.
						detail.setBook_type(3);
						detail.setId(series_id);
						bundle.putSerializable(CoachSequenceCourseOrderAffirmFragment.DETAIL, detail);
						HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COACH_SEQUENCE_COURSE_ORDER_AFFIRM, bundle);	
					}else {
						HelperUi.showToastShort(getActivity(), "教练信息获取失败！");
					}
				}
			}	
			break;
		default:
			break;
		}
	}
	
	/**
	 * Asks for login when no user is stored, otherwise removes or adds the collection depending on
	 * isCollect; both remote calls use collect type 4.
	 */
	private void addDeleteCollect() {
		if (mUserController.getUserInfo() == null) {
			HelperUi.startActivity(getActivity(), LoginActivity.class);
		}else {
			if (isCollect) {
				UURemoteApi.deleteCollect(mUserController.getUserInfo().getUser_id(), series_id, 4, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBytes) {
						String result = new String(responseBytes);
						try {
							JSONObject object = new JSONObject(result);
							if (object.getInt("code") == 1) {
								User user = mUserController.getUserInfo();
								// On success the server's msg holds the user's updated collection
								// list, which is saved to the stored user so onResume sees the
								// same state later.
								user.setCourse_collection(object.getString("msg"));
								mUserController.saveUserInfo(user);
								isCollect = false;
								collect.setImageResource(R.drawable.collect_normal_icon);
								HelperUi.showToastShort(getActivity(), "取消收藏成功！");
							}else {
								// Any code other than 1 leaves isCollect and the icon unchanged
								// and shows the server's message instead.
								HelperUi.showToastShort(getActivity(), object.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] arg2, Throwable arg3) {
						HelperUi.showToastShort(getActivity(), "取消收藏失败！");
					}
				});
			}else {
				// The owner of a course cannot collect it; the check runs only when adding, so
				// removing is always allowed.
				if (course != null && AppContext.getInstance().getUserName().equals(course.getCoach_phone())) {
					HelperUi.showToastLong(getActivity(), "本人课程无需收藏！");
				} else {
					UURemoteApi.addCollect(mUserController.getUserInfo().getUser_id(), series_id, 4, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBytes) {
							String result = new String(responseBytes);
							try {
								JSONObject object = new JSONObject(result);
								int code = object.getInt("code");
								if (code == 1) {
									User user = mUserController.getUserInfo();
									user.setCourse_collection(object.getString("msg"));
									mUserController.saveUserInfo(user);
									isCollect = true;
									collect.setImageResource(R.drawable.collect_press_icon);
									HelperUi.showToastShort(getActivity(), "收藏成功！");
								}else {
									HelperUi.showToastShort(getActivity(), object.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBytes, Throwable error) {
							HelperUi.showToastShort(getActivity(), "收藏失败！");
						}
					});
				}
			}
		}
	}
	
	private void toChat() {
		// Repeats the self-chat check from onClick; the coach phone is used as the chat user id,
		// with avatar and name passed for display.
		if (AppContext.getInstance().getUserName().equals(course.getCoach_phone())) {
			HelperUi.showToastLong(getActivity(), "不能和自己聊天！");
		}else {
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			intent.putExtra("userId", course.getCoach_phone());
			intent.putExtra("user_avatar", course.getCoach_avatar());
			intent.putExtra("user_name", course.getCoach_name());
			startActivity(intent);
			// Must follow startActivity so the slide-in animation applies to the chat screen
			// transition.
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}
	
	/**
	 * Hides both the hint view and the scroll view first, so each flag starts from the same blank
	 * state and only VIEW_LIST shows the content.
	 */
	private void showLoading(int flag) {

		mErrorHintView.setVisibility(View.GONE);
		mScrollView.setVisibility(View.GONE);
		
		switch (flag) {
		case VIEW_LOADING:
			mErrorHintView.loadingData();
			break;
		case VIEW_LOADFAILURE:
			mErrorHintView.hideLoading();
			// Both failure hints get a retry callback that returns to the loading state and
			// fetches again, reusing the same path as the first load.
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshData(true);
				}
			});
			break;
		case VIEW_WIFIFAILUER:
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshData(true);
				}
			});
			break;
		case VIEW_LIST:
			mErrorHintView.hideLoading();
			mScrollView.setVisibility(View.VISIBLE);
			break;
		case VIEW_NODATA:
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;
		default:
			break;
		}
	}
	
	private void refreshData(final boolean loadmore) {
		// Without a connection no request is sent and the network-error hint with its retry is
		// shown.
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
		} else {
			// A user id of 0 is sent when nobody is logged in; the id goes with the request, which
			// can affect reserve and collect fields in the reply.
			if (mUserController.getUserInfo() == null) {
				user_id = 0;
			}else {
				user_id = mUserController.getUserInfo().getUser_id();
			}
			UURemoteApi.LoadCoachCourseDetali(user_id, series_id, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBytes) {
					String jsonString = new String(responseBytes);
					// An empty body and a body that Course.getCoachCourseDetail cannot turn into a
					// course both end in the no-data hint.
					if (!StringUtils.isEmpty(jsonString)) {
						course = Course.getCoachCourseDetail(jsonString);
						if (course != null) {
							if (!StringUtils.isEmpty(course.getCoach_avatar())) {
								LoadImageUtil.displayImage(course.getCoach_avatar(), coach_avatar, Options.getListOptionsAvatar());
							}
							
							// Dates are shown with dots instead of dashes, so "2-1" style parts
							// like yyyy-MM-dd display as yyyy.MM.dd joined by a dash-like
							// separator.
							course_date.setText(course.getCourse_start_date().replaceAll("-", ".") + "—" +course.getCourse_end_date().replaceAll("-", "."));
							course_week.setText("");
							if (!StringUtils.isEmpty(course.getPrice())) {
								course_price.setText("¥"+course.getPrice());
							}
							
							coach_name.setText(course.getCoach_name());
							coach_autograph.setText(course.getElucidation());
							sport_name.setText(course.getSport());
							coach_level.setText(course.getCoach_level());
							apply_num.setText(course.getApply_num()+"");
							train_num.setText(course.getTrain_num()+"");
							total_hours.setText(course.getTotal_hour()+"");
							class_num.setText(course.getClass_num()+"");
							
							apply_date.setText(course.getApply_start_time().replaceAll("-", ".") +"—"+course.getApply_end_time().replaceAll("-", "."));
							address.setText(course.getCourse_address());
							
							
							// The venue-fee and equipment notes show only for non-zero flags; the
							// refund note is always shown.
							if (course.getIs_venue_price() != 0) {
								is_site_fees.setVisibility(View.VISIBLE);
							}else {
								is_site_fees.setVisibility(View.GONE);
							}
							if (course.getIs_equipment() != 0) {
								provide.setVisibility(View.VISIBLE);
							}else {
								provide.setVisibility(View.GONE);
							}
							non_refund.setVisibility(View.VISIBLE);
							
							course_introduction.setText(course.getCourse_Introduction());
							explain = course.getCourse_explain();
							// Long explanations are cut: a 120-character text shows its first 80
							// characters plus "..." and the toggle, while a 50-character text is
							// shown whole and the toggle is hidden.
							if (explain.length() > 80) {
								String exp = explain.substring(0, 80).toString()+"...";
								course_describe.setText(exp);
								down_open.setVisibility(View.VISIBLE);
								down_img.setImageDrawable(getResources().getDrawable(R.drawable.open_down_icon));
								is_down = true;
							}else {
								course_describe.setText(course.getCourse_explain());
								down_open.setVisibility(View.GONE);
								is_down = false;
							}
							
							long mm = System.currentTimeMillis();
							long Beginday = 0;
							long Endday = 0;
							long BeginSponser = 0;
							long EndSponser = 0;
							// Dates are parsed as yyyy-MM-dd at midnight in the device's default
							// time zone and compared with the current time in milliseconds.
							SimpleDateFormat sdf1 = new SimpleDateFormat(
									"yyyy-MM-dd");
							try {
								Date d1 = sdf1.parse(course.getApply_start_time());
								Beginday = d1.getTime();
								Date d2 = sdf1.parse(course.getApply_end_time());
								Endday = d2.getTime() + OneDateMM;
								Date d3 = sdf1.parse(course.getCourse_start_date());
								BeginSponser = d3.getTime();
								Date d4 = sdf1.parse(course.getCourse_end_date());
								EndSponser = d4.getTime() + OneDateMM;
							} catch (ParseException e) {
								e.printStackTrace();
							}
							
						   // A reserved course disables the button regardless of the dates;
						   // otherwise the state depends on where now falls among the apply window
						   // and the course window.
						   if (course.getIs_reserve() == 1) {
								mBook.setClickable(false);
								mBook.setBackgroundColor(getResources()
										.getColor(R.color.book_bg_color));
								mBook.setText("课程已预定");
							}else {
								if (course.getApply_num() != null && course.getTrain_num() != null) {
									// Windows run: before apply start disables booking; inside the
									// apply window it disables only when applicants reach the
									// trainee limit; between apply end and course start, during
									// the course, and after the course end each disable it with
									// their own label.
									if (mm < Beginday) {
										mBook.setClickable(false);
										mBook.setBackgroundColor(getResources()
												.getColor(R.color.book_bg_color));
										mBook.setText("报名未开始");
									}else if (mm > Beginday && mm < Endday) {
										// Within the apply window with places left no branch
										// changes the button, so it stays clickable; for example 3
										// applicants against a limit of 10 keeps it enabled, 10
										// against 10 disables it.
										if (Integer.valueOf(course.getApply_num()) >= Integer
												.valueOf(course.getTrain_num())) {
											mBook.setClickable(false);
											mBook.setBackgroundColor(getResources()
													.getColor(R.color.book_bg_color));
											mBook.setText("人数已满");
										} 
									}else if (mm > Endday && mm < BeginSponser) {
										mBook.setClickable(false);
										mBook.setBackgroundColor(getResources()
												.getColor(R.color.book_bg_color));
										mBook.setText("报名已结束");
									}else if (mm >= BeginSponser && mm < EndSponser) {
										mBook.setClickable(false);
										mBook.setBackgroundColor(getResources()
												.getColor(R.color.book_bg_color));
										mBook.setText("课程进行中");
									}else if (mm >= EndSponser) {
										mBook.setClickable(false);
										mBook.setBackgroundColor(getResources()
												.getColor(R.color.book_bg_color));
										mBook.setText("课程已结束");
									}
								}
							}
							
						   // Appends the course photos to the adapter's list and records the count
						   // for the touch handler.
						   if (course.getImages() != null && course.getImages().size() > 0) {
								mPhotoLvMsg.addAll(course.getImages());
								photoSize = mPhotoLvMsg.size();
								mPhotoLvAdaper.notifyDataSetChanged();
								
								// size the horizontal list to the height of one item
								View temp = mPhotoLvAdaper.getView(0, null, photo_list);
								// measure(0, 0) passes unspecified size specs, so the first item
								// reports its natural height, which then fixes the list's height.
								temp.measure(0, 0);
								int totalHeight = temp.getMeasuredHeight();
								ViewGroup.LayoutParams params = photo_list.getLayoutParams();
								params.height = totalHeight;
								photo_list.setLayoutParams(params);
							}
	
							// Only a loaded course reveals the scroll view; request failures fall
							// to the load-failure hint with retry.
							showLoading(VIEW_LIST);
						}else {
							showLoading(VIEW_NODATA);
						}
					}else {
						showLoading(VIEW_NODATA);
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBytes, Throwable error) {
					showLoading(VIEW_LOADFAILURE);
				}
			});
		}
	}
	
	/**
	 * Lets the horizontal photo list receive sideways swipes inside the vertical scroll view.
	 */
	private void solveSlideClash() {
		photo_list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// With more than two photos the scroll view is told not to intercept this gesture;
				// returning false still lets the list handle the event itself.
				if (photoSize > 2) {
					mScrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
	}
	
	@Override
	public void initData() {
	}
	
	@Override
	public void onWechatButtonClick() {
		// Each share handler builds the same entity with fixed title, text, link and image, and
		// differs only in the MyShareUtil method it calls at the end.
		MyShareUtil.ShareEntity shareEntity=new MyShareUtil.ShareEntity();
		shareEntity.setTitle("运动就是财富");
		shareEntity.setText("专业教练，体育宝贝，打造你最有活力的朋友圈。");
		// Share type 4 with the app download link and logo. The four share buttons build the same
		// entity.
		shareEntity.setShareType(4);
		shareEntity.setUrl("http://www.app-download.example/uu.apk");
		shareEntity.setImageUrl("http://www.app-download.example/logo.png");
		mShare.setShareEntity(shareEntity);
		mShare.onWechatButtonClick();
	}
	
	@Override
	public void onWechatmomentButtonClick() {
		MyShareUtil.ShareEntity shareEntity=new MyShareUtil.ShareEntity();
		shareEntity.setTitle("运动就是财富");
		shareEntity.setText("专业教练，体育宝贝，打造你最有活力的朋友圈。");
		shareEntity.setShareType(4);
		shareEntity.setUrl("http://www.app-download.example/uu.apk");
		shareEntity.setImageUrl("http://www.app-download.example/logo.png");
		mShare.setShareEntity(shareEntity);
		mShare.onWechatmomentButtonClick();
	}
	
	@Override
	public void onQqButtonClick() {
		MyShareUtil.ShareEntity shareEntity=new MyShareUtil.ShareEntity();
		shareEntity.setTitle("运动就是财富");
		shareEntity.setText("专业教练，体育宝贝，打造你最有活力的朋友圈。");
		shareEntity.setShareType(4);
		shareEntity.setUrl("http://www.app-download.example/uu.apk");
		shareEntity.setImageUrl("http://www.app-download.example/logo.png");
		mShare.setShareEntity(shareEntity);
		mShare.onQqButtonClick();
	}
	
	@Override
	public void onQzoneButtonClick() {
		MyShareUtil.ShareEntity shareEntity=new MyShareUtil.ShareEntity();
		shareEntity.setTitle("运动就是财富");
		shareEntity.setText("专业教练，体育宝贝，打造你最有活力的朋友圈。");
		shareEntity.setShareType(4);
		shareEntity.setUrl("http://www.app-download.example/uu.apk");
		shareEntity.setImageUrl("http://www.app-download.example/logo.png");
		mShare.setShareEntity(shareEntity);
		mShare.onQzoneButtonClick();
	}
	
	@Override
	public void onSinaweiboButtonClick() {
	}
	
	/**
	 * Static flag read and cleared in onResume and reset in onCreate; when set by the time the
	 * fragment resumes, the book button switches to the booked state.
	 */
	public static boolean ISBOOK = false;
}

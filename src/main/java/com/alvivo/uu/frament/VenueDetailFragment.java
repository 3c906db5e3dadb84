/*
 * Shows the detail page of one sports venue, whose integer id comes from the hosting activity's
 * intent. initView binds every widget and click listener, shows the loading hint and calls
 * refreshData, which fetches the venue over HTTP, parses it into a Venue, fills the text, image,
 * coach and comment views and then switches showLoading to the content. Tapping a booking date
 * runs refreshList, which shows either a per-site price list sized by setDetailHeight or a single
 * price with the booking footer; the tapped position kept in index is what the booking button
 * later sends. The collected state is read from the stored user's comma-separated collection list
 * in onResume and toggled through addDeleteCollect, while share-popup callbacks fill a MyShareUtil
 * entity.
 */
package com.alvivo.uu.frament;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.alvivo.chat.activity.LoginActivity;
import com.alvivo.uu.AppConfig;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.CoachDetailActivity;
import com.alvivo.uu.activity.ImageShowActivity;
import com.alvivo.uu.activity.ReserveMerchantActivity;
import com.alvivo.uu.adapter.CommentAdapter;
import com.alvivo.uu.adapter.PricelistAdapter;
import com.alvivo.uu.adapter.SelectMerchantAdaper;
import com.alvivo.uu.adapter.VenueCoachListAdapter;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.MyShareUtil;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.Coach;
import com.alvivo.uu.entity.Comment;
import com.alvivo.uu.entity.Images;
import com.alvivo.uu.entity.MerchantDetail;
import com.alvivo.uu.entity.SelectMerchantdate;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.entity.User;
import com.alvivo.uu.entity.Venue;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.ErrorHintView;
import com.alvivo.uu.widget.HorizontalListView;
import com.alvivo.uu.widget.ListViewForScrollView;
import com.alvivo.uu.widget.SharePopupWindow2;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own widgets and for the share popup's items, so onClick and
 * the share callbacks below all run on the UI thread.
 */
public class VenueDetailFragment extends BaseFragment implements
		View.OnClickListener, SharePopupWindow2.onShareItemClickListener {
	public static String M_ID = "m_id";
	public static String M_DETAILS = "merchant";
	/**
	 * Venue id from the intent extra "detail_id"; it is used for the detail request, both
	 * collection calls and the comment page, and is compared as a string against the user's
	 * collection list.
	 */
	private int m_id;
	private LinearLayout main_view;
	private ScrollView mScrollView;
	private Button shop_btn;
	private TextView shop_price;
	private LinearLayout footwear;
	private LinearLayout mopen_close;//场地打开收起的触发按钮
	private TextView mOpenTv;//展开文字
	private ImageView mOpenIv;//展开图片
	private RelativeLayout vTitle_view;// 布局activity标题布局，控制分享窗口显示的位置
	private TextView title;// 标题
	private ImageView btn_back;// 后退
	private ImageView btn_share;// 分享
	private ImageView collect;
	private ImageView vMercant_image;
	private TextView vMerchant_name;// 场馆名称
	private TextView vReserve_count;// 预约次数
	private TextView vView_count;// 浏览次数
	private TextView vIntroduction;// 简介
	private TextView vMerchant_address_txt;// 地址
	private TextView vMerchant_phone_txt;// 电话
	private TextView vMerchant_business_hours_txt;// 营业时间
	private TextView vGrade_txt;// 评分
	private TextView vComment_num;// 评论人数
	private TextView vDev_text;// 设施描述
	private TextView vService_text;// 服务描述
	private TextView vOther_text;// 其他服务
	private TextView vSell_text;// 代销
	private TextView vInvoice_text;// 发票
	private TextView vPark_text;// 停车
	private TextView vStation_text;// 周边交通
	private HorizontalListView vMerchant_date_list;// 预约日期选择列表
	private ListView vPrice_list;// 价格列表
	private RelativeLayout vShop_details_address;
	private RelativeLayout vMerchant_business_hours;// 营业时间布局
	private RelativeLayout vMerchant_comment;// 评分布局
	private RelativeLayout vMerchant__phone;
	private RelativeLayout vNo_discuss;// 暂无评论
	private RelativeLayout vMore_discuss;// 更多评论
	private HorizontalListView vMerchant_coach_list;// 教练列表
	private ListViewForScrollView vCommemtList;// 点评列表
	private ImageView vGrade_img;
	private ImageView vDev_equipment_img;// 设施图片
	private ImageView vService_equipment_img;// 服务图片

	private Dialog auditDialog;

	/********************** 数据字段 ******************************/
	MyShareUtil mShare;
	private Venue venue;
	private List<SelectMerchantdate> selectMerchantdates;
	private List<Comment> mComments;
	private List<Coach> coachs;
	/**
	 * Static slot that is overwritten with the venue's image list each time an image is tapped,
	 * just before ImageShowActivity starts with image_type 3.
	 */
	public static List<Images> images;

	/**
	 * True while the price list shows every row of currentData; refreshList resets it to false and
	 * each open/close click flips it.
	 */
	private boolean isOpen;
	/**
	 * Rows of the last site-type date entry that had rows; the open/close click resizes the price
	 * list from this list.
	 */
	private List<MerchantDetail> currentData;
	
	private SelectMerchantAdaper selectMerchantAdaper;// 场馆预约日期选择列表适配器
	private PricelistAdapter pricelistAdapter;// 价格列表适配器
	private VenueCoachListAdapter coachAdapter;// 教练列表适配器
	private CommentAdapter commentAdapter;// 点评列表适配器
	private SharePopupWindow2 mPopupWindow;
	private ErrorHintView mErrorHintView;
	/**
	 * Position in selectMerchantdates last tapped in the date list; it starts at 0 to match the
	 * first entry that selectMerchantDate renders, and it picks the entry the booking button
	 * sends.
	 */
	private int index = 0; // 选择预约日期的值

	/**
	 * Set to true in onResume when the venue id is in the user's list, and set either way after a
	 * successful add or delete response; it decides which request addDeleteCollect sends.
	 */
	private boolean isCollect;// 是否已收藏场馆

    /**
     * Id of the date entry last passed to refreshList.
     */
    private int currentSiteID ;//当前场地ID
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getExtras() must be non-null because the value is read from it directly; a missing
		// "detail_id" key yields 0, the Bundle default.
		m_id = getActivity().getIntent().getExtras().getInt("detail_id");
		// Paired with ShareSDK.stopSDK in onDestroy.
		ShareSDK.initSDK(getActivity());
		mShare = new MyShareUtil(getActivity());

		// Built once here and shown under the title bar when the share button is tapped; this
		// fragment receives its item clicks.
		mPopupWindow = new SharePopupWindow2(getActivity(),
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOnShareItemClickListener(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with attachToRoot false because the fragment manager attaches the returned view
		// itself.
		View rootView = inflater.inflate(R.layout.fragment_venue_details,
				container, false);

		return rootView;
	}

	@Override
	public void initView(View view) {
		main_view = (LinearLayout) view.findViewById(R.id.main_view);
		mScrollView = (ScrollView)view.findViewById(R.id.scrollview);
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		footwear = (LinearLayout)view.findViewById(R.id.footwear);
		shop_price = (TextView) view.findViewById(R.id.shop_price);
		shop_btn = (Button) view.findViewById(R.id.shop_btn);
		shop_btn.setOnClickListener(this);
		vTitle_view = (RelativeLayout) view.findViewById(R.id.title_view);
		title = (TextView) view.findViewById(R.id.title);
		btn_back = (ImageView) view.findViewById(R.id.btn_back);
		btn_share = (ImageView) view.findViewById(R.id.btn_share);
		collect = (ImageView) view.findViewById(R.id.btn_collect);
		vMercant_image = (ImageView) view.findViewById(R.id.mercant_image);
		vMerchant_name = (TextView) view.findViewById(R.id.name);
		vReserve_count = (TextView) view.findViewById(R.id.reserve_count);
		vView_count = (TextView) view.findViewById(R.id.view_count);
		vMerchant_date_list = (HorizontalListView) view
				.findViewById(R.id.merchant_date_list);
		vPrice_list = (ListView) view.findViewById(R.id.price_list);
		vIntroduction = (TextView) view.findViewById(R.id.mer_introduction);
		vShop_details_address = (RelativeLayout) view
				.findViewById(R.id.shop_details_address);
		vMerchant_address_txt = (TextView) view.findViewById(R.id.shop_adress);
		vMerchant__phone = (RelativeLayout) view
				.findViewById(R.id.merchant_details_phone);
		vMerchant_phone_txt = (TextView) view
				.findViewById(R.id.merchant_phone_txt);
		vMerchant_business_hours = (RelativeLayout) view
				.findViewById(R.id.merchant_business_hours);
		vMerchant_business_hours_txt = (TextView) view
				.findViewById(R.id.merchant_business_hours_txt);
		vMerchant_comment = (RelativeLayout) view
				.findViewById(R.id.merchant_comment);
		vGrade_img = (ImageView) view.findViewById(R.id.grade_img);
		vGrade_txt = (TextView) view.findViewById(R.id.grade_txt);
		vComment_num = (TextView) view.findViewById(R.id.comment_num_text);
		vMerchant_coach_list = (HorizontalListView) view
				.findViewById(R.id.merchant_coach_list);
		vDev_equipment_img = (ImageView) view
				.findViewById(R.id.dev_equipment_img);
		vDev_text = (TextView) view.findViewById(R.id.dev_text);
		vService_equipment_img = (ImageView) view
				.findViewById(R.id.service_equipment_img);
		vService_text = (TextView) view.findViewById(R.id.service_text);
		vOther_text = (TextView) view.findViewById(R.id.other_text);
		vSell_text = (TextView) view.findViewById(R.id.sell_text);
		vInvoice_text = (TextView) view.findViewById(R.id.invoice_text);
		vPark_text = (TextView) view.findViewById(R.id.park_text);
		vStation_text = (TextView) view.findViewById(R.id.near_station_text);
		vCommemtList = (ListViewForScrollView) view
				.findViewById(R.id.comment_list);
		vNo_discuss = (RelativeLayout)view.findViewById(R.id.no_discuss);
		vMore_discuss = (RelativeLayout)view.findViewById(R.id.more_discuss);
		mopen_close = (LinearLayout)view.findViewById(R.id.open_close);
		title.setText("场馆详情");
		
		mopen_close.setOnClickListener(this);
		mOpenTv = (TextView)view.findViewById(R.id.show_close_text);
		mOpenIv = (ImageView)view.findViewById(R.id.show_close_image);
		btn_back.setOnClickListener(this);
		collect.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		vMercant_image.setOnClickListener(this);
		vShop_details_address.setOnClickListener(this);
		vMerchant__phone.setOnClickListener(this);
		vMerchant_comment.setOnClickListener(this);
		vDev_equipment_img.setOnClickListener(this);
		vService_equipment_img.setOnClickListener(this);
		vMore_discuss.setOnClickListener(this);
		// 日期列表横向滑动时不让外层ScrollView拦截触摸事件
		vMerchant_date_list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mScrollView.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		// Hides the content and shows the loading hint until refreshData replaces it with the
		// content or an error state, so half-filled fields are never shown.
		showLoading(VIEW_LOADING);
		refreshData();
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			getActivity().onBackPressed();
			break;
		case R.id.btn_collect:
			addDeleteCollect();
			break;
		case R.id.btn_share:
			mPopupWindow.showAsDropDown(vTitle_view, 0, 0);
			break;
		case R.id.mercant_image:
			// Opens the image viewer at the first image, and only when the venue has at least one
			// image.
			if (venue.getM_images() != null && venue.getM_images().size() > 0) {
				images = venue.getM_images();
				Bundle mBundle = new Bundle();
				mBundle.putInt("image_type", 3);
				mBundle.putInt("position", 0);
				HelperUi.startActivity(getActivity(), ImageShowActivity.class,
						mBundle);
			}
			break;
		case R.id.open_close:
			// Collapsing shows 3 rows, the same cap refreshList uses, and expanding shows all
			// rows; with 7 rows the list is 3 row heights tall collapsed and 7 expanded.
			if (isOpen) {
				mOpenTv.setText("展开");
				mOpenIv.setBackgroundResource(R.drawable.down_arrow_icon);
				setDetailHeight(currentData, 3);
			} else {
				mOpenTv.setText("收起");
				mOpenIv.setBackgroundResource(R.drawable.up_arrow_icon);
				setDetailHeight(currentData, currentData.size());
			}
			// Flipped after the resize, so the branch above reads the state from before this
			// click.
			isOpen = !isOpen ? true : false;
			break;
		case R.id.merchant_details_phone:
			// The call dialog opens only when the contact string is non-empty.
			if (!venue.getCon_information().isEmpty()) {
				applyAuditDialog();
			}
			break;
		case R.id.merchant_comment:
		// The rating row and the "more" row both open the full comment page with this venue id and
		// the VENUE type, and only when at least one comment exists.
		case R.id.more_discuss:
			if (venue.getComments() != null && venue.getComments().size() > 0) {
				Bundle bundle = new Bundle();
				bundle.putInt(CommentFragment.ID, m_id);
				bundle.putInt(CommentFragment.TYPE, CommentFragment.VENUE);
				HelperUi.showSimpleBack(getActivity(),
						SimpleBackPage.COMMENT, bundle);
			}
			break;
		case R.id.dev_equipment_img:
			if (venue.getM_images() != null && venue.getM_images().size() > 0) {
				images = venue.getM_images();
				Bundle mBundle = new Bundle();
				mBundle.putInt("image_type", 3);
				mBundle.putInt("position", 0);
				HelperUi.startActivity(getActivity(), ImageShowActivity.class,
						mBundle);
			}
			break;
		case R.id.service_equipment_img:
			if (venue.getM_images() != null && venue.getM_images().size() > 0) {
				images = venue.getM_images();
				Bundle mBundle = new Bundle();
				mBundle.putInt("image_type", 3);
				mBundle.putInt("position", 0);
				HelperUi.startActivity(getActivity(), ImageShowActivity.class,
						mBundle);
			}
			break;
		case R.id.shop_btn:
			// A visitor who is not logged in is sent to login; otherwise the booking screen gets
			// the venue and the chosen date entry.
			if(mUserController.getUserInfo() == null){
				HelperUi.startActivity(getActivity(), LoginActivity.class);
			}else{
				// Uses the entry at index, which is the last date tapped, or 0 if none has been
				// tapped.
				SelectMerchantdate data = selectMerchantdates.get(index);
				Bundle bundle = new Bundle();
                bundle.putString("m_id", venue.getMid());
                // The date entry's numeric id is sent as a string under "venue_id".
                bundle.putString("venue_id", data.getId()+"");
                bundle.putString("m_name", venue.getM_name());
                bundle.putString("m_image_url", venue.getCover_image().getImgage_url());
                bundle.putInt("sport_id", data.getSport_id());
                bundle.putString("sprot_name", data.getSport_name());
                bundle.putString("m_address", venue.getAddress());
                HelperUi.startActivity(getActivity(), ReserveMerchantActivity.class, bundle);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// Reads the stored user's collection string, split on commas, and looks for this venue id;
		// with "12,35,7" and m_id 35 the second item matches, the pressed icon is set and the loop
		// stops.
		if(mUserController.getUserInfo() != null){
			User user = mUserController.getUserInfo();
			if(!StringUtils.isEmpty(user.getMer_collection())){
				String[] colls = user.getMer_collection().split(",");
				for (int i = 0; i < colls.length; i++) {
					if(colls[i].equals(m_id + "")){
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
	 * 添加删除收藏
	 */
	private void addDeleteCollect() {
		// Collecting needs a logged-in user; otherwise the login screen opens and no request is
		// sent.
		if(mUserController.getUserInfo() == null){
			HelperUi.startActivity(getActivity(), LoginActivity.class);
			return;
		}
		// isCollect picks between the delete and add requests; both send the user id, this venue
		// id and item type 3.
		if(isCollect){
			// 取消收藏
			UURemoteApi.deleteCollect(mUserController.getUserInfo().getUser_id(), m_id, 3, 
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						try {
							JSONObject object = new JSONObject(result);
							// Code 1 means success: the server's "msg" is stored as the user's new
							// collection string, which is what onResume matches against later. Any
							// other code shows "msg" as a toast and leaves isCollect unchanged,
							// and a body that is not JSON only prints a stack trace.
							if(object.getInt("code") == 1){
								User user = mUserController.getUserInfo();
								user.setMer_collection(object.getString("msg"));
								mUserController.saveUserInfo(user);
								isCollect = false;
								collect.setImageResource(R.drawable.collect_normal_icon);
								HelperUi.showToastShort(getActivity(), "取消收藏成功！");
							}else{
								HelperUi.showToastShort(getActivity(), object.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// An HTTP failure only shows a toast; isCollect and the icon keep their
						// previous values.
						HelperUi.showToastShort(getActivity(), "取消收藏失败！");
					}
				}
			);
		}else{
			//添加收藏
			UURemoteApi.addCollect(mUserController.getUserInfo().getUser_id(), m_id, 3, 
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						try {
							JSONObject object = new JSONObject(result);
							// Same success rule as removal: code 1 replaces the stored collection
							// string with "msg" and marks the venue collected.
							int code = object.getInt("code");
							if(code == 1){
								User user = mUserController.getUserInfo();
								user.setMer_collection(object.getString("msg"));
								mUserController.saveUserInfo(user);
								isCollect = true;
								collect.setImageResource(R.drawable.collect_press_icon);
								HelperUi.showToastShort(getActivity(), "收藏成功！");
							}else{
								HelperUi.showToastShort(getActivity(), object.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						HelperUi.showToastShort(getActivity(), "收藏失败！");
					}
				}
			);
		}
	}
	
	/***************************** loading **********************************/
	private void showLoading(int i) {
		// Both the hint view and the content are hidden first, and each case then shows the one it
		// needs; a value with no case of its own leaves both hidden.
		mErrorHintView.setVisibility(View.GONE);
		main_view.setVisibility(View.GONE);
		switch (i) {
		case VIEW_LIST: // 显示内容
			mErrorHintView.hideLoading();
			main_view.setVisibility(View.VISIBLE);
			break;
        case VIEW_WIFIFAILUER: // 无网络
        	mErrorHintView.hideLoading();
            // Both retry listeners restart the loading hint and then repeat refreshData.
            mErrorHintView.netError(new ErrorHintView.OperateListener() {
                @Override
                public void operate() {
                    showLoading(VIEW_LOADING);
                    refreshData();
                }
            });
          break;
		case VIEW_LOADFAILURE: // 加载失败
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshData();
				}
			});
			break;
		case VIEW_LOADING: // 加载中
			mErrorHintView.loadingData();
			break;
		default:
			break;
		}
	}
	
    /**
     * 刷新数据
     */
    private void refreshData(){
    	// With no connection the request is skipped and the network-error hint with retry is
    	// shown.
    	if(!TDevice.hasInternet()){
    		showLoading(VIEW_WIFIFAILUER);
    		return;
    	}
    	UURemoteApi.LoadVenueDetail(m_id, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				// An empty body is treated as no data, before any parse is attempted.
				if(StringUtils.isEmpty(json)){
					showLoading(VIEW_NODATA);
					return;
				}
				// A null result from the parse is handled by the no-data branch at the end.
				venue = Venue.getHomePageData(json);
				if(venue != null){
					if(venue.getCover_image()!=null && !StringUtils.isEmpty(venue.getCover_image().getImgage_url()))
						ImageLoader.getInstance().displayImage(venue.getCover_image().getImgage_url(), vMercant_image,
								Options.getListOptions());
					vMerchant_name.setText(venue.getM_name());
					vReserve_count.setText(venue.getReserve_count() + "次");
					vView_count.setText(venue.getView_count() + "次");
					vIntroduction.setText(venue.getMdesc());
					vMerchant_address_txt.setText(venue.getAddress());
					vMerchant_phone_txt.setText(venue.getCon_information());
					vMerchant_business_hours_txt.setText("营业时间："
							+ venue.getOperate_time());
					Bitmap b = null;
					// A non-empty grade string is parsed as a double, and an empty grade uses 0.0;
					// if no bitmap comes back, the grade image keeps its layout default.
					if (!StringUtils.isEmpty(venue.getGrade())) {
						b = AppConfig.getGradeImg(getActivity(),
								Double.parseDouble(venue.getGrade()));
					} else
						b = AppConfig.getGradeImg(getActivity(), 0.0);
					if (b != null)
						vGrade_img.setImageBitmap(b);
					vGrade_txt.setText(venue.getGrade() + "分");
					vComment_num.setText(venue.getComment_num() + "人评论");
					vOther_text.setText(venue.getOther());// 其他服务
					vSell_text.setText(venue.getSell()); // 代销
					vInvoice_text.setText(venue.getInvoice()); // 发票
					vPark_text.setText(venue.getPark()); // 停车
					vStation_text.setText(venue.getNear_station());//周边交通
					if(venue.getDev_image()!=null&&!StringUtils.isEmpty(venue.getDev_image().getImgage_url()))
	                    ImageLoader.getInstance().displayImage(venue.getDev_image().getImgage_url(),vDev_equipment_img,Options.getListOptions());
					vDev_text.setText(venue.getDev_describe());
					if(venue.getService_image()!=null&&!StringUtils.isEmpty(venue.getService_image().getImgage_url()))
	                    ImageLoader.getInstance().displayImage(venue.getService_image().getImgage_url(),vService_equipment_img,Options.getListOptions());
					vService_text.setText(venue.getService_describe());
					// The date and price section is set up only when the venue has at least one
					// booking date.
					if (venue.getSelectMerchantdates() != null
							&& venue.getSelectMerchantdates().size() > 0) {
						selectMerchantdates = venue.getSelectMerchantdates();
						selectMerchantDate();
					}
					if (venue.getCoachs() != null
							&& venue.getCoachs().size() > 0) {
						coachs = venue.getCoachs();
						coachAdapter = new VenueCoachListAdapter(getActivity(),
								coachs);
						vMerchant_coach_list.setAdapter(coachAdapter);
						vMerchant_coach_list
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent,
											View view, int position, long id) {
										Intent intent = new Intent(getActivity(), CoachDetailActivity.class);
										intent.putExtra("coach_id", coachs.get(position).getCoach_id());
										startActivity(intent);
									}
								});
						// The horizontal list sits inside a ScrollView, so its height is fixed to
						// the first coach item's height; measure(0, 0) passes an unspecified spec,
						// which lets the item take its natural size.
						View v = coachAdapter.getView(0, null,
								vMerchant_coach_list);
						v.measure(0, 0);
						ViewGroup.LayoutParams vglp = vMerchant_coach_list
								.getLayoutParams();
						vglp.height = v.getMeasuredHeight();
					}
					if (venue.getComments() != null
							&& venue.getComments().size() > 0) {
						mComments = venue.getComments();
						commentAdapter = new CommentAdapter(getActivity(),
								mComments);
						vCommemtList.setAdapter(commentAdapter);
						// At most 3 comments are shown, and the "more" row appears when there are
						// more; with 5 comments the list gets 3 rows, a height of 3 times the
						// first row's height, and an adapter count of 3. This assumes every row is
						// as tall as the first.
						int cou = mComments.size();
						if (cou > 3) {
							cou = 3;
							vMore_discuss.setVisibility(View.VISIBLE);
						}
						View v = commentAdapter.getView(0, null, vCommemtList);
						v.measure(0, 0);
						int totalHeight = v.getMeasuredHeight() * cou;
						ViewGroup.LayoutParams vglp = vCommemtList
								.getLayoutParams();
						vglp.height = totalHeight;
						commentAdapter.setCount(cou);
					}else
						vNo_discuss.setVisibility(View.VISIBLE);
					// The content is shown only after every field and list above has been filled.
					showLoading(VIEW_LIST);
				}else
					showLoading(VIEW_NODATA);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Any HTTP failure shows the load-failure hint with a retry.
				showLoading(VIEW_LOADFAILURE);
			}
		});
    }

	private void applyAuditDialog() {
		// The dialog is built on the first use and then reused, so the number text is set only
		// from the venue loaded at that time.
		if (auditDialog == null) {
			auditDialog = new Dialog(getActivity(),
					R.style.AlertDialogStyle);
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_call_up, null);
			auditDialog.setContentView(v);
			TextView numberTv = (TextView)v.findViewById(R.id.phone_number);
			numberTv.setText(venue.getCon_information());
			Window dialogWindow = auditDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			v.findViewById(R.id.no).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							auditDialog.dismiss();
						}
					});
			v.findViewById(R.id.yes).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Dashes are removed before dialing, so "0571-8888" becomes
							// "tel:05718888"; ACTION_CALL places the call directly, which needs
							// the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + venue.getCon_information().replace("-", "")));
							startActivity(intent);
							auditDialog.dismiss();
						}
					});
		}
		auditDialog.show();
	}

	/**
	 * 场馆预约的日期选择
	 */
	private void selectMerchantDate() {
		// Returns at once when there are no dates, so the item-0 lookups below always have an
		// entry.
		if (selectMerchantdates == null || selectMerchantdates.size() == 0)
			return;
		selectMerchantAdaper = new SelectMerchantAdaper(getActivity(),
				selectMerchantdates);

		vMerchant_date_list.setAdapter(selectMerchantAdaper);

		pricelistAdapter = new PricelistAdapter(getActivity());
		// The price adapter gets the cover image URL and venue name here, so the cover image must
		// be non-null at this point.
		pricelistAdapter.setImageAndName(venue.getCover_image().getImgage_url(),venue.getM_name());
		vPrice_list.setAdapter(pricelistAdapter);

		// The first entry's prices are shown right away, and the date list height is fixed to the
		// first item's measured height.
		View v = selectMerchantAdaper.getView(0, null, vMerchant_date_list);
		refreshList(selectMerchantdates.get(0));
		v.measure(0, 0);
		int totalHeight = v.getMeasuredHeight();
		ViewGroup.LayoutParams vglp = vMerchant_date_list.getLayoutParams();
		vglp.height = totalHeight;
		vMerchant_date_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap marks the item as selected, stores its position for the booking button and
				// reloads the prices for that date.
				selectMerchantAdaper.setIsSelect(position);
				index = position;
				refreshList(selectMerchantdates.get(position));
			}
		});
	}

	/**
	 * 刷新列表
	 */
	private void refreshList(SelectMerchantdate dates) {
		// Type "2" means a site with price rows shown in the list; any other type, including null,
		// hides the list and shows the booking footer with a single idle price.
		String type = dates.getType();
		currentSiteID = dates.getId();
		if(type != null && !type.isEmpty() && type.equals("2")){//场地
			footwear.setVisibility(View.GONE);
			vPrice_list.setVisibility(View.VISIBLE);
			List<MerchantDetail> dt = dates.getMerchantDetails();
			if (dt != null && dt.size() > 0) {
				int cou = dt.size();
				// With 5 rows, 3 are shown and the open/close toggle appears; with 2 rows, both
				// are shown and the toggle is hidden.
				if (cou > 3){
					cou = 3;
					mopen_close.setVisibility(View.VISIBLE);
				}
				else
					mopen_close.setVisibility(View.GONE);
				// currentData is only replaced when the new entry has rows; otherwise the
				// price list and the open/close toggle are hidden.
				currentData = dt;
				// Choosing a new entry always starts it collapsed, with the label and arrow set to
				// match.
				isOpen = false;
				mOpenTv.setText("展开");
				mOpenIv.setBackgroundResource(R.drawable.down_arrow_icon);
				setDetailHeight(dt, cou);
			} else {
				vPrice_list.setVisibility(View.GONE);
				mopen_close.setVisibility(View.GONE);
			}
		}else{
			footwear.setVisibility(View.VISIBLE);
			vPrice_list.setVisibility(View.GONE);
			mopen_close.setVisibility(View.GONE);
			// The idle price string is parsed to a double, so "80" is shown as "¥80.0"; a string
			// that is not a number throws NumberFormatException here.
			shop_price.setText("¥"+Double.parseDouble(dates.getIdle_price()));
		}
	}
	
	/**
	 * Gives the adapter the rows and the number to show, then sets the list height to the first
	 * row's measured height times cou; a 40-pixel row with cou 3 gives 120.
	 */
	private void setDetailHeight(List<MerchantDetail> dates, int cou){
		pricelistAdapter.setDate(dates, cou);
		View v = pricelistAdapter.getView(0, null, vPrice_list);
		v.measure(0,0);
		int totalHeight = v.getMeasuredHeight() * cou;
		ViewGroup.LayoutParams vglp = vPrice_list.getLayoutParams();
		vglp.height = totalHeight;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops the share SDK that onCreate started.
		ShareSDK.stopSDK(getActivity());
	}

	@Override
	public void onWechatButtonClick() {
		// WeChat, Moments, QQ and Qzone share the same fixed title, text, link and image.
		MyShareUtil.ShareEntity entity = new MyShareUtil.ShareEntity();
		entity.setTitle("运动就是财富");
		entity.setText("专业教练，体育宝贝，打造你最有活力的朋友圈。");
		entity.setShareType(4);
		entity.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.alvivo.uu");
		entity.setImageUrl("http://www.sports-app.example/logo.png");
		// The entity is set before the matching send method is called on MyShareUtil.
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
		entity.setImageUrl("http://www.sports-app.example/logo.png");
		mShare.setShareEntity(entity);
		mShare.onWechatmomentButtonClick();
	}

	@Override
	public void onQqButtonClick() {
		MyShareUtil.ShareEntity entity = new MyShareUtil.ShareEntity();
		entity.setTitle("运动就是财富");
		entity.setText("专业教练，体育宝贝，打造你最有活力的朋友圈。");
		entity.setShareType(4);
		entity.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.alvivo.uu");
		entity.setImageUrl("http://www.sports-app.example/logo.png");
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
		entity.setImageUrl("http://www.sports-app.example/logo.png");
		mShare.setShareEntity(entity);
		mShare.onQzoneButtonClick();
	}

	@Override
	public void onSinaweiboButtonClick() {
	}
}

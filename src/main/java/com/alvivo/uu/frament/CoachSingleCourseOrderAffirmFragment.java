/*
 * Shows the confirmation screen for one booked lesson, built from a BookOrderDetail passed in the
 * fragment arguments, and submits it as an order. onCreate reads the detail and clears both detail
 * activities' success flags. initView fills the views from the detail, and the place row opens an
 * address picker whose result onActivityResult stores. Submitting runs upOrder, which serializes
 * the detail and the chosen place through getUpBookData; on status 1 it forwards the detail with
 * its order number to the pay page. isSubmitting and isSubmitOK stop repeated taps, and onResume
 * closes the activity once Alipay.ISPAY reports a payment.
 */
package com.alvivo.uu.frament;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.Alipay;
import com.alvivo.uu.activity.BabyDetailActivity;
import com.alvivo.uu.activity.CoachDetailActivity;
import com.alvivo.uu.activity.SelectBookAddressActivity;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.common.WheelView3;
import com.alvivo.uu.dropdownmenu.TopLabelObject;
import com.alvivo.uu.entity.BookOrderDetail;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.CircleImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教练单次课程订单确认
 * 
 */
public class CoachSingleCourseOrderAffirmFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Picker overlay inflated on demand; null until showDistrictkSelect first runs, after which
	 * only its visibility changes.
	 */
	ViewStub servicePlace;
	private TextView place_textTV;
	/**
	 * Door-service address set when the picker returns bookType 2; sent as door_areas, or as an
	 * empty string while unset.
	 */
	private String service_address;
	/**
	 * Argument key under which the caller must put the Serializable BookOrderDetail; onCreate
	 * casts it without a type check.
	 */
	public static String DETAIL = "detail";	
	private BookOrderDetail detail;
	
	private View submit_order;	
	/**
	 * isSubmitOK stays true after a successful order so the button no longer submits; isSubmitting
	 * is true only while a request is in flight and is cleared in onFinish.
	 */
	private boolean isSubmitOK;
	private boolean isSubmitting;
	
	
	
	private CircleImageView avatarIV;//教练头像
	private TextView nameTV;//姓名
	private TextView levelTV;//级别
	private TextView sportTV;//运动
	
	private TextView week_textTV;//星期
	private TextView date_textTV;//日期	
	private TextView time_textTV;//时间段
	
	private TextView hour_textTV;
	
	private TextView project_textTV;
	private TextView priceTV;//单价
	private TextView pay_explain_textTV;
	private TextView reality_price;//实际支付
	
	/**
	 * Venue id set when the picker returns bookType 1; it stays 0 until one is chosen and is sent
	 * as settled_id either way.
	 */
	private int select_settledId;	
	/**
	 * Place options built from the comma-separated district string and fed to showDistrictkSelect.
	 */
	private List<TopLabelObject> list;
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
		Bundle bundle = getArguments();
		detail = (BookOrderDetail) bundle.getSerializable(DETAIL);	
		// Cleared here so the detail pages only see true after this screen's order succeeds.
		BabyDetailActivity.isOrderSuccess = false;
		CoachDetailActivity.isOrderSuccess = false;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);	
		View rootView = inflater.inflate(R.layout.order_coach_single_course_affirm, container,false);
		return rootView;
	}
	@Override
	public void initView(View view) {

		avatarIV = (CircleImageView) view.findViewById(R.id.coach_avatar);
		nameTV = (TextView) view.findViewById(R.id.coach_name);
		sportTV = (TextView) view.findViewById(R.id.sport);
		levelTV = (TextView) view.findViewById(R.id.coach_level);
		date_textTV = (TextView) view.findViewById(R.id.date_text);
		week_textTV = (TextView) view.findViewById(R.id.week_text);
		time_textTV = (TextView) view.findViewById(R.id.time_text);
		hour_textTV = (TextView) view.findViewById(R.id.hour_text);
		place_textTV = (TextView) view.findViewById(R.id.place_text);
		project_textTV = (TextView) view.findViewById(R.id.project_text);
		priceTV = (TextView) view.findViewById(R.id.price);
		pay_explain_textTV = (TextView) view.findViewById(R.id.pay_explain_text);
		reality_price = (TextView) view.findViewById(R.id.reality_price);
		
		submit_order = view.findViewById(R.id.submit_order_text);
		submit_order.setOnClickListener(this);
		if (detail != null) {
			// 显示头像
			if (!StringUtils.isEmpty(detail.getUser_avatar())) {
				LoadImageUtil.displayImage(detail.getUser_avatar(), avatarIV,
						Options.getListOptionsAvatar());
			}
			nameTV.setText(detail.getUser_name());
			
			// Type 1 shows the coach level. Any other type hides the level, suffixes U伴 and
			// replaces book_item with 单次课程, which the pay page later receives in the same detail
			// object.
			if(detail.getBook_type() == 1){
				//教练
				levelTV.setVisibility(View.VISIBLE);
				levelTV.setText(detail.getUser_level());
				project_textTV.setText(detail.getBook_item());
				sportTV.setText(detail.getSport_name());
			}else{
				//U伴			
				levelTV.setVisibility(View.GONE);
				project_textTV.setText(detail.getBook_item()+"U伴");
				detail.setBook_item("单次课程");
				sportTV.setText(detail.getSport_name()+"U伴");			
			}			
			date_textTV.setText(detail.getBook_date());
			time_textTV.setText(detail.getBook_time());
			week_textTV.setText(detail.getBook_week());
			hour_textTV.setText("共"+detail.getBook_hour()+"小时");
			// Both price labels hold the same string; getUpBookData relies on that when it trims
			// pay_price by the length of the actual price.
			priceTV.setText(detail.getActual_price());
			reality_price.setText(detail.getActual_price());
			place_textTV.setOnClickListener(this);			
			//地点
			if(!StringUtils.isEmpty(detail.getDistrict())){
				// Example: a district of 可X,A,B yields 上门服务, A, B; only the first entry is checked
				// for 可.
				String[] dsk = detail.getDistrict().split(",");
				list = new ArrayList<TopLabelObject>();
				for(int i=0;i<dsk.length;i++){
					if(i == 0){
						if(dsk[i].contains("可")){
							TopLabelObject object = new TopLabelObject();
							object.setName("上门服务");
							list.add(object);	
						}else{							
							TopLabelObject object = new TopLabelObject();
							object.setName(dsk[i]);
							list.add(object);							
						}					
					}else{
						TopLabelObject object = new TopLabelObject();
						object.setName(dsk[i]);
						list.add(object);	
					}					
				}			
			}
			
			
			// Only the exact string 1 adds the note; otherwise the label keeps its layout text.
			if(detail.getSpace_expenses().equals("1")){
				pay_explain_textTV.setText("(已含包场地费用)");
			}
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The flag is reset before finishing, so it closes this activity only once per payment.
		if(Alipay.ISPAY){
			Alipay.ISPAY = false;
			this.getActivity().finish();
		}
	}
	
	@Override
	public void initData() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.place_text:					
			Bundle bundle = new Bundle();
			// The current place text is passed along with the user id and type; request code 1 is
			// not checked when the result comes back.
			bundle.putInt(SelectBookAddressActivity.USER_ID,detail.getBook_user_id());
			bundle.putInt(SelectBookAddressActivity.USER_TYPE, detail.getBook_type());
			bundle.putString(SelectBookAddressActivity.PLACE,place_textTV.getText().toString());		
			HelperUi.startActivityForResult(this,SelectBookAddressActivity.class, bundle, 1);
			break;
		case R.id.submit_order_text:
			if(!isSubmitOK && !isSubmitting){
				upOrder();
			}
			break;		
		default:
			break;
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result with extras is handled whatever the request or result code. bookType 1 means
		// a venue, 2 a door address, and anything else changes nothing. A pick of one kind leaves
		// the other kind's field as it was, so both can be sent.
		if(data != null){
			Bundle bundle = data.getExtras();

			int bookType = bundle.getInt("bookType");
			if(bookType == 1){
				select_settledId = bundle.getInt("settledId");
				String settledName = bundle.getString("settledName");
				place_textTV.setText(settledName);
			}else if(bookType == 2){
				service_address = bundle.getString("address");
				place_textTV.setText(service_address);
			}
			
		}
		
	}
	
	
	/**
	 * Builds the order JSON string; returns an empty string if a put fails before toString runs.
	 */
	private String getUpBookData(){
		String jsonresult = "";
		JSONObject object = new JSONObject();
		try {
			object.put("date", detail.getBook_date());
			object.put("user_id", mUserController.getUserInfo().getUser_id());
			object.put("service_id", detail.getBook_user_id());
			if(detail.getBook_type() == 1){
				object.put("title", detail.getBook_item());
			}else if(detail.getBook_type() == 2){
				object.put("title", detail.getSport_name()+"U伴");
			}
			object.put("service_sport", detail.getSport_name());		
			//去掉末尾一个字符
			object.put("totle_price", detail.getActual_price().substring(0,detail.getActual_price().length()-1));
			// Cut by the length of the actual price, which matches because reality_price was set
			// from that same string.
			object.put("pay_price", reality_price.getText().toString().substring(0,detail.getActual_price().length()-1));
			object.put("address", place_textTV.getText().toString());
			// Joins the first 10 characters of the date, the week and the time with full-width
			// spaces; the date needs at least 10 characters.
			object.put("time_detail", detail.getBook_date().substring(0, 10).toString()+"　"+week_textTV.getText().toString()+"　"+detail.getBook_time());
			object.put("settled_id", select_settledId);
			if(StringUtils.isEmpty(service_address)){
				object.put("door_areas", "");
			}else{
				object.put("door_areas", service_address);
			}
			JSONArray jsonarray = new JSONArray();			
			// Each comma-separated slot becomes an object with t_ set to the slot and st_ set to
			// 2, so a,b gives two entries.
			String[] times = detail.getUp_book_time().split(",");						
			for(int i=0;i<times.length;i++){
				try {
					JSONObject jsonObj = new JSONObject();				
					jsonObj.put("t_", times[i]);
					jsonObj.put("st_", "2");
					jsonarray.put(jsonObj);
				} catch (JSONException e) {					
					e.printStackTrace();
				}				
			}
			try {
				object.put("course", jsonarray);
				jsonresult = object.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// toString runs again here so the result is set even if adding course failed.
			jsonresult =object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonresult;
	}
	
	private void upOrder(){
		// These checks run before isSubmitting is set, so a rejected tap leaves submission
		// possible.
		if (!TDevice.hasInternet()) {
            HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
            return;
        }
		// A place text that still contains 选择 counts as no place chosen.
		if(place_textTV.getText().toString().contains("选择")){
			HelperUi.showToastLong(this.getActivity(),"请选择您想要运动的地点");
			return;
		}
		isSubmitting = true;
		// isSubmitting blocks duplicate taps until onFinish, which runs after both success and
		// failure.
		UURemoteApi.upCoachSingleCourseOrder(detail.getBook_type(),getUpBookData(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            	String result = new String(responseBody);
            	if(StringUtils.isEmpty(result)){
            		HelperUi.showToastShort(getActivity(), "确认订单失败");	
            	}else{
            		try {
    					JSONObject object = new JSONObject(result);
    					int status = object.getInt("status");	
    					// msg carries the order number on status 1 and the error text otherwise.
    					String order_sn = object.getString("msg");	
    					if(status == 1){    						
    						// The detail page marks its selected slots booked when it comes back.
    						BabyDetailActivity.isOrderSuccess = true;
    						CoachDetailActivity.isOrderSuccess = true;
    						Bundle bundle = new Bundle();
    	            		BookOrderDetail detail = new BookOrderDetail();
    	            		// This is the fragment's own detail object, so the address and order
    	            		// number are set on it before it goes to the pay page.
    	            		detail=CoachSingleCourseOrderAffirmFragment.this.detail;
    	            		detail.setBook_address(place_textTV.getText().toString());
    	            		detail.setOrder_sn(order_sn);
    						bundle.putSerializable(PayFragment.COACH_PAY, detail);	
    						HelperUi.showSimpleBack(getActivity(),SimpleBackPage.PAY, bundle);
    						// Marks the order done so later taps do nothing; the button itself
    						// only changes colour.
    						isSubmitOK = true;
    						submit_order.setBackgroundColor(getResources().getColor(R.color.book_bg_color));
    					}else{
    						HelperUi.showToastShort(getActivity(),order_sn);	
    					}  					
    				} catch (JSONException e) {
    					// A response that is not JSON, or that lacks status or msg, ends up here.
    					HelperUi.showToastShort(getActivity(), "确认订单失败");	
    				}        		
            	}            	
            }
            
            @Override
            public void onFinish() {
            	isSubmitting = false;
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error)
            {
            	HelperUi.showToastShort(getActivity(), "确认订单失败");	
            }
        });
	}
	
	
	/**
	 * Inflates the ViewStub from the activity layout on the first call only, so the items and
	 * starting selection from that call remain on later calls. The wheel starts at the middle
	 * item, e.g. index 2 of 5. Tapping the blank area hides the overlay, and OK copies the
	 * selected name into the place text.
	 */
	private void showDistrictkSelect(final List<TopLabelObject> districtkString) {
		if (servicePlace == null) {
			servicePlace = (ViewStub) getActivity().findViewById(R.id.service_place);		
			View inflatedView = servicePlace.inflate();
			RelativeLayout backarea = (RelativeLayout) inflatedView.findViewById(R.id.blankarea);
			Button btn_ok = (Button) inflatedView.findViewById(R.id.btn_ok);
			TextView select_hint = (TextView) inflatedView.findViewById(R.id.select_hint);
			select_hint.setText("请选择您想要的运动地点");
			final WheelView3 wv = (WheelView3) inflatedView.findViewById(R.id.main_wv);
			wv.setOffset(2);
			wv.setItems(districtkString);
			wv.setSeletion(districtkString.size() / 2);
			backarea.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					servicePlace.setVisibility(View.GONE);
				}
			});
			btn_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					place_textTV.setText(wv.getSeletedItem().getName());
					servicePlace.setVisibility(View.GONE);
				}
			});
		}
		servicePlace.setVisibility(View.VISIBLE);
	}
}

/*
 * Builds and submits a form for publishing an activity: name, contact, phone, image, time range,
 * sign-up deadline, address, sport, participant limit, fee type, condition and explanation. The
 * "type" argument decides the mode, and type 2 pre-fills the form from the server through
 * refreshData. Pickers are ViewStubs in the host activity that are inflated on first use and then
 * only shown or hidden. The address, condition and explanation pages return through
 * onActivityResult. The pickers and results store ids, codes and times in fields, which
 * onClickSendButton validates together with the visible texts before it uploads everything in one
 * request.
 */
package com.alvivo.uu.frament;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivo.dialog.DateDialog;
import com.alvivo.dialog.DateDialog.GetDataListener;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.common.WheelView3;
import com.alvivo.uu.dropdownmenu.TopLabelObject;
import com.alvivo.uu.entity.Activitie_new0129;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.entity.Sport;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.FileUtils;
import com.alvivo.uu.util.ImageUtils;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddActFragment extends BaseFragment implements OnClickListener,OnSendClickListener {
	
    /**
     * Request codes for startActivityForResult and showSimpleBackForResult. onActivityResult
     * switches on them, so the five values must stay distinct.
     */
    private final static int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private final static int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private final static int EDIT_CONDITION = 4;
	private final static int EDIT_EXPLAIN = 5;
	private final static int EDIT_ADDRESS = 6;
	/**
	 * Image that onClickSendButton uploads. It is set after a camera shot, a gallery pick or the
	 * pre-fill image download. Sending is refused while it is null.
	 */
	public  File file;
	public  Bitmap bitmap;
	
    private List<Sport> sports;
    private Uri photoUri;
    private LinearLayout start_date_view,end_date_view;
    ViewStub photo_select,project_sprot,project_join_num,project_collect;
    private ImageView act_image;
    private EditText act_name,act_contacts,act_contact_phones;
    private TextView act_date, act_expire_date,address_text,sprot_text,join_num_text,paid_text,condition_text,explain_text;
    private RelativeLayout act_address_view,act_sport_view,act_joinnum_view,act_paid_view,act_condition_view,act_explain_view;
    private String mCurrentPhotoPath;
    /**
     * Set just before SaveActivity is called and cleared in both response callbacks, so repeated
     * taps on send start no second request while one is pending.
     */
    private boolean isAddPress;
    
    private Activitie_new0129 mAct;
    private ErrorHintView mErrorHintView;
    /**
     * Seconds since the epoch (Date.getTime()/1000). startTime and endTime come from the
     * start-date dialog and expireTime from the deadline dialog. All stay 0 until picked.
     */
    private long startTime,endTime,expireTime;
	private int actId,type;
	/**
	 * limitNum 0 means no limit, which is shown as "不限". feeType is 1 for separate men and women
	 * prices, 2 for "AA制" and 3 for "免费". It stays 0 until a choice is made or pre-filled.
	 */
	int sportId,limitNum,feeType;
	/**
	 * address holds only the street part, without the city and area names. The codes and names
	 * come from the address page or from the pre-fill.
	 */
	private String address,cityCode,cityName,areaCode,areaName,fundsMan,fundsWoman;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         super.onCreateView(inflater,container,savedInstanceState);
         View rootView = inflater.inflate(R.layout.fragment_add_activity, container, false);
          Bundle bundle=this.getArguments(); 
           type=bundle.getInt("type");
           actId=bundle.getInt("act_Id");
         return rootView;
    }

	@Override
	public void initView(View view) {
		mErrorHintView = (ErrorHintView) getActivity().findViewById(R.id.hintView);
		act_name = (EditText) view.findViewById(R.id.act_name);
		act_contacts = (EditText) view.findViewById(R.id.act_contacts);
		act_contact_phones = (EditText) view.findViewById(R.id.act_contact_phones);
		act_address_view= (RelativeLayout) view.findViewById(R.id.act_address_view);
		act_sport_view= (RelativeLayout) view.findViewById(R.id.act_sport_view);
		act_joinnum_view= (RelativeLayout) view.findViewById(R.id.act_joinnum_view);
		act_paid_view= (RelativeLayout) view.findViewById(R.id.act_paid_view);
	    act_condition_view=  (RelativeLayout) view.findViewById(R.id.act_condition_view);
	    act_explain_view= (RelativeLayout) view.findViewById(R.id.act_explain_view);
	    start_date_view= (LinearLayout) view.findViewById(R.id.start_date_view);
	    end_date_view= (LinearLayout) view.findViewById(R.id.end_date_view);
	    act_date = (TextView) view.findViewById(R.id.act_start_date);
		act_expire_date = (TextView) view.findViewById(R.id.act_end_date);
		address_text = (TextView) view.findViewById(R.id.address_text);
		sprot_text = (TextView) view.findViewById(R.id.sprot_text);
		join_num_text = (TextView) view.findViewById(R.id.join_num_text);
		paid_text = (TextView) view.findViewById(R.id.paid_text);
		condition_text = (TextView) view.findViewById(R.id.condition_text);
		explain_text = (TextView) view.findViewById(R.id.explain_text);
		act_image = (ImageView) view.findViewById(R.id.act_image);
		act_image.setOnClickListener(this);
		act_address_view.setOnClickListener(this);
		act_sport_view.setOnClickListener(this);
		act_joinnum_view.setOnClickListener(this);
		act_paid_view.setOnClickListener(this);
		act_condition_view.setOnClickListener(this);
		act_explain_view.setOnClickListener(this);
		start_date_view.setOnClickListener(this);
		end_date_view.setOnClickListener(this);
		if(type==2){
			showLoading(VIEW_LOADING);
			refreshData();
		}
	}
	
    

	/**
	 * Without a network it shows the network-error state, whose retry comes back here. On success
	 * an empty body gives the no-data state. Otherwise the parsed activity fills both the visible
	 * texts and the hidden fields (sportId, area codes, feeType, prices, limitNum) that
	 * onClickSendButton sends, and the form is revealed with VIEW_LIST.
	 */
	private void refreshData(){
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
		} else {
			UURemoteApi.getPublishAgainData(actId, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String json = new String(responseBody);
	                if(StringUtils.isEmpty(json)){
	                	showLoading(VIEW_NODATA);
	                }else{
	                	mAct=Activitie_new0129.getActivityPublishAgain(json);
	                    if(mAct!=null){
	                    	if(mAct.getImgUrl()!=null){
	                    		ImageLoader.getInstance().displayImage(mAct.getImgUrl(), act_image, Options.getListOptions(), new SimpleImageLoadingListener(){
									@Override
									public void onLoadingComplete(String imageUri,
											View view, Bitmap loadedImage) {
									    // Saves the downloaded picture to a file so a republish
									    // can be sent without the user choosing a new image.
									    file=FileUtils.saveBitmap(loadedImage, null, System.currentTimeMillis()+ "",getActivity());
									}
	                    		});
							}
	                    	act_name.setText(mAct.getActName());
	                    	sprot_text.setText(mAct.getProject());
	                    	sportId=mAct.getSportId();
	                    	cityCode=mAct.getCityCode();
	                    	areaCode=mAct.getAreaCode();
	                    	address_text.setText(mAct.getAddress());
	                    	cityName=mAct.getCity();
	                    	areaName=mAct.getArea();
	                    	String ads=mAct.getAddress();
	                    	// Keeps only the text after the first "区". For example "A市B区C路" gives
	                    	// "C路". When there is no "区", indexOf returns -1, so the substring
	                    	// starts at 0 and the whole address is kept.
	                    	if(!StringUtils.isEmpty(ads)){
	                    		address=mAct.getAddress().substring(ads.indexOf("区")+1,mAct.getAddress().length());
	                    	}
	                    	// Turns the displayed fee text back into feeType. For gender prices,
	                    	// the men's amount runs from the first "¥" to the first ASCII space,
	                    	// and the women's amount runs from the last "¥" to the end. For
	                    	// example "男¥50 女¥40" gives "50" and "40".
	                    	String pay=mAct.getFunds();
	                    	paid_text.setText(pay);
	                    	if(pay.equals("AA制")){
	                    		feeType=2;
	                    	}
	                    	else if(pay.equals("免费")){
	                    		feeType=3;
	                    	}
	                    	else if(pay.contains("男")){
	                    		feeType=1;
	                    		fundsMan=pay.substring(pay.indexOf("¥")+1, pay.indexOf(" "));
	                    		fundsWoman=pay.substring(pay.lastIndexOf("¥")+1, pay.length());
	                    	}
	                    	if(!StringUtils.isEmpty(mAct.getCondition())){
	                    		condition_text.setVisibility(View.VISIBLE);
	                    		condition_text.setText(mAct.getCondition());
	                    	}
	                    	if(!StringUtils.isEmpty(mAct.getExplain())){
	                    		explain_text.setVisibility(View.VISIBLE);
	                    		explain_text.setText(mAct.getExplain());
	                    	}
					        act_contacts.setText(mAct.getContacts());
	                        act_contact_phones.setText(mAct.getPhone());
	                        // A limit of 0 is shown as "不限", the same text the "no limit" choice
	                        // in showActJoinNum writes.
	                        if(mAct.getLimitNum()==0){
	                    	  join_num_text.setText("不限");
	                    	}else{
	                    	  join_num_text.setText(mAct.getLimitNum()+"");
	                    	}
	                    	limitNum=mAct.getLimitNum();
	                        showLoading(VIEW_LIST);
	                    }else{
				    	showLoading(VIEW_NODATA);
				      }
	                }
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					showLoading(VIEW_LOADFAILURE);
				}
			});
		}
	}
	
	/**
	 * Hides the hint view first, then lets the ErrorHintView call for each case decide what is
	 * displayed. Both failure cases install a retry that shows loading and calls refreshData
	 * again. Unknown codes only leave the view hidden.
	 */
	private void showLoading(int i) {
		mErrorHintView.setVisibility(View.GONE);
		switch (i) {
		case VIEW_LOADING:
			mErrorHintView.loadingData();
			break;
		case VIEW_LOADFAILURE:
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshData();
				}
			});
			break;
		case VIEW_WIFIFAILUER:
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {
				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshData();
				}
			});
			break;
		case VIEW_LIST:
			mErrorHintView.hideLoading();
			break;
		default:
			break;
		}
}
	
	@Override
	public void initData() {
	}
	
	@Override
    public void onClickSendButton() {
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
			return;
		}
		int user_id=mUserController.getUserInfo().getUser_id();
		String act_Name=act_name.getText().toString();
		String act_contact=act_contacts.getText().toString();
		String act_phone=act_contact_phones.getText().toString();
		String act_address=address_text.getText().toString();
		String act_start_d=act_date.getText().toString();
		String act_expire_d=act_expire_date.getText().toString();
		String act_condition=condition_text.getText().toString();
		String act_explain=explain_text.getText().toString();
		String sprot=sprot_text.getText().toString();
		String join_num=join_num_text.getText().toString();
		String price=paid_text.getText().toString();
		
		if(StringUtils.isEmpty(act_Name)){
			HelperUi.showToastShort(getActivity(),"请输入活动名称");
			return;
		}
		if(StringUtils.isEmpty(act_contact)){
			HelperUi.showToastShort(getActivity(),"请输入活动联系人");
			return;
		}
		if (!StringUtils.isPhoneNum(act_phone)) {
			HelperUi.showToastLong(getActivity(), "请输入正确的联系人手机号！");
			return;
		}
		if(file==null){
			HelperUi.showToastLong(getActivity(), "请上传活动图片！");
			return;
		}
		if(StringUtils.isEmpty(act_start_d)){
			HelperUi.showToastShort(getActivity(),"请选择活动时间");
			return;
		}
		if(StringUtils.isEmpty(act_expire_d)){
			HelperUi.showToastShort(getActivity(),"请选择活动报名截止时间");
			return;
		}
		// The deadline must not be later than the start. An equal time passes. For example
		// expireTime 1000 with startTime 900 is rejected.
		if(expireTime>startTime){
			HelperUi.showToastShort(getActivity(),"报名截止时间必须早于活动开始时间");
			return;
		}
        // These labels only change through their pickers or the pre-fill, so if a label still
        // reads "地址", "项目", "人数" or "收款方式" the matching field was never set.
        if(act_address.equals("地址")){
        	HelperUi.showToastShort(getActivity(),"请设置活动地址");
			return;
        }
        if(sprot.equals("项目")){
        	HelperUi.showToastShort(getActivity(),"请设置活动项目");
			return;
        }
        if(join_num.equals("人数")){
        	HelperUi.showToastShort(getActivity(),"请设置活动人数");
			return;
        }
        if(price.equals("收款方式")){
        	HelperUi.showToastShort(getActivity(),"请设置活动收款方式");
			return;
        }
        if(StringUtils.isEmpty(act_condition)){
        	HelperUi.showToastShort(getActivity(),"请设置活动参加条件");
			return;
        }
        if(StringUtils.isEmpty(act_explain)){
        	HelperUi.showToastShort(getActivity(),"请设置活动说明");
			return;
        }
		// Sends the hidden ids and codes together with the texts. The deadline and time range go
		// as the second values computed by the date dialogs, not as the label text.
		if(!isAddPress){
			isAddPress=true;
			UURemoteApi.SaveActivity(user_id,file,act_Name,cityCode,areaCode,act_address,sportId,startTime,endTime,expireTime,feeType,fundsMan,fundsWoman,limitNum,act_condition,act_contact,act_phone,act_explain, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String result=new String(arg2);
					isAddPress=false;
					try {
						JSONObject object=new JSONObject(result);
						// Code 1 closes the host activity. The server's "msg" is shown as a toast
						// in every parsed outcome, and a body that is not JSON gives the generic
						// failure toast.
						if (object.getInt("code") == 1) {
							getActivity().finish();
						} 
			        HelperUi.showToastShort(getActivity(), object.getString("msg"));
					} catch (JSONException e) {
						e.printStackTrace();
						HelperUi.showToastShort(getActivity(),"请求服务器失败！");
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					HelperUi.showToastShort(getActivity(),"请求服务器失败！");
					isAddPress=false;
				}
			});
			
		}
	
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_image:
			TDevice.hide(getActivity());
			showPictureDialog();
			break;
		case R.id.start_date_view:
			TDevice.hide(getActivity());
			showStartDateDialog();
			break;
		case R.id.end_date_view:
			TDevice.hide(getActivity());
			showEndDateDialog();
			break;
		case R.id.act_address_view:
			 TDevice.hide(getActivity());
			 Bundle bundle = new Bundle();
			 bundle.putString("cityName", cityName);
			 bundle.putString("areaName", areaName);
			 bundle.putString("act_address", address);
			 HelperUi.showSimpleBackForResult(this,SimpleBackPage.EDIT_ADDRESS, bundle, EDIT_ADDRESS);
			 break;
		case R.id.act_sport_view:
			 TDevice.hide(getActivity());
			 getSportProject();
			 break;
		case R.id.act_joinnum_view:
			 TDevice.hide(getActivity());
			 showActJoinNum();
			 break;
		case R.id.act_paid_view:
			 TDevice.hide(getActivity());
			 showActPaidType();
			 break;
		case R.id.act_condition_view:
			 TDevice.hide(getActivity());
			 Bundle bundle1 = new Bundle();
			 bundle1.putString("act_condition", condition_text.getText().toString());
			 HelperUi.showSimpleBackForResult(this,SimpleBackPage.EDIT_CONDITION, bundle1, EDIT_CONDITION);
			 break;
		case R.id.act_explain_view:
			 TDevice.hide(getActivity());
			 Bundle bundle2 = new Bundle();
			 bundle2.putString("act_explain", explain_text.getText().toString());
			 HelperUi.showSimpleBackForResult(this,SimpleBackPage.EDIT_EXPLAIN, bundle2, EDIT_EXPLAIN);
			 break;
		}
	}

	/**
	 * Fetches the sport list from the server on every tap and maps each Sport to a TopLabelObject
	 * carrying its id and name for the wheel. An empty or unparsable list shows a toast instead of
	 * the picker.
	 */
	private void getSportProject() {
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
			return;
		}
		UURemoteApi.loadSport(new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			String json = new String(arg2);
				if (json != null) {
					sports = Sport.parse(json);
					if(sports!=null &&sports.size()>0){
					List<TopLabelObject> sportString=new ArrayList<TopLabelObject>();
						for(int i=0;i<sports.size();i++){
							TopLabelObject ob=new TopLabelObject();
							ob.setId(sports.get(i).getSport_id());
							ob.setName(sports.get(i).getSport_name());
							sportString.add(ob);
						}
					showTeachProjectSelect(sportString);
					}else{
						HelperUi.showToastLong(getActivity(),"获取项目数据为空！");
					}
				  }
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				 HelperUi.showToastLong(getActivity(),"获取项目获取失败！");
			}
		});
	}
	
	public  void showStartDateDialog(){
		DateDialog dialog=new DateDialog();
		dialog.showDatePicker(getActivity(), "",4,"请选择您开设活动的时间", new GetDataListener() {
			@Override
			public void getDate(String date) {
				if(!StringUtils.isEmpty(date)){
					// The label is updated before parsing, so if parsing fails the label changes
					// while startTime and endTime keep their earlier values.
					act_date.setText(date);
					String[] ss=date.split("\u3000");
					String year=ss[0];
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd.HH");
					StringBuffer startDate=new StringBuffer(year);
					StringBuffer endDate=new StringBuffer(year);
					startDate.append(".");
					endDate.append(".");
					startDate.append(ss[1].substring(0,ss[1].indexOf(":")));
					endDate.append(ss[1].substring(ss[1].indexOf("-")+1,ss[1].lastIndexOf(":")));
					try {
						Date st=sdf.parse(startDate.toString());
						startTime=st.getTime()/1000;
						Date et=sdf.parse(endDate.toString());
						endTime=et.getTime()/1000;
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Uses the same string layout as the start dialog, but only the hour before the first ":" is
	 * used. It becomes expireTime, which onClickSendButton compares against startTime.
	 */
	public  void showEndDateDialog(){
		DateDialog dialog=new DateDialog();
		dialog.showDatePicker(getActivity(), "",3,"请选择您开设活动的报名截止时间", new GetDataListener() {
			@Override
			public void getDate(String date) {
				if(!StringUtils.isEmpty(date)){
					act_expire_date.setText(date);
					String[] ss=date.split("\u3000");
					String year=ss[0];
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd.HH");
					StringBuffer startDate=new StringBuffer(year);
					startDate.append(".");
					startDate.append(ss[1].substring(0,ss[1].indexOf(":")));
					try {
						Date st=sdf.parse(startDate.toString());
						expireTime=st.getTime()/1000;
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * A ViewStub can be inflated only once, so the wheel, its items and its listeners are set up
	 * on the first call. Later calls only make it visible again. OK writes the selected name to
	 * the label and its id to sportId, and tapping the blank area closes the picker without a
	 * change.
	 */
	private void showTeachProjectSelect( List<TopLabelObject> sportString) {
		if(project_sprot==null){
		   project_sprot=(ViewStub) getActivity().findViewById(R.id.project_sprot);
		   View inflatedView=project_sprot.inflate();
		   RelativeLayout backarea= (RelativeLayout) inflatedView.findViewById(R.id.blankarea);
		   Button btn_ok=(Button) inflatedView.findViewById(R.id.btn_ok);
		   TextView  select_hint=(TextView) inflatedView.findViewById(R.id.select_hint);
		   final WheelView3 wv = (WheelView3) inflatedView.findViewById(R.id.main_wv);
		   select_hint.setText("请选择活动项目");
		    wv.setOffset(2);
		    wv.setItems(sportString);
		    wv.setSeletion(3);
		    backarea.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					project_sprot.setVisibility(View.GONE);
				}
			});
		    btn_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sprot_text.setText(wv.getSeletedItem().getName());
					sportId=wv.getSeletedItem().getId();
					project_sprot.setVisibility(View.GONE);
				}
		   });
		}
		project_sprot.setVisibility(View.VISIBLE);
	}
	
	/**
	 * OK accepts any non-empty text except "0", because 0 is reserved for the separate "不限" choice
	 * (item2). Rejected input closes the panel with a toast and leaves the previous limit in
	 * place.
	 */
	private void showActJoinNum(){
		if(project_join_num==null){
		   project_join_num=(ViewStub) getActivity().findViewById(R.id.project_join_num);
		   View inflatedView=project_join_num.inflate();
		   RelativeLayout backarea= (RelativeLayout) inflatedView.findViewById(R.id.blankarea);
		   Button btn_ok=(Button) inflatedView.findViewById(R.id.btn_ok);
		   final EditText join_num= (EditText) inflatedView.findViewById(R.id.join_num);
		   LinearLayout item2=(LinearLayout) inflatedView.findViewById(R.id.item2);
		   backarea.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					TDevice.hide(getActivity());					
					project_join_num.setVisibility(View.GONE);
				}
			});
		    btn_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					project_join_num.setVisibility(View.GONE);
					String num=join_num.getText().toString();
					if(!StringUtils.isEmpty(num) && (!num.equals("0"))){
						join_num_text.setText(num);
						limitNum=Integer.parseInt(num);
						}else{
						  HelperUi.showToastShort(getActivity(),"请输入活动人数或选择不限！");
					   }
					TDevice.hide(getActivity());
				}
		   });
		    item2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					project_join_num.setVisibility(View.GONE);
					join_num_text.setText("不限");
					limitNum=0;
					TDevice.hide(getActivity());
				}
		    });
		}
		project_join_num.setVisibility(View.VISIBLE);
	}
	
	private void showActPaidType(){
		if(project_collect==null){
		   project_collect=(ViewStub) getActivity().findViewById(R.id.project_collect);
		   View inflatedView=project_collect.inflate();
		   RelativeLayout backarea= (RelativeLayout) inflatedView.findViewById(R.id.blankarea);
		   Button btn_ok=(Button) inflatedView.findViewById(R.id.btn_ok);
		   final EditText man_numV= (EditText) inflatedView.findViewById(R.id.man_num);
		   final EditText woman_numV= (EditText) inflatedView.findViewById(R.id.woman_num);
		   LinearLayout item2=(LinearLayout) inflatedView.findViewById(R.id.item2);
		   LinearLayout item3=(LinearLayout) inflatedView.findViewById(R.id.item3);
		   backarea.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					project_collect.setVisibility(View.GONE);
					TDevice.hide(getActivity());
				}
			});
		    btn_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					project_collect.setVisibility(View.GONE);
					String man_num=man_numV.getText().toString();
					String woman_num=woman_numV.getText().toString();
					if(!StringUtils.isEmpty(man_num) && !StringUtils.isEmpty(woman_num)){
						paid_text.setText("男¥" + man_num + "\u3000女¥" + woman_num);
						feeType=1;
						fundsMan=man_num;
						fundsWoman=woman_num;
						}else{
						  HelperUi.showToastShort(getActivity(),"请输入男女价格或选择其他方式！");
					   }
					TDevice.hide(getActivity());
				}
		   });
		   item2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					project_collect.setVisibility(View.GONE);
					paid_text.setText("AA制");
					feeType=2;
					TDevice.hide(getActivity());
				}
			});
		    item3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					project_collect.setVisibility(View.GONE);
					paid_text.setText("免费");
					feeType=3;
				}
			});  
		}
		project_collect.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The camera choice writes to a file made by createImageFile and keeps its Uri in photoUri.
	 * onActivityResult falls back to that Uri when the result carries no "data" bitmap. The
	 * gallery choice uses ACTION_PICK limited to images. Every choice closes the panel.
	 */
	public void showPictureDialog() {
		if (photo_select  == null) {
			photo_select  = (ViewStub) getActivity().findViewById(R.id.photo_select);
			View inflatedView = photo_select.inflate();
			LinearLayout photo = (LinearLayout) inflatedView.findViewById(R.id.photo);
			LinearLayout picture = (LinearLayout) inflatedView.findViewById(R.id.picture);
			ImageView close = (ImageView) inflatedView.findViewById(R.id.close_window);
			RelativeLayout backarea = (RelativeLayout) inflatedView.findViewById(R.id.blankarea);
			
			backarea.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					photo_select.setVisibility(View.GONE);
				}
			});
			photo.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (hasSdcard()) {
						Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						try {
							File f = createImageFile();
							takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(f));
							photoUri = Uri.fromFile(f);
							startActivityForResult(takePictureIntent,PHOTO_REQUEST_CAMERA);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！",Toast.LENGTH_SHORT).show();
					}
					photo_select.setVisibility(View.GONE);
				}
			});
			
			close.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					photo_select.setVisibility(View.GONE);
				}
			});
			
			picture.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*"); 
					startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
					photo_select.setVisibility(View.GONE);
				}
			});
		}
		photo_select.setVisibility(View.VISIBLE);
	}
	
		/**
		 * Counts storage as usable only when the state is exactly MEDIA_MOUNTED. A read-only mount
		 * counts as unavailable.
		 */
		private boolean hasSdcard() {
			String state = Environment.getExternalStorageState();
			return state.equals(Environment.MEDIA_MOUNTED);
		}

		/**
		 * Names the file "uu_" plus a timestamp to the second inside ImageUtils.getAlbumDir(). It
		 * records the path so that a cancelled capture can delete the empty file.
		 */
		private File createImageFile() throws IOException {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String timeStamp = format.format(new Date());
			String imageFileName = "uu_" + timeStamp + ".jpg";
			File image = new File(ImageUtils.getAlbumDir(), imageFileName);
			mCurrentPhotoPath = image.getAbsolutePath();
			return image;
		}

	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        switch (requestCode) {
	        case PHOTO_REQUEST_CAMERA:// 当选择拍照时调用
				if (resultCode == Activity.RESULT_OK) {
					Bundle bundle = data != null ? data.getExtras() : null;
					if (bundle != null && bundle.get("data") != null) {
							Bitmap bitmap = (Bitmap) bundle.get("data");
							Bitmap bp = ImageUtils.upImageSize(getActivity(),bitmap,720,480);
							file=FileUtils.saveBitmap(bp, null, System.currentTimeMillis()+ "",getActivity());
							act_image.setImageBitmap(bp);
					} else if (photoUri != null) {
						try {
							Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photoUri);
							Bitmap bp = ImageUtils.upImageSize(getActivity(),bitmap, 720, 480);
							file=FileUtils.saveBitmap(bp, null, System.currentTimeMillis()+ "",getActivity());
							act_image.setImageBitmap(bp);
						} catch (IOException e) {
							e.printStackTrace();
							HelperUi.showToastShort(getActivity(),"无法读取该图片");
						}
					}
				} else {
					ImageUtils.deleteTempFile(mCurrentPhotoPath);
				}
				break;
			case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
				if (resultCode == Activity.RESULT_OK) {
					Uri uri = data.getData();
					ContentResolver cr = getActivity().getContentResolver();
					try {
						InputStream in = cr.openInputStream(uri);
						Bitmap bitmap;
						try {
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
						Bitmap bp = ImageUtils.upImageSize(getActivity(),bitmap, 720, 480);
						file=FileUtils.saveBitmap(bp, null, System.currentTimeMillis()+ "",getActivity());
						act_image.setImageBitmap(bp);
					} catch (IOException e) {
						e.printStackTrace();
						HelperUi.showToastShort(getActivity(),"无法读取该图片");
					}
				}
				break;
	        // The condition and explanation pages return their text under the same keys they were
	        // opened with. The label is made visible, since it may start hidden.
	        case EDIT_CONDITION:
	        	if(data!=null){
	        	 String  condtion= data.getExtras().getString("act_condition");
	        	 condition_text.setVisibility(View.VISIBLE);
	        	 condition_text.setText(condtion);
	        	}
	        	break;
	        case EDIT_EXPLAIN:
	        	if(data!=null){
	        	 String  explain= data.getExtras().getString("act_explain"); 
	        	 explain_text.setVisibility(View.VISIBLE);
	        	 explain_text.setText(explain);
	        	}
	        	break;
	        // Stores the returned codes and names for the upload, then shows city, area and street
	        // joined with no separator, for example "A市" + "B区" + "C路". The street alone stays in
	        // address so the next visit to the address page opens pre-filled.
	        case EDIT_ADDRESS:
	        	if (data!= null) {
					Bundle bundle = data.getExtras();
					StringBuffer act_address=new StringBuffer();
					cityCode=bundle.getString("cityCode");
					cityName=bundle.getString("cityName");
					areaCode=bundle.getString("areaCode");
					areaName=bundle.getString("areaName");
					address=bundle.getString("act_address");
		        	act_address.append(cityName);
		        	act_address.append(areaName);
		        	act_address.append(address);
		        	address_text.setVisibility(View.VISIBLE);
		        	address_text.setText(act_address);
	        	}
	        	break;
	        }
	        // The parent is called for every request code after the local handling.
	        super.onActivityResult(requestCode, resultCode, data);
	    }
}

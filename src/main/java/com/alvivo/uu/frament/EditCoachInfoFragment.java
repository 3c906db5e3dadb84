/*
 * Shows an editable coach profile, fills it from the server, and posts the edited values back.
 * refreshData loads the coach record into the form, and showLoading switches between the form and
 * the loading or error view. The avatar goes through camera or gallery, then crop, then a saved
 * file. City comes from a separate selection page, and the sport comes from a wheel picker fed by
 * a server list. upload validates the form and sends it along with the fields those flows fill in:
 * file, CITYID and sports. On success it updates the locally stored user and leaves the screen.
 */
package com.alvivo.uu.frament;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.common.WheelView3;
import com.alvivo.uu.dropdownmenu.TopLabelObject;
import com.alvivo.uu.entity.Coach;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.entity.Sport;
import com.alvivo.uu.entity.User;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.DateUtil;
import com.alvivo.uu.util.FileUtils;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.CircleImageView;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EditCoachInfoFragment extends BaseFragment implements
		OnClickListener,OnFocusChangeListener {

	private LinearLayout vMainView;// 主数据视图
	private ErrorHintView mErrorHintView;// 加载中，加载失败，无网络

	private RelativeLayout vHead_portrait, vCity;
	private Button vUpdate;
	private TextView vCity_text;
	private CircleImageView vHead_portrait_image;

	private View rootView;

	/**
	 * Read from the stored user when the view is created; every request in this fragment is keyed
	 * by this id.
	 */
	private int userid;

	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	private static final int SELECT_CITY = 0;
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";

	/**
	 * Cropped avatar saved to disk in onActivityResult. It stays null until a crop returns a
	 * bitmap, and upload sends whatever it holds.
	 */
	public File file;
	private static String SAVEOK = "1";

	private EditText vNick_name_text, user_height, user_weight, phone_number,
			mperson_detail, mteach_content,mteach_years,
			mteach_expensive,maward_expensive;
	private TextView user_name,user_age,user_man,user_woman,mteach_project;

	/**
	 * Set only when the city page returns a result. Until then upload sends an empty id, even
	 * though the shown address may come from the server or the device location.
	 */
	private String CITYID = "";
	/**
	 * Filled by getSportProject; upload uses it to turn the chosen sport name back into an id, so
	 * it is null until the picker has loaded once.
	 */
	private List<Sport> sports;
	
	private String breathDay;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.activity_edit_personal_info_coach,
				container, false);
		// Taken here so that refreshData and upload, which both need the id, can run without
		// reading the stored user again.
		this.userid = mUserController.getUserInfo().getUser_id();
		return rootView;

	}

	@Override
	public void initView(View view) {
		vMainView = (LinearLayout) view.findViewById(R.id.main_view);
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		vHead_portrait = (RelativeLayout) view
				.findViewById(R.id.head_portrait_container);
		vHead_portrait_image = (CircleImageView) view
				.findViewById(R.id.user_url);
		user_name = (TextView) view.findViewById(R.id.user_name);
		user_age = (TextView) view.findViewById(R.id.user_age);
		user_man = (TextView) view.findViewById(R.id.user_man);
		user_woman = (TextView) view.findViewById(R.id.user_woman);
		user_height = (EditText) view.findViewById(R.id.user_height);
		user_weight = (EditText) view.findViewById(R.id.user_weight);
		vCity = (RelativeLayout) view.findViewById(R.id.city_container);
		vCity_text = (TextView) view.findViewById(R.id.address);
		phone_number = (EditText) view.findViewById(R.id.phone);
		mteach_project = (TextView) view.findViewById(R.id.teach_project);
		mteach_content = (EditText) view.findViewById(R.id.teach_content);
		mteach_years = (EditText) view.findViewById(R.id.teach_years);
		mteach_expensive = (EditText) view.findViewById(R.id.teach_expensive);
		maward_expensive = (EditText) view.findViewById(R.id.award_expensive);
		mperson_detail = (EditText) view.findViewById(R.id.person_detail);
		vNick_name_text = (EditText) view.findViewById(R.id.nick_name_text);
		vUpdate = (Button) view.findViewById(R.id.btn_update);

		vHead_portrait.setOnClickListener(this);
		vCity.setOnClickListener(this);
		user_height.setOnFocusChangeListener(this);
		user_weight.setOnFocusChangeListener(this);
		vUpdate.setOnClickListener(this);
		mteach_project.setOnClickListener(this);

		mteach_content.setOnFocusChangeListener(this);
		mteach_years.setOnFocusChangeListener(this);
		mteach_expensive.setOnFocusChangeListener(this);
		maward_expensive.setOnFocusChangeListener(this);
		mperson_detail.setOnFocusChangeListener(this);
		phone_number.setOnFocusChangeListener(this);
		vNick_name_text.setOnFocusChangeListener(this);

		// Shows the loading state before the request so the empty form is never visible while data
		// is in flight.
		showLoading(VIEW_LOADING);
		refreshData();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_update:
			upload();
			break;
		case R.id.head_portrait_container:
			// Hides the soft keyboard so it does not cover the overlay that opens next.
			TDevice.hide(getActivity());
			showPictureDialog();
			break;
		case R.id.city_container:
			HelperUi.showSimpleBackForResult(this, SimpleBackPage.GET_SELECT_CITY);
			break;
		case R.id.teach_project:
			TDevice.hide(getActivity());
			getSportProject();
			break;
		}

	}


	/**
	 * Checks connectivity, then reads all fields and checks them in a fixed order; the first
	 * failing check shows its toast and nothing is sent.
	 */
	public void upload() {
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		} else {
			String nick_name = vNick_name_text.getText().toString();
			String height = user_height.getText().toString();
			String weight = user_weight.getText().toString();
			String address = vCity_text.getText().toString();
			String telephone = phone_number.getText().toString();
			// The stored sport (0 when none is stored), unless the current project text matches a
			// sport name loaded by the project picker.
			String stored_sport_id = mUserController.getUserInfo().getSport_id();
			// Example: stored id "5" with sports loaded as [{5,"游泳"},{9,"网球"}] and project text
			// "网球" gives 9. The loop does not break, so if two sports share a name, the last one
			// wins.
			int sport_id = StringUtils.isEmpty(stored_sport_id) ? 0 : Integer.parseInt(stored_sport_id);
			String teach_project = mteach_project.getText().toString();
			if (sports != null && sports.size() >0) {
				for (int i = 0; i < sports.size(); i++) {
					if (sports.get(i).getSport_name().equals(teach_project)) {
						sport_id = sports.get(i).getSport_id();
					}
				}
			}
			// Copied into a final variable because sport_id is reassigned in the loop and so
			// cannot be captured by the anonymous handler below.
			final String saved_sport_id = String.valueOf(sport_id);
			String good_sport = mteach_content.getText().toString();
			String coaching_time = mteach_years.getText().toString();
			String teach_experience = mteach_expensive.getText().toString();
			String win_experience = maward_expensive.getText().toString();
			String elucidation = mperson_detail.getText().toString();

			if (StringUtils.isEmpty(nick_name)) {
				HelperUi.showToastLong(getActivity(), "昵称不能为空！");
			} else if (StringUtils.isEmpty(height)) {
				HelperUi.showToastLong(getActivity(), "身高不能为空！");
			} else if (StringUtils.isEmpty(weight)) {
				HelperUi.showToastLong(getActivity(), "体重不能为空！");
			} else if (StringUtils.isEmpty(address)) {
				HelperUi.showToastLong(getActivity(), "所在地不能为空！");
			} else if (!StringUtils.isPhoneNum(telephone)) {
				HelperUi.showToastLong(getActivity(), "请输入正确的手机号！");
			} else if (teach_project.contains("请") || teach_project.isEmpty()) {
				HelperUi.showToastLong(getActivity(), "培训项目不能为空！");
			} else if (coaching_time.equals("0")
					|| coaching_time.equals("0.")) {
				HelperUi.showToastLong(getActivity(), "执教经验不能为零！");
			} else {
				showProgressDialog("保存中，请稍后....");
				UURemoteApi.upCoachEditInfo(userid, file,nick_name,CITYID, 
						telephone, weight, height,sport_id,good_sport,
						coaching_time, teach_experience,win_experience,elucidation,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The response can arrive after the fragment has left its activity;
						// returning early avoids toasts and navigation with no activity.
						if (getActivity() == null) {
							return;
						}
						String result = new String(responseBody);
						// The dialog is dismissed before parsing, so a malformed reply only prints
						// the exception and leaves the user on the form.
						dismissProgressDialog();
						try {
							JSONObject object = new JSONObject(result);
							if (object.getInt("code") == 1) {
								HelperUi.showToastLong(getActivity(),
										"保存成功！");
								User user = mUserController.getUserInfo();
								// On success the server's msg field is stored as the avatar,
								// together with the name, sport and id that were sent, so other
								// screens read the new values from the saved user.
								user.setUser_avatar(object.getString("msg"));
								user.setUser_nickname(nick_name);
								user.setSport_name(teach_project);
								user.setSport_id(saved_sport_id);
								mUserController.saveUserInfo(user);
								// 结束当前activity
								getActivity().onBackPressed();
							} else {
								HelperUi.showToastLong(getActivity(),
										"保存失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (getActivity() == null) {
							return;
						}
						dismissProgressDialog();
						HelperUi.showToastLong(getActivity(),
								"请求服务失败！");
					}
				});
			}
		}
	}

	/**
	 * Fetches the sport list on every tap, keeps it in sports for upload, and turns each entry
	 * into an id/name label for the wheel.
	 */
	private void getSportProject(){
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(),
					R.string.tip_network_error);
		} else {
			UURemoteApi.loadSport(new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					if (getActivity() == null) {
						return;
					}
					String json = new String(responseBody);
					if (json != null) {
						sports = Sport.parse(json);
						// An empty or unparsable list opens no picker and shows a toast instead.
						if (sports!=null && sports.size()>0) {
							List<TopLabelObject> sportString = new ArrayList<TopLabelObject>();
							for (int i = 0; i < sports.size(); i++) {
								TopLabelObject object = new TopLabelObject();
								object.setId(sports.get(i).getSport_id());
								object.setName(sports.get(i).getSport_name());
								sportString.add(object);
							}
							showTeachProjectSelect(sportString);
						}else {
							HelperUi.showToastLong(getActivity(),
									"培训项目数据为空！");
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					if (getActivity() == null) {
						return;
					}
					HelperUi.showToastLong(getActivity(),
							"培训项目获取失败！");
				}
				
			});
		}
	}
	ViewStub project_select_vb;
	/**
	 * The stub is looked up in the activity's view tree and inflated only on the first call.
	 * Items, the initial selection and the listeners are set only then, so later calls just show
	 * the existing wheel again.
	 */
	private void showTeachProjectSelect(List<TopLabelObject> sportString) {
	    if (project_select_vb == null) {
		    project_select_vb = (ViewStub) getActivity().findViewById(R.id.project_select_vb);
		    View inflatedView = project_select_vb.inflate();
            RelativeLayout backarea = (RelativeLayout) inflatedView.findViewById(R.id.blankarea);
            Button btn_ok = (Button) inflatedView.findViewById(R.id.btn_ok);
            TextView select_hint = (TextView)inflatedView.findViewById(R.id.select_hint);
            final WheelView3 wv = (WheelView3) inflatedView.findViewById(R.id.main_wv);
            select_hint.setText("请选择您培训的运动项目");
            wv.setOffset(2);
    		wv.setItems(sportString); 		
    		String sport = mteach_project.getText().toString();
    		// Pre-selects the sport whose name matches the current text. If the text is empty or
    		// still the "请" prompt, index 3 is selected instead; a text with no match leaves the
    		// wheel's default selection.
    		if (!StringUtils.isEmpty(sport) && !sport.contains("请")) {
    			for(int i=0 ; i<sportString.size() ;i++){
    				if (sport.equals(sportString.get(i).getName())) {
    					wv.setSeletion(i);
    					break;
    				}
    			}
    		}else{
    			wv.setSeletion(3);
    		}
    		
            backarea.setOnClickListener(new OnClickListener() {
    
                @Override
                public void onClick(View v) {
                	// After inflation, ViewStub.setVisibility applies to the inflated layout, so
                	// this hides the picker without removing it.
                	project_select_vb.setVisibility(View.GONE);
                }
            });
    		
    		btn_ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only the name is written back to the form; upload later maps it to an id
					// through sports.
					mteach_project.setText(wv.getSeletedItem().getName());
					project_select_vb.setVisibility(View.GONE);
				}
			});
	    }
	    project_select_vb.setVisibility(View.VISIBLE);
	}

	ViewStub photo_select;

	/**
	 * Inflates the photo source overlay once and reuses it. Each choice starts an activity for a
	 * result and hides the overlay right away.
	 */
	public void showPictureDialog() {
		if (photo_select == null) {
			photo_select = (ViewStub) getActivity().findViewById(R.id.photo_select);
			View inflatedView = photo_select.inflate();
			LinearLayout photo = (LinearLayout) inflatedView.findViewById(R.id.photo);
			LinearLayout picture = (LinearLayout) inflatedView.findViewById(R.id.picture);
			ImageView close = (ImageView) inflatedView.findViewById(R.id.close_window);
			RelativeLayout backarea = (RelativeLayout) inflatedView
					.findViewById(R.id.blankarea);

			backarea.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					photo_select.setVisibility(View.GONE);
				}
			});
			photo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// When storage is mounted, the camera writes to a fixed file on external
					// storage, which the PHOTO_REQUEST_CAMERA branch reads back by the same name.
					// Otherwise no output location is given.
					if (hasSdcard()) {
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										PHOTO_FILE_NAME)));
					}
					startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
					photo_select.setVisibility(View.GONE);
				}


			});
			close.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					photo_select.setVisibility(View.GONE);
				}
			});
			picture.setOnClickListener(new OnClickListener() {

				@Override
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
	 * 是否已插入SD卡
	 * 
	 * @return boolean
	 */
	private boolean hasSdcard() {
		// MEDIA_MOUNTED is the state in which external storage can be both read and written.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	private File tempFile;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code continues a different flow: the city result stores id and name, and
		// camera and gallery results go on to crop. The crop result becomes the avatar bitmap and
		// file.
		switch (requestCode) {
		case SELECT_CITY:
			if (data!=null) {
				// The shown city name is not set here; onResume applies CITYNAME, and that runs
				// after this result has been delivered.
				CITYID = data.getExtras().getString("id");
				CITYNAME = data.getExtras().getString("city");
			}
			break;
		// 拍照
		case PHOTO_REQUEST_CAMERA:
			if (hasSdcard()) {
				// The camera's returned intent is not used; the photo is read from the same
				// external file passed as EXTRA_OUTPUT.
				if (resultCode == getActivity().RESULT_OK) {
					tempFile = new File(Environment
							.getExternalStorageDirectory(), PHOTO_FILE_NAME);
					crop(Uri.fromFile(tempFile));
				}
			} else {
				Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
						.show();
			}

			break;
		// 从相册中选择
		case PHOTO_REQUEST_GALLERY:
			if (data != null) {
				Uri uri = data.getData();
				crop(uri);
			}

			break;
		// 结果
		case PHOTO_REQUEST_CUT:
			if (data != null) {
				try {
					// Works because crop asks for return-data, so the cropped image comes back
					// inside the intent under "data" rather than as a file.
					bitmap = data.getParcelableExtra("data");
					if (bitmap != null) {
						vHead_portrait_image.setImageBitmap(bitmap);
						// The current time in milliseconds is used as the name, so each crop saves
						// a new file, and upload sends the latest one.
						file = FileUtils.saveBitmap(bitmap, null, System
								.currentTimeMillis()
								+ "", getActivity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A cancelled crop returns here without calling the superclass handler.
				return;
			}

			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public Bitmap bitmap;

	/**
	 * 裁剪
	 * 
	 * @param uri
	 *            Uri
	 */
	// 裁剪
	private void crop(Uri uri) {
		// Requests a square 1:1 crop scaled to 250x250 pixels in JPEG. With return-data set, the
		// bitmap is delivered in the result extras.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 是否去除人脸检测
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		// The avatar is loaded only when the stored value is a URL; otherwise the layout's default
		// image stays.
		if (StringUtils.isUrl(mUserController.getUserInfo().getUser_avatar())) {
			LoadImageUtil.displayImage(mUserController.getUserInfo()
					.getUser_avatar(), vHead_portrait_image,
					Options.getListOptionsAvatar());
		}
		// Expects yyyy-MM-dd and derives the displayed age from it, e.g. "1990-05-01" becomes the
		// age as computed by DateUtil with the 岁 suffix. An unparsable date only prints the
		// exception and leaves the age text unchanged.
		breathDay = mUserController.getUserInfo().getBirthdate();
		if (!StringUtils.isEmpty(breathDay)) {
			
			try {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd"); 
				Date date = format.parse(breathDay);
				int age = DateUtil.getAgeByBirthday(date);//获取年龄int型
				user_age.setText(age+"岁");
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (!StringUtils.isEmpty(mUserController.getUserInfo().getUser_realname())) {
			user_name.setText(mUserController.getUserInfo().getUser_realname());
		}
		if (!StringUtils.isEmpty(mUserController.getUserInfo().getSex())) {
			// "2" shows the female marker; any other non-empty value shows the male marker, and an
			// empty value leaves both as the layout defines them.
			if (mUserController.getUserInfo().getSex().equals("2")) {
				user_woman.setVisibility(View.VISIBLE);
				user_man.setVisibility(View.GONE);
			}else {
				user_woman.setVisibility(View.GONE);
				user_man.setVisibility(View.VISIBLE);
			}
		}
		
	}

	@Override
	public void onResume() {
		// A city picked on the selection page wins over the device location. A server city name
		// set by refreshData can still replace this text when its response arrives later.
		if (!CITYNAME.isEmpty()) {
			vCity_text.setText(CITYNAME);
		}else{
			if (app.getLocationCity()!=null) {
				vCity_text.setText(app.getLocationCity());
			}
		}
		super.onResume();
	}
	/**
	 * Starts empty rather than null, so the isEmpty check in onResume is safe before any city is
	 * picked.
	 */
	private String CITYNAME = "";

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.phone:
			if (hasFocus) {
				phone_number.setHint("");
			}else {
				phone_number.setHint("请输入您的手机号");
			}
			break;
		case R.id.nick_name_text:
			if (hasFocus) {
				vNick_name_text.setHint("");
			}else {
				vNick_name_text.setHint("请输入您的昵称");
			}
			break;
		case R.id.user_height:
			if (hasFocus) {
				user_height.setHint("");
			}else {
				user_height.setHint("请输入您的身高");
			}
			break;
		case R.id.user_weight:
			if (hasFocus) {
				user_weight.setHint("");
			}else {
				user_weight.setHint("请输入您的体重");
			}
			break;
		case R.id.person_detail:
			if (hasFocus) {
				mperson_detail.setHint("");
			}else {
				mperson_detail.setHint(R.string.person_detail_h);
			}
			break;
		case R.id.teach_content:
			if (hasFocus) {
				mteach_content.setHint("");
			}else {
				mteach_content.setHint(R.string.teach_content_h);
			}
			break;
		case R.id.teach_years:
			if (hasFocus) {
				mteach_years.setHint("");
			}else {
				mteach_years.setHint(R.string.teach_years_h);
			}
			break;
		case R.id.teach_expensive:
			if (hasFocus) {
				mteach_expensive.setHint("");
			}else {
				mteach_expensive.setHint(R.string.teach_expensive_h);
			}
			break;
		case R.id.award_expensive:
			if (hasFocus) {
				maward_expensive.setHint("");
			}else {
				maward_expensive.setHint(R.string.award_expensive_h);
			}
			break;

		default:
			break;
		}

	}
	// 1: 显示数据，2: 无网络，3: 加载失败，4: 加载中
	private void showLoading(int viewState) {
	    // Both views are hidden first, so each state only turns on what it needs. A state with no
	    // case below, such as VIEW_NODATA, leaves both hidden.
	    mErrorHintView.setVisibility(View.GONE);
	    vMainView.setVisibility(View.GONE);
	    switch (viewState) {
		    case VIEW_LIST:
                mErrorHintView.hideLoading();
                vMainView.setVisibility(View.VISIBLE);
                break;
		    case VIEW_WIFIFAILUER:
                mErrorHintView.hideLoading();
                // The network and load-failure views both offer a retry that goes back to the
                // loading state and repeats refreshData.
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
    
                    @Override
                    public void operate() {
                        showLoading(VIEW_LOADING);
                        refreshData();
                    }
                });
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
		
		    case VIEW_LOADING:
                mErrorHintView.loadingData();
                break;
	    }
	}

	/**
	 * Without a connection it shows the network error and sends no request.
	 */
	private void refreshData() {
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
		} else {
			UURemoteApi.loadCoachMyData(userid, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String json = new String(responseBody);
					// An empty body counts as no data rather than as a failure.
					if (StringUtils.isEmpty(json)) {
						showLoading(VIEW_NODATA);
					} else {
						// The form is shown before parsing. Each field is filled only when the
						// server value is non-empty, so blank values leave the layout's text or
						// hint in place.
						showLoading(VIEW_LIST);
						Coach coach = Coach.getCoachMyData(json);
						if (coach != null) {
							if (!StringUtils.isEmpty(coach.getHeight())) {
								user_height.setText(coach.getHeight());
							}
							if (!StringUtils.isEmpty(coach.getWeight())) {
								user_weight.setText(coach.getWeight());
							}
							if (!StringUtils.isEmpty(coach.getCityname())) {
								vCity_text.setText(coach.getCityname());
							}
							if (!StringUtils.isEmpty(coach.getTelephone())) {
								phone_number.setText(coach.getTelephone());
							}
							if (!StringUtils.isEmpty(coach.getSport())) {
								mteach_project.setText(coach.getSport());
							}
							if (!StringUtils.isEmpty(coach.getCoaching_time())) {
								mteach_years.setText(coach.getCoaching_time());
							}
							if (!StringUtils.isEmpty(coach.getTeach_experience())) {
								mteach_expensive.setText(coach.getTeach_experience());
							}
							if (!StringUtils.isEmpty(coach.getElucidation())) {
								mperson_detail.setText(coach.getElucidation());
							}
							if (!StringUtils.isEmpty(coach.getNickName())) {
								vNick_name_text.setText(coach.getNickName());
							}

						} else {
							// A body that does not parse into a coach replaces the already shown
							// form with the no-data state.
							showLoading(VIEW_NODATA);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// Any HTTP failure shows the load-failure view, whose retry calls this method
					// again.
					showLoading(VIEW_LOADFAILURE);
				}

			});
		}
	}
	
}

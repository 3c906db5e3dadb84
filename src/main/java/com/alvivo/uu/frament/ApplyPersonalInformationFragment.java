/*
 * Shows and edits an applicant's personal details (avatar, phone, birthday-derived age, height,
 * weight, sex and area) for either a coach or a student, chosen by the TYPE argument read in
 * onCreate. initView wires the listeners, shows the loading hint and calls refreshData, which
 * fetches the saved profile and hands it to setData to fill the form and reveal it. An avatar goes
 * from a camera or gallery intent through crop into onActivityResult, which keeps the cropped
 * bitmap and the saved file that upload later sends. The area picker uses the list loaded by
 * getCityDistrictk, and upload reads the same areas field to turn the chosen name back into an id.
 * upload checks the fields in a fixed order, posts them, and on success updates the cached user
 * and leaves the screen.
 */
package com.alvivo.uu.frament;

import android.app.Activity;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivo.dialog.DateBreathDayDialog;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.common.WheelView3;
import com.alvivo.uu.dropdownmenu.TopLabelObject;
import com.alvivo.uu.entity.Area;
import com.alvivo.uu.entity.Coach;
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
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state: the date picker or setData sets breathDay and age, and upload reads both;
 * getCityDistrictk sets areas, and upload reads it; this class sets bitmap and file only in the
 * crop result, so file stays null until a crop succeeds.
 */
public class ApplyPersonalInformationFragment extends BaseFragment implements OnClickListener, OnFocusChangeListener {
    private CircleImageView mavatar;//头像
    private EditText mphone;
    private TextView mage;//年龄
    private EditText mheight;//身高
    private EditText mweight;
    private TextView maddress;
    private Button save;
    ViewStub photo_select;
    ViewStub phone_height_weight;
    private View rootView;
    private ErrorHintView mErrorHintView;
    private LinearLayout main_view;
    /**
     * Birthday in yyyy-MM-dd form, passed to the picker as its starting value and sent unchanged
     * by upload; it is empty until a date is picked or loaded.
     */
    private String breathDay = "";
    private RadioGroup radioGroup;
    /**
     * 1 when the checked button is labelled 男, otherwise 2; upload computes it from the checked
     * button's text just before sending.
     */
    private int sex;
    private int userid;
    private int type;
    /**
     * Argument key under which callers store COACH or BABY; any value other than COACH selects the
     * student endpoints in refreshData and upload.
     */
    public static String TYPE = "type";//教练=1，学生=2
    public static int COACH = 1;
    public static int BABY = 2;
    /* 头像名称 */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * Points at the file the camera intent was asked to write, which is then handed to crop.
     */
    private File tempFile;
    public String sexString;
    /**
     * Years computed from breathDay; it stays 0 until a birthday is parsed, and 0 fails the
     * under-16 check in upload.
     */
    private int age;
    public int ageInt;
    private static String SAVEOK = "1";
    private static String SAVEFAIL = "-1";

    /**
     * One dialog instance is reused for every tap on the age label.
     */
    private final DateBreathDayDialog dateDialog = new DateBreathDayDialog();
    private final String TEMP_PHOTO_FILE = "temp_photo_person_file";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the fragment has to be created with a Bundle; a
        // missing TYPE key reads as 0, which is not COACH and therefore selects the student
        // endpoints.
        userid = mUserController.getUserInfo().getUser_id();
        type = getArguments().getInt(TYPE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept in a field because upload looks up the checked radio button through it.
        rootView = inflater.inflate(R.layout.apply_personal_details, container, false);
        return rootView;
    }

    @Override
    public void initView(View view) {
        main_view = (LinearLayout) view.findViewById(R.id.main_view);
        mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
        mavatar = (CircleImageView) view.findViewById(R.id.avatar);
        mphone = (EditText) view.findViewById(R.id.phone);
        mage = (TextView) view.findViewById(R.id.age);
        mheight = (EditText) view.findViewById(R.id.height);
        mweight = (EditText) view.findViewById(R.id.weight);
        maddress = (TextView) view.findViewById(R.id.address);
        save = (Button) view.findViewById(R.id.save);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        // The sex buttons only hide the keyboard here; the RadioGroup does the checking itself,
        // and upload reads the result.
        view.findViewById(R.id.man).setOnClickListener(this);
        view.findViewById(R.id.woman).setOnClickListener(this);
        mavatar.setOnClickListener(this);
        mage.setOnClickListener(this);
        maddress.setOnClickListener(this);
        save.setOnClickListener(this);
        // These three fields swap their hints on focus; see onFocusChange.
        mphone.setOnFocusChangeListener(this);
        mheight.setOnFocusChangeListener(this);
        mweight.setOnFocusChangeListener(this);

        // The form stays hidden behind the loading hint until refreshData's callback reaches
        // setData or one of the failure states.
        showLoading(VIEW_LOADING);
        this.refreshData();

    }

    @Override
    public void initData() {

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.age:
                // The picker starts from the current breathDay. Its callback stores the chosen
                // date first and then derives age, so a chosen 2000-05-01 becomes breathDay and
                // the label shows the computed years followed by 岁. A string not in yyyy-MM-dd
                // form throws ParseException, which is printed, and breathDay is updated while age
                // and the label keep their old values.
                dateDialog.showDatePicker(getActivity(), breathDay, new DateBreathDayDialog.GetBreathDayListener() {
                    @Override
                    public void getDate(String date) {
                        breathDay = date;
                        try {
                            age = DateUtil.getAgeByBirthday(new SimpleDateFormat("yyyy-MM-dd").parse(date));
                            mage.setText(age + "岁");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }


                });
                break;
            case R.id.man:
                TDevice.hide(getActivity());
                break;
            case R.id.woman:
                TDevice.hide(getActivity());
                break;
            case R.id.address:
                TDevice.hide(getActivity());
                // The area list is fetched again on every tap, and each response replaces areas.
                getCityDistrictk();
                break;
            case R.id.avatar:
                TDevice.hide(getActivity());
                showPictureDialog();
                break;
            case R.id.save:
                upload();
                break;
        }
    }

    private List<Area> areas; //地区列表

    /**
     * 请求城市对应 区域
     */
    private void getCityDistrictk() {
        if (!TDevice.hasInternet()) {
            HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
        } else {
            String cityCode = app.getSelectCityCode();
            if (cityCode.isEmpty()) {
                // An empty selected-city code falls back to this fixed default, so the request
                // always has a code.
                cityCode = "0755";//默认深圳
            }
            UURemoteApi.loadCityArea(cityCode, new AsyncHttpResponseHandler() {


                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The body is parsed into Area, and each entry becomes a wheel item whose id
                    // is the area id parsed as an int and whose label is the area name. The
                    // resulting list is shown in the district picker. The areas field also lets
                    // upload map the chosen name back to its id.
                    String json = new String(responseBody);
                    if (json != null) {
                        Area area = Area.parse(json);
                        areas = area.getAreas();
                        if (areas != null && areas.size() > 0) {

                            List<TopLabelObject> areaString = new ArrayList<TopLabelObject>();
                            for (int i = 0; i < areas.size(); i++) {
                                TopLabelObject object = new TopLabelObject();

                                object.setId(Integer.parseInt(areas.get(i).getArea_id()));
                                object.setName(areas.get(i).getArea_name());
                                areaString.add(object);

                            }
                            showDistrictkSelect(areaString);
                        } else {
                            // A parsed response with a null or empty list shows this message and
                            // opens no picker.
                            HelperUi.showToastLong(getActivity(), "城市区域数据为空！");
                        }
                    }


                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On an HTTP failure areas keeps its previous value, so an earlier list still
                    // serves upload.
                    HelperUi.showToastLong(getActivity(), "城市区域获取失败！");
                }
            });


        }
    }

    public void showPictureDialog() {
        // The ViewStub is looked up in the host activity and inflated only on the first call, when
        // the listeners are attached; later calls just make it visible again. Each option hides
        // the panel right after starting its intent.
        if (photo_select == null) {
            photo_select = (ViewStub) getActivity().findViewById(R.id.photo_select);
            final View inflatedView = photo_select.inflate();
            final LinearLayout photo = (LinearLayout) inflatedView.findViewById(R.id.photo);
            final LinearLayout picture = (LinearLayout) inflatedView.findViewById(R.id.picture);
            ImageView close = (ImageView) inflatedView.findViewById(R.id.close_window);//关闭窗口
            RelativeLayout backarea = (RelativeLayout) inflatedView.findViewById(R.id.blankarea);//周围空白区域,点击消失.
            backarea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    photo_select.setVisibility(View.GONE);
                }
            });
            photo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 照相
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 判断存储卡是否可以用，可用进行存储
                    if (hasSdcard()) {
                        // With a mounted card, the camera is asked to write its output to
                        // PHOTO_FILE_NAME at the storage root, the same path onActivityResult
                        // reads. Without a card, no output location is requested.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
                    }
                    // PHOTO_REQUEST_CAMERA routes the result to the camera case in
                    // onActivityResult.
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
                    // 从相册中去获取
                    Intent intent1 = new Intent(Intent.ACTION_PICK);
                    intent1.setType("image/*");//相片类型
                    // PHOTO_REQUEST_GALLERY routes the picked image's Uri to crop through
                    // onActivityResult.
                    startActivityForResult(intent1, PHOTO_REQUEST_GALLERY);
                    photo_select.setVisibility(View.GONE);
                }
            });
        }
        photo_select.setVisibility(View.VISIBLE);

    }

    private boolean hasSdcard() {
        // True only when the external storage state equals MEDIA_MOUNTED, so a read-only mount
        // counts as no card.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    //选择区域
    ViewStub select_district_vb;

    /**
     * As in showPictureDialog, the stub is inflated only once. The wheel receives areaString only
     * on that first call, so later calls keep the first list and just show the panel again.
     */
    private void showDistrictkSelect(List<TopLabelObject> areaString) {
        if (select_district_vb == null) {
            select_district_vb = (ViewStub) getActivity().findViewById(R.id.select_district_vb);
            View inflatedView = select_district_vb.inflate();
            RelativeLayout backarea = (RelativeLayout) inflatedView.findViewById(R.id.blankarea);
            Button btn_ok = (Button) inflatedView.findViewById(R.id.btn_ok);
            TextView select_hint = (TextView) inflatedView.findViewById(R.id.select_hint);

            select_hint.setText("请选择您所在的地区");
            final WheelView3 wv = (WheelView3) inflatedView.findViewById(R.id.main_wv);
            wv.setOffset(2);
            wv.setItems(areaString);
            wv.setSeletion(3);

            backarea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select_district_vb.setVisibility(View.GONE);
                }
            });

            btn_ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the name is displayed; upload recovers the id by matching this text
                    // against areas.
                    TopLabelObject item = wv.getSeletedItem();
                    maddress.setText(item.getName());

                    select_district_vb.setVisibility(View.GONE);
                }
            });

        }
        select_district_vb.setVisibility(View.VISIBLE);
    }

    /**
     * 调用系统的裁剪功能
     */
    private void crop(Uri uri) {
        // Asks a crop activity for a square 250×250 JPEG of uri. With return-data true, the
        // cropped bitmap comes back in the result's data extra, which onActivityResult reads. If
        // the temp Uri cannot be created, the toast shows and the crop still starts without
        // EXTRA_OUTPUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //设置图片大小
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        try {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getTempUri("temp_photo_person_file"));
        } catch (IOException e) {
            Toast.makeText(getActivity(), "创建文件失败", Toast.LENGTH_LONG).show();
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);

    }

    /**
     * 返回值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera case proceeds only on RESULT_OK with the card mounted. The gallery and crop
        // cases are gated only by data being non-null.
        switch (requestCode) {
            // The camera writes to the fixed file named in showPictureDialog rather than returning
            // the image in data, so this case rebuilds that path and crops it.
            case PHOTO_REQUEST_CAMERA:// 当选择拍照时调用
                // 设置文件保存路径这里放在跟目录下
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                if (hasSdcard()) {
                    tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                    crop(Uri.fromFile(tempFile));
                } else {
                    Toast.makeText(getActivity(),
                            "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }
                break;
            case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
                // 做非空判断，当我们觉得不满意想重新剪裁的时候便不会报异常，下同
                if (data != null) {
                    Uri uri = data.getData();
                    crop(uri);
                }
                break;
            case PHOTO_REQUEST_CUT:// 返回的结果
                if (data != null) {
                    try {
                        // Any exception while reading, showing or saving the bitmap is printed,
                        // and bitmap and file keep whatever values were assigned before it.
                        bitmap = data.getParcelableExtra("data");
                        mavatar.setImageBitmap(bitmap);
                        // The cropped bitmap is always written to disk and uploaded, so the
                        // uploaded avatar matches the one shown on screen.
                        file = FileUtils.saveBitmap(bitmap, Environment.getExternalStorageDirectory().getAbsolutePath(), "temp_photo_person_file", getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A crop that returns no data exits here without calling
                    // super.onActivityResult, unlike the other paths.
                    return;
                }

                break;
        }
        // Camera, gallery and unrecognised request codes all reach the superclass here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set by the crop result; upload passes file as the avatar, and file can be null when no crop
     * has succeeded.
     */
    public Bitmap bitmap;
    public File file;

    public void upload() {
        // When offline, only the network error toast shows, and no field is checked.
        if (!TDevice.hasInternet()) {
            HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
        } else {
            try {
                // If reading the checked button or any later step throws, the outer catch prints
                // it and no request is sent.
                RadioButton radioButton = (RadioButton) rootView.findViewById(radioGroup.getCheckedRadioButtonId());
                if (radioButton.getText().toString().equals("男")) {
                    sex = 1;
                } else {
                    sex = 2;
                }

                // areaid stays null unless the address text equals a loaded area name, and with
                // duplicate names the last match wins. If the address came only from setData and
                // the picker was never opened, areas is null, so null is sent.
                String areaid = null;
                String address = maddress.getText().toString();
                if (areas != null && areas.size() > 0) {
                    for (int i = 0; i < areas.size(); i++) {
                        if (areas.get(i).getArea_name().equals(address)) {
                            areaid = areas.get(i).getArea_id();//区域ID
                        }
                    }
                }

                String telephone = mphone.getText().toString();
                String height = mheight.getText().toString();
                String weight = mweight.getText().toString();


                // The checks run in this order, and only the first failure is shown: phone format,
                // an age label still containing 请, age under 16, empty height, empty weight, then
                // an address that is empty or contains 请. Example: with a valid phone and age 15,
                // the under-16 message shows even if height is also empty.
                if (!StringUtils.isPhoneNum(telephone)) {

                    HelperUi.showToastLong(getActivity(), "请输入正确的手机号！");

                } else if (mage.getText().toString().contains("请")) {
                    HelperUi.showToastLong(getActivity(), "年龄不能为空！");
                } else if (age < 16) {
                    HelperUi.showToastLong(getActivity(), "年龄不能为小于16岁！");
                } else if (StringUtils.isEmpty(height)) {
                    HelperUi.showToastLong(getActivity(), "身高不能为空！");
                } else if (StringUtils.isEmpty(weight)) {
                    HelperUi.showToastLong(getActivity(), "体重不能为空！");
                } else if (address.contains("请") || address.isEmpty()) {
                    HelperUi.showToastLong(getActivity(), "所在地不能为空！");
                } else {


                    // Every callback of the request dismisses this dialog before doing anything
                    // else.
                    showProgressDialog("保存中，请稍后....");

                    // COACH posts to the coach endpoint, and any other type goes to the student
                    // endpoint; both send the same fields.
                    if (type == COACH) {
                        UURemoteApi.upCoachPersonalInformation(userid, sex, breathDay, areaid, telephone, height, weight, file, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                                // A code of 1 means saved. Any other code shows the failure toast,
                                // and so does a body that is not JSON or lacks a numeric code.
                                String result = new String(responseBody);
                                dismissProgressDialog();
                                try {
                                    JSONObject object = new JSONObject(result);
                                    int code = object.getInt("code");

                                    if (code == 1) {//保存成功
                                        // Sets the static flag on CoachApplyFragment; the student
                                        // branch sets the one on BabyApplyFragment instead.
                                        CoachApplyFragment.MESSAGEOK = true;
                                        HelperUi.showToastLong(getActivity(), "保存成功！");
                                        // The cached user is updated from the sent values: the
                                        // avatar from msg only when msg is non-empty, the
                                        // birthdate only when breathDay is set, sex as the string
                                        // 1 or 2, and areaid set to the displayed area name rather
                                        // than the id.
                                        User user = mUserController.getUserInfo();
                                        if (!StringUtils.isEmpty(object.optString("msg"))) {
                                            user.setUser_avatar(object.optString("msg"));
                                        }
                                        if (!StringUtils.isEmpty(breathDay)) {
                                            user.setBirthdate(breathDay);
                                        }
                                        user.setSex(sex + "");
                                        user.setAreaid(maddress.getText().toString());
                                        mUserController.saveUserInfo(user);//更新下UserTableObject中的头像

                                        // Runs only after the user is saved, so the previous
                                        // screen sees the updated cache.
                                        getActivity().onBackPressed();//保存成功等于服务同意,返回


                                    } else {

                                        HelperUi.showToastLong(getActivity(), "保存失败！");
                                    }

                                } catch (JSONException e) {
                                    // The progress dialog is already dismissed; an unparsable
                                    // reply is reported as a failed save.
                                    e.printStackTrace();
                                    HelperUi.showToastLong(getActivity(), "保存失败！");

                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                                    error) {
                                dismissProgressDialog();
                                HelperUi.showToastLong(getActivity(), "联网失败！");
                            }
                        });
                    } else {
                        // Mirrors the coach branch, differing only in the endpoint and in which
                        // apply fragment's flag is set.
                        UURemoteApi.upBabyPersonalInformation(userid, sex, breathDay, areaid, telephone, height, weight, file, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                                String result = new String(responseBody);
                                dismissProgressDialog();
                                try {
                                    JSONObject object = new JSONObject(result);
                                    int code = object.getInt("code");

                                    // As in the coach branch, only code 1 counts as saved.
                                    if (code == 1) {
                                        BabyApplyFragment.MESSAGEOK = true;
                                        HelperUi.showToastLong(getActivity(), "保存成功！");
                                        User user = mUserController.getUserInfo();
                                        if (!StringUtils.isEmpty(object.optString("msg"))) {
                                            user.setUser_avatar(object.optString("msg"));
                                        }
                                        if (!StringUtils.isEmpty(breathDay)) {
                                            user.setBirthdate(breathDay);
                                        }
                                        user.setSex(sex + "");
                                        user.setAreaid(maddress.getText().toString());
                                        mUserController.saveUserInfo(user);//更新下UserTableObject中的头像

                                        getActivity().onBackPressed();//保存成功等于服务同意,返回


                                    } else {

                                        HelperUi.showToastLong(getActivity(), "保存失败！");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    HelperUi.showToastLong(getActivity(), "保存失败！");
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                                    error) {
                                dismissProgressDialog();
                                // A network failure leaves the form as filled, so the user can tap
                                // save again.
                                HelperUi.showToastLong(getActivity(), "联网失败！");
                            }
                        });
                    }


                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each field's hint clears while the field has focus and returns with its prompt when
        // focus leaves.
        switch (v.getId()) {
            case R.id.phone:
                if (hasFocus) {
                    mphone.setHint("");
                } else {
                    mphone.setHint("请输入您的手机号");
                }
                break;
            case R.id.height:
                if (hasFocus) {
                    mheight.setHint("");
                } else {
                    mheight.setHint("请输入您的身高");
                }
                break;
            case R.id.weight:
                if (hasFocus) {
                    mweight.setHint("");
                } else {
                    mweight.setHint("请输入您的体重");
                }
                break;
        }
    }

    private void showLoading(int state) {
        // Both the hint view and the form are hidden first, so every state starts with nothing
        // shown, and only VIEW_LIST reveals the form.
        mErrorHintView.setVisibility(View.GONE);
        main_view.setVisibility(View.GONE);

        switch (state) {
            case VIEW_LIST:// 显示数据列表
                mErrorHintView.hideLoading();
                main_view.setVisibility(View.VISIBLE);
                break;
            case VIEW_LOADFAILURE:
                mErrorHintView.hideLoading();
                // Both failure states install a retry that goes back to the loading state and
                // calls refreshData again.
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(VIEW_LOADING);
                        refreshData();
                    }
                });
                break;
            case VIEW_LOADING:
                mErrorHintView.loadingData();// 显示正在加载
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
        }
    }


    /**
     * 网络请求
     */
    private void refreshData() {

        // When offline, no request is made; the network-error state offers the retry.
        if (!TDevice.hasInternet()) {
            showLoading(VIEW_WIFIFAILUER);
        }
        else {
            // Uses the same type test as upload, and both success paths go through setData.
            if (type == COACH) {
                UURemoteApi.loadCoachApplyPersonalInformation(userid, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        setData(responseBody);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {


                        showLoading(VIEW_LOADFAILURE);
                    }
                });
            }
            else {
                UURemoteApi.loadBabyApplyPersonalInformation(userid, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        setData(responseBody);

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                        showLoading(VIEW_LOADFAILURE);
                    }
                });
            }
        }

    }

    private void setData(byte[] data) {
        // Responses for both types are parsed with the same Coach parser.
        String json = new String(data);

        if (StringUtils.isEmpty(json)) {
            showLoading(VIEW_NODATA);
        }
        else {
            Coach coach = Coach.getCoachApplyPersonalInformation(json);
            // Only non-empty fields overwrite the form, so missing fields keep the layout's
            // defaults and prompts. A sex of 2 checks the woman button, and any other value leaves
            // the group as the layout set it.
            if (coach != null) {

                if (!StringUtils.isEmpty(coach.getCoach_avatar())) {
                    LoadImageUtil.displayImage(coach.getCoach_avatar(), mavatar, Options.getListOptionsAvatar());
                }
                if (!StringUtils.isEmpty(coach.getHeight())) {
                    mheight.setText(coach.getHeight());
                }

                if (!StringUtils.isEmpty(coach.getWeight())) {
                    mweight.setText(coach.getWeight());
                }
                if (!StringUtils.isEmpty(coach.getTelephone())) {
                    mphone.setText(coach.getTelephone());
                }
                if (!StringUtils.isEmpty(coach.getArea())) {
                    maddress.setText(coach.getArea());
                }
                if (!StringUtils.isEmpty(coach.getSex()) && coach.getSex().equals("2")) {
                    radioGroup.check(R.id.woman);
                }
                // getAge() holds a birthday string in yyyy-MM-dd form. The computed age lets
                // validation pass without opening the picker, and the save sends the same birthday.
                if (!StringUtils.isEmpty(coach.getAge())) {
                    try {
                        // On a ParseException, age, the label and breathDay all keep their
                        // previous values, because breathDay is assigned only after the parse
                        // succeeds.
                        age = DateUtil.getAgeByBirthday(new SimpleDateFormat("yyyy-MM-dd").parse(coach.getAge()));
                        mage.setText(age + "岁");
                        breathDay = coach.getAge();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The form is revealed even when parsing yields null, in which case it shows
            // unchanged.
            showLoading(VIEW_LIST);
        }
    }


}

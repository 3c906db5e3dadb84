/*
 * Edits the signed-in user's profile: avatar, nickname, birthday (shown as an age), sex and city.
 * initData fills the fields from the user stored in mUserController. onClick routes taps to the
 * photo chooser, the birthday picker, the city picker or upload. Camera or gallery results come
 * back in onActivityResult, which passes the image to the system crop intent; the cropped bitmap
 * is shown and saved to file. upload checks the nickname, age and city, posts them with breathDay,
 * CITYID, sex and file, and on success writes them back into the stored user and leaves the
 * screen.
 */
package com.alvivo.uu.frament;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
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
import com.alvivo.uu.AppContext;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.entity.User;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.DateUtil;
import com.alvivo.uu.util.FileUtils;
import com.alvivo.uu.util.ImageUtils;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.CircleImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑个人資料
 *
 */
public class EditInfoFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout vHead_portrait;
    private CircleImageView vHead_portrait_image;
    private EditText vNick_name_text;
    private RelativeLayout vAge;
    private TextView vAge_text, phone_number;
    private RelativeLayout vCity;
    private TextView vCity_text;
    private Button vUpdate;
    /**
     * Birthday as a yyyy-MM-dd string, from the stored user or the date picker; it is both sent to
     * the server and saved locally.
     */
    private String breathDay;
    private String nick;
    /**
     * A single dialog instance, reused each time showAgeDialog runs.
     */
    private final DateBreathDayDialog dateDialog = new DateBreathDayDialog();

    /**
     * onActivityResult treats request code 0 as a city pick carrying "id" and "city" extras.
     */
    private static final int SELECT_CITY = 0;

    // 相机、相册、调用系统裁剪的请求码
    private static final int PHOTO_REQUEST_CAMERA = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;

    /**
     * Set only by a crop result; until then upload sends null, meaning no new avatar was chosen.
     */
    public File file;
    /**
     * Null until showPictureDialog first inflates the stub; after that it is non-null, which marks
     * the panel as already built.
     */
    ViewStub photo_select;
    /**
     * The file a camera capture writes to, used when the camera result carries no data Uri.
     */
    private Uri photoUri;
    private String mCurrentPhotoPath;
    public Bitmap bitmap;
    /**
     * Stays 0 until a birthday parses, so upload's under-16 check rejects a missing birthday.
     */
    private int age;
    private RadioGroup radioGroup;
    private int sex;
    private View rootView;
    /**
     * Empty until a city pick returns a non-empty id; upload sends this id, not the displayed
     * name.
     */
    private String CITYID = "";
    private String CITYNAME = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        app = (AppContext) getActivity().getApplicationContext();
        rootView = inflater.inflate(R.layout.activity_edit_personal_info, container, false);
        return rootView;
    }

    @Override
    public void initView(View view) {

        vHead_portrait = (RelativeLayout) view.findViewById(R.id.head_portrait_container);
        vHead_portrait_image = (CircleImageView) view.findViewById(R.id.head_portrait_image);
        vNick_name_text = (EditText) view.findViewById(R.id.nick_name_text);
        vAge = (RelativeLayout) view.findViewById(R.id.age_container);
        vAge_text = (TextView) view.findViewById(R.id.age_text);
        vCity = (RelativeLayout) view.findViewById(R.id.city_container);
        vCity_text = (TextView) view.findViewById(R.id.city_text);
        vUpdate = (Button) view.findViewById(R.id.btn_update);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        view.findViewById(R.id.man).setOnClickListener(this);
        view.findViewById(R.id.woman).setOnClickListener(this);
        phone_number = (TextView) view.findViewById(R.id.phone_number);

        vHead_portrait.setOnClickListener(this);
        vAge.setOnClickListener(this);
        vCity.setOnClickListener(this);
        vUpdate.setOnClickListener(this);

        // The hint is cleared while the field has focus and is restored when focus leaves.
        vNick_name_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    vNick_name_text.setHint("");
                } else {
                    vNick_name_text.setHint("请输入您的昵称");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every branch except btn_update first calls TDevice.hide. The man and woman branches do
        // only that, because the RadioGroup itself handles the check.
        switch (v.getId()) {
            case R.id.btn_update:
                upload();
                break;
            case R.id.head_portrait_container:
                TDevice.hide(getActivity());
                showPictureDialog();
                break;
            case R.id.age_container:
                TDevice.hide(getActivity());
                showAgeDialog();
                break;

            case R.id.man:
                TDevice.hide(getActivity());
                break;

            case R.id.woman:
                TDevice.hide(getActivity());
                break;
            case R.id.city_container:
                TDevice.hide(getActivity());
                HelperUi.showSimpleBackForResult(EditInfoFragment.this,
                        SimpleBackPage.GET_SELECT_CITY);
                break;
            default:
                break;
        }
    }

    public void upload() {
        // When offline, upload shows a toast and stops before any validation.
        if (!TDevice.hasInternet()) {
            HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
            return;
        } else {
            int userid = mUserController.getUserInfo().getUser_id();
            String address = vCity_text.getText().toString();

            // The checked button is looked up in rootView; text "男" gives sex 1 and anything else
            // gives 2.
            RadioButton radioButton = (RadioButton) rootView.findViewById(radioGroup.getCheckedRadioButtonId());

            if (radioButton.getText().toString().equals("男")) {
                sex = 1;
            } else {
                sex = 2;
            }
            nick = vNick_name_text.getText().toString();
            if (StringUtils.isEmpty(nick)) {
                HelperUi.showToastLong(getActivity(), "昵称不能为空！");
            } else {

                // Checks run in this order: nickname, age text (empty or still containing the "请"
                // placeholder), age under 16, then address. For example, a birthday giving age 15
                // shows the under-16 toast and sends nothing.
                if (vAge_text.getText().toString().contains("请") || vAge_text.getText().toString().isEmpty()) {
                    HelperUi.showToastLong(getActivity(), "年龄不能为空！");
                } else if (age < 16) {
                    HelperUi.showToastLong(getActivity(), "年龄不能为小于16岁！");
                } else if (address.contains("请") || address.isEmpty()) {
                    HelperUi.showToastLong(getActivity(), "所在地不能为空！");
                } else {
                    showProgressDialog("保存中，请稍后....");
                    UURemoteApi.upEditInfo(userid, breathDay, CITYID, nick, sex, file, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // The progress dialog is dismissed before parsing, so it also closes
                            // when the JSON is bad; in that case no toast is shown.
                            String result = new String(responseBody);
                            dismissProgressDialog();
                            try {
                                JSONObject object = new JSONObject(result);

                                // On code 1 the response's "msg" is stored as the avatar. The city
                                // field's text is saved as cityid, which initData later shows back
                                // in the city field.
                                if (object.getInt("code") == 1) {
                                    HelperUi.showToastLong(getActivity(), "保存成功！");
                                    User user = mUserController.getUserInfo();
                                    user.setUser_avatar(object.getString("msg"));
                                    user.setUser_nickname(nick);
                                    user.setBirthdate(breathDay);
                                    user.setSex(sex + "");
                                    user.setCityid(vCity_text.getText().toString());
                                    mUserController.saveUserInfo(user);
                                    // Leaves the screen through the activity's back handling once
                                    // the user is saved.
                                    getActivity().onBackPressed();
                                } else {
                                    HelperUi.showToastLong(getActivity(), "保存失败！");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            dismissProgressDialog();
                            HelperUi.showToastLong(getActivity(), "请求服务失败！");
                        }
                    });
                }
            }
        }


    }

    public void showPictureDialog() {
        // The panel is built only on the first call and looked up in the activity's views, not
        // rootView; later calls just make it visible.
        if (photo_select == null) {
            photo_select = (ViewStub) getActivity().findViewById(R.id.photo_select);
            View inflatedView = photo_select.inflate();
            LinearLayout photo = (LinearLayout) inflatedView.findViewById(R.id.photo);
            LinearLayout picture = (LinearLayout) inflatedView.findViewById(R.id.picture);
            ImageView close = (ImageView) inflatedView.findViewById(R.id.close_window);
            RelativeLayout backarea = (RelativeLayout) inflatedView.findViewById(R.id.blankarea);
            backarea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photo_select.setVisibility(View.GONE);
                }
            });

            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The camera runs only with external storage mounted. It writes to a new
                    // timestamped file whose Uri is kept in photoUri. If creating the file throws,
                    // the camera is not started, but the panel still closes.
                    if (hasSdcard()) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        try {
                            File f = createImageFile();
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                            photoUri = Uri.fromFile(f);
                            startActivityForResult(takePictureIntent, PHOTO_REQUEST_CAMERA);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                    photo_select.setVisibility(View.GONE);
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photo_select.setVisibility(View.GONE);
                }
            });

            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");//相片类型
                    startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                    photo_select.setVisibility(View.GONE);
                }

            });
        }
        photo_select.setVisibility(View.VISIBLE);
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = sdf.format(new Date());
        String imageFileName = "uu" + "_" + timeStamp + ".jpg";
        File image = new File(ImageUtils.getAlbumDir(), imageFileName);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * 检查SDcard是否存在
     *
     * @return 是否插入SD卡
     */
    private boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts as present; read-only or other states return false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SELECT_CITY:
                if (data != null) {
                    // Each extra is applied only when non-empty, so a partial result keeps the
                    // earlier id or name; getExtras must not be null.
                    if (!StringUtils.isEmpty(data.getExtras().getString("id"))) {
                        CITYID = data.getExtras().getString("id");
                    }
                    if (!StringUtils.isEmpty(data.getExtras().getString("city"))) {
                        CITYNAME = data.getExtras().getString("city");
                        vCity_text.setText(CITYNAME);
                    }
                }
                break;
            case PHOTO_REQUEST_CAMERA:
                // A camera result must be RESULT_OK; the returned data Uri is preferred, else
                // photoUri is cropped. A cancelled capture changes nothing.
                if (hasSdcard()) {
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            crop(uri);
                        } else if (photoUri != null) {
                            crop(photoUri);
                        }
                    } else if (photoUri != null && resultCode == Activity.RESULT_OK) {
                        crop(photoUri);
                    }

                } else {
                    Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        crop(uri);
                    }
                }

                break;
            case PHOTO_REQUEST_CUT:
                // With null data this returns early, so super.onActivityResult is skipped only for
                // an empty crop result.
                if (data != null) {

                    try {
                        // Because crop sets return-data, the cropped bitmap arrives in the "data"
                        // extra. It is shown at once and saved under a millisecond-timestamp name,
                        // and the saved file is what upload sends.
                        bitmap = data.getParcelableExtra("data");
                        if (bitmap != null) {
                            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                            vHead_portrait_image.setImageDrawable(drawable);
                            file = FileUtils.saveBitmap(bitmap, null, System.currentTimeMillis() + "", getActivity());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    return;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Android ignores the quality argument for lossless PNG, so 100 has no effect here.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    private void crop(Uri uri) {
        // Asks for a square 1:1 crop scaled to 250×250 and returned as a bitmap in the result
        // extras, which the PHOTO_REQUEST_CUT branch reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    public void showAgeDialog() {
        // The current breathDay is passed as the picker's start value. The callback updates
        // breathDay first, so a date that fails to parse still replaces it while age and its label
        // keep their old values.
        dateDialog.showDatePicker(getActivity(), breathDay, new DateBreathDayDialog.GetBreathDayListener() {
            @Override
            public void getDate(String date) {
                breathDay = date;
                try {
                    age = DateUtil.getAgeByBirthday(new SimpleDateFormat("yyyy-MM-dd").parse(date));
                    // The label shows the number of years DateUtil returns plus "岁", for example
                    // 20岁 for 20.
                    vAge_text.setText(age + "岁");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    @Override
    public void initData() {
        phone_number.setText(mUserController.getUserInfo().getTelephone());
        // The stored avatar is loaded only when it passes StringUtils.isUrl; otherwise the
        // layout's default image stays.
        if (StringUtils.isUrl(mUserController.getUserInfo().getUser_avatar())) {
            LoadImageUtil.displayImage(mUserController.getUserInfo().getUser_avatar(),
                    vHead_portrait_image, Options.getListOptionsAvatar());
        }

        if (!StringUtils.isEmpty(mUserController.getUserInfo().getUser_nickname())) {
            vNick_name_text.setText(mUserController.getUserInfo().getUser_nickname());
        }

        breathDay = mUserController.getUserInfo().getBirthdate();
        if (!StringUtils.isEmpty(breathDay)) {
            try {
                age = DateUtil.getAgeByBirthday(new SimpleDateFormat("yyyy-MM-dd").parse(breathDay));
                vAge_text.setText(age + "岁");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!StringUtils.isEmpty(mUserController.getUserInfo().getUser_nickname())) {
            vNick_name_text.setText(mUserController.getUserInfo().getUser_nickname());
        }

        // Only a stored sex of "2" checks the woman button; any other value leaves the layout's
        // default choice.
        if (!StringUtils.isEmpty(mUserController.getUserInfo().getSex())
                && mUserController.getUserInfo().getSex().equals("2")) {
            radioGroup.check(R.id.woman);
        }
        if (!StringUtils.isEmpty(mUserController.getUserInfo().getCityid())) {
            // The stored cityid value is displayed directly as the city text, which is also what
            // upload checks for the "请" placeholder.
            vCity_text.setText(mUserController.getUserInfo().getCityid());
        }
    }
}

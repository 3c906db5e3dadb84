/*
 * Lets the signed-in user edit a profile. The remote record for the current user id fills the
 * form, while the avatar, age, real name and gender come from the cached user, and saving checks
 * the fields and posts them with an optional cropped avatar file. Pickers feed the form in
 * between: a sport wheel built from a remotely loaded list, city and team-role pages whose results
 * land in CITYID, CITYNAME, TEAMROLEIDS and TEAMROLES, and a camera or gallery choice that passes
 * through the system crop into file. A successful save writes the avatar, nickname and sport back
 * to the cached user and leaves the screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.common.WheelView3;
import com.alvivo.uu.dropdownmenu.TopLabelObject;
import com.alvivo.uu.entity.Baby;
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
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces itself, so a single onClick and a single onFocusChange, each
 * switching on view ids, serve every clickable container and editable field of the form.
 */
public class EditBabyInfoFragment extends BaseFragment implements OnClickListener, OnFocusChangeListener {

    private View rootView;

    private ErrorHintView mErrorHintView;
    private LinearLayout main_view;

    /**
     * Read once in onCreate from the cached user. Both the load request in refreshData and the
     * save request in upload use it.
     */
    private int userid;

    // 头像
    private RelativeLayout vHead_portrait;
    private CircleImageView vHead_portrait_image;
    private TextView user_name;
    private TextView user_age;
    private TextView user_man;
    private TextView user_woman;
    private EditText user_height;
    private EditText user_weight;
    private RelativeLayout vCity;
    private TextView vCity_text;
    private EditText phone_number;
    private EditText vNick_name_text;
    private Button vUpdate;

    /* 选择图片 */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    ViewStub photo_select;
    ViewStub project_select_vb;
    /**
     * The same name is used for the camera output on external storage, for rebuilding that path in
     * onActivityResult, and for FileUtils.saveBitmap when the cropped image is stored.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private static String SAVEOK = "1";
    /**
     * onActivityResult reads the id, city, ids and msg extras only under this request code. Those
     * extras carry the picked city and the picked team roles.
     */
    private static final int SELECT_CITY = 0;
    /**
     * Rebuilt from external storage and PHOTO_FILE_NAME when the camera returns RESULT_OK, then
     * handed to crop as a file Uri.
     */
    private File tempFile;
    public Bitmap bitmap;
    /**
     * Set only after a crop returns a bitmap. It stays null when the avatar was not changed, and
     * it is passed unchanged to the upload request either way.
     */
    public File file;
    /**
     * Both stay empty until a picker result supplies a non-empty value. An empty CITYID is sent
     * as-is on save, and onResume falls back to the located city while CITYNAME is empty.
     */
    private String CITYID = "";
    private String CITYNAME = "";
    /**
     * Birthdate string from the cached user. initData parses it with the pattern yyyy-MM-dd to
     * show the age.
     */
    private String breathDay;
    // 运动项目选择
    private TextView msport_project;
    /**
     * Stays null until getSportProject succeeds. upload uses it to map the displayed sport name
     * back to a numeric id.
     */
    private List<Sport> sports;
    // 运动特长
    private EditText msport_speciality;
    // 球队职务
    private TextView mteam_role;
    /**
     * Filled from picker results in onActivityResult. TEAMROLEIDS is sent unchanged on save, and
     * TEAMROLES is shown in onResume whenever it is non-empty.
     */
    public String TEAMROLES = "";
    public String TEAMROLEIDS = "";
    // 服务项目
    private EditText mservice_project;
    // 服务年限
    private EditText mservice_years;
    // 运动经历
    private EditText msport_experience;
    // 所获奖项经历
    private EditText maward_experience;
    // 个人详细描述
    private EditText mperson_detail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any view exists, so that refreshData, which initView starts, already has an
        // id to request.
        userid = mUserController.getUserInfo().getUser_id();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Passing false keeps the inflated layout detached, because the fragment host attaches the
        // returned view itself.
        rootView = inflater.inflate(R.layout.activity_edit_personal_info_baby, container, false);
        return rootView;
    }

    /**
     * Binds every widget, sends container clicks to onClick and the editable fields' focus changes
     * to onFocusChange, then starts the first load. The form stays hidden until refreshData
     * reports a result through showLoading.
     */
    @Override
    public void initView(View view) {

        main_view = (LinearLayout) view.findViewById(R.id.main_view);
        mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
        // 头像设置
        vHead_portrait = (RelativeLayout) view.findViewById(R.id.head_portrait_container);
        vHead_portrait_image = (CircleImageView) view.findViewById(R.id.user_url);

        user_name = (TextView) view.findViewById(R.id.user_name);

        user_age = (TextView) view.findViewById(R.id.user_age);

        user_man = (TextView) view.findViewById(R.id.user_man);
        user_woman = (TextView) view.findViewById(R.id.user_woman);

        user_height = (EditText) view.findViewById(R.id.user_height);

        user_weight = (EditText) view.findViewById(R.id.user_weight);

        vCity = (RelativeLayout) view.findViewById(R.id.city_container);
        vCity_text = (TextView) view.findViewById(R.id.address);

        phone_number = (EditText) view.findViewById(R.id.phone);
        vNick_name_text=(EditText) view.findViewById(R.id.nick_name_text);
        vUpdate = (Button) view.findViewById(R.id.btn_update);
        vHead_portrait.setOnClickListener(this);
        vCity.setOnClickListener(this);
        user_height.setOnFocusChangeListener(this);
        user_weight.setOnFocusChangeListener(this);
        vUpdate.setOnClickListener(this);
        // 运动项目选择
        msport_project = (TextView) view.findViewById(R.id.sport_project);
        // 球队职务
        mteam_role = (TextView) view.findViewById(R.id.team_role);
        // 服务项目
        mservice_project = (EditText) view.findViewById(R.id.service_project);

        // 服务年限
        mservice_years = (EditText) view.findViewById(R.id.service_years);

        // 运动特长
        msport_speciality = (EditText) view.findViewById(R.id.sport_speciality);

        // 运动经历
        msport_experience = (EditText) view.findViewById(R.id.sport_experience);

        // 所获奖项经历
        maward_experience = (EditText) view.findViewById(R.id.award_experience);

        // 个人详细描述
        mperson_detail = (EditText) view.findViewById(R.id.person_detail);

        msport_project.setOnClickListener(this);
        mteam_role.setOnClickListener(this);
        mservice_project.setOnFocusChangeListener(this);
        mservice_years.setOnFocusChangeListener(this);
        msport_speciality.setOnFocusChangeListener(this);
        msport_experience.setOnFocusChangeListener(this);
        maward_experience.setOnFocusChangeListener(this);
        mperson_detail.setOnFocusChangeListener(this);
        phone_number.setOnFocusChangeListener(this);
        vNick_name_text.setOnFocusChangeListener(this);
        // The loading state hides the form first, so the user cannot edit fields that refreshData
        // is about to overwrite.
        showLoading(VIEW_LOADING);
        refreshData();
    }

    /**
     * Dispatches on view id. The avatar and sport overlays call TDevice.hide before opening, while
     * the city and team-role pages are opened for a result that comes back through
     * onActivityResult.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
        case R.id.btn_update:
            upload();
            break;
        case R.id.head_portrait_container:
            TDevice.hide(getActivity());
            showPictureDialog();
            break;
        case R.id.city_container:
            HelperUi.showSimpleBackForResult(this, SimpleBackPage.GET_SELECT_CITY);
            break;
        case R.id.sport_project:
            TDevice.hide(getActivity());
            getSportProject();
            break;
        case R.id.team_role:
            HelperUi.showSimpleBackForResult(this, SimpleBackPage.TEAM_ROLE);
            break;
        default:
            break;
        }

    }

    /**
     * Runs after a picker page returns, so a freshly picked city or team-role text is shown here.
     * A picked city name takes precedence over the located city; for example, an empty CITYNAME
     * with a located city shows the located city instead.
     */
    @Override
    public void onResume() {
        if (!CITYNAME.isEmpty()) {
            vCity_text.setText(CITYNAME);
        } else if (app.getLocationCity() != null) {
            vCity_text.setText(app.getLocationCity());
        }
        if (!TEAMROLES.isEmpty()) {
            mteam_role.setText(TEAMROLES);
        }
        super.onResume();
    }

    /**
     * Reads every field, resolves the sport id, then applies the checks in a fixed order. Only the
     * first failing check shows its message, and the request is sent only when every check passes.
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

            // 服务项目
            String service_sport = mservice_project.getText().toString();
            // 运动项目
            String sport_project = msport_project.getText().toString();
            // 服务年限
            String service_years = mservice_years.getText().toString();
            // 运动特长
            String sport_speciality = msport_speciality.getText().toString();
            // 运动经历
            String sport_experience = msport_experience.getText().toString();
            // 个人详细描述
            String person_detail = mperson_detail.getText().toString();
            // 获奖经历
            String award_experience = maward_experience.getText().toString();

            // 球队职务id在外面已经赋值完成
            mteam_role.getText().toString();

            // The stored sport (0 when none is stored), unless a sport list was loaded in this
            // fragment (only getSportProject fills it) and one of its names equals the displayed
            // text exactly. If several names match, the last one wins.
            String stored_sport_id = mUserController.getUserInfo().getSport_id();
            int sportid = StringUtils.isEmpty(stored_sport_id) ? 0 : Integer.parseInt(stored_sport_id);

            // Example: the stored id is "3" and the loaded list holds A with id 5 and B with id 7.
            // Displayed text B yields 7, while displayed text C keeps 3.
            if (sports != null && sports.size() > 0) {
                for (int i = 0; i < sports.size(); i++) {
                    if (sports.get(i).getSport_name().equals(sport_project)) {
                        sportid = sports.get(i).getSport_id();
                    }
                }
            }

            // Kept as a final string so the response callback can store it on the cached user
            // along with the displayed sport name.
            final String saved_sport_id = String.valueOf(sportid);

            // Nickname, height, weight and address only need to be non-empty; the phone must pass
            // StringUtils.isPhoneNum.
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
            } else if (sport_project.contains("请") || sport_project.isEmpty()) {
                HelperUi.showToastLong(getActivity(), "运动项目不能为空！");
            } else if (service_years.contains("您") || service_years.isEmpty()) {
                HelperUi.showToastLong(getActivity(), "服务时间不能为空！");
            } else if (service_years.equals("0") || service_years.equals("0.")) {
                HelperUi.showToastLong(getActivity(), "服务时间不能为零！");
            } else {
                showProgressDialog("保存中，请稍后....");
                // file is null unless a new avatar was cropped. CITYID and TEAMROLEIDS are
                // whatever the pickers last set, or empty.
                UURemoteApi.upBabyEditInfo(this.userid, file, nick_name, CITYID, telephone, weight, height, sportid, service_sport, service_years, sport_speciality, TEAMROLEIDS, sport_experience, award_experience, person_detail,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                String result = new String(responseBody);
                                // The dialog is dismissed before parsing, so a malformed body that
                                // throws below does not leave it open.
                                dismissProgressDialog();
                                try {
                                    JSONObject object = new JSONObject(result);
                                    // A code of 1 means success; in that case msg holds the avatar
                                    // value that replaces the cached one.
                                    if (object.getInt("code") == 1) {
                                        HelperUi.showToastLong(getActivity(), "保存成功！");
                                        User user = mUserController.getUserInfo();
                                        // The cached avatar is replaced with msg even when no new
                                        // file was sent.
                                        user.setUser_avatar(object.getString("msg"));
                                        user.setUser_nickname(nick_name);
                                        user.setSport_name(sport_project);
                                        user.setSport_id(saved_sport_id);
                                        mUserController.saveUserInfo(user);
                                        // Leaves the screen through the activity's back handling
                                        // once the cached user has been saved.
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

    /**
     * Fetches the sport list on every click of the sport field and stores it in sports for
     * upload's id lookup. It then turns the list into wheel items that keep the same ids and
     * names.
     */
    private void getSportProject() {
        if (!TDevice.hasInternet()) {
            HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
        } else {
            UURemoteApi.loadSport(new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String json = new String(responseBody);
                    if (json != null) {
                        sports = Sport.parse(json);
                        if (sports != null && sports.size() > 0) {
                            List<TopLabelObject> sportString = new ArrayList<TopLabelObject>();
                            for (int i = 0; i < sports.size(); i++) {
                                TopLabelObject object = new TopLabelObject();
                                object.setId(sports.get(i).getSport_id());
                                object.setName(sports.get(i).getSport_name());
                                sportString.add(object);
                            }
                            // The list is passed on only when it has at least one sport; otherwise
                            // a toast reports empty data.
                            showTeachProjectSelect(sportString);
                        } else {
                            HelperUi.showToastLong(getActivity(), "培训项目数据为空！");
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    HelperUi.showToastLong(getActivity(), "培训项目获取失败！");
                }
            });

        }
    }

    /**
     * The overlay is inflated from its ViewStub and wired up only on the first call. Later calls
     * skip that setup and only make the overlay visible, so the items passed then are not applied
     * to the wheel.
     */
    private void showTeachProjectSelect(List<TopLabelObject> sportString) {

        if (project_select_vb == null) {
            // The stub is looked up in the activity's view hierarchy, not in rootView.
            project_select_vb = (ViewStub) getActivity().findViewById(R.id.project_select_vb);
            View inflatedView = project_select_vb.inflate();
            RelativeLayout backarea = (RelativeLayout) inflatedView.findViewById(R.id.blankarea);
            Button btn_ok = (Button) inflatedView.findViewById(R.id.btn_ok);
            TextView select_hint = (TextView) inflatedView.findViewById(R.id.select_hint);
            final WheelView3 wv = (WheelView3) inflatedView.findViewById(R.id.main_wv);
            select_hint.setText("请选择您培训的运动项目");
            wv.setOffset(2);
            wv.setItems(sportString);
            String sport = msport_project.getText().toString();
            // With no sport chosen yet, the wheel starts at index 3. Otherwise the first item
            // whose name equals the text exactly is selected, and if no name matches, the wheel
            // keeps its default position.
            if (StringUtils.isEmpty(sport) || sport.contains("请")) {
                wv.setSeletion(3);
            } else {
                for (int i = 0; i < sportString.size(); i++) {
                    if (sport.equals(sportString.get(i).getName())) {
                        wv.setSeletion(i);
                        break;
                    }
                }
            }

            // A tap on the blank area dismisses the overlay without changing the field.
            backarea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    project_select_vb.setVisibility(View.GONE);
                }
            });
            btn_ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the name is written back. upload later turns that name into an id
                    // through the sports list.
                    msport_project.setText(wv.getSeletedItem().getName());
                    project_select_vb.setVisibility(View.GONE);
                }
            });
        }
        project_select_vb.setVisibility(View.VISIBLE);
    }

    // 选择更换头像
    public void showPictureDialog() {
        // Same pattern as the sport overlay: the stub is inflated and wired once, and later calls
        // only make it visible.
        if (photo_select == null) {
            photo_select = (ViewStub) getActivity().findViewById(R.id.photo_select);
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
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Without mounted external storage, the capture intent gets no output path,
                    // and the camera result handler then shows the no-storage toast instead of
                    // cropping.
                    if (hasSdcard()) {
                        // 指定调用相机拍照后照片的储存路径
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
                    }
                    // PHOTO_REQUEST_CAMERA routes the result to the branch that crops the saved
                    // photo; the overlay is hidden at once.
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
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    // The gallery result carries the picked image Uri in its data, which
                    // onActivityResult passes to crop.
                    startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                    photo_select.setVisibility(View.GONE);
                }

            });
        }
        photo_select.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when the storage state equals MEDIA_MOUNTED; any other state, read-only
     * mounts included, counts as absent.
     */
    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Camera and gallery results both go to crop, and the crop result sets bitmap and file. The
     * request code 0 branch stores picker values for onResume to display.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case SELECT_CITY:
            if (data != null) {
                // The result code is not checked here. Each of the four extras overwrites its
                // field only when it is non-empty, so a result carrying only ids and msg leaves
                // the city values untouched.
                if (!StringUtils.isEmpty(data.getExtras().getString("id"))) {
                    CITYID = data.getExtras().getString("id");
                }
                if (!StringUtils.isEmpty(data.getExtras().getString("city"))) {
                    CITYNAME = data.getExtras().getString("city");
                }
                if (!StringUtils.isEmpty(data.getExtras().getString("ids"))) {
                    TEAMROLEIDS = data.getExtras().getString("ids");
                }
                if (!StringUtils.isEmpty(data.getExtras().getString("msg"))) {
                    TEAMROLES = data.getExtras().getString("msg");
                }
            }
            break;
        case PHOTO_REQUEST_CAMERA:// 当选择拍照时调用
            if (hasSdcard()) {
                // The camera branch needs RESULT_OK, while the gallery branch below relies only on
                // data being non-null.
                if (resultCode == Activity.RESULT_OK) {
                    tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                    crop(Uri.fromFile(tempFile));
                }
            } else {
                Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
            break;
        case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
            // 做非空判断，当我们觉得不满意想重新剪裁的时候便不会报异常，下同
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                crop(uri);
            }
            break;
        case PHOTO_REQUEST_CUT:// 返回的结果
            if (data == null) {
                // This early return also skips the super call at the end.
                return;
            }
            try {
                // The crop was asked for return-data, so the cropped bitmap arrives inline under
                // the data extra.
                bitmap = data.getParcelableExtra("data");
                if (bitmap != null) {
                    vHead_portrait_image.setImageBitmap(bitmap);
                    // The bitmap is shown at once and also written to a file, which upload sends
                    // as the new avatar.
                    file = FileUtils.saveBitmap(bitmap, null, PHOTO_FILE_NAME, getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        default:
            break;
        }
        // Reached for every request code except a crop result with no data.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 调用系统的裁剪功能
     * 
     * @param uri
     */
    private void crop(Uri uri) {
        // Asks for a square 1:1 crop scaled to 250 by 250 and returned inline as a bitmap. The
        // result comes back under PHOTO_REQUEST_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Fills only the values held by the cached user rather than the remote record: avatar, age,
     * real name and gender.
     */
    @Override
    public void initData() {
        // The avatar is loaded only when the stored value is a URL; otherwise the image keeps its
        // layout default.
        if (StringUtils.isUrl(mUserController.getUserInfo().getUser_avatar())) {
            LoadImageUtil.displayImage(mUserController.getUserInfo().getUser_avatar(), vHead_portrait_image, Options.getListOptionsAvatar());
        }
        // 根据生日显示年龄
        breathDay = mUserController.getUserInfo().getBirthdate();
        if (!StringUtils.isEmpty(breathDay)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // DateUtil.getAgeByBirthday gives the age from the parsed date, and the text gets
                // 岁 appended, so an age of 8 shows 8岁. An unparsable date leaves the age text
                // unchanged.
                int age = DateUtil.getAgeByBirthday(sdf.parse(breathDay));
                user_age.setText(age + "岁");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (!StringUtils.isEmpty(mUserController.getUserInfo().getUser_realname())) {
            user_name.setText(mUserController.getUserInfo().getUser_realname());
        }

        if (!StringUtils.isEmpty(mUserController.getUserInfo().getSex())) {
            // A sex value of 2 shows the woman label, and any other non-empty value shows the man
            // label. An empty value leaves both labels as the layout set them.
            if (mUserController.getUserInfo().getSex().equals("2")) {
                user_woman.setVisibility(View.VISIBLE);
                user_man.setVisibility(View.GONE);
            } else {
                user_woman.setVisibility(View.GONE);
                user_man.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Every field registered in initView clears its hint while focused and restores a fixed hint
     * when focus leaves. Phone, nickname, height and weight use literal text, and the other fields
     * use string resources.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
        case R.id.phone:
            if (hasFocus) {
                phone_number.setHint("");

            } else {
                phone_number.setHint("请输入您的手机号");
            }
            break;
            
        case R.id.nick_name_text:
            if (hasFocus) {
                vNick_name_text.setHint("");

            } else {
                vNick_name_text.setHint("请输入您的昵称");
            }
            break;
        case R.id.user_height:
            if (hasFocus) {
                user_height.setHint("");

            } else {
                user_height.setHint("请输入您的身高");
            }
            break;
        case R.id.user_weight:
            if (hasFocus) {
                user_weight.setHint("");

            } else {
                user_weight.setHint("请输入您的体重");
            }
            break;
        case R.id.service_project:
            // 服务项目
            if (hasFocus) {
                mservice_project.setHint("");

            } else {
                mservice_project.setHint(R.string.service_project_h);
            }
            break;
        case R.id.service_years:
            // 服务年限
            if (hasFocus) {
                mservice_years.setHint("");

            } else {
                mservice_years.setHint(R.string.service_years_h);
            }
            break;
        case R.id.sport_speciality:
            // 运动特长

            if (hasFocus) {
                msport_speciality.setHint("");

            } else {
                msport_speciality.setHint(R.string.sport_speciality_h);
            }
            break;
        case R.id.person_detail:
            // 个人详细描述

            if (hasFocus) {
                mperson_detail.setHint("");

            } else {
                mperson_detail.setHint(R.string.person_detail_h);
            }
            break;
        case R.id.sport_experience:
            // 运动经历
            if (hasFocus) {
                msport_experience.setHint("");

            } else {
                msport_experience.setHint(R.string.sport_experience_h);
            }
            break;
        case R.id.award_experience:
            // 所获奖项经历
            if (hasFocus) {
                maward_experience.setHint("");

            } else {
                maward_experience.setHint(R.string.award_experience_h);
            }
            break;

        default:
            break;
        }

    }

    /**
     * Hides both the hint view and the form first, then shows only what the mode needs. A mode
     * without a case here, such as VIEW_NODATA, leaves both hidden.
     */
    private void showLoading(int i) {
        mErrorHintView.setVisibility(View.GONE);
        main_view.setVisibility(View.GONE);
        switch (i) {
        case VIEW_LIST: // 显示列表页
            mErrorHintView.hideLoading();
            main_view.setVisibility(View.VISIBLE);
            break;
        case VIEW_WIFIFAILUER: // wifi失败
            mErrorHintView.hideLoading();
            // Retry goes back through the loading state and a fresh refreshData, the same path
            // initView takes.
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
                @Override
                public void operate() {
                    showLoading(VIEW_LOADING);
                    refreshData();
                }
            });
            break;
        case VIEW_LOADING: // 加载数据
            mErrorHintView.loadingData();
            break;
        }
    }

    /**
     * Requests the record for userid. It fills the form and shows it when a record comes back,
     * shows VIEW_NODATA for an empty body or a null record, and shows a retry state when there is
     * no network or the request fails.
     */
    private void refreshData()// 刷新页面数据
    {
        if (!TDevice.hasInternet()) {
            showLoading(VIEW_WIFIFAILUER);
        } else {
            UURemoteApi.loadBabyMyData(this.userid, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String json = new String(responseBody);
                    if (StringUtils.isEmpty(json)) {
                        showLoading(VIEW_NODATA);
                    } else {
                        Baby baby = Baby.getBabyMyData(json);
                        if (baby != null) {
                            // Only non-empty values overwrite a field, so missing data keeps the
                            // layout text or hint.
                            if (!StringUtils.isEmpty(baby.getHeight())) {
                                user_height.setText(baby.getHeight());
                            }
                            if (!StringUtils.isEmpty(baby.getWeight())) {
                                user_weight.setText(baby.getWeight());
                            }
                            if (!StringUtils.isEmpty(baby.getCityname())) {
                                vCity_text.setText(baby.getCityname());
                            }
                            if (!StringUtils.isEmpty(baby.getTelephone())) {
                                phone_number.setText(baby.getTelephone());
                            }
                            if (!StringUtils.isEmpty(baby.getSport())) {
                                msport_project.setText(baby.getSport());
                            }
                            if (!StringUtils.isEmpty(baby.getService_year())) {
                                mservice_years.setText(baby.getService_year());
                            }
                            if (!StringUtils.isEmpty(baby.getSport_experience())) {
                                msport_experience.setText(baby.getSport_experience());
                            }
                            if (!StringUtils.isEmpty(baby.getElucidation())) {
                                mperson_detail.setText(baby.getElucidation());
                            }
                            if (!StringUtils.isEmpty(baby.getNickName())) {
                                vNick_name_text.setText(baby.getNickName());
                            }
                            showLoading(VIEW_LIST);
                        } else {
                            showLoading(VIEW_NODATA);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    showLoading(VIEW_LOADFAILURE);
                }
            });
        }
    }

}

/*
 * Shows and saves a coach's teaching-experience form: refreshData fetches the saved answers and
 * fills the fields, and showLoading switches between the form and the hint view. Tapping the
 * project opens a wheel picker that getSportProject fills. Tapping a photo opens a sheet that
 * starts the camera or gallery; both results go through crop, and onActivityResult shows the crop
 * and saves it to awardFile or teachFile. selectPhotoType is the shared state, set by onClick
 * before the sheet opens and read by crop and onActivityResult to pick the photo. upload checks
 * the text, maps the project name to a sport id through sports, and posts every field with both
 * files.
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
import com.alvivo.uu.entity.Sport;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.FileUtils;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick and one onFocusChange serve all the form's views; initView registers this fragment
 * as the listener on each of them.
 */
public class ApplyCoachTeachExpensiveFragment extends BaseFragment implements
        View.OnClickListener, View.OnFocusChangeListener {
    // 获奖经验和执教经验图片的文件名
    public static final String AWARD_PHOTO_FILE = "award_vclubs_head_img";
    /**
     * Each name is used twice: crop passes it to FileUtils.getTempUri as the crop output, and the
     * crop result handler passes it to FileUtils.saveBitmap.
     */
    public static final String TEACH_PHOTO_FILE = "teach_vclubs_head_img";

    private LinearLayout main_view;
    private ErrorHintView mErrorHintView;
    private TextView mteach_project;
    /**
     * Five free-text inputs that upload reads as they are; onFocusChange clears each one's hint
     * while it has focus.
     */
    private EditText mteach_content, mteach_years, mteach_expensive,
            maward_expensive, mperson_detail;
    private TextView teach_photo_text;
    private ImageView teach_photo_img;
    private TextView award_photo_text;
    private ImageView award_photo_img;
    private Button save;

    /**
     * These request codes must stay distinct, because onActivityResult routes only on the code:
     * camera and gallery lead to crop, and the crop code leads to showing and saving the bitmap.
     */
    private final static int PHOTO_REQUEST_CAMERA = 1;// 拍照  
    private final static int PHOTO_REQUEST_GALLERY = 2;// 从图库中选择图片  
    private final static int PHOTO_REQUEST_CUT = 3;// 裁剪结果
    /**
     * The camera writes into the external storage root under this name, and onActivityResult
     * rebuilds the same path to crop it. Both photo types share the name, so each capture
     * overwrites the last.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";//拍照存储的文件名称

    /**
     * These stay null until a crop result is saved in this fragment instance, and upload sends
     * whatever they hold. An image loaded by refreshData does not set them.
     */
    public File awardFile, teachFile;// 存储文件位置

    private List<Sport> sports;
    /**
     * Only 1 and 2 are ever assigned, in onClick. The value must be set before the sheet opens,
     * since crop and the crop result read it after the external activity returns.
     */
    private int selectPhotoType;// 1award, 2teach

    /**
     * upload compares the whole response body with this string; any other body counts as a failed
     * save.
     */
    private static String SAVEOK = "1";
    /**
     * Read once per view creation and sent with both the load and the save request.
     */
    private int userid;
    /**
     * Holds the last cropped bitmap taken from the crop result's "data" extra.
     */
    public Bitmap bitmap;

    /**
     * Each stub is looked up and inflated on first use, so null means its popup has not been built
     * yet.
     */
    ViewStub photo_select, project_select_vb;// 弹出窗口

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated with attachToRoot false, so the caller is left to add the
        // returned view to the container.
        View view = inflater.inflate(R.layout.apply_coach_teach_expensive,
                container, false);
        userid = mUserController.getUserInfo().getUser_id();
        return view;
    }

    @Override
    public void initView(View view) {
        // Binds every view the listeners and requests use; the findViewById casts must match the
        // types in the layout.
        main_view = (LinearLayout) view.findViewById(R.id.main_view);
        mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);

        mteach_project = (TextView) view.findViewById(R.id.teach_project);
        mteach_content = (EditText) view.findViewById(R.id.teach_content);
        mteach_years = (EditText) view.findViewById(R.id.teach_years);
        mteach_expensive = (EditText) view.findViewById(R.id.teach_expensive);
        maward_expensive = (EditText) view.findViewById(R.id.award_expensive);
        mperson_detail = (EditText) view.findViewById(R.id.person_detail);
        teach_photo_text = (TextView) view.findViewById(R.id.add_teach_photo);
        teach_photo_img = (ImageView) view.findViewById(R.id.teach_photo);
        award_photo_text = (TextView) view.findViewById(R.id.add_award_photo);
        award_photo_img = (ImageView) view.findViewById(R.id.award_photo);
        save = (Button) view.findViewById(R.id.save);

        // The prompt text and the image of each photo are both clickable. They share a case in
        // onClick, so the photo can be picked before and after it is shown.
        mteach_project.setOnClickListener(this);
        teach_photo_text.setOnClickListener(this);
        teach_photo_img.setOnClickListener(this);
        award_photo_text.setOnClickListener(this);
        award_photo_img.setOnClickListener(this);
        save.setOnClickListener(this);

        mteach_content.setOnFocusChangeListener(this);
        mteach_years.setOnFocusChangeListener(this);
        mteach_expensive.setOnFocusChangeListener(this);
        maward_expensive.setOnFocusChangeListener(this);
        mperson_detail.setOnFocusChangeListener(this);

        // The form stays hidden behind the loading hint until refreshData's reply chooses which
        // view to show.
        showLoading(VIEW_LOADING);
        refreshData();
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // Each photo has two ids (prompt text and image) that lead to the same type and sheet.
        switch (v.getId()) {
            case R.id.teach_project:
                TDevice.hide(getActivity());// 隐藏软键盘
                // A null callback tells getSportProject to open the picker once the list arrives.
                getSportProject(null);
                break;
            case R.id.save:
                upload();
                break;
            // 选择photo
            case R.id.add_teach_photo:
                TDevice.hide(getActivity());// 隐藏软键盘
                // Set here, before the sheet opens, because the result arrives later in
                // onActivityResult and by then only this field tells which photo was meant.
                selectPhotoType = 2;
                showPictureDialog();
                break;
            case R.id.teach_photo:
                TDevice.hide(getActivity());// 隐藏软键盘
                selectPhotoType = 2;
                showPictureDialog();
                break;
            case R.id.add_award_photo:
                TDevice.hide(getActivity());// 隐藏软键盘
                selectPhotoType = 1;
                showPictureDialog();
                break;
            case R.id.award_photo:
                TDevice.hide(getActivity());// 隐藏软键盘
                selectPhotoType = 1;
                showPictureDialog();
                break;
            default:
                break;
        }
    }

    // 获取运动项目
    private void getSportProject(final Runnable onLoaded) {
        // The sport list is fetched again on every tap, and only the latest list is kept in
        // sports. A non-empty list then opens the picker, or runs onLoaded when one is given.
        if (!TDevice.hasInternet()) {
            HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
            return;
        } else {
            // The reply arrives asynchronously, so each callback first checks getActivity and does
            // nothing once the fragment is detached.
            UURemoteApi.loadSport(new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] bytes) {
                    if (getActivity() == null) {
                        return;
                    }
                    // The bytes are decoded with the platform default charset.
                    String data = new String(bytes);
                    if (data != null) {
                        sports = Sport.parse(data);
                        // An empty or unparsable list stops here with a toast; neither the picker
                        // nor onLoaded runs, so an upload waiting for the list goes no further.
                        if (sports == null || sports.size() <= 0) {
                            HelperUi.showToastLong(getActivity(), "培训项目数据为空！");
                            return;
                        }
                        if (onLoaded != null) {
                            onLoaded.run();
                            return;
                        }
                        // Each Sport becomes a TopLabelObject carrying its id and name, the form
                        // the wheel picker takes.
                        List<TopLabelObject> sportString = new ArrayList<>();
                        for (int i = 0; i < sports.size(); i++) {
                            TopLabelObject bean = new TopLabelObject();
                            bean.setId(sports.get(i).getSport_id());
                            bean.setName(sports.get(i).getSport_name());
                            sportString.add(bean);
                        }
                        showTeachProjectSelect(sportString);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] bytes, Throwable throwable) {
                    if (getActivity() == null) {
                        return;
                    }
                    HelperUi.showToastLong(getActivity(), "培训项目获取失败！");
                }
            });
        }
    }

    // 弹出选择图片窗口
    public void showPictureDialog() {
        // The stub is found in the activity's view tree, not in this fragment's view, and the
        // sheet is built only on the first call.
        if (photo_select == null) {
            photo_select = (ViewStub) getActivity().findViewById(
                    R.id.photo_select);
            // After inflate, setVisibility on the ViewStub is forwarded to the inflated layout,
            // which is why the stub reference keeps being used to show and hide the sheet.
            View v = photo_select.inflate();

            LinearLayout photo = (LinearLayout) v.findViewById(R.id.photo);
            LinearLayout picture = (LinearLayout) v.findViewById(R.id.picture);
            ImageView close = (ImageView) v.findViewById(R.id.close_window);
            RelativeLayout backarea = (RelativeLayout) v
                    .findViewById(R.id.blankarea);
            // 点击空白处隐藏窗口

            backarea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    photo_select.setVisibility(View.GONE);
                }
            });

            // 拍照
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // When storage is mounted, the camera writes the full image to the shared
                    // file. Without storage no output is given, and onActivityResult then shows
                    // the no-card toast instead of cropping.
                    if (hasSdcard()) {
                        intent.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(Environment
                                        .getExternalStorageDirectory(),
                                        PHOTO_FILE_NAME)));
                    }
                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult with the camera code.
                    startActivityForResult(intent, PHOTO_REQUEST_CAMERA);

                    photo_select.setVisibility(View.GONE);
                }
            });

            // 关闭窗口
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    photo_select.setVisibility(View.GONE);
                }
            });

            // 图片
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 从图库中选择图片
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                    photo_select.setVisibility(View.GONE);
                }
            });
        }
        // Runs on every call, both after the first build and on each later tap.
        photo_select.setVisibility(View.VISIBLE);
    }

    // 判断是否有sdcard
    private boolean hasSdcard() {
        // Only the fully mounted state counts; a card mounted read-only returns false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    // 图片处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 如果是直接从相册获取  
            case PHOTO_REQUEST_GALLERY:
                // The gallery branch does not check resultCode; a null Intent skips cropping.
                if (data != null) {
                    // 得到图片的Uri
                    Uri uri = data.getData();
                    crop(uri);
                }
                break;
            // 如果是调用相机拍照时
            case PHOTO_REQUEST_CAMERA:
                // A cancelled capture does nothing, so the earlier photo and file stay.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                // This is the same mounted check used when the camera was started, so the file
                // built here matches the one passed as EXTRA_OUTPUT. Both photo types use this one
                // file name only as crop input; the fields are set from the crop result.
                if (hasSdcard()) {
                    // A type other than 1 or 2 would start no crop, though onClick assigns only
                    // those two.
                    if (selectPhotoType == 1) {
                        File cameraFile = new File(
                                Environment.getExternalStorageDirectory(),
                                PHOTO_FILE_NAME);
                        crop(Uri.fromFile(cameraFile));
                    }
                    if (selectPhotoType == 2) {
                        File cameraFile = new File(
                                Environment.getExternalStorageDirectory(),
                                PHOTO_FILE_NAME);
                        crop(Uri.fromFile(cameraFile));
                    }

                } else {
                    Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // 取得裁剪后的图片  
            case PHOTO_REQUEST_CUT:
                // With no crop data the method returns here and skips super.onActivityResult;
                // every other path breaks out and reaches it.
                if (data != null) {
                    try {
                        // The bitmap comes back in the "data" extra because crop asked for
                        // return-data, sized 250 by 250.
                        bitmap = data.getParcelableExtra("data");
                        if (selectPhotoType == 1) {
                            award_photo_img.setImageBitmap(bitmap);
                            award_photo_img.setVisibility(View.VISIBLE);
                            award_photo_text.setVisibility(View.GONE);
                            // The cropped bitmap is saved to disk for either source, so the
                            // file matches the cropped image the view shows.
                            awardFile = FileUtils
                                    .saveBitmap(
                                            bitmap,
                                            Environment
                                                    .getExternalStorageDirectory()
                                                    .getAbsolutePath(),
                                            AWARD_PHOTO_FILE,
                                            getActivity());
                        }
                        if (selectPhotoType == 2) {
                            teach_photo_img.setImageBitmap(bitmap);
                            teach_photo_img.setVisibility(View.VISIBLE);
                            teach_photo_text.setVisibility(View.GONE);
                            teachFile = FileUtils.saveBitmap(bitmap,
                                    Environment
                                            .getExternalStorageDirectory()
                                            .getAbsolutePath(),
                                    TEACH_PHOTO_FILE, getActivity());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "图片保存失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                return;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 
     * 裁剪图片方法实现 
     */
    private void crop(Uri uri) {
        // 裁剪图片意图  
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Used for both sources: the gallery's content Uri and the camera's file Uri.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1  
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小  
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);

        // If getTempUri throws, a toast is shown but the crop still starts, without an output Uri.
        try {
            if (selectPhotoType == 1) {
                intent.putExtra("output", FileUtils.getTempUri(AWARD_PHOTO_FILE));
            }
            if (selectPhotoType == 2) {
                intent.putExtra("output", FileUtils.getTempUri(TEACH_PHOTO_FILE));
            }
        } catch (IOException e) {
            Toast.makeText(getActivity(), "创建文件失败", Toast.LENGTH_LONG).show();
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        // Asks for the bitmap in the result Intent; the PHOTO_REQUEST_CUT branch reads it from
        // there.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }


    // 上传执教所有数据
    public void upload() {
        // Without a connection the save stops before any field is checked.
        if (!TDevice.hasInternet()) {
            HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
            return;
        } else {
            // The sport list is loaded first if it is not there yet, then the save is run again,
            // so a project filled in by refreshData is turned into its id too.
            if (sports == null || sports.isEmpty()) {
                // The callback re-enters upload once the list has loaded. If the load fails or
                // comes back empty, nothing else happens and the user has to tap save again.
                getSportProject(new Runnable() {
                    @Override
                    public void run() {
                        upload();
                    }
                });
                return;
            }
            // This stays 0 when the shown project matches no loaded sport.
            int sport_id = 0;
            String teach_project = mteach_project.getText().toString();
            if (sports != null && sports.size() > 0) {
                // The loop does not stop at the first match, so if two sports share a name, the id
                // of the later one is used.
                for (int i = 0; i < sports.size(); i++) {
                    if (sports.get(i).getSport_name().equals(teach_project)) {
                        sport_id = sports.get(i).getSport_id();
                    }
                }
            }

            String good_sport = mteach_content.getText().toString();
            String coaching_time = mteach_years.getText().toString();
            String win_experience = maward_expensive.getText().toString();
            String teach_experience = mteach_expensive.getText().toString();
            String elucidation = mperson_detail.getText().toString();
            // A value that contains 请 is treated as the unfilled prompt, the same as an empty
            // value.
            if (teach_project.contains("请") || teach_project.isEmpty()) {
                HelperUi.showToastLong(getActivity(), "培训项目不能为空！");
                return;
            }
            if (good_sport.contains("请") || good_sport.isEmpty()) {
                HelperUi.showToastLong(getActivity(), "擅长项目不能为空！");
                return;
            }
            // Here 您 marks the unfilled prompt for the years field.
            if (coaching_time.contains("您") || coaching_time.isEmpty()) {
                HelperUi.showToastLong(getActivity(), "执教经验不能为空！");
                return;
            }
            // Only the exact strings "0" and "0." are rejected: "0" stops here, while "00" or
            // "0.0" pass on to the upload.
            if (coaching_time.equals("0") || coaching_time.equals("0.")) {
                HelperUi.showToastLong(getActivity(), "执教经验不能为零！");
                return;
            }
            // Both callbacks dismiss this dialog, unless the fragment has already been detached.
            showProgressDialog("保存中，请稍后....");

            // The files are sent as they stand, null when no photo was cropped in this session.
            UURemoteApi.upCoachTeachExpensive(userid, sport_id, good_sport,
                    coaching_time, win_experience, teach_experience, elucidation,
                    awardFile, teachFile, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] bytes) {
                            if (getActivity() == null) {
                                return;
                            }
                            dismissProgressDialog();
                            String data = new String(bytes);
                            // The body must equal SAVEOK exactly: "1" saves, while "1 " or "ok"
                            // falls to the failure toast.
                            if (data.equals(SAVEOK)) {
                                // The static EXPERIENCEOK flag on CoachApplyFragment is set before
                                // the fragment leaves through a back press.
                                CoachApplyFragment.EXPERIENCEOK = true;
                                HelperUi.showToastLong(getActivity(), "保存成功！");
                                getActivity().onBackPressed();
                            } else {
                                HelperUi.showToastLong(getActivity(), "保存失败！");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] bytes, Throwable throwable) {
                            if (getActivity() == null) {
                                return;
                            }
                            dismissProgressDialog();
                            HelperUi.showToastLong(getActivity(), "联网失败！");
                        }
                    });
        }
    }

    // 展示运动项目选择器
    private void showTeachProjectSelect(List<TopLabelObject> sportString) {
        // The wheel is built and its items are set only when the stub is first inflated; later
        // calls only show it again.
        if (project_select_vb == null) {
            project_select_vb = (ViewStub) getActivity().findViewById(
                    R.id.project_select_vb);
            View v = project_select_vb.inflate();

            RelativeLayout backarea = (RelativeLayout) v
                    .findViewById(R.id.blankarea);
            Button btn_ok = (Button) v.findViewById(R.id.btn_ok);
            TextView select_hint = (TextView) v.findViewById(R.id.select_hint);
            // Declared final so the OK listener can read the current selection.
            final WheelView3 wv = (WheelView3) v.findViewById(R.id.main_wv);

            select_hint.setText("请选择您培训的运动项目");
            // 点击空白处隐藏窗口
            backarea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    project_select_vb.setVisibility(View.GONE);
                }
            });

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chosen sport's name, not its id, is written to the project view; upload
                    // later maps that name back to an id.
                    mteach_project.setText(wv.getSeletedItem().getName());
                    project_select_vb.setVisibility(View.GONE);
                }
            });

            wv.setOffset(2);
            wv.setItems(sportString);
            wv.setSeletion(3);
        }
        // Runs on every call, for a new or an already built picker.
        project_select_vb.setVisibility(View.VISIBLE);
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Each case clears its field's hint while the field is focused and restores the hint from
        // its string resource when focus leaves.
        switch (view.getId()) {
            case R.id.teach_content:
                if (hasFocus) {
                    mteach_content.setHint("");
                } else {
                    mteach_content.setHint(R.string.teach_content_h);
                }
                break;
            case R.id.teach_years:
                if (hasFocus) {
                    mteach_years.setHint("");
                } else {
                    mteach_years.setHint(R.string.teach_years_h);
                }
                break;
            case R.id.teach_expensive:
                if (hasFocus) {
                    mteach_expensive.setHint("");
                } else {
                    mteach_expensive.setHint(R.string.teach_expensive_h);
                }
                break;
            case R.id.award_expensive:
                if (hasFocus) {
                    maward_expensive.setHint("");
                } else {
                    maward_expensive.setHint(R.string.award_expensive_h);
                }
                break;
            case R.id.person_detail:
                if (hasFocus) {
                    mperson_detail.setHint("");
                } else {
                    mperson_detail.setHint(R.string.person_detail_h);
                }
                break;
            default:
                break;
        }
    }


    /** 
     * 按状态显示内容或加载提示
     */
    private void showLoading(final int type) {//加载动画
        // 隐藏所有的控件  
        mErrorHintView.setVisibility(View.GONE);
        main_view.setVisibility(View.GONE);

        // 显示需要的空间  
        switch (type) {
            case 1:
                mErrorHintView.hideLoading();
                main_view.setVisibility(View.VISIBLE);
                break;
            case 2:
                mErrorHintView.hideLoading();
                // Retry shows the loading hint again and repeats the request, the same as the
                // first load in initView.
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        // Both retry listeners run this same pair of calls.
                        showLoading(VIEW_LOADING);
                        refreshData();
                    }
                });
                break;
            case 3:
                mErrorHintView.hideLoading();
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(VIEW_LOADING);
                        refreshData();
                    }
                });
                break;
            case 4:
                mErrorHintView.loadingData();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新
     */
    private void refreshData() {
        // No connection shows the network-error hint with its retry, not the form.
        if (!TDevice.hasInternet()) {
            showLoading(VIEW_WIFIFAILUER);
            return;
        } else {

            // The saved answers for userid come back as one JSON object.
            UURemoteApi.loadCoachApplyTeachExpensive(userid,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] bytes) {
                            String data = new String(bytes);
                            // An empty body shows the no-data view and leaves the form hidden.
                            if (StringUtils.isEmpty(data)) {
                                showLoading(VIEW_NODATA);
                            } else {
                                try {
                                    // All eight keys are read before any view is touched. If one
                                    // key is missing, getString throws here and the failure view is
                                    // shown instead of the form.
                                    JSONObject json = new JSONObject(
                                            data);
                                    String teach_project = json
                                            .getString("teach_sport");
                                    String teach_content = json
                                            .getString("sport_ids");
                                    String teach_years = json
                                            .getString("coaching_time");
                                    String award_expensive = json
                                            .getString("win_experience");
                                    String teach_expensive = json
                                            .getString("teach_experience");
                                    String person_detail = json
                                            .getString("elucidation");
                                    String award_url = json.getString("honor_img");
                                    String teach_url = json
                                            .getString("qualification_img");
                                    // An empty URL leaves the photo's prompt text in place;
                                    // otherwise the remote image replaces it and the prompt is
                                    // hidden.
                                    if (!StringUtils.isEmpty(award_url)) {
                                        LoadImageUtil.displayImage(award_url,
                                                award_photo_img,
                                                Options.getListOptions());
                                        award_photo_img
                                                .setVisibility(View.VISIBLE);
                                        award_photo_text
                                                .setVisibility(View.GONE);
                                    }
                                    if (!StringUtils.isEmpty(teach_url)) {
                                        LoadImageUtil.displayImage(teach_url,
                                                teach_photo_img,
                                                Options.getListOptions());
                                        teach_photo_img
                                                .setVisibility(View.VISIBLE);
                                        teach_photo_text
                                                .setVisibility(View.GONE);
                                    }
                                    // Empty values leave whatever text the field already has.
                                    if (!StringUtils.isEmpty(teach_content)) {
                                        mteach_content.setText(teach_content);
                                    }
                                    if (!StringUtils.isEmpty(teach_years)) {
                                        mteach_years.setText(teach_years);
                                    }
                                    if (!StringUtils.isEmpty(teach_expensive)) {
                                        mteach_expensive.setText(teach_expensive);
                                    }
                                    // The saved sport name goes into the project view; upload
                                    // turns it back into an id by comparing names with the loaded
                                    // sports.
                                    if (!StringUtils.isEmpty(teach_project)) {
                                        mteach_project.setText(teach_project);
                                    }
                                    if (!StringUtils.isEmpty(award_expensive)) {
                                        maward_expensive.setText(award_expensive);
                                    }
                                    if (!StringUtils.isEmpty(person_detail)) {
                                        mperson_detail.setText(person_detail);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showLoading(VIEW_LOADFAILURE);
                                    return;
                                }
                                // A parse error returns before this, so only a parsed reply shows
                                // the form.
                                showLoading(VIEW_LIST);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] bytes, Throwable throwable) {
                            // A failed request shows the load-failure view, whose retry calls
                            // refreshData again.
                            showLoading(VIEW_LOADFAILURE);
                        }
                    });
        }
    }

}

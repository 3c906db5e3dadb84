/*
 * Collects a real name, an ID number and a cropped ID-card photo, and saves them with
 * UURemoteApi.upApplyIdentityProve. initView hides the form and calls refreshData, which fills in
 * earlier values and sets hasIdPhoto if the server already holds a photo. A photo comes from the
 * camera or gallery through the stub panel, passes through crop, and onActivityResult writes the
 * cropped bitmap to idFile. upload checks the fields in turn; when the server returns code 1, it
 * sets APPROVEOK on CoachApplyFragment or BabyApplyFragment, chosen by type, and goes back.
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
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.FileUtils;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份认证: the identity part of an application, the real name, the ID number and a photo of the
 * ID card. The TYPE argument says whose application it is, COACH (1) or BABY (2). It loads what
 * was saved before, and a successful save sets APPROVEOK on the matching apply page and leaves.
 */
public class ApplyIdentityProveFragment extends BaseFragment implements
		View.OnClickListener, View.OnFocusChangeListener {
	/**
	 * Any value other than COACH is treated as BABY when upload picks which APPROVEOK flag to set;
	 * the value is also sent to the server in both requests.
	 */
	public static final String TYPE = "type";// 教练=1，宝贝=2
	public static final int COACH = 1;
	public static final int BABY = 2;

	/**
	 * onActivityResult tells the three results apart only by these request codes, so they must
	 * differ from one another within this fragment.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册
	private static final int PHOTO_REQUEST_CUT = 3;// 裁剪结果
	/**
	 * The camera writes its full picture to this fixed name in the external storage root, and the
	 * camera result reads back the same path, so each new shot overwrites the last.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";

	private LinearLayout main_view;
	private ErrorHintView mErrorHintView;
	private EditText mReal_name;
	private EditText mID_number;
	private TextView id_photo_text;
	private ImageView id_photo_img;
	private ViewStub photo_select;

	/**
	 * Read once in onCreate by calling getUser_id on getUserInfo() with no null check, so the page
	 * needs a logged-in user before it opens.
	 */
	private int userid;
	private int type;
	/** The ID photo picked on this page; null until one is picked. */
	private File idFile;
	/** Whether the server already holds an ID photo, so that saving needs no new one. */
	private boolean hasIdPhoto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userid = mUserController.getUserInfo().getUser_id();
		// Bundle.getInt returns 0 when TYPE is absent, and upload then treats 0 like BABY.
		type = getArguments().getInt(TYPE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.apply_identity_prove,
				container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		main_view = (LinearLayout) view.findViewById(R.id.main_view);
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		mReal_name = (EditText) view.findViewById(R.id.real_name);
		mID_number = (EditText) view.findViewById(R.id.id_number);
		id_photo_text = (TextView) view.findViewById(R.id.add_id_photo);
		id_photo_img = (ImageView) view.findViewById(R.id.id_photo);
		Button save = (Button) view.findViewById(R.id.save);

		id_photo_text.setOnClickListener(this);
		id_photo_img.setOnClickListener(this);
		save.setOnClickListener(this);
		mReal_name.setOnFocusChangeListener(this);
		mID_number.setOnFocusChangeListener(this);

		// The form stays hidden until refreshData's reply picks the list, load-failure or
		// network-error state.
		showLoading(VIEW_LOADING);
		refreshData();
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_id_photo:
		case R.id.id_photo:
			TDevice.hide(getActivity());
			showPictureDialog();
			break;
		case R.id.save:
			upload();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.real_name:
			// The hints cleared on focus and restored on blur are the same strings upload shows as
			// toasts when that field is empty.
			if (hasFocus) {
				mReal_name.setHint("");
			} else {
				mReal_name.setHint(R.string.real_name_h);
			}
			break;
		case R.id.id_number:
			if (hasFocus) {
				mID_number.setHint("");
			} else {
				mID_number.setHint(R.string.id_number_h);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The same photo panel as the other apply pages: a stub in the activity's layout, inflated on
	 * the first call and only shown again after that.
	 */
	private void showPictureDialog() {
		// Inflating a ViewStub removes it from the layout, so a second findViewById would not find
		// it; the kept stub reference still works, because ViewStub.setVisibility is passed on to
		// the inflated view.
		if (photo_select == null) {
			photo_select = (ViewStub) getActivity().findViewById(
					R.id.photo_select);
			View inflatedView = photo_select.inflate();
			LinearLayout photo = (LinearLayout) inflatedView
					.findViewById(R.id.photo);
			LinearLayout picture = (LinearLayout) inflatedView
					.findViewById(R.id.picture);
			ImageView close = (ImageView) inflatedView
					.findViewById(R.id.close_window);
			RelativeLayout backarea = (RelativeLayout) inflatedView
					.findViewById(R.id.blankarea);
			// Tapping the blank area or the close icon only hides the panel; no picture is
			// requested.
			backarea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					photo_select.setVisibility(View.GONE);
				}
			});
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					photo_select.setVisibility(View.GONE);
				}
			});
			photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Without mounted storage no EXTRA_OUTPUT is given, and the camera result then
					// shows the no-storage toast instead of cropping.
					if (hasSdcard()) {
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
								Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
					}
					startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
					photo_select.setVisibility(View.GONE);
				}
			});
			picture.setOnClickListener(new View.OnClickListener() {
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

	private boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_REQUEST_CAMERA:
			// Storage is checked again when the result arrives; a cancelled shot, whose result
			// code is not RESULT_OK, starts no crop.
			if (hasSdcard()) {
				if (resultCode == Activity.RESULT_OK) {
					crop(Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
				}
			} else {
				Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case PHOTO_REQUEST_GALLERY:
			// A cancelled pick gives null data and nothing happens; otherwise getData() is the
			// chosen image, which goes on to crop.
			if (data != null) {
				crop(data.getData());
			}
			break;
		case PHOTO_REQUEST_CUT:
			// The cropped picture comes back as the "data" extra, because crop asks for
			// return-data; it is shown and saved to a file of its own for the upload.
			if (data != null) {
				Bitmap bitmap = data.getParcelableExtra("data");
				if (bitmap != null) {
					id_photo_img.setImageBitmap(bitmap);
					id_photo_img.setVisibility(View.VISIBLE);
					id_photo_text.setVisibility(View.GONE);
					// Each successful crop replaces idFile, so only the latest crop is uploaded.
					idFile = FileUtils.saveBitmap(bitmap, null,
							System.currentTimeMillis() + "", getActivity());
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪：3:2, 300x200, the shape of an ID card.
	 */
	private void crop(Uri uri) {
		// The result comes back to onActivityResult under PHOTO_REQUEST_CUT; since return-data is
		// true, the bitmap arrives in the intent rather than in a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 200);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 保存身份认证
	 */
	private void upload() {
		// The network is checked before any field, so offline nothing is validated.
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
			return;
		}
		String real_name = mReal_name.getText().toString().trim();
		String id_number = mID_number.getText().toString().trim();
		// The checks run in order and stop at the first failure, so an empty name together with a
		// bad ID number shows only the name hint.
		if (StringUtils.isEmpty(real_name)) {
			HelperUi.showToastShort(getActivity(), R.string.real_name_h);
		} else if (StringUtils.isEmpty(id_number)) {
			HelperUi.showToastShort(getActivity(), R.string.id_number_h);
		} else if (!StringUtils.isIDNumber(id_number)) {
			HelperUi.showToastLong(getActivity(), "请输入正确的身份证号！");
		} else if (idFile == null && !hasIdPhoto) {
			HelperUi.showToastShort(getActivity(), "请上传真实正面身份证照");
		} else {
			// Both callbacks dismiss this dialog before doing anything else.
			showProgressDialog("保存中，请稍后....");
			// A null idFile (the photo saved before is kept) sends no file.
			UURemoteApi.upApplyIdentityProve(userid, type, real_name, id_number,
					idFile, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							dismissProgressDialog();
							String result = new String(responseBody);
							try {
								JSONObject object = new JSONObject(result);
								// Only code 1 counts as saved; any other code, or a body that is
								// not JSON with an int "code", shows 保存失败.
								if (object.getInt("code") == 1) {
									// The flag is set before onBackPressed, so it is already true
									// when the previous page shows again.
									if (type == COACH) {
										CoachApplyFragment.APPROVEOK = true;
									} else {
										BabyApplyFragment.APPROVEOK = true;
									}
									HelperUi.showToastLong(getActivity(), "保存成功！");
									getActivity().onBackPressed();
								} else {
									HelperUi.showToastLong(getActivity(), "保存失败！");
								}
							} catch (JSONException e) {
								HelperUi.showToastLong(getActivity(), "保存失败！");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							dismissProgressDialog();
							// Network failure shows its own message and keeps the form as typed,
							// so the user can press save again.
							HelperUi.showToastLong(getActivity(), "联网失败！");
						}
					});
		}
	}

	/**
	 * Both views are hidden first; each state shows what it needs.
	 */
	private void showLoading(int state) {
		// Both retry listeners below go back to VIEW_LOADING and call refreshData again.
		mErrorHintView.setVisibility(View.GONE);
		main_view.setVisibility(View.GONE);
		switch (state) {
		case VIEW_LIST:
			mErrorHintView.hideLoading();
			main_view.setVisibility(View.VISIBLE);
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
		default:
			break;
		}
	}

	/**
	 * Loads what was saved before. An empty reply means nothing was saved, and the empty form is
	 * shown.
	 */
	private void refreshData() {
		// When offline no request is sent; the network-error state offers the retry.
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
			return;
		}
		UURemoteApi.loadApplyIdentityProve(userid, type,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String json = new String(responseBody);
						if (!StringUtils.isEmpty(json)) {
							try {
								JSONObject object = new JSONObject(json);
								// optString returns an empty string for a missing key, so a field
								// that is missing or empty leaves its input as it was.
								String real_name = object.optString("real_name");
								String id_number = object.optString("id_number");
								String id_img = object.optString("id_img");
								if (!StringUtils.isEmpty(real_name)) {
									mReal_name.setText(real_name);
								}
								if (!StringUtils.isEmpty(id_number)) {
									mID_number.setText(id_number);
								}
								if (!StringUtils.isEmpty(id_img)) {
									// hasIdPhoto lets upload go ahead without a new photo; the
									// stored image is shown from its URL in place of the add-photo
									// text.
									hasIdPhoto = true;
									LoadImageUtil.displayImage(id_img, id_photo_img,
											Options.getListOptions());
									id_photo_img.setVisibility(View.VISIBLE);
									id_photo_text.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								// The return keeps VIEW_LIST from replacing the failure state;
								// fields filled before the parse error stay filled.
								showLoading(VIEW_LOADFAILURE);
								return;
							}
						}
						showLoading(VIEW_LIST);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						showLoading(VIEW_LOADFAILURE);
					}
				});
	}
}

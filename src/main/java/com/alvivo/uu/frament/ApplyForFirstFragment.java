/*
 * Runs the first step of an application form. It collects a role choice, name, teaching years,
 * height, weight, an ID number and two cropped photos, checks them in a fixed order, and uploads
 * them through UURemoteApi. When the server replies with code 1, it opens the second page with the
 * chosen rule_id. A photo tap records which slot it is for, shows a picker panel and starts the
 * camera or gallery. The result is then cropped, and the cropped bitmap is saved into realFile or
 * idFile. A separate loading path, refreshData with showLoading, fetches earlier data into the
 * same views and offers a retry on errors.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.SimpleBackPage;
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
 * One onClick and one onFocusChange, each a switch on the view id, serve every button, photo view
 * and text field on the page.
 */
public class ApplyForFirstFragment extends BaseFragment implements
		View.OnClickListener, View.OnFocusChangeListener {

	private ErrorHintView mErrorHintView;
	private RadioGroup mChecked_role;
	private EditText mReal_name;
	private EditText mHeight;
	private EditText mWeight;
	private EditText mID_number;
	private EditText mTeach_year;
	private TextView id_photo_text;
	private ImageView id_photo_img;
	private TextView real_photo_text;
	private ImageView real_photo_img;
	private Button ok_btn;
	/**
	 * Because it is public and static, any class can set it, and every instance shares it.
	 * onCreateView resets it to false, and onResume finishes the host activity while it is true.
	 */
	public static boolean IS_SUBMIT;

	// 裁剪后的图片
	public Bitmap bitmap;
	/**
	 * Read once in onCreateView from the logged-in user; both the upload and refreshData send this
	 * cached value.
	 */
	private int userid;
	/**
	 * Starts at 1 and changes only when the radio group reports the coach (1) or baby (2) button.
	 */
	private int rule_id = 1;

	/**
	 * These three request codes let onActivityResult tell a camera shot, a gallery pick and a
	 * finished crop apart.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * The camera writes its full image to this name at the root of external storage, and the crop
	 * step reads it from there.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * realFile and idFile are set only after a crop result is saved, and upload refuses to send
	 * while either is null.
	 */
	public File realFile;
	public File idFile;
	/**
	 * The value is 1 for the real photo and 2 for the ID photo. It is set on tap and read again
	 * when the crop returns, so the image lands in the slot tapped last.
	 */
	private int selectPhotoType;
	/**
	 * This stays null until the first showPictureDialog call inflates the stub, and afterwards it
	 * is only shown or hidden.
	 */
	ViewStub photo_select;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// ADJUST_PAN shifts the window so the focused field stays visible above the keyboard
		// instead of resizing the layout.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		View rootView = inflater.inflate(R.layout.fragment_apply_coach_baby_1,
				container, false);
		userid = mUserController.getUserInfo().getUser_id();
		// Resetting here keeps a true value left by an earlier page from making onResume close
		// this new one at once.
		IS_SUBMIT = false;
		return rootView;
	}

	@Override
	public void initView(View view) {

		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		mChecked_role = (RadioGroup) view.findViewById(R.id.checked_role);
		mReal_name = (EditText) view.findViewById(R.id.real_name);
		mHeight = (EditText) view.findViewById(R.id.height);
		mWeight = (EditText) view.findViewById(R.id.weight);
		mID_number = (EditText) view.findViewById(R.id.id_number);
		mTeach_year = (EditText) view.findViewById(R.id.teach_year);
		id_photo_text = (TextView) view.findViewById(R.id.add_id_photo);
		id_photo_img = (ImageView) view.findViewById(R.id.id_photo);
		real_photo_text = (TextView) view.findViewById(R.id.add_real_photo);
		real_photo_img = (ImageView) view.findViewById(R.id.real_photo);
		ok_btn = (Button) view.findViewById(R.id.next);
		// Each photo has both a label and an image wired up, so tapping either one opens the
		// picker for that slot.
		ok_btn.setOnClickListener(this);
		id_photo_text.setOnClickListener(this);
		id_photo_img.setOnClickListener(this);
		real_photo_text.setOnClickListener(this);
		real_photo_img.setOnClickListener(this);
		// These five fields clear their hint while focused and restore it on blur; see
		// onFocusChange.
		mReal_name.setOnFocusChangeListener(this);
		mID_number.setOnFocusChangeListener(this);
		mTeach_year.setOnFocusChangeListener(this);
		mHeight.setOnFocusChangeListener(this);
		mWeight.setOnFocusChangeListener(this);
		mChecked_role
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// An id other than these two leaves rule_id as it was.
						if (checkedId == R.id.coach) {
							rule_id = 1;
						}
						if (checkedId == R.id.baby) {
							rule_id = 2;
						}
					}
				});
	}

	@Override
	public void initData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Once IS_SUBMIT is true, returning to this fragment closes the whole activity rather than
		// showing the form again.
		if (IS_SUBMIT) {
			getActivity().finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.add_real_photo:
			TDevice.hide(getActivity());
			// The label and the image of the same photo set the same type, so either tap gives the
			// same result.
			selectPhotoType = 1;
			showPictureDialog();
			break;
		case R.id.real_photo:
			TDevice.hide(getActivity());
			selectPhotoType = 1;
			showPictureDialog();
			break;
		case R.id.add_id_photo:
			TDevice.hide(getActivity());
			selectPhotoType = 2;
			showPictureDialog();
			break;
		case R.id.id_photo:
			TDevice.hide(getActivity());
			selectPhotoType = 2;
			showPictureDialog();
			break;
		// The next button runs the full validation chain, and the request is sent only if every
		// check passes.
		case R.id.next:
			upload();
			break;

		}
	}

	public void showPictureDialog() {
		// A ViewStub can be inflated only once. The panel and its listeners are therefore built on
		// the first call, and later calls only make it visible. The stub is looked up in the
		// activity's view tree, not this fragment's.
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
			// Tapping the blank area or the close icon only hides the panel and starts nothing.
			backarea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					photo_select.setVisibility(View.GONE);
				}
			});

			photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When storage is mounted, EXTRA_OUTPUT sends the full image to the temp file.
					// Otherwise no output is set, and onActivityResult shows a toast instead of
					// cropping.
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// 判断存储卡是否可用，存储照片文件
					if (hasSdcard()) {
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										PHOTO_FILE_NAME)));
					}
					// The panel is hidden right after launching, so it is already closed when the
					// user comes back.
					startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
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
					// The picked image's URI goes straight to crop, without a temp file.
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
	 * 检查是否存在SDCard
	 * 
	 * @return
	 */
	private boolean hasSdcard() {
		// Any state other than MEDIA_MOUNTED returns false, including a read-only mount.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A photo moves from the camera or gallery to crop, and then to the PHOTO_REQUEST_CUT
		// branch. The camera branch needs RESULT_OK, while the gallery branch only checks that
		// data is present.
		switch (requestCode) {
		case PHOTO_REQUEST_CAMERA:// 拍照
			if (hasSdcard()) {
				if (resultCode == Activity.RESULT_OK) {
					// Both branches crop the same temp file; selectPhotoType matters only later,
					// when the crop result is routed.
					if (selectPhotoType == 1) {
						// Both photo types write to the same temporary file name, so a second
						// capture overwrites the first; only the crop result sets the field,
						// using its own saved file.
						File tempFile = new File(Environment
								.getExternalStorageDirectory(), PHOTO_FILE_NAME);
						crop(Uri.fromFile(tempFile));
					}
					if (selectPhotoType == 2) {
						File tempFile = new File(Environment
								.getExternalStorageDirectory(), PHOTO_FILE_NAME);
						crop(Uri.fromFile(tempFile));
					}
				}
			} else {
				Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case PHOTO_REQUEST_GALLERY:// 相册路径
			// With no returned intent, no crop is started and neither slot changes.
			if (data != null) {
				Uri uri = data.getData();
				crop(uri);
			}
			break;
		case PHOTO_REQUEST_CUT:// 剪切后的bitmap

			// Without data this branch returns early, so super.onActivityResult is skipped for an
			// empty crop result.
			if (data != null) {
				try {
					// The bitmap arrives in the "data" extra because crop asks for return-data.
					bitmap = data.getParcelableExtra("data");
					if (selectPhotoType == 1) {
						real_photo_img.setImageBitmap(bitmap);
						real_photo_img.setVisibility(View.VISIBLE);
						real_photo_text.setVisibility(View.GONE);
						// Each save is named after the current time in milliseconds, so a repeated
						// crop for the same slot writes a new file and replaces the field's
						// reference.
						realFile = FileUtils.saveBitmap(bitmap, null, System.currentTimeMillis()+"", getActivity());
					}
					if (selectPhotoType == 2) {
						id_photo_img.setImageBitmap(bitmap);
						id_photo_img.setVisibility(View.VISIBLE);
						id_photo_text.setVisibility(View.GONE);
						idFile = FileUtils.saveBitmap(bitmap, null, System.currentTimeMillis()+"", getActivity());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				return;
			}
		}
		// Reached for every request code except a crop result with no data.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪
	 * 
	 * @param uri
	 */
	private void crop(Uri uri) {
		// The result comes back under PHOTO_REQUEST_CUT, with selectPhotoType still holding the
		// slot chosen before the picker opened.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 3);// 裁剪框宽高比 3:2，输出 300x200
		intent.putExtra("aspectY", 2);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 200);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);// 返回缩略图 bitmap，随后用FileUtils保存为文件
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 上传数据
	 */
	public void upload() {
		// Without a network, the form is not checked at all; only the network message is shown.
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(ApplyForFirstFragment.this.getActivity(),
					R.string.tip_network_error);
		} else {
			String real_name = mReal_name.getText().toString();
			String teach_year = mTeach_year.getText().toString();
			String id_number = mID_number.getText().toString();
			String height = mHeight.getText().toString();
			String weight = mWeight.getText().toString();
			// Only the first failing check shows a toast. For example, with both the name and the
			// ID number empty, only the name message appears.
			if (StringUtils.isEmpty(real_name)) {
				HelperUi.showToastShort(ApplyForFirstFragment.this
						.getActivity(), R.string.real_name_h);
			} else if (StringUtils.isEmpty(teach_year)) {
				HelperUi.showToastShort(ApplyForFirstFragment.this
						.getActivity(), R.string.teach_year_h);
			} else {
				// The parsed number is what gets sent, so "05" is sent as 5, while "0" is rejected
				// on the next line.
				int year = Integer.parseInt(teach_year);
				if (year == 0) {
					HelperUi.showToastShort(ApplyForFirstFragment.this
							.getActivity(), "教龄不能为0");
				} else if (StringUtils.isEmpty(height)) {
					HelperUi.showToastShort(ApplyForFirstFragment.this
							.getActivity(), R.string.height_h);
				} else if (StringUtils.isEmpty(weight)) {
					HelperUi.showToastShort(ApplyForFirstFragment.this
							.getActivity(), R.string.weight_h);
				} else if (realFile == null) {
					HelperUi.showToastShort(ApplyForFirstFragment.this
							.getActivity(), "请上传真实照片");
				} else if (StringUtils.isEmpty(id_number)) {
					HelperUi.showToastShort(ApplyForFirstFragment.this
							.getActivity(), R.string.id_number_h);
				} else if (!StringUtils.isIDNumber(id_number)) {
					HelperUi.showToastLong(ApplyForFirstFragment.this
							.getActivity(), "请输入正确的身份证号！");
				} else if (idFile == null) {
					HelperUi.showToastShort(ApplyForFirstFragment.this
							.getActivity(), "请上传真实正面身份证照");
				} else {
					// The progress dialog opens before the request, and both callbacks close it.
					showProgressDialog("提交中，请稍后...");
					// Height and weight go out as the raw text typed in, and the teaching years as
					// the parsed int.
					UURemoteApi
							.upCoachBabyDataFirst(rule_id, userid, real_name,
									id_number, year, height, weight, realFile,
									idFile, new AsyncHttpResponseHandler() {

										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												byte[] responseBody) {
											// The progress dialog is closed before parsing, so a
											// malformed response shows a failure message and
											// leaves the user on this page.
											dismissProgressDialog();
											String result = new String(
													responseBody);
											JSONObject object;
											try {
												object = new JSONObject(result);
												// The code and msg keys are both read before code is
												// checked. If msg is missing, org.json throws, and
												// the failure toast appears even when code is 1.
												int code = object
														.getInt("code");
												String msg = object
														.getString("msg");
												if (code == 1) {
													// rule_id is passed on so the second page knows
													// which role was chosen.
													Bundle bundle = new Bundle();
													bundle.putInt("rule_id",
															rule_id);
													HelperUi.showSimpleBack(
															ApplyForFirstFragment.this
																	.getActivity(),
															SimpleBackPage.APPLY_FOR_SECOND,
															bundle);
												} else {
													HelperUi.showToastShort(
															ApplyForFirstFragment.this
																	.getActivity(),
															msg);
												}
											} catch (JSONException e) {
												e.printStackTrace();
												HelperUi.showToastShort(
														ApplyForFirstFragment.this
																.getActivity(),
														"请求服务失败！");
											}

										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												byte[] responseBody,
												Throwable error) {
											// The same failure toast appears for every status code
											// and error.
											dismissProgressDialog();
											HelperUi.showToastShort(
													ApplyForFirstFragment.this
															.getActivity(),
													"请求服务失败！");
										}
									});
				}
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each field has an empty hint while focused and gets its string-resource hint back when
		// focus leaves. Views not listed fall through to default unchanged.
		switch (v.getId()) {
		case R.id.height:
			if (hasFocus) {
				mHeight.setHint("");
			} else {
				mHeight.setHint(R.string.height_h);
			}
			break;
		case R.id.weight:
			if (hasFocus) {
				mWeight.setHint("");
			} else {
				mWeight.setHint(R.string.weight_h);
			}
			break;
		case R.id.real_name:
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
		case R.id.teach_year:
			if (hasFocus) {
				mTeach_year.setHint("");
			} else {
				mTeach_year.setHint(R.string.teach_year_h);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The hint view is hidden first, and then the state is applied. A state not among these cases,
	 * such as VIEW_NODATA sent by refreshData, therefore just leaves it hidden.
	 */
	private void showLoading(int state) {
		mErrorHintView.setVisibility(View.GONE);

		switch (state) {
		case VIEW_LIST:
			mErrorHintView.hideLoading();
			break;
		case VIEW_WIFIFAILUER:
			mErrorHintView.hideLoading();
			// Retry shows the loading state and calls refreshData again, which may lead back here.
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
	 * Without a network it shows the network-error state and sends no request. Otherwise it loads
	 * the user's saved data, and non-empty image URLs and texts from the reply fill the photo
	 * views and two of the text fields.
	 */
	private void refreshData() {
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
		} else {
			UURemoteApi.loadCoachApplyTeachExpensive(userid,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String json = new String(responseBody);
							// An empty body is treated as no data rather than as a parse error.
							if (StringUtils.isEmpty(json)) {
								showLoading(VIEW_NODATA);
							} else {
								try {
									JSONObject object = new JSONObject(json);
									String award_expensive = object
											.getString("win_experience");
									String teach_expensive = object
											.getString("teach_experience");
									String award_url = object
											.getString("honor_img");
									String teach_url = object
											.getString("qualification_img");
									// Only non-empty values are written, so blank server fields
									// leave the current view content as it is.
									if (!StringUtils.isEmpty(award_url)) {
										LoadImageUtil.displayImage(award_url,
												real_photo_img, Options
														.getListOptions());
										real_photo_img
												.setVisibility(View.VISIBLE);
										real_photo_text
												.setVisibility(View.GONE);
									}

									if (!StringUtils.isEmpty(teach_url)) {
										LoadImageUtil.displayImage(teach_url,
												id_photo_img, Options
														.getListOptions());
										id_photo_img.setVisibility(View.VISIBLE);
										id_photo_text.setVisibility(View.GONE);
									}
									if (!StringUtils.isEmpty(teach_expensive)) {
										mReal_name.setText(teach_expensive);
									}
									if (!StringUtils.isEmpty(award_expensive)) {
										mID_number.setText(award_expensive);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
								showLoading(VIEW_LIST);
							}
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
							// This shows the load-failure state, whose retry calls refreshData
							// again.
							showLoading(VIEW_LOADFAILURE);
						}

					});
		}
	}
}

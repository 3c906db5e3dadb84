/*
 * Shows the three steps of a coach application (personal information, identity proof, sports
 * experience), marks each one as done, and sends the final application once all three are done.
 * When the view is built, refreshData asks the server which steps are already submitted and sets
 * the three public static flags from its reply. onResume repaints the icons from those same flags,
 * and showLoading switches between the loading, error and content views. The submit button gets
 * its click listener only when all three flags are true. After a successful submit, the user is
 * updated locally and an audit dialog is shown.
 */
package com.alvivo.uu.frament;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.entity.User;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class CoachApplyFragment extends BaseFragment implements View.OnClickListener {

	/** 提交成功时服务器返回的结果 */
	public static String SUBMITOK = "1";
	/** '个人信息' */
	public static boolean MESSAGEOK = false;
	/** '身份认证' */
	public static boolean APPROVEOK = false;
	/** '运动经历 ' */
	public static boolean EXPERIENCEOK = false;
	/**
	 * Set to true only after the server accepts the application, so that later taps show the audit
	 * dialog instead of sending another request.
	 */
	private boolean isSubmit;

	private int userid;
	/** '个人信息'图标 */
	private ImageView messageImage;
	/** '身份认证'图标 */
	private ImageView approveImage;
	/** '运动经历'图标 */
	private ImageView experienceImage;

	/**
	 * '个人信息'
	 */
	private View message;
	/**
	 * '身份认证'
	 */
	private View approve;
	/**
	 * '运动经历'
	 */
	private View experience;
	/**
	 * '提交申请'
	 */
	private View submit_apply;
	private LinearLayout main_view;
	private ErrorHintView mErrorHintView;
	/**
	 * 系统正在审核弹出框
	 */
	private Dialog auditDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_coach_apply_for, container, false);
		// Reads the user id once; refreshData uses this cached value.
		userid = mUserController.getUserInfo().getUser_id();
		// The flags are static, so their values outlive this fragment; they are cleared here so
		// that a new screen starts from the server's answer and not from an earlier one.
		MESSAGEOK = false;
		APPROVEOK = false;
		EXPERIENCEOK = false;
		return rootView;
	}

	@Override
	public void initView(View view) {
		main_view = (LinearLayout) view.findViewById(R.id.main_view);
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);

		messageImage = (ImageView) view.findViewById(R.id.message_image);
		approveImage = (ImageView) view.findViewById(R.id.approve_image);
		experienceImage = (ImageView) view.findViewById(R.id.experience_image);

		message = view.findViewById(R.id.message);
		message.setOnClickListener(this);

		approve = view.findViewById(R.id.approve);
		approve.setOnClickListener(this);

		experience = view.findViewById(R.id.experience);
		experience.setOnClickListener(this);

		submit_apply = view.findViewById(R.id.submit_apply);
		// Shows the loading view before the request starts; refreshData then replaces it with the
		// content or an error view.
		showLoading(VIEW_LOADING);
		refreshData();
	}

	@Override
	public void initData() {

	}

	private void showLoading(int i) {
		// Both views are hidden first, so each case only has to make its own view visible; a value
		// not listed leaves both hidden.
		mErrorHintView.setVisibility(View.GONE);
		main_view.setVisibility(View.GONE);
		switch (i) {
		case VIEW_LOADING: // 加载中
			mErrorHintView.loadingData();
			break;
		case VIEW_LIST: // 显示内容
			mErrorHintView.hideLoading();
			main_view.setVisibility(View.VISIBLE);
			break;
		case VIEW_WIFIFAILUER: // 网络不可用
			mErrorHintView.hideLoading();
			// The retry callback puts the screen back into loading and requests again; the failure
			// case below does the same.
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
		}
	}

	private void refreshData() {

		// 判断网是否通畅
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
			return;
		}
		/** 加载我的申请信息进行状态修改 */
		UURemoteApi.loadCoachApplyMySubmitMessage(userid, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				final String initjson = new String(arg2);
				showLoading(VIEW_LIST);
				if (!StringUtils.isEmpty(initjson)) {
					// This is a substring test on the whole body, so any '1' anywhere in the reply
					// marks the step as submitted; "2" and "3" are checked the same way. For
					// example, a body of "13" sets the personal-information and sports-experience
					// flags but not the identity flag.
					if (initjson.contains("1")) {// 当个人信息提交了，则状态为提交
						MESSAGEOK = true;
						messageImage.setImageDrawable(getResources().getDrawable(R.drawable.order_select__big_press));
					}
					if (initjson.contains("2")) {// 当身份认证提交了，则状态为提交
						APPROVEOK = true;
						approveImage.setImageDrawable(getResources().getDrawable(R.drawable.order_select__big_press));
					}
					if (initjson.contains("3")) {// 当运动经历提交了，则状态为提交
						EXPERIENCEOK = true;
						experienceImage.setImageDrawable(getResources().getDrawable(R.drawable.order_select__big_press));
					}

					// Only when all three steps are done does the submit button look active and
					// respond; before that it has no click listener, so taps do nothing.
					if ((MESSAGEOK && APPROVEOK && EXPERIENCEOK)) {
						submit_apply.setBackgroundResource(R.drawable.bg_book_press);
						submit_apply.setOnClickListener(CoachApplyFragment.this);
					}
				}

			}

			// Any HTTP failure turns the whole screen into the load-failure view, which has a
			// retry action.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				/** 加载信息失败处理 */
				showLoading(VIEW_LOADFAILURE);
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.message:
				// The first two steps tell the next page it is handling a coach application; the
				// sports-experience page is opened without extras.
				Bundle bundle = new Bundle();
				bundle.putInt(ApplyPersonalInformationFragment.TYPE, ApplyPersonalInformationFragment.COACH);
				HelperUi.showSimpleBack(getActivity(), SimpleBackPage.APPLY_MSG, bundle);
				break;
			case R.id.approve:
				bundle = new Bundle();
				bundle.putInt(ApplyIdentityProveFragment.TYPE, ApplyIdentityProveFragment.COACH);
				HelperUi.showSimpleBack(getActivity(), SimpleBackPage.APPLY_PROVE, bundle);
				break;
			case R.id.experience:
				HelperUi.showSimpleBack(getActivity(), SimpleBackPage.APPLY_SPORT);
				break;
			case R.id.submit_apply:
				submitApply();
				break;
		}
	}

	/**
	 * 提交认证申请
	 */
	private void submitApply() {
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		} else {
			// If the application has already been accepted, the dialog is shown again with no
			// network call.
			if (isSubmit) {// 申请已经提交了，在等待审核，直接显示弹出框
				applyAuditDialog();
			} else {
				UURemoteApi.applyCoachSubmit(mUserController.getUserInfo().getUser_id(), new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String initjson = new String(arg2);
						// Success only counts when the body is exactly "1"; any other body,
						// including an empty one, shows the please-complete toast.
						if (initjson.equals(SUBMITOK)) {//  当服务器返回1时，表示提交成功，否则提交失败
							User user = mUserController.getUserInfo();
							// Marks the user locally as type 1 with apply status 1 and saves it,
							// so other screens can read the pending state without asking the
							// server.
							user.setUser_type(1);
							user.setUser_apply_status(1);
							mUserController.saveUserInfo(user);// 存储用户信息
							applyAuditDialog();
							isSubmit = true;
						} else {
							HelperUi.showToastShort(getActivity(), "请完善信息后提交！");
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						/** 提交失败处理 */
						HelperUi.showToastShort(getActivity(), "提交失败！请重试！");
					}
				});
			}
		}
	}

	/**
	 * 申请认证成功后，等待系统审核的提示框
	 */
	private void applyAuditDialog() {
		// The dialog is built once and reused; later calls only show it again.
		if (auditDialog == null) {
			auditDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.apply_audit, null);
			Button btn = (Button) view.findViewById(R.id.back_home);
			auditDialog.setContentView(view);

			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					auditDialog.dismiss();
					// Dismisses the dialog and then pops the hosting activity, so the user leaves
					// the application screen.
					getActivity().onBackPressed();
				}
			});
		}
		auditDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Repaints from the static flags each time the screen comes back, so a flag set while this
		// fragment was paused shows up here without another request.
		if (MESSAGEOK) {
			messageImage.setImageDrawable(getResources().getDrawable(R.drawable.order_select__big_press));
		}
		if (APPROVEOK) {
			approveImage.setImageDrawable(getResources().getDrawable(R.drawable.order_select__big_press));
		}
		if (EXPERIENCEOK) {
			experienceImage.setImageDrawable(getResources().getDrawable(R.drawable.order_select__big_press));
		}
		if ((MESSAGEOK && APPROVEOK && EXPERIENCEOK)) {
			submit_apply.setBackgroundResource(R.drawable.bg_book_press);
			submit_apply.setOnClickListener(CoachApplyFragment.this);
		}

	}

}

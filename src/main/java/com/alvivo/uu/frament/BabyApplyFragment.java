/*
 * Shows the three steps of applying to become a baby (personal message, identity approval,
 * speciality), ticks each step the server reports as done, and lets the user submit only when all
 * three are ticked. The view is inflated in onCreateView, which also clears the static step flags;
 * initView then wires the step rows and starts refreshData. refreshData parses the server reply
 * into the flags, onResume repaints from those same flags, and onClick routes step taps to
 * sub-pages and submit taps to submitApply. A successful submit updates and saves the stored user
 * and then shows a lazily built audit dialog.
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

/**
 * 申請為宝贝Fragment
 */
public class BabyApplyFragment extends BaseFragment implements View.OnClickListener {
	private LinearLayout main_view;
	private ErrorHintView mErrorHintView;
	private View message, approve, speciality;
	private Button submit_apply;
	private int userid;
	private ImageView messageImage, approveImage, specialityImage;
	/**
	 * Static, so the step state outlives this instance and is shared with any other code reading
	 * these fields; onCreateView resets them so a new screen starts with no step ticked.
	 */
	public static boolean MESSAGEOK, APPROVEOK, SPECIALITYOK;
	/**
	 * Exact reply body that submitApply treats as an accepted submission.
	 */
	public static String SUBMITOK = "1";
	private Dialog auditDialog;
	/**
	 * Set after an accepted submission so later taps reopen the dialog instead of sending another
	 * request.
	 */
	private boolean isSubmit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_baby_apply_for,
				container, false);
		// Read once here and reused by every refreshData call, including the retries from the
		// error view.
		userid = mUserController.getUserInfo().getUser_id();
		MESSAGEOK = APPROVEOK = SPECIALITYOK = false;
		return view;
	}

	@Override
	public void initView(View view) {
		main_view = (LinearLayout) view.findViewById(R.id.main_view);
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		messageImage = (ImageView) view.findViewById(R.id.message_image);
		approveImage = (ImageView) view.findViewById(R.id.approve_image);
		specialityImage = (ImageView) view.findViewById(R.id.speciality_image);
		message = view.findViewById(R.id.message);
		message.setOnClickListener(this);
		approve = view.findViewById(R.id.approve);
		approve.setOnClickListener(this);
		speciality = view.findViewById(R.id.speciality);
		speciality.setOnClickListener(this);
		// No click listener is set here, so the submit button ignores taps until all three flags
		// are true.
		submit_apply = (Button) view.findViewById(R.id.submit_apply);

		showLoading(VIEW_LOADING);
		refreshData();
	}

	private void showLoading(int loadingState) {
		// Both the hint view and the content are hidden first; each case then re-shows only what
		// that state needs.
		mErrorHintView.setVisibility(View.GONE);
		main_view.setVisibility(View.GONE);
		switch (loadingState) {
		case VIEW_LIST: // content list
			mErrorHintView.hideLoading();
			main_view.setVisibility(View.VISIBLE);
			break;
		case VIEW_WIFIFAILUER: // no network
			mErrorHintView.hideLoading();
			mErrorHintView.netError(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshData();
				}
			});
			break;
		case VIEW_LOADFAILURE: // request failed
			mErrorHintView.hideLoading();
			mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

				@Override
				public void operate() {
					showLoading(VIEW_LOADING);
					refreshData();
				}
			});
			break;
		case VIEW_LOADING: // loading
			mErrorHintView.loadingData();
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {
	}

	private void refreshData() {
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
		} else {
			UURemoteApi.loadBabyApplyMySubmitMessage(userid,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// The reply can arrive after the fragment has detached; getResources
							// below would then fail.
							if (getActivity() == null) {
								return;
							}
							String msg = new String(responseBody);
							showLoading(VIEW_LIST);
							// An empty reply still switches to the content view but leaves every
							// step unticked.
							if (!StringUtils.isEmpty(msg)) {
								// Digits are matched anywhere in the body, so a reply such as
								// "1,3" ticks the message and speciality steps but not approval,
								// and submit stays disabled.
								if (msg.contains("1")) {
									MESSAGEOK = true;
									messageImage.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.order_select__big_press));
								}
								if (msg.contains("2")) {
									APPROVEOK = true;
									approveImage.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.order_select__big_press));
								}
								if (msg.contains("3")) {
									SPECIALITYOK = true;
									specialityImage
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.order_select__big_press));
								}
								// The submit button is enabled only once every step flag is true.
								if(MESSAGEOK && APPROVEOK && SPECIALITYOK){
									submit_apply.setBackgroundResource(R.drawable.bg_book_press);
									submit_apply.setOnClickListener(BabyApplyFragment.this);
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// A failed request replaces the content with a load-failure view whose
							// retry reruns refreshData.
							showLoading(VIEW_LOADFAILURE);
						}
					});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repaints from the static flags rather than refetching, so ticks already set are shown
		// again when the user returns from a step page.
		if (MESSAGEOK) {
			messageImage.setImageDrawable(getResources().getDrawable(
					R.drawable.order_select__big_press));
		}
		if (APPROVEOK) {
			approveImage.setImageDrawable(getResources().getDrawable(
					R.drawable.order_select__big_press));
		}
		if (SPECIALITYOK) {
			specialityImage.setImageDrawable(getResources().getDrawable(
					R.drawable.order_select__big_press));
		}
		if(MESSAGEOK && APPROVEOK && SPECIALITYOK){
			submit_apply.setBackgroundResource(R.drawable.bg_book_press);
			submit_apply.setOnClickListener(BabyApplyFragment.this);
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		case R.id.message:
			bundle = new Bundle();
			// The message and approval pages receive a type of BABY; the speciality page is opened
			// without a bundle.
			bundle.putInt(ApplyPersonalInformationFragment.TYPE, ApplyPersonalInformationFragment.BABY);
			HelperUi.showSimpleBack(getActivity(),
					SimpleBackPage.APPLY_MSG, bundle);
			break;
		case R.id.approve:
			bundle = new Bundle();
			bundle.putInt(ApplyIdentityProveFragment.TYPE, ApplyIdentityProveFragment.BABY);
			HelperUi.showSimpleBack(getActivity(),
					SimpleBackPage.APPLY_PROVE, bundle);
			break;
		case R.id.speciality:
			HelperUi.showSimpleBack(getActivity(),
					SimpleBackPage.APPLY_BABY_SPORT);
			break;
		case R.id.submit_apply:
			submitApply();
			break;
		default:
			break;
		}
	}

	private void submitApply(){
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
		}else{
			if(isSubmit){
				// Already submitted: only the audit notice is shown again and nothing is sent.
				applyAuditDialog();
			}else
			UURemoteApi.applyBabySubmit(mUserController.getUserInfo().getUser_id(), new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					if (getActivity() == null) {
						return;
					}
					String msg = new String(responseBody);
					// Any reply other than the accepted value is treated as incomplete information
					// and only shows a toast.
					if(msg.equals(SUBMITOK)){
						applyAuditDialog();
						User user = mUserController.getUserInfo();
						// The stored user is marked with type 2 and apply status 1 and saved, so
						// code reading the saved user sees the pending application.
						user.setUser_type(2);
						user.setUser_apply_status(1);
						mUserController.saveUserInfo(user);
						isSubmit = true;
					}else{
						HelperUi.showToastShort(getActivity(), "请完善信息后提交！");
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					if (getActivity() == null) {
						return;
					}
					HelperUi.showToastShort(getActivity(), "提交失败！请重试！");
				}
			});
		}
	}
	/**
	 * 提交申请提示
	 */
	private void applyAuditDialog() {
		// The dialog is built on first use and reused; its button closes it and then sends a back
		// press to the host activity.
		if (auditDialog == null) {
			auditDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View mView = inflater.inflate(R.layout.apply_audit, null);
			Button mLogout = (Button) mView.findViewById(R.id.back_home);
			auditDialog.setContentView(mView);
			mLogout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					auditDialog.dismiss();
					getActivity().onBackPressed();
				}
			});
		}
		auditDialog.show();
	}
}

/*
 * Lets the user pick a payout card and enter an amount, then files a withdrawal through
 * UURemoteApi.applyCash. onResume shows the loading hint and calls refreshData, which fills the
 * balance and the chosen card from loadMyCash and then switches to the form. mCash is set only by
 * a successful load and mBank by setBank; selectBank and affirm both read them. showLoading swaps
 * between the form and the ErrorHintView, whose retry actions rerun refreshData. An application
 * the server accepts with code 1 finishes the hosting activity.
 */
package com.alvivo.uu.frament;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.Bank;
import com.alvivo.uu.entity.MyWallet;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认提现: asks for a withdrawal of part of the balance to one of the user's bank cards. The
 * balance, the cards and whether a withdrawal may be asked for now come from the server (parsed
 * by MyWallet.getMyCash) on every resume, so a card set up on the payee page shows on return.
 */
public class MyWalletAffirmtReceiptFragment extends BaseFragment implements
		View.OnClickListener {
	private LinearLayout main_view;
	private ErrorHintView mErrorHintView;
	private TextView money;
	private TextView bank;
	private EditText sum;
	private Button affirm_receipt;

	private int user_id;
	private MyWallet mCash;
	private Bank mBank;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here and reused by every balance load and withdrawal request made while the
		// fragment lives.
		user_id = mUserController.getUserInfo().getUser_id();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(
				R.layout.fragment_my_money_affirmt_receipt, container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		main_view = (LinearLayout) view.findViewById(R.id.main_view);
		mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
		money = (TextView) view.findViewById(R.id.money);
		bank = (TextView) view.findViewById(R.id.bank);
		sum = (EditText) view.findViewById(R.id.sum);
		affirm_receipt = (Button) view.findViewById(R.id.affirm_receipt);
		bank.setOnClickListener(this);
		affirm_receipt.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// The form stays hidden behind the loading hint until the reply arrives, so the previous
		// balance and card are not shown while they reload.
		showLoading(VIEW_LOADING);
		refreshData();
	}

	private void refreshData() {
		if (!TDevice.hasInternet()) {
			showLoading(VIEW_WIFIFAILUER);
			return;
		}
		UURemoteApi.loadMyCash(user_id, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				// An empty body counts as a failed load, not as an account without cards.
				if (StringUtils.isEmpty(result)) {
					showLoading(VIEW_LOADFAILURE);
					return;
				}
				mCash = MyWallet.getMyCash(result);
				// The balance is shown as the text the server sent; affirm parses the same string
				// again to compare it with the amount.
				money.setText(mCash.getAccount_sum());
				List<Bank> banks = mCash.getBanks();
				// Keeps the card picked before if the reply still has it, else takes the first.
				Bank picked = null;
				if (banks != null && banks.size() > 0) {
					picked = banks.get(0);
					if (mBank != null) {
						// Example: with cards 3, 7 and 9 and card 7 picked before, picked ends as
						// card 7; if card 7 is no longer in the reply it stays card 3, the first.
						for (Bank b : banks) {
							if (b.getId() == mBank.getId()) {
								picked = b;
							}
						}
					}
				}
				// With no cards this passes null, which clears mBank and shows the set-up prompt,
				// so affirm then stops at its card check.
				setBank(picked);
				showLoading(VIEW_LIST);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				showLoading(VIEW_LOADFAILURE);
			}
		});
	}

	private void setBank(Bank b) {
		mBank = b;
		if (b == null) {
			bank.setText("请先设置收款账户");
		} else {
			bank.setText(b.getBank_name() + " " + b.getBank_num());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bank:
			selectBank();
			break;
		case R.id.affirm_receipt:
			affirm();
			break;
		default:
			break;
		}
	}

	/**
	 * With no card the payee page is opened to set one up; otherwise the user picks one of the
	 * cards.
	 */
	private void selectBank() {
		// Uses the card list from the last successful load rather than asking the server, so a
		// card added elsewhere appears only after the next resume.
		final List<Bank> banks = mCash.getBanks();
		if (banks == null || banks.size() == 0) {
			HelperUi.showSimpleBack(getActivity(), SimpleBackPage.PAYEE_SETTINT);
			return;
		}
		// Labels are built in list order, so the index the dialog hands back maps straight to
		// banks.get(which).
		String[] names = new String[banks.size()];
		for (int i = 0; i < banks.size(); i++) {
			names[i] = banks.get(i).getBank_name() + " "
					+ banks.get(i).getBank_num();
		}
		new AlertDialog.Builder(getActivity()).setTitle("选择收款账户")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setBank(banks.get(which));
					}
				}).show();
	}

	/**
	 * Checks in order: connection, whether the server allows a withdrawal now
	 * (can_apply 1), a card, and an amount above 0 and within the balance.
	 */
	private void affirm() {
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
			return;
		}
		// Any state other than 1 stops here, before the card or the amount is looked at.
		if (mCash.getState() != 1) {
			HelperUi.showToastShort(getActivity(), "当前不能申请提现！");
			return;
		}
		if (mBank == null) {
			HelperUi.showToastShort(getActivity(), "请先设置收款账户！");
			return;
		}
		// The trimmed text, not the parsed double, is what gets sent, so "100.50" goes to the
		// server as typed.
		final String amount = sum.getText().toString().trim();
		double value;
		try {
			// Empty or non-numeric input makes parseDouble throw, which ends in the "enter an
			// amount" toast.
			value = Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			HelperUi.showToastShort(getActivity(), "请输入提现金额！");
			return;
		}
		// Example: 0 or -5 stop here; with a balance of "200.00", 150 passes and 250 is refused by
		// the check below.
		if (value <= 0) {
			HelperUi.showToastShort(getActivity(), "提现金额必须大于0！");
			return;
		}
		// A balance that is missing or not a number is left for the server to check.
		String balance = mCash.getAccount_sum();
		if (!StringUtils.isEmpty(balance)) {
			try {
				if (value > Double.parseDouble(balance)) {
					HelperUi.showToastShort(getActivity(), "提现金额不能大于账户余额！");
					return;
				}
			} catch (NumberFormatException e) {
			}
		}
		// Blocked for the length of the request so repeated taps file one application; both
		// callbacks release it.
		affirm_receipt.setClickable(false);
		showProgressDialog("提交中，请稍后....");
		UURemoteApi.applyCash(user_id, mBank.getId(), amount,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dismissProgressDialog();
						affirm_receipt.setClickable(true);
						try {
							JSONObject object = new JSONObject(new String(
									responseBody));
							if (object.getInt("code") == 1) {
								HelperUi.showToastLong(getActivity(),
										"提现申请已提交，请等待处理！");
								// This finishes the whole hosting activity instead of stepping
								// back one page as the feedback page does.
								getActivity().finish();
							} else {
								HelperUi.showToastLong(getActivity(),
										object.getString("msg"));
							}
						} catch (JSONException e) {
							HelperUi.showToastLong(getActivity(), "提现申请失败！");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissProgressDialog();
						affirm_receipt.setClickable(true);
						HelperUi.showToastLong(getActivity(), "请求服务失败！");
					}
				});
	}

	/**
	 * Both views are hidden first and only VIEW_LIST shows the form again; the other states leave
	 * the display to ErrorHintView's own methods.
	 */
	private void showLoading(int state) {
		mErrorHintView.setVisibility(View.GONE);
		main_view.setVisibility(View.GONE);
		switch (state) {
		case VIEW_LIST:
			mErrorHintView.hideLoading();
			main_view.setVisibility(View.VISIBLE);
			break;
		case VIEW_WIFIFAILUER:
			mErrorHintView.hideLoading();
			// Retry reruns the load with the loading hint up, just as onResume does.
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
}

/*
 * Collects a payee name, account number, bank name and bank address and saves them for the
 * logged-in user. initView binds the four fields and the save button. onClick checks the network
 * first, then stops at the first empty field with that field's own toast, and otherwise sends all
 * four with the user id from mUserController. A response code of 1 shows success and goes back;
 * any other code, unparseable JSON or a request failure shows a failure toast.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收款设置
 */
public class PayeeSettingFragment extends BaseFragment implements View.OnClickListener {

	private EditText user;
	private EditText bank_card;
	private EditText bank_name;
	private EditText bank_address;
	private Button save;

	/**
	 * Public no-argument constructor, which Android needs to recreate the fragment.
	 */
	public PayeeSettingFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_my_money_stting,
				container, false);
		return rootView;
	}

	@Override
	public void initView(View view) {
		user = (EditText) view.findViewById(R.id.pay_user);
		bank_card = (EditText) view.findViewById(R.id.bank_card);
		bank_name = (EditText) view.findViewById(R.id.bank_name);
		bank_address = (EditText) view.findViewById(R.id.bank_address);
		save = (Button) view.findViewById(R.id.save);

		save.setOnClickListener(this);

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			if (!TDevice.hasInternet()) {
				HelperUi.showToastShort(getActivity(), "");
			} else {
				String payee = user.getText().toString();
				String card = bank_card.getText().toString();
				String bankname = bank_name.getText().toString();
				String bankaddress = bank_address.getText().toString();
				// Fields are checked in the order payee, card, bank name, address; the first empty
				// one stops the request.
				if (StringUtils.isEmpty(payee)) {
					HelperUi.showToastShort(getActivity(), "收款人不能为空！");
					return;
				}
				if (StringUtils.isEmpty(card)) {
					HelperUi.showToastShort(getActivity(), "请填入收款账号！");
					return;
				}
				if (StringUtils.isEmpty(bankname)) {
					HelperUi.showToastShort(getActivity(), "请填入银行名称！");
					return;
				}
				if (StringUtils.isEmpty(bankaddress)) {
					HelperUi.showToastShort(getActivity(), "请填入开户地址！");
					return;
				}
				// Both callbacks close this dialog, unless the fragment has already lost its
				// activity.
				showProgressDialog("设置中，请稍后....");
				UURemoteApi.SaveBanks(mUserController.getUserInfo().getUser_id(), payee, card, bankname, bankaddress,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								// The response can arrive after the fragment is detached;
								// returning here avoids showing toasts or going back with no
								// activity.
								if (getActivity() == null) {
									return;
								}
								dismissProgressDialog();
								String json = new String(responseBody);
								try {
									JSONObject object = new JSONObject(json);
									int code = object.getInt("code");
									if (code == 1) {
										HelperUi.showToastShort(getActivity(), "设置成功！");
										// On success, leave this screen as if Back had been
										// pressed.
										getActivity().onBackPressed();
									} else {
										HelperUi.showToastShort(getActivity(), "设置失败！");
									}
								} catch (JSONException e) {
									// A malformed body gets the same message as a rejected save.
									HelperUi.showToastShort(getActivity(), "设置失败！");
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								if (getActivity() == null) {
									return;
								}
								dismissProgressDialog();
								HelperUi.showToastShort(getActivity(), "请求服务失败！");
							}
						});

			}
			break;

		default:
			break;
		}

	}

}

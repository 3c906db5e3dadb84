/*
 * Shows the user's account sum, coupon count and u_bean count, fetched once when the view is
 * built, and routes row taps to detail pages. initView binds four rows to onClick and then calls
 * refreshData. The JSON reply fills the three text views only when its status field equals "000".
 * onClick reads the text now shown in money and u_beans and passes it in a Bundle. Those pages
 * therefore get whatever was last loaded, or the layout's own text if no reply has arrived.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.MyCupconActivity;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 */

public class MyWalletFragment extends BaseFragment implements View.OnClickListener {

    private TextView money, coupon;
    private TextView u_beans;
    private RelativeLayout money_item, get_coupon_item, coupon_item;
    private RelativeLayout u_coin_item;

    /**
     * Read from the logged-in user in onCreate and sent with loadMyWallet.
     */
    private int user_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user_id = mUserController.getUserInfo().getUser_id();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_my_money, container, false);
        return view;
    }

    @Override
    public void initView(View view) {
        get_coupon_item = (RelativeLayout)view.findViewById(R.id.get_coupon_item);
        money_item = (RelativeLayout)view.findViewById(R.id.money_item);
        coupon_item = (RelativeLayout)view.findViewById(R.id.coupon_item);
        u_coin_item = (RelativeLayout) view.findViewById(R.id.u_beans_item);

        money = (TextView)view.findViewById(R.id.money);
        coupon = (TextView)view.findViewById(R.id.coupon);
        u_beans = (TextView)view.findViewById(R.id.u_bean);

        get_coupon_item.setOnClickListener(this);
        money_item.setOnClickListener(this);
        coupon_item.setOnClickListener(this);
        u_coin_item.setOnClickListener(this);
        // refreshData is called only here, so the values are fetched again only when initView runs
        // again.
        refreshData();
    }

    @Override
    public void initData() {

    }

    /**
     * When offline it shows a long toast and sends nothing, and the text views keep their current
     * text.
     */
    private void refreshData() {
        if (!TDevice.hasInternet()) {
            HelperUi.showToastLong(getActivity(),R.string.tip_network_error);
        } else {
            UURemoteApi.loadMyWallet(user_id, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String rs = new String(responseBody);
                    // An empty body is ignored without a toast.
                    if (!StringUtils.isEmpty(rs)) {
                        try {
                            JSONObject jo = new JSONObject(rs);
                            // getString throws JSONException on a missing key, which reaches the
                            // catch and its toast. Keys already read stay on screen, so if
                            // couponNum were missing, money would be updated but coupon and u_bean
                            // would not.
                            if (jo.getString("status").equals("000")) {
                                money.setText(jo.getString("account_sum"));
                                coupon.setText(jo.getString("couponNum"));
                                u_beans.setText(jo.getString("u_bean"));
                            }
                        } catch (JSONException e) {
                            HelperUi.showToastShort(getActivity(), "数据加载失败，请稍后再试！");
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A failed request only toasts; no retry is offered here.
                    HelperUi.showToastShort(getActivity(), "请求服务失败，请稍后再试！");
                }
            });
        }
    }

    /**
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the money and u_beans rows send a Bundle, under the keys "money" and "uc". The
        // coupon row starts an activity instead of a SimpleBack page.
        Bundle bun;
        switch (v.getId()) {
            case R.id.get_coupon_item:
                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.ALLOW_FOR_COUPON);
                break;
            case R.id.money_item:
                bun = new Bundle();
                bun.putString("money", this.money.getText().toString());
                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.MY_WALLET_BALANCE, bun);
                break;
            case R.id.coupon_item:
                HelperUi.startActivity(getActivity(), MyCupconActivity.class);
                break;
            case R.id.u_beans_item:
                bun = new Bundle();
                bun.putString("uc", u_beans.getText().toString());
                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.MY_WALLET_UBEANS, bun);
                break;
        }
    }
}

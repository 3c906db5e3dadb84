/*
 * Lets the signed-in user redeem a coupon. The screen shows the user's id prefixed with UU, a link
 * to the coupon rules page, and a text field with a submit button. The submit listener checks the
 * typed text against that displayed id. When they match, exchangeCoupon posts the user id and the
 * text to the server and reports the JSON reply as a toast. initView and initData both attach
 * listeners to the same two views, and a view holds one click listener, so whichever of them runs
 * last decides the behavior.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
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
 * 兑换优惠券界面
 *
 */
public class AllowForCupconFragment extends BaseFragment{
    private TextView unit_coupon;
    private TextView u_id;
    private ImageView coupon_btn;
    private EditText coupon_code;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; the view returned by super.onCreateView is not used.
        View rootView = inflater.inflate(R.layout.fragment_allow_for_cupcon, container, false);
        return rootView;
    }

    @Override
    public void initView(View view) {
        unit_coupon = (TextView) view.findViewById(R.id.unit_coupon);
        u_id = (TextView) view.findViewById(R.id.u_id);
        coupon_code = (EditText) view.findViewById(R.id.coupon_code);
        coupon_btn = (ImageView) view.findViewById(R.id.coupon_btn);
        // This UU-prefixed text is the exact string the submit check in initData requires, e.g.
        // user id 42 is shown as UU42 and only UU42 is accepted.
        u_id.setText("UU" + mUserController.getUserInfo().getUser_id());	//设置用户的UID

        unit_coupon.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COUPON_RULE);
           }
       });

        // Only warns on empty input; non-empty text does nothing in this listener.
        coupon_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = coupon_code.getText().toString();
                if(StringUtils.isEmpty(code)){
                    HelperUi.showToastShort(getActivity(), "请输入");
                }
            }
        });
    }

    @Override
    public void initData() {
        unit_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COUPON_RULE);
            }
        });

        // Three cases in order: empty text, text different from UU plus the user id, and a match,
        // which alone reaches exchangeCoupon. For id 42, typing UU42 submits while uu42 or 42 do
        // not, since equals is case-sensitive.
        coupon_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = coupon_code.getText().toString();
                if(StringUtils.isEmpty(code)){
                    HelperUi.showToastShort(getActivity(), "请输入UID");
                }else if(!code.equals("UU" + mUserController.getUserInfo().getUser_id())){
                    //判断用户输入的UID是否是本人的
                    HelperUi.showToastShort(getActivity(), "请输入正确的UID");
                } else{
                    exchangeCoupon(code);
                }
            }
        });
    }


    /**
     * Connectivity is checked before any request; the server call receives the numeric user id and
     * the typed UU-prefixed code as separate arguments.
     */
    private void exchangeCoupon(String code) {
        if(!TDevice.hasInternet()){
            HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
        }else{
            UURemoteApi.ExchangeCoupon(mUserController.getUserInfo().getUser_id(), code ,new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String json = new String(responseBody);
                    // An empty body shows no toast. Status 000 is reported as success; any other
                    // status shows the server's msg text unchanged.
                    if (!StringUtils.isEmpty(json)) {
                        try {
                            JSONObject jo = new JSONObject(json);
                            String status = jo.getString("status");
                            String msg = jo.getString("msg");

                            if(status.equals("000"))
                                HelperUi.showToastShort(getActivity(), "兑换成功！");
                            else
                                HelperUi.showToastShort(getActivity(), msg);
                        } catch (JSONException e) {
                            // Also reached when the body is not JSON or lacks status or msg, since
                            // getString throws for a missing key.
                            com.alvivo.uu.HelperUi.showToastShort(getActivity(), "数据加载失败，请稍后再试！");
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Runs for transport errors and non-2xx replies alike, with the same message.
                    com.alvivo.uu.HelperUi.showToastShort(getActivity(), "请求服务失败，请稍后再试！");
                }
            });
        }

    }

}

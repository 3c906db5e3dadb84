/*
 * Shows a confirmation screen for a booking described by a serialized BookOrderDetail argument,
 * and prepares the hand-off to the VENUE_PAY page. initView fills the views from the detail, plus
 * the user's telephone from mUserController. A tap on the submit view opens VENUE_PAY directly
 * with the name, the price without 元, the booking address and a fixed order number. upOrder and
 * getUpBookData form a separate path that posts the order JSON to
 * UURemoteApi.upCoachSingleCourseOrder and opens VENUE_PAY with the server's order number when the
 * response code is 1.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.BookOrderDetail;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenueOrderNotBallAffirmFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key under which onCreate expects the BookOrderDetail.
     */
    public static String DETAIL = "detail";

    private ImageView avatarIV;
    private TextView nameTV;
    private TextView priceTV;
    private TextView siteTV;
    private TextView book_vuene;
    private TextView book_content;
    private TextView reality_price;
    private TextView phone_number;

    /**
     * Read once in onCreate; every later method reads from it, and initView skips filling the
     * views when it is null.
     */
    private BookOrderDetail detail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments must exist and hold a BookOrderDetail under DETAIL, or the cast fails.
        detail = (BookOrderDetail) bundle.getSerializable(DETAIL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.order_venue_not_ball_affirm, container, false);
        return rootView;
    }

    @Override
    public void initView(View view) {
        avatarIV = (ImageView) view.findViewById(R.id.venue_avatar);
        nameTV = (TextView) view.findViewById(R.id.venue_name);
        siteTV = (TextView) view.findViewById(R.id.venue_site);
        book_vuene = (TextView) view.findViewById(R.id.book_vuene);
        book_content = (TextView) view.findViewById(R.id.book_content);
        priceTV = (TextView) view.findViewById(R.id.price);
        reality_price = (TextView) view.findViewById(R.id.reality_price);
        phone_number = (TextView) view.findViewById(R.id.phone_number);

        view.findViewById(R.id.submit_order_text).setOnClickListener(this);

        // With no detail the views keep their layout defaults.
        if (detail != null) {
            if (!StringUtils.isEmpty(detail.getUser_avatar())) {
                LoadImageUtil.displayImage(detail.getUser_avatar(), avatarIV,
                        Options.getListOptionsAvatar());
            }
            // The user name fills both the name view and the venue view.
            nameTV.setText(detail.getUser_name());
            siteTV.setText(detail.getSport_name());
            book_vuene.setText(detail.getUser_name());
            book_content.setText(detail.getBook_address());
            // The actual price is shown as received; later code strips 元 or the last character
            // from this text.
            priceTV.setText(detail.getActual_price());
            reality_price.setText(detail.getActual_price());
            // The phone number comes from the logged-in user's info, not from the detail.
            phone_number.setText(mUserController.getUserInfo().getTelephone());
        }
    }

    // 确认订单
    private void upOrder() {
        // Offline, only a toast is shown and no request is made.
        if (!TDevice.hasInternet()) {
            HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
        } else {
            // The detail's book type is passed as the first argument, next to the JSON body.
            UURemoteApi.upCoachSingleCourseOrder(detail.getBook_type(),getUpBookData(),
                    new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    String result = new String(arg2);
                    // An empty body counts as a failure.
                    if (StringUtils.isEmpty(result)) {
                        HelperUi.showToastShort(getActivity(), "确认订单失败");
                    } else {
                        try {
                            JSONObject object = new JSONObject(result);
                            int code = object.getInt("code");
                            String msg = object.getString("msg");

                            // Code 1 means success, and msg then carries the order number
                            // forwarded as order_sn.
                            if (code == 1) {
                                Bundle bundle = new Bundle();
                                bundle.putString("m_name",detail.getUser_name());
                                // The price is read back from the reality_price view with every 元
                                // removed, so "80元" becomes "80".
                                bundle.putString("sele_price",reality_price.getText().toString().replace("元", ""));
                                bundle.putString("idss", detail.getBook_address());
                                bundle.putString("order_sn", msg);
                                HelperUi.showSimpleBack(getActivity(),SimpleBackPage.VENUE_PAY, bundle);
                            } else {
                                HelperUi.showToastShort(getActivity(), msg);
                            }
                        } catch (JSONException e) {
                            HelperUi.showToastShort(getActivity(), "确认订单失败");
                        }
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    HelperUi.showToastShort(getActivity(), "确认订单失败");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The submit tap builds the pay-page bundle here itself, with the same keys as the success
        // branch of upOrder.
        switch (v.getId()) {
        case R.id.submit_order_text:
            Bundle bundle = new Bundle();
            bundle.putString("m_name",detail.getUser_name());
            bundle.putString("sele_price",reality_price.getText().toString().replace("元", ""));
            bundle.putString("idss", detail.getBook_address());
            bundle.putString("order_sn", "2222");
            HelperUi.showSimpleBack(getActivity(),SimpleBackPage.VENUE_PAY, bundle);
            break;
        default:
            break;
        }
    }

    @Override
    public void initData() {
    }

    // 确定订单封装提交数据
    private String getUpBookData() {
        // Stays empty if building the outer object throws.
        String jsonresult = "";
        JSONObject object = new JSONObject();

        try {
            // Dots become dashes, so a date written yyyy.MM.dd is sent as yyyy-MM-dd.
            object.put("date", detail.getBook_date().replace(".", "-"));
            object.put("user_id", mUserController.getUserInfo().getUser_id());
            object.put("service_id", detail.getBook_user_id());

            // Type 1 gets a fixed title, type 2 the sport name plus 宝贝; any other type sends no
            // title.
            if(detail.getBook_type() ==1){
                object.put("title", "单次课程");
            }else if(detail.getBook_type() ==2){
                object.put("title", (detail.getSport_name() + "宝贝"));
            }

            object.put("service_sport", detail.getSport_name());
            // Drops the last character of the actual price, so "80元" becomes "80".
            object.put("totle_price",detail.getActual_price().substring(0, detail.getActual_price().length() - 1));
            // reality_price holds the same actual price set in initView, so cutting it to that
            // length minus one drops its last character too.
            object.put("pay_price", reality_price.getText().toString().substring(0,detail.getActual_price().length() - 1));

            JSONArray jsonarray = new JSONArray();
            // Each comma-separated slot from getUp_book_time becomes one course entry.
            String[] times = detail.getUp_book_time().split(",");
            for (int i = 0; i < times.length; i++) {
                try {
                    JSONObject jsonObj = new JSONObject();
                    // Each entry sends the slot as "t_", and "st_" is always "2".
                    jsonObj.put("t_", times[i]);
                    jsonObj.put("st_", "2");
                    jsonarray.put(jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            try {
                object.put("course", jsonarray);
                jsonresult = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonresult = object.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonresult;
    }
}

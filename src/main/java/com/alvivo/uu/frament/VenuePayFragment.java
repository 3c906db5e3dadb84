/*
 * Shows the payment page for a venue booking and sends the user into either the Alipay or the
 * WeChat payment flow. onCreate reads the order details from the fragment arguments. initView
 * fills the text views, checks Alipay as the default and starts a countdown to the order's expiry.
 * The pay button calls one of the two flows according to payId; each flow fetches the order's
 * payment details from the server by order number and passes them to the matching pay class.
 * Alipay.ISPAY is a static flag that is cleared on create and checked on resume, so a later true
 * value makes this screen close its activity.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.Alipay;
import com.alvivo.uu.activity.WinXinPay;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.DateUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.MyRadioGroup;
import com.alvivo.uu.widget.TimeTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class VenuePayFragment extends BaseFragment implements
        View.OnClickListener, OnSendClickListener {

    /**
     * Public and static, so it holds the button of whichever instance ran initView last. The
     * countdown's expiry callback disables it through this field.
     */
    public static Button btn_pay;
    private RadioButton radio_alpay;
    /** 场次名称 */
    private TextView order_title;
    /** 活动类型 */
    private TextView course_type_text;
    /** 时间 */
    private TextView date_text;
    /** 地点 */
    private TextView place_text;
    /** 地址 */
    private TextView address_text;
    /** 支付费用 */
    private TextView pay_price_text;
    /** 支付方式分组 */
    private MyRadioGroup radio_group;
    /** 时间提示*/
    private View time_item,time_item_line;

    /**
     * Static like btn_pay. onResume and onDestroy both call into it, so initView must have set it
     * before either of them runs.
     */
    public static TimeTextView mTimeText;
    /**
     * These are filled from the arguments in onCreate. effective_date is treated as Unix seconds,
     * because startCountdown multiplies it by 1000. order_sn must be non-empty before either
     * payment flow contacts the server.
     */
    private String m_name,totle_price,order_date,idss,order_sn,effective_date,venueAddress;
    /** 支付方式id */
    int payId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must supply the arguments; the getString calls below dereference this Bundle
        // directly.
        Bundle bundle = this.getArguments();
        m_name = bundle.getString("m_name");  // 场馆名称
        order_date = bundle.getString("sele_date"); //下单时间
        totle_price = bundle.getString("sele_price"); //支付费用
        idss = bundle.getString("idss"); //规格
        order_sn = bundle.getString("order_sn"); //订单号
        effective_date = bundle.getString("effective_date"); //失效时间
        venueAddress=  bundle.getString("m_address"); //场馆地址
        // Cleared here so that onResume finishes the activity only if Alipay.ISPAY becomes true
        // again after this fragment was created.
        Alipay.ISPAY = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_pay02, container,
                false);
        return rootView;
    }

    @Override
    public void onResume() {
        // When the flag is true on return, the countdown is stopped and the host activity closed
        // instead of showing the page again.
        if (Alipay.ISPAY){
            mTimeText.stopRun();
            getActivity().finish();
        }
        super.onResume();
    }
    @Override
    public void initView(View view) {
        radio_alpay = (RadioButton) view.findViewById(R.id.radio_alpay);
        mTimeText = (TimeTextView) view.findViewById(R.id.temai_timeTextView);
        time_item = view.findViewById(R.id.time_item);
        time_item_line = view.findViewById(R.id.time_item_line);
        order_title = (TextView) view.findViewById(R.id.order_title);
        course_type_text = (TextView) view.findViewById(R.id.sport_type_text);
        date_text = (TextView) view.findViewById(R.id.date_text);
        place_text = (TextView) view.findViewById(R.id.place_text);
        address_text = (TextView) view.findViewById(R.id.address_text);
        pay_price_text  = (TextView) view.findViewById(R.id.pay_price_text);
        radio_group = (MyRadioGroup) view.findViewById(R.id.pay_radiogroup);
        btn_pay = (Button) view.findViewById(R.id.btn_pay);

        order_title.setText("场馆");
        StringUtils.isEmptyTextView(course_type_text, m_name);
        StringUtils.isEmptyTextView(address_text, venueAddress);
        // A comma in idss means several sessions: each one goes on its own line and the date row
        // shows the date plus its weekday. For example, "A,B" is shown as "A" and "B" on two
        // lines. A single value hides the date row and its divider line. An empty idss sets
        // neither the place nor the date.
        if(!StringUtils.isEmpty(idss)){                 //取出规格 拼接 場次+地点
            if(idss.contains(",")){
                place_text.setText(idss.replace(",","\n"));
                StringUtils.isEmptyTextView(date_text, order_date+"　"+ DateUtil.getWeek(order_date));
            }else{
                place_text.setText(idss);
                time_item.setVisibility(View.GONE);
                time_item_line.setVisibility(View.GONE);
            }
        }
        pay_price_text.setText(totle_price+"元");
        btn_pay.setOnClickListener(this);
        // Checking Alipay and storing its id up front keeps payId in step with the visible choice
        // before any change event fires.
        radio_alpay.setChecked(true);
        payId=radio_alpay.getId();
        // 选择支付状态
        radio_group
                .setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(MyRadioGroup group,
                                                 int checkedId) {
                        // The group's current checked id is what onClick later compares against
                        // the two radio ids.
                        int radioButtonId = group.getCheckedRadioButtonId();
                        payId = radioButtonId;
                    }
                });

        startCountdown();

    }

    /**
     * Turns the time left until expiry into minutes and seconds for the timer. With effective_date
     * it counts down to that second; without it, it counts down to ten minutes from now. Example:
     * 754000 ms left gives js 754, fen 12 and miao 34, so tims is {0, 0, 12, 34}. A time already
     * past gives negative values.
     */
    private void startCountdown(){
        int time ;
        if (!StringUtils.isEmpty(effective_date)){
            long effectiv_date_Long = Long.parseLong(effective_date)*1000;
            time =(int) (effectiv_date_Long - dateNow());
        }else{
            time =(int) (tenDate() - dateNow());
        }
        int js = Integer.parseInt(time+"")/1000;
        int fen = Integer.parseInt(js+"")/60;
        int miao = Integer.parseInt(js+"")%60;
        // Only the last two slots, minutes and seconds, are filled; the first two stay zero.
        int[] tims = {0, 0, fen, miao };

        // When the timer reaches zero, the pay button stops taking clicks, switches to the
        // disabled background and is labelled as expired.
        mTimeText.setOnTimeOverListener(new TimeTextView.TimeOver() {

            @Override
            public void OnTimeOver() {
                btn_pay.setClickable(false);
                btn_pay.setBackgroundResource(R.drawable.btn_not_shape);
                btn_pay.setText("已过期");
            }
        });

        mTimeText.setTimes(tims);

        // The run check keeps the timer from being started a second time if it is already running.
        if (!mTimeText.isRun()) {
            mTimeText.beginRun();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is stopped with the fragment so that it does not keep running after the view
        // is gone.
        if (mTimeText.isRun()) {
            mTimeText.stopRun();
        }
    }

    private long dateNow(){
        Date date = new Date();
        return date.getTime();
    }

    /**
     * Now plus 10*60*1000 = 600000 ms, the fallback expiry used when no effective_date was passed.
     */
    private long tenDate(){
        Date date = new Date();
        return date.getTime()+10*60*1000;

    }

    @Override
    public void initData() {
    }

    @Override
    public void onClickSendButton() {
        // Opens the payment help page in a simple back activity.
        HelperUi.showSimpleBack(getActivity(), SimpleBackPage.PAY_HELPER);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // Each branch compares payId with a fixed radio id; a payId that matches neither
                // leads to no action.
                if (payId == R.id.radio_alpay) {
                    Ailpay();
                }
                if(payId == R.id.radio_wechatpay){
                    WinXinpay();
                }
                break;
        }
    }

    public static void finishFragment(){
        }

    /**
     * 支付宝支付流程
     */
    private void Ailpay() {
        // Checks the connection first and then the order number. Only when both pass does it show
        // a progress dialog and request the order's payment details.
        if (!TDevice.hasInternet()) {
            HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
        } else {
            if (StringUtils.isEmpty(order_sn)) {
                HelperUi.showToastLong(getActivity(), "请确认是否已经下单");
            } else {
                showProgressDialog("支付中，请稍后....");
                UURemoteApi.loadVenuePayOrderDetail(order_sn, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        dismissProgressDialog();
                        String data = new String(bytes);
                        if (StringUtils.isEmpty(data)) {
                            HelperUi.showToastLong(getActivity(), "获取支付信息失败");
                        } else {
                            try {
                                // The reply is expected to be JSON with an int code. When code is
                                // 1, it carries a msg object holding order_sn, order_subject,
                                // reserve_date and total_price.
                                JSONObject jsonObj = new JSONObject(data);
                                int code = jsonObj.getInt("code");
                                if (code == 1) {
                                    JSONObject object = jsonObj.getJSONObject("msg");
                                    String out_trade_no = object.getString("order_sn");// 交易号
                                    String subject = object.getString("order_subject"); // 主题名称
                                    String createtime = object.getString("reserve_date");//下单时间
                                    double total_fee = object.getDouble("total_price");// 总价

                                    // Alipay receives the price as a double, exactly as the server
                                    // sent it.
                                    Alipay alipay = new Alipay(getActivity());
                                    alipay.setSubject(subject);
                                    alipay.setOut_trade_no(out_trade_no);
                                    alipay.setTotal_fee(total_fee);
                                    alipay.pay();
                                } else {
                                    HelperUi.showToastLong(getActivity(), "获取支付信息失败");
                                }
                            } catch (JSONException e) {
                                // On malformed JSON the stack trace is only printed; the dialog is
                                // already closed and no message is shown.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        // On a network failure the dialog is closed and nothing else happens, so
                        // the user can press pay again.
                        dismissProgressDialog();
                    }
                });
            }
        }
    }


    /**
     *
     * 微信支付流程
     */
    private void WinXinpay() {
        // Runs the same checks and the same order request as the Alipay flow; only the handling of
        // the reply differs.
        if (!TDevice.hasInternet()) {
            HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
        } else {
            if (StringUtils.isEmpty(order_sn)) {
                HelperUi.showToastLong(getActivity(), "请确认是否已经下单");
            } else {
                showProgressDialog("支付中，请稍后....");
                UURemoteApi.loadVenuePayOrderDetail(order_sn, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        dismissProgressDialog();
                        String data = new String(bytes);
                        if (StringUtils.isEmpty(data)) {
                            HelperUi.showToastLong(getActivity(), "获取支付信息失败");
                        } else {
                            try {
                                JSONObject jsonObj = new JSONObject(data);
                                int code = jsonObj.getInt("code");
                                if (code == 1) {
                                    JSONObject object = jsonObj.getJSONObject("msg");
                                    String out_trade_no = object.getString("order_sn");// 交易号
                                    String subject = object.getString("order_subject"); // 主题名称
                                    String createtime = object.getString("reserve_date");//下单时间
                                    // The price is read as an int and multiplied by 100 when
                                    // passed to WinXinPay. For example, 25 is passed as 2500. A
                                    // fractional price is truncated by getInt before the multiply.
                                    int total_fee = object.getInt("total_price");// 总价
                                    //调用微信支付
                                    WinXinPay wxpay = new WinXinPay(getActivity(),total_fee*100,subject,out_trade_no);
                                    // The support check runs before pay, so an unsupported WeChat
                                    // install gets a message instead of a payment attempt.
                                    if (!wxpay.isPaySupported()){
                                        HelperUi.showToastLong(getActivity(),"抱歉，微信版本不支持支付！");
                                    }else{
                                        wxpay.pay();
                                    }


                                } else {
                                    // Unlike the Alipay flow, a non-success code shows the
                                    // server's msg value here rather than a fixed text.
                                    HelperUi.showToastLong(getActivity(), jsonObj.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        dismissProgressDialog();
                    }
                });
            }
        }
    }


}

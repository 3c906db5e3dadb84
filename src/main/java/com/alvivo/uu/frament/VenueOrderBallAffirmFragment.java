/*
 * Shows a confirmation screen for a ball-venue booking built entirely from fragment arguments, and
 * submits it as an order. onCreate copies the arguments into fields, initView fills the views from
 * them and lists the entries of idss, and a tap on the submit view calls upOrder, which posts the
 * JSON built by getUpBookData. A response with code 1 opens the VENUE_PAY page with the order
 * number taken from msg; every other outcome re-enables the submit view and shows a toast.
 * onResume closes the host activity once the shared Alipay.ISPAY flag is set, and clears the flag.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.Alipay;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.DateUtil;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenueOrderBallAffirmFragment extends BaseFragment implements View.OnClickListener {

    public static String DETAIL = "detail";

    private ImageView avatarIV;
    private TextView nameTV;
    private TextView priceTV;
    private TextView siteTV;
    private TextView book_vuene;
    private TextView book_time;
    private ListView book_place;
    private TextView reality_price;
    private TextView phone_number;
    private TextView book_address;

    /**
     * Its clickability guards submission: upOrder turns it off before the request, and only the
     * failure paths turn it back on.
     */
    private View submit_order;

    private String m_id;
    private String venue_image;
    private String m_name;
    private int sport_id;
    private String sport_name;
    private String mer_address;
    private String order_date;
    private String totle_price;
    private String ids;  //周ID+时段ID
    /**
     * Comma-separated labels shown one per row in book_place and passed to the pay page.
     */
    private String idss;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments every String field stays null and sport_id stays 0, so initView skips
        // each empty value and the views keep their layout defaults.
        if(bundle != null){
            m_id = bundle.getString("m_id");
            venue_image = bundle.getString("m_image_url");
            m_name = bundle.getString("m_name");
            // Bundle.getInt yields 0 when the key is absent.
            sport_id = bundle.getInt("sport_id");
            // The key is read exactly as "sprot_name", so the caller must store the sport name
            // under that same spelling.
            sport_name = bundle.getString("sprot_name");
            mer_address = bundle.getString("m_address");
            order_date = bundle.getString("sele_date");
            totle_price = bundle.getString("sele_price");
            ids = bundle.getString("ids");
            idss = bundle.getString("idss");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.order_venue_ball_affirm, container, false);
        return rootView;
    }

    @Override
    public void initView(View view) {
        avatarIV = (ImageView) view.findViewById(R.id.venue_avatar);
        nameTV = (TextView) view.findViewById(R.id.venue_name);
        siteTV = (TextView) view.findViewById(R.id.venue_site);
        book_vuene = (TextView) view.findViewById(R.id.book_vuene);
        book_time = (TextView) view.findViewById(R.id.book_time);
        book_place = (ListView) view.findViewById(R.id.book_place);
        priceTV = (TextView) view.findViewById(R.id.price);
        reality_price = (TextView) view.findViewById(R.id.reality_price);
        book_address = (TextView) view.findViewById(R.id.book_address);
        phone_number = (TextView) view.findViewById(R.id.phone_number);

        submit_order = view.findViewById(R.id.submit_order_text);
        submit_order.setOnClickListener(this);

        if (!StringUtils.isEmpty(venue_image)) {
            LoadImageUtil.displayImage(venue_image, avatarIV, Options.getVenueListOptions());
        }

        if (!StringUtils.isEmpty(m_name)) {
            nameTV.setText(m_name);
            book_vuene.setText(m_name);
        }

        // m_name is concatenated even if empty, so "Court" and "Tennis" give "Court-Tennis", but
        // an empty name gives "-Tennis".
        if (!StringUtils.isEmpty(sport_name)) {
            siteTV.setText(m_name + "-" + sport_name);
        }

        if (!StringUtils.isEmpty(mer_address)) {
            book_address.setText(mer_address);
        }

        if (!StringUtils.isEmpty(totle_price)) {
            // The same price appears in both price views with the 元 suffix appended.
            priceTV.setText(totle_price + "元");
            reality_price.setText(totle_price + "元");
        }

        if (!StringUtils.isEmpty(order_date)) {
            // Appends a full-width space and the weekday that DateUtil.getWeek derives from the
            // same date string.
            book_time.setText(order_date + "　" +DateUtil.getWeek(order_date));
        }

        // Blank entries are dropped, so an idss of "A,B," or "A,,B" both give the rows [A, B].
        List<String> datas = new ArrayList<String>();
        if (!StringUtils.isEmpty(ids)) {
            ids.split(",");
            // The guard tests ids, but the rows come from idss.
            String[] num1 = idss.split(",");
            for (int j = 0; j < num1.length; j++) {
                if (!StringUtils.isEmpty(num1[j])) {
                   datas.add(num1[j]);
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),R.layout.item_venue_order_affirm_site,datas);
            book_place.setAdapter(adapter);
            //防止listview显示不全
            StringUtils.setListHeight(book_place, datas, adapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When Alipay.ISPAY is set, returning to this screen consumes it and closes the hosting
        // activity instead of showing it again.
        if(Alipay.ISPAY == true){
            Alipay.ISPAY = false;
            getActivity().finish();
        }
    }

    // 确认订单
    private void upOrder() {
        // Offline, only a toast is shown; nothing is sent and the submit view keeps its state.
        if (!TDevice.hasInternet()) {
            HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
        } else {
            // Disabled first so repeated taps cannot send the same order twice while the request
            // is pending.
            submit_order.setClickable(false);
            UURemoteApi.upVenueOrderDetail(getUpBookData(), new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    // Decodes the body with the platform default charset.
                    String result = new String(arg2);
                    // An empty body is treated like a failed request.
                    if (StringUtils.isEmpty(result)) {
                        submit_order.setClickable(true);
                        HelperUi.showToastShort(getActivity(), "确认订单失败");
                    } else {
                        try {
                            JSONObject object = new JSONObject(result);
                            int code = object.getInt("code");
                            String msg = object.getString("msg");

                            // Code 1 means the order was created, and msg then carries the order
                            // number forwarded as order_sn.
                            if (code == 1) {
                                Bundle bundle = new Bundle();
                                bundle.putString("m_name", m_name);
                                bundle.putString("sele_date", order_date);
                                bundle.putString("sele_price", totle_price);
                                // Drops the last character of idss, so "A,B," becomes "A,B".
                                bundle.putString("idss", idss.substring(0, idss.length() - 1));
                                bundle.putString("order_sn", msg);
                                bundle.putString("m_address",mer_address);
                                HelperUi.showSimpleBack(getActivity(),SimpleBackPage.VENUE_PAY, bundle);

                                // Left disabled with the unpressed background, so this screen
                                // cannot submit the same order again.
                                submit_order.setBackgroundResource(R.drawable.bg_book_unpress);
                                submit_order.setClickable(false);
                            } else {
                                submit_order.setClickable(true);
                                HelperUi.showToastShort(getActivity(), msg);
                            }
                        } catch (JSONException e) {
                            submit_order.setClickable(true);
                            HelperUi.showToastShort(getActivity(), "确认订单失败");
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    // Network or HTTP errors re-enable the submit view so the user can retry.
                    submit_order.setClickable(true);
                    HelperUi.showToastShort(getActivity(), "确认订单失败");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.submit_order_text:
            upOrder();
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
        // Stays empty if building the outer object throws, so the request is then sent with an
        // empty string.
        String jsonresult = "";
        JSONObject object = new JSONObject();

        try {
            object.put("merchant_id", m_id);
            object.put("user_id", mUserController.getUserInfo().getUser_id());
            // Only null is tested here, so an empty sport_name yields a title ending in "-".
            if (sport_name == null) {
                object.put("title", m_name);
            } else {
                object.put("title", m_name + "-" + sport_name);
            }
            object.put("sport_id", sport_id);
            object.put("date", order_date);

            JSONArray jsonarray = new JSONArray();
            // Each comma-separated entry of ids is a week ID and a time-slot ID joined by "#", as
            // noted on the field.
            String[] times = ids.split(",");
            if (times != null && times.length > 0) {
                for (int i = 0; i < times.length; i++) {
                    try {
                        JSONObject jsonObj = new JSONObject();
                        // For an entry "3#10", week_id becomes "3" and time becomes "10".
                        jsonObj.put("week_id",times[i].split("#")[0]);
                        jsonObj.put("time", times[i].split("#")[1]);
                        jsonarray.put(jsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Stored under "detail", the same text as DETAIL.
            object.put("detail", jsonarray);
            jsonresult = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonresult;
    }
}

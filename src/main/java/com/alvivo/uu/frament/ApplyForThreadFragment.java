/*
 * Shows a week-by-hour grid of bookable slots, lets the user toggle slots, and submits the changes
 * for the given role. The day header, hour column and price cells are built as views in code, and
 * a listener on the custom scroll view keeps the header and hour column in step with the grid.
 * loadMyDaily fetches the slots into mHashMap, and selectPrice turns them into clickable cells.
 * Each click records the slot in mHashMapSelect, and the update button serialises that map to JSON
 * and posts it. On success the user record is updated and saved, and an audit dialog sends the
 * user back.
 */
package com.alvivo.uu.frament;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.SelectWeekdate;
import com.alvivo.uu.entity.Sourse;
import com.alvivo.uu.entity.User;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.CustomScrollView;
import com.alvivo.uu.widget.ErrorHintView;
import com.alvivo.uu.widget.OnScrollChangedListener;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the update button and OnScrollChangedListener so the grid's
 * scroll can drive the two header scroll views.
 */
public class ApplyForThreadFragment extends BaseFragment implements
        View.OnClickListener, OnScrollChangedListener {
    private ErrorHintView mErrorHintView;
    private LinearLayout view_content;
    private LinearLayout vVscorll_lin;
    private ScrollView vScroll;
    private LinearLayout vPrice_horizon;
    private CustomScrollView sustomSv;
    private LinearLayout layout;
    private HorizontalScrollView galleryScroll;
    private String[] vsiteTimes;
    private Button btn_update;
    /**
     * Read from the "rule_id" argument in onCreateView, and sent with both the load and the submit
     * requests.
     */
    int role_id = 0;// 用户身份
    /**
     * Keyed by 1-based column number: selectPrice reads column i from key i + 1, so the keys must
     * run from 1 to size() with no gaps.
     */
    private HashMap<Integer, List<Sourse>> mHashMap = new HashMap<Integer, List<Sourse>>();
    private String price;
    /**
     * Slots the user has toggled, keyed by the slot's T_date. Each list is created together with
     * its first add, so no stored list is ever empty.
     */
    private final HashMap<String, List<Sourse>> mHashMapSelect = new HashMap<String, List<Sourse>>();
    private int status;
    private Dialog auditDialog;
    private LinearLayout price_view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view comes from this method alone; the super call's return value is
        // ignored.
        super.onCreateView(inflater, container, savedInstanceState);
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        View rootView = inflater.inflate(R.layout.fragment_coach_daily_course,
                container, false);
        // getArguments() must be non-null here; a missing "rule_id" key gives role 0.
        role_id = getArguments().getInt("rule_id", 0);
        return rootView;
    }

    @Override
    public void initView(View view) {
        price_view = (LinearLayout) view.findViewById(R.id.price_view);
        mErrorHintView = (ErrorHintView) view
                .findViewById(R.id.daily_hintView);
        view_content = (LinearLayout) view.findViewById(R.id.view_content);
        vVscorll_lin = (LinearLayout) view.findViewById(R.id.vscorll_lin);
        vScroll = (ScrollView) view.findViewById(R.id.vscroll);
        vPrice_horizon = (LinearLayout) view.findViewById(R.id.price_horizon);
        sustomSv = (CustomScrollView) view.findViewById(R.id.view_scoll);
        layout = (LinearLayout) view.findViewById(R.id.liner);
        galleryScroll = (HorizontalScrollView) view.findViewById(R.id.galleryScroll);
        btn_update = (Button) view.findViewById(R.id.btn_update);
        btn_update.setOnClickListener(this);

        // The price area starts hidden, and the fragment starts in the loading state until
        // loadMyDaily reports a result.
        price_view.setVisibility(View.GONE);
        showLoading(VIEW_LOADING);
    }

    /**
     * 加载我的日程
     */
    private void loadMyDaily() {
        // Without a connection no request is made; the net-error view offers a retry that calls
        // this method again.
        if (!TDevice.hasInternet()) {
            showLoading(VIEW_WIFIFAILUER);
            HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
        } else {
            UURemoteApi.LoadMyDaily(role_id, mUserController.getUserInfo().getUser_id(),
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                            String result = new String(arg2);
                            if (StringUtils.isEmpty(result)) {
                                showLoading(VIEW_NODATA);
                            } else {
                                try {
                                    // One-element array used as an out-parameter, so praseForApply
                                    // can hand back the price alongside the parsed map.
                                    String[] priceOut = new String[1];
                                    mHashMap = Sourse.praseForApply(result, priceOut);
                                    // An empty price leaves the previous value in place;
                                    // selectPrice shows an empty label when price is still empty.
                                    if (!StringUtils.isEmpty(priceOut[0])) {
                                        // 处理价格
                                        price = priceOut[0];
                                    }

                                    // A parsed but empty map changes neither the grid nor the view
                                    // state, so the loading indicator set earlier stays on screen.
                                    if (mHashMap != null && mHashMap.size() > 0) {
                                        // Cells must exist before the content view is made
                                        // visible, so selectPrice runs before
                                        // showLoading(VIEW_LIST).
                                        selectPrice();
                                        showLoading(VIEW_LIST);
                                    }
                                } catch (JSONException e) {
                                    showLoading(VIEW_NODATA);
                                    HelperUi.showToastShort(getActivity(), "获取我的日程失败！");
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                              Throwable arg3) {
                            showLoading(VIEW_LOADFAILURE);
                            HelperUi.showToastShort(getActivity(), "获取我的日程失败！");
                        }
                    });
        }
    }

    /**
     * Hides both the hint view and the content first, so each state shows exactly one of them.
     * VIEW_LOADING shows the hint view's loading animation without making the hint view visible
     * again.
     */
    private void showLoading(int state) {

        mErrorHintView.setVisibility(View.GONE);
        view_content.setVisibility(View.GONE);
        switch (state) {
            case VIEW_LIST:// 列表页面
                mErrorHintView.hideLoading();
                view_content.setVisibility(View.VISIBLE);
                break;
            case VIEW_WIFIFAILUER:// wifi未连接
                mErrorHintView.hideLoading();
                // Both retry paths return to the loading state before reloading, so a second
                // failure replaces the spinner with a fresh error view.
                mErrorHintView.netError(new ErrorHintView.OperateListener() {

                    @Override
                    public void operate() {
                        showLoading(VIEW_LOADING);
                        loadMyDaily();
                    }
                });
                break;
            case VIEW_LOADFAILURE:
                mErrorHintView.hideLoading();
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

                    @Override
                    public void operate() {
                        showLoading(VIEW_LOADING);
                        loadMyDaily();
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

    /**
     * Builds one vertical column per day from getTomorrowWeekArray, with the weekday above the
     * date. Each column is as wide as a price cell so the header lines up with the grid.
     */
    private void selectSite() {
        List<SelectWeekdate> dates = StringUtils.getTomorrowWeekArray();
        if (dates != null) {
            for (int i = 0; i < dates.size(); i++) {
                LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                LinearLayout lLayout = new LinearLayout(getActivity());
                // Day columns get ids from 10 upward, one per day in list order.
                lLayout.setId(i + 10);
                lLayout.setOrientation(LinearLayout.VERTICAL);
                lLayout.setVerticalGravity(Gravity.CENTER);

                TextView week = new TextView(getActivity());
                week.setText(dates.get(i).getToday());
                week.setTextSize(14);
                week.setGravity(Gravity.CENTER);
                week.setWidth((int) getResources().getDimension(
                        R.dimen.DIMEN_130PX));

                TextView date = new TextView(getActivity());
                date.setText(dates.get(i).getDate1());
                date.setTextSize(14);
                date.setGravity(Gravity.CENTER);
                date.setWidth((int) getResources().getDimension(
                        R.dimen.DIMEN_130PX));
                LinearLayout.LayoutParams layoutParams_txt = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                week.setLayoutParams(layoutParams_txt);
                date.setLayoutParams(layoutParams_txt);
                lLayout.addView(week);
                lLayout.addView(date);
                layout.addView(lLayout, relativeParams);
            }
        }
    }

    /**
     * 动态加载可预约的时间
     */
    private void selectTime() {
        // Sixteen fixed hour labels from 8:00 to 23:00, one per row of price cells.
        String[] time = {"8:00", "9:00", "10:00", "11:00", "12:00", "13:00",
                "14:00", "15:00", "16:00", "17:00", "18:00", "19:00",
                "20:00", "21:00", "22:00", "23:00"};
        vsiteTimes = time;
        if (vsiteTimes != null) {
            for (int i = 0; i < vsiteTimes.length; i++) {
                TextView textTime = new TextView(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The 1px bottom margin matches the 1px top margin on the price cells, so the
                // label rows line up with the grid rows.
                layoutParams.setMargins(0, 0, 0, 1);
                textTime.setLayoutParams(layoutParams);
                textTime.setBackground(getResources().getDrawable(R.color.white));
                textTime.setTextColor(getResources().getColor(R.color.text_home_color));
                textTime.setTextSize(12);
                textTime.setWidth((int) getResources().getDimension(
                        R.dimen.DIMEN_130PX));
                textTime.setHeight((int) getResources().getDimension(
                        R.dimen.DIMEN_73PX));
                // Each label sits in the top right of its cell, against the row's upper edge.
                textTime.setGravity(Gravity.TOP | Gravity.RIGHT);
                textTime.setText(vsiteTimes[i]);
                vVscorll_lin.addView(textTime);
            }
        }
    }

    /*动态生成可预约的价格图标*/
    private void selectPrice() {
        // Builds one vertical column per entry in mHashMap, with one cell per slot, and adds the
        // columns left to right into vPrice_horizon.
        for (int i = 0; i < mHashMap.size(); i++) {
            LinearLayout visLayout = new LinearLayout(getActivity());
            visLayout.setOrientation(LinearLayout.VERTICAL);
            visLayout
                    .setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.FILL_PARENT));
            visLayout.setVerticalGravity(Gravity.CENTER);
            List<Sourse> sourses = mHashMap.get(i + 1);
            for (int j = 0; j < sourses.size(); j++) {
                final Sourse detail = sourses.get(j);
                final TextView text = new TextView(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(1, 1, 0, 0);
                text.setLayoutParams(layoutParams);
                // Status "0" and "1" give an unselected or selected cell, and "2" gives a disabled
                // cell. Any other status leaves the view's default state. The background drawable
                // is the same in every case, so the look comes from the selected or enabled state.
                if (detail.getT_status().equals("0")) {
                    text.setSelected(false);
                    text.setBackground(getResources().getDrawable(R.drawable.price_item_bg_gree));
                } else if (detail.getT_status().equals("1")) {
                    text.setSelected(true);
                    text.setBackground(getResources().getDrawable(R.drawable.price_item_bg_gree));
                } else if (detail.getT_status().equals("2")) {
                    text.setEnabled(false);
                    text.setBackground(getResources().getDrawable(R.drawable.price_item_bg_gree));
                }

                text.setTextColor(getResources().getColor(R.color.white));
                text.setTextSize(14);
                text.setWidth((int) getResources().getDimension(R.dimen.DIMEN_130PX));
                text.setHeight((int) getResources().getDimension(R.dimen.DIMEN_73PX));
                text.setGravity(Gravity.CENTER);
                text.setText(StringUtils.isEmpty(price) ? "" : "¥" + price);
                // The slot is stored as the tag, so the click handler edits the same Sourse object
                // held in mHashMap.
                text.setTag(detail);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only statuses "0" and "1" toggle. A disabled cell ("2") does not receive
                        // clicks, and other statuses fall through.
                        Sourse sourse = (Sourse) v.getTag();

                        // Switching "0" to "1" marks the slot selected. The slot is removed before
                        // it is added again, so it appears at most once in its date's list.
                        if (sourse.getT_status().equals("0")) {
                            sourse.setT_status("1");

                            List<Sourse> sourses = mHashMapSelect.get(sourse.getT_date());
                            if (sourses == null) {
                                sourses = new ArrayList<Sourse>();
                            } else {
                                if (sourses.contains(sourse)) {
                                    sourses.remove(sourse);
                                }
                            }
                            sourses.add(sourse);
                            text.setSelected(true);
                            text.setBackground(getResources().getDrawable(R.drawable.price_item_bg_gree));
                            mHashMapSelect.put(sourse.getT_date(), sourses);

                        } else if (sourse.getT_status().equals("1")) {

                            sourse.setT_status("0");

                            List<Sourse> sourses = mHashMapSelect.get(sourse.getT_date());
                            if (sourses == null) {
                                sourses = new ArrayList<Sourse>();
                            } else {
                                if (sourses.contains(sourse)) {
                                    sourses.remove(sourse);
                                }
                            }
                            sourses.add(sourse);
                            text.setSelected(false);
                            text.setBackground(getResources().getDrawable(R.drawable.price_item_bg_gree));
                            mHashMapSelect.put(sourse.getT_date(), sourses);
                        }

                    }
                });
                visLayout.addView(text);
            }

            vPrice_horizon.addView(visLayout);
        }
    }

    /*
     * 同步联动接口
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        galleryScroll.scrollTo(l, 0);
        vScroll.scrollTo(l, t);
    }

    @Override
    public void initData() {
        // Both headers are built before the listener is registered and before the slots load, so
        // they exist when the grid first scrolls or fills.
        selectSite();
        selectTime();
        sustomSv.setListener(this);
        loadMyDaily();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:// 提交修改可预约日程控件
                // Nothing has been toggled yet, so there is nothing to send.
                if (mHashMapSelect.size() == 0) {
                    HelperUi.showToastShort(getActivity(),
                            "请选择要修改的日程");
                    return;
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("[");

                    // Walks the days in header order and matches each getDate2 value against the
                    // T_date keys of mHashMapSelect. Dates with no toggled slots are skipped.
                    for (int j = 0; j < StringUtils.getTomorrowWeekArray()
                            .size(); j++) {
                        String date = StringUtils.getTomorrowWeekArray().get(j)
                                .getDate2();
                        List<Sourse> selsList = mHashMapSelect.get(date);
                        if (selsList != null) {
                            sb.append("{");
                            // Example: on date D, slot tid 5 turned on and tid 7 turned off give
                            // {"time":"D","days":[{"t_":"5","st_":"1"},{"t_":"7","st_":"0"}]},.
                            sb.append("\"time\":\"" + date + "\",");

                            sb.append("\"days\":[");
                            for (int i = 0; i < selsList.size(); i++) {
                                Sourse sourse = selsList.get(i);
                                sb.append("{");
                                sb.append("\"t_\":\"" + sourse.getTid() + "\",");
                                sb.append("\"st_\":\"" + sourse.getT_status() + "\"");
                                sb.append("},");
                            }
                            // Removes the comma after the last day object. The list is never
                            // empty, so the last character here is always that comma.
                            sb.deleteCharAt(sb.length() - 1);
                            sb.append("]},");
                        }
                    }

                    // 删除最后一项
                    if (sb.charAt(sb.length() - 1) == ',') {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    sb.append("]");
                    // The connection is checked only after the payload is built. Without one, the
                    // selections are kept so the user can retry.
                    if (!TDevice.hasInternet()) {
                        HelperUi.showToastLong(getActivity(),
                                R.string.tip_network_error);
                        return;
                    } else {
                        showProgressDialog("设置中，请稍后...");
                        UURemoteApi.upCoachBabyDataThread(mUserController.getUserInfo().getUser_id(), role_id,
                                sb.toString(), new AsyncHttpResponseHandler() {

                                    @Override
                                    public void onSuccess(int arg0, Header[] arg1,
                                                          byte[] arg2) {
                                        dismissProgressDialog();
                                        String re = new String(arg2);
                                        // An empty response body dismisses the progress dialog and
                                        // shows no message.
                                        if (!StringUtils.isEmpty(re)) {
                                            try {
                                                JSONObject object = new JSONObject(re);
                                                String code = object.getString("code");
                                                String msg = object.getString("msg");
                                                // A code of "1" means success. The selections are
                                                // cleared, the user is saved with the submitted role
                                                // and apply status 1, and the audit dialog opens.
                                                // Any other code shows the server's msg text.
                                                if (code.equals("1")) {
                                                    HelperUi.showToastLong(getActivity(),
                                                            "设置成功");
                                                    mHashMapSelect.clear();
                                                    User user = mUserController.getUserInfo();
                                                    user.setUser_type(role_id);
                                                    user.setUser_apply_status(1);
                                                    mUserController.saveUserInfo(user);
                                                    applyAuditDialog();
                                                } else {
                                                    HelperUi.showToastLong(getActivity(), msg);
                                                }
                                            } catch (JSONException e) {
                                                HelperUi.showToastLong(getActivity(),
                                                        "设置失败");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(int arg0, Header[] arg1,
                                                          byte[] arg2, Throwable arg3) {
                                        dismissProgressDialog();
                                        HelperUi.showToastLong(getActivity(),
                                                "设置失败");
                                    }
                                });
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the dialog on the first call and reuses it on later calls, so the button listener is
     * attached only once.
     */
    private void applyAuditDialog() {
        if (auditDialog == null) {
            auditDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.apply_audit, null);
            Button btn = (Button) view.findViewById(R.id.back_home);
            auditDialog.setContentView(view);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    auditDialog.dismiss();
                    // Both flags are set before onBackPressed, so they are already true when the
                    // back navigation happens.
                    ApplyForFirstFragment.IS_SUBMIT = true;
                    ApplyForSecondFragment.IS_SUBMIT = true;
                    getActivity().onBackPressed();
                }
            });
        }

        auditDialog.show();
    }
}

/*
 * Shows whether a coach (or, when user_type is 2, a "U伴") offers home service, and collects an
 * address for a booking. onCreate reads the user id, type and preset place from the fragment
 * arguments. initView binds the views and prefills the address. initData shows the loading state
 * and calls loadDoorService, which asks UURemoteApi for the service area and then fills or hides
 * the service panels. The static setDoorData hands the address text and the can_door_service flag
 * to a SelectBookAddressActivity callback, so it depends on an instance's initView having run.
 */
package com.alvivo.uu.frament;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.activity.SelectBookAddressActivity;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上门服务
 **/
public class DoorServiceFragment extends BaseFragment {

    private int user_type;
    private int user_id;
    private String place;
    /**
     * Static, so it holds the activity of whichever instance ran onCreate last.
     */
    private static Activity context;
    private ErrorHintView mErrorHintView;
    /**
     * Static so that the static setDoorData can read it; it points at the field of the most
     * recently initialised instance.
     */
    private static EditText book_address;
    private TextView door_service;
    private LinearLayout service_view;
    private LinearLayout service_detail;
    private ImageView mProvideDev, mSpaceExpenses;
    private TextView explain;
    /**
     * Reset to 0 in onCreate; only a response with a non-empty area_name sets it to 1. It is
     * shared by every instance, since setDoorData is static.
     */
    static int can_door_service;

    @Override
    public void onCreate(Bundle bundx) {
        super.onCreate(bundx);
        // ADJUST_PAN pans the window when the keyboard opens instead of resizing it, so the
        // focused address field stays visible.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Arguments must have been set; user_type 2 switches every user-facing text from "教练"
        // wording to "U伴" wording.
        user_type = getArguments().getInt(SelectBookAddressActivity.USER_TYPE);
        user_id = getArguments().getInt(SelectBookAddressActivity.USER_ID);
        place = getArguments().getString(SelectBookAddressActivity.PLACE);
        context = getActivity();
        can_door_service = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_door_service, container, false);
        return rootView;
    }

    @Override
    public void initView(View view) {
        mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
        book_address = (EditText) view.findViewById(R.id.book_address);
        door_service = (TextView) view.findViewById(R.id.door_service);
        service_view = (LinearLayout) view.findViewById(R.id.service_view);
        service_detail = (LinearLayout) view.findViewById(R.id.service_detail);
        mProvideDev = (ImageView) view.findViewById(R.id.provide_equipment_img);
        mSpaceExpenses = (ImageView) view.findViewById(R.id.offerfree_site_img);
        explain = (TextView) view.findViewById(R.id.explain);
        if (user_type==2){
            // replaceAll swaps every occurrence in the layout's explanation text; the pattern has
            // no regex metacharacters, so it matches literally.
            String exp= explain.getText().toString().replaceAll("教练","U伴");
            explain.setText(exp);
        }
        // The place is prefilled only when it is neither empty nor the select_book_place
        // placeholder, so otherwise the field keeps its hint.
        if (!StringUtils.isEmpty(place) && !place.equals(getResources().getString(R.string.select_book_place))) {
            book_address.setText(place);
        }
    }

    @Override
    public void initData() {
        showLoading(VIEW_LOADING);
        loadDoorService();
    }

    /**
     * Hides the hint view first and then, per mark, re-shows a state on it; the two retry
     * listeners repeat the same loading-then-request pair as initData.
     */
    private void showLoading(int mark) {
        mErrorHintView.setVisibility(View.GONE);
        switch (mark) {
            case VIEW_LIST:
                mErrorHintView.hideLoading();
                break;
            case VIEW_WIFIFAILUER:
                // no network: offer a retry
                mErrorHintView.hideLoading();
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(VIEW_LOADING);
                        loadDoorService();
                    }
                });
                break;
            case VIEW_LOADFAILURE:
                // request failed: offer a retry
                mErrorHintView.hideLoading();
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(VIEW_LOADING);
                        loadDoorService();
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

    private void loadDoorService() {
        // When offline, no request is sent and the network-error state with retry is shown.
        if (!TDevice.hasInternet()) {
            showLoading(VIEW_WIFIFAILUER);
        } else {
            UURemoteApi.LoadCoachBabyDoorSer(user_id, user_type, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String json = new String(responseBody);
                    // An empty body is treated as a failed load, offering a retry.
                    if (StringUtils.isEmpty(json)) {
                        showLoading(VIEW_LOADFAILURE);
                    } else {
                        JSONObject objReults;
                        try {
                            objReults = new JSONObject(json);
                            int status;
                            // getInt and getString throw JSONException when a key is missing,
                            // which ends in the VIEW_NODATA branch below.
                            status = objReults.getInt("status");

                            // Example:
                            // {"status":1,"area_name":"A","is_provide_dev":"1","space_expenses":"0"}
                            // sets the flag to 1, shows service_view with area A, and ticks only
                            // the equipment icon.
                            if (status == 1) {
                                if (!StringUtils.isEmpty(objReults.getString("area_name"))) {
                                    can_door_service=1;
                                    service_view.setVisibility(View.VISIBLE);
                                    if (user_type==2){
                                        door_service.setText("该U伴支持的上门服务区域：" + objReults.getString("area_name"));

                                    }else {
                                        door_service.setText("该教练支持的上门服务区域：" + objReults.getString("area_name"));
                                    }
                                    // Only the exact string "1" ticks an icon; any other value
                                    // leaves the layout's default image.
                                    if (objReults.getString("is_provide_dev").equals("1")) {
                                        mProvideDev.setImageResource(R.drawable.detail_item_selected);
                                    }
                                    if (objReults.getString("space_expenses").equals("1")) {
                                        mSpaceExpenses.setImageResource(R.drawable.detail_item_selected);
                                    }
                                } else {
                                    // An empty area clears the flag and hides both panels, with
                                    // text saying no area has been set.
                                    can_door_service=0;
                                    service_view.setVisibility(View.GONE);
                                    service_detail.setVisibility(View.GONE);
                                    if (user_type==2){
                                        door_service.setText("该U伴未设置上门服务区域");
                                    }else {
                                        door_service.setText("该教练未设置上门服务区域");
                                    }
                                }
                            } else {
                                // A status other than 1 clears the flag and hides service_view,
                                // but leaves service_detail and the text as they were.
                                can_door_service=0;
                                service_view.setVisibility(View.GONE);
                            }
                            showLoading(VIEW_LIST);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showLoading(VIEW_NODATA);
                        }
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Any HTTP failure shows the load-failure state, whose retry reloads.
                    showLoading(VIEW_LOADFAILURE);
                }
            });
        }
    }

    /**
     * Sends 2 as the first argument, the flag third and the address text last, with the rest fixed
     * at 0 or "". book_address must already be bound by initView.
     */
    public static void setDoorData(SelectBookAddressActivity.CallBackBook callBack) {
        callBack.callBack(2, 0,can_door_service, 0, "", book_address.getText().toString());
    }
}

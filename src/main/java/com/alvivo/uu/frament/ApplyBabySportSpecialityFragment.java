/*
 * Edits and saves a user's sport-specialty application. initView wires the form and calls
 * refreshData, which fetches saved answers, fills the fields and switches between the form and
 * ErrorHintView through showLoading. Tapping the sport field fetches the sport list into sports
 * and opens a wheel picker inflated once from a ViewStub, which writes the chosen name into that
 * field. upload needs sports to map the name back to an id, checks the required fields, then posts
 * everything with userid, read in onCreateView. A reply of 1 sets BabyApplyFragment.SPECIALITYOK
 * and leaves the screen.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.WheelView3;
import com.alvivo.uu.dropdownmenu.TopLabelObject;
import com.alvivo.uu.entity.Sport;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyBabySportSpecialityFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Sent by both the load request in refreshData and the save request in upload.
     */
    private int userid;
    /**
     * main_view and mErrorHintView are both set to GONE by showLoading before one state is
     * applied.
     */
    private LinearLayout main_view;
    private ErrorHintView mErrorHintView;

    private TextView msport_project;
    private EditText mservice_project;
    private EditText mservice_years;
    private EditText msport_speciality;
    private EditText msport_experience;
    private EditText maward_experience;
    private EditText mperson_detail;
    private Button save;

    /**
     * Null until the picker is first opened; afterwards it keeps the inflated stub so later taps
     * only change visibility.
     */
    ViewStub project_select_vb;

    /**
     * Last list fetched by getSportProject; null until the first successful fetch, and read by
     * upload to find the id of the chosen sport name.
     */
    private List<Sport> sports;
    /**
     * The whole response body the save request must return to count as success.
     */
    private static String SAVEOK = "1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.apply_baby_sport_speciality, container, false);
        userid = mUserController.getUserInfo().getUser_id();
        return rootView;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(View view) {
        main_view = (LinearLayout)view.findViewById(R.id.main_view);
        mErrorHintView = (ErrorHintView)view.findViewById(R.id.hintView);

        msport_project = (TextView)view.findViewById(R.id.sport_project);
        mservice_project = (EditText)view.findViewById(R.id.service_project);
        mservice_years = (EditText)view.findViewById(R.id.service_years);
        msport_speciality = (EditText)view.findViewById(R.id.sport_speciality);
        msport_experience = (EditText)view.findViewById(R.id.sport_experience);
        maward_experience = (EditText)view.findViewById(R.id.award_experience);
        mperson_detail = (EditText)view.findViewById(R.id.person_detail);
        save = (Button)view.findViewById(R.id.save);

        msport_project.setOnClickListener(this);
        save.setOnClickListener(this);
        mservice_project.setOnFocusChangeListener(this);
        mservice_years.setOnFocusChangeListener(this);
        msport_speciality.setOnFocusChangeListener(this);
        msport_experience.setOnFocusChangeListener(this);
        maward_experience.setOnFocusChangeListener(this);
        mperson_detail.setOnFocusChangeListener(this);

        // The form stays hidden behind the loading state until refreshData's reply picks the next
        // state.
        showLoading(VIEW_LOADING);
        refreshData();
    }

    /**
     * Handles the sport field and the save button, both registered in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sport_project://选择运动项目
                TDevice.hide(getActivity());
                // A null callback means the fetched list opens the picker rather than resuming a
                // save.
                getSportProject(null);
                break;
            case R.id.save://保存数据
                upload();
                break;
        }

    }

    //获取运动项目
    private void getSportProject(final Runnable onLoaded){
        if(!TDevice.hasInternet()){
            HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
        }else{
            // The sport list is fetched again on every tap and kept in sports, which upload uses
            // to turn the chosen name back into an id. A non-empty list then opens the picker, or
            // runs onLoaded when one is given.
            UURemoteApi.loadSport(new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The reply can arrive after the fragment has left its activity; returning
                    // early avoids toasts with a null context.
                    if(getActivity() == null){
                        return;
                    }
                    String json = new String(responseBody);
                    if(json != null){
                        sports = Sport.parse(json);
                        if(sports != null && sports.size() > 0){
                            if(onLoaded != null){
                                onLoaded.run();
                                return;
                            }
                            // Each sport becomes a label holding its id and name, in server order,
                            // for the wheel.
                            List<TopLabelObject> sportString = new ArrayList<TopLabelObject>();
                            for(int i = 0; i < sports.size(); i++){
                                TopLabelObject object = new TopLabelObject();
                                object.setId(sports.get(i).getSport_id());
                                object.setName(sports.get(i).getSport_name());
                                sportString.add(object);
                            }
                            sportProjectSelect(sportString);
                        }else{
                            HelperUi.showToastLong(getActivity(), "运动项目数据为空！");
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if(getActivity() == null){
                        return;
                    }
                    HelperUi.showToastLong(getActivity(), "运动项目获取失败！");
                }
            });
        }

    }

    private void sportProjectSelect(List<TopLabelObject> sportString){
        // A ViewStub can be inflated only once, so inflation and listener wiring happen on the
        // first call only; the wheel keeps that first list even if later fetches return different
        // sports.
        if (project_select_vb == null) {
            project_select_vb = (ViewStub) getActivity().findViewById(R.id.project_select_vb);
            View inflatedView = project_select_vb.inflate();
            RelativeLayout backarea = (RelativeLayout) inflatedView.findViewById(R.id.blankarea);
            Button btn_ok = (Button) inflatedView.findViewById(R.id.btn_ok);
            TextView select_hint = (TextView)inflatedView.findViewById(R.id.select_hint);
            final WheelView3 wv = (WheelView3) inflatedView.findViewById(R.id.main_wv);

            select_hint.setText("请选择您擅长的运动项目");
            wv.setOffset(2);
            wv.setItems(sportString);
            wv.setSeletion(3);  // 初始化时显示的数据
            // Tapping the blank area around the wheel closes the picker without changing the
            // field.
            backarea.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    project_select_vb.setVisibility(View.GONE);
                }
            });

            btn_ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only the name is stored in the field; upload looks the id up again in sports
                    // by exact name.
                    msport_project.setText(wv.getSeletedItem().getName());
                    project_select_vb.setVisibility(View.GONE);
                }
            });
        }
        // After inflation, setVisibility on the stub is forwarded to the inflated view, so this
        // reopens the same picker.
        project_select_vb.setVisibility(View.VISIBLE);

    }

    private void upload(){
        if(!TDevice.hasInternet()){
            HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
        }else{
            // All seven fields are read before validation; award, sport experience, speciality and
            // person detail are sent even when empty.
            String service_sport = mservice_project.getText().toString();
            String sport_project = msport_project.getText().toString();
            String service_years = mservice_years.getText().toString();
            String sport_speciality = msport_speciality.getText().toString();
            String sport_experience = msport_experience.getText().toString();
            String person_detail = mperson_detail.getText().toString();
            String award_experience = maward_experience.getText().toString();
            // The sport list is loaded first if it is not there yet, then the save is run again.
            if(sports == null || sports.isEmpty()){
                getSportProject(new Runnable() {
                    @Override
                    public void run() {
                        upload();
                    }
                });
                return;
            }
            // sportid stays 0 when no name matches. If several
            // names match, the last one wins.
            int sportid = 0;
            if(sports != null && sports.size() > 0){
                for(int i = 0; i < sports.size(); i++){
                    if(sports.get(i).getSport_name().equals(sport_project)){
                        sportid = sports.get(i).getSport_id();
                    }
                }
            }
            // Checks run in field order and stop at the first failure. A value containing 请, or 您
            // for the years, is rejected just like an empty one. These checks run after the sports
            // fetch, so a blank form with no list yet still triggers the fetch first.
            if(sport_project.contains("请") || sport_project.isEmpty()){
                HelperUi.showToastLong(getActivity(),"运动项目不能为空！");
                return;
            }
            if(service_sport.contains("请") || service_sport.isEmpty()){
                HelperUi.showToastLong(getActivity(),"服务项目不能为空！");
                return;
            }
            if(service_years.contains("您") || service_years.isEmpty()){
                HelperUi.showToastLong(getActivity(),"服务时间不能为空！");
                return;
            }
            // Only the literal texts 0 and 0. are refused; 00 or 0.0 pass, and the years go to the
            // server as the typed string.
            if(service_years.equals("0") || service_years.equals("0.")){
                HelperUi.showToastLong(getActivity(),"服务时间不能为零！");
                return;
            }

            // Dismissed in both callbacks, but only after their activity check.
            showProgressDialog("保存中，请稍后....");
            UURemoteApi.upBabySportSpeciality(userid, service_sport, sportid, service_years,
                    award_experience, sport_experience, sport_speciality, person_detail, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            if(getActivity() == null){
                                return;
                            }
                            dismissProgressDialog();
                            String code = new String(responseBody);
                            // The body must equal 1 exactly; any other text, including 1 with
                            // surrounding whitespace, is reported as a failure.
                            if(code.equals(SAVEOK)){
                                // The static flag on BabyApplyFragment is set before onBackPressed
                                // closes this screen.
                                BabyApplyFragment.SPECIALITYOK = true;
                                HelperUi.showToastLong(getActivity(),"保存成功！");
                                getActivity().onBackPressed();
                            }else{
                                HelperUi.showToastLong(getActivity(),"保存失败！");
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            if(getActivity() == null){
                                return;
                            }
                            dismissProgressDialog();
                            HelperUi.showToastLong(getActivity(),"联网失败！");
                        }
                    });
        }

    }

    /**
     * Each of the six text fields clears its hint while focused and puts its string resource back
     * when focus leaves.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){
            case R.id.service_project://服务项目
                if(hasFocus){
                    mservice_project.setHint("");
                }else{
                    mservice_project.setHint(R.string.service_project_h);
                }
                break;
            case R.id.service_years://服务时间
                if(hasFocus){
                    mservice_years.setHint("");
                }else{
                    mservice_years.setHint(R.string.service_years_h);
                }
                break;
            case R.id.sport_speciality://运动专长
                if(hasFocus){
                    msport_speciality.setHint("");
                }else{
                    msport_speciality.setHint(R.string.sport_speciality_h);
                }
                break;
            case R.id.person_detail://个人介绍
                if(hasFocus){
                    mperson_detail.setHint("");
                }else{
                    mperson_detail.setHint(R.string.person_detail_h);
                }
                break;
            case R.id.sport_experience://体育经历
                if(hasFocus){

                    msport_experience.setHint("");
                }else{

                    msport_experience.setHint(R.string.sport_experience_h);
                }
                break;
            case R.id.award_experience://获奖经历
                if(hasFocus){
                    maward_experience.setHint("");
                }else{
                    maward_experience.setHint(R.string.award_experience_h);
                }
                break;
        }
    }

    /**
     * Both views are set to GONE before the chosen state acts. VIEW_NODATA has no case here, so
     * when refreshData passes it for an empty body, this method makes neither view visible.
     */
    private void showLoading(int state) {
        mErrorHintView.setVisibility(View.GONE);
        main_view.setVisibility(View.GONE);
        switch (state){
            case VIEW_LIST://显示内容
                mErrorHintView.hideLoading();
                main_view.setVisibility(View.VISIBLE);
                break;
            case VIEW_WIFIFAILUER://网络错误
                mErrorHintView.hideLoading();
                // Both error states offer a retry that returns to the loading state and repeats
                // refreshData.
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(VIEW_LOADING);
                        refreshData();
                    }
                });
                break;
            case VIEW_LOADFAILURE://加载失败
                mErrorHintView.hideLoading();
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(VIEW_LOADING);
                        refreshData();
                    }
                });
                break;
            case VIEW_LOADING://加载中
                mErrorHintView.loadingData();
                break;
        }
    }

    /*加载已保存的运动专长信息*/
    private void refreshData(){
        // Without a connection no request is made and the network-error view with its retry is
        // shown.
        if(!TDevice.hasInternet()){
            showLoading(VIEW_WIFIFAILUER);
        }else{
            UURemoteApi.loadBabyApplySportSpeciality(userid, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String json = new String(responseBody);
                    // An empty body passes VIEW_NODATA instead of showing the form.
                    if(StringUtils.isEmpty(json)){
                        showLoading(VIEW_NODATA);
                    }else{
                        try {
                            // All seven keys must be present. A missing key throws before any
                            // field is filled, and the failure view is shown instead of the form.
                            JSONObject object = new JSONObject(json);
                            String sport_project = object.getString("sport");
                            String service_project = object.getString("service_sport");
                            String service_years = object.getString("service_year");
                            String award_experience = object.getString("win_experience");
                            String sport_experience =object.getString("sport_experience");
                            String person_detail = object.getString("elucidation");
                            String sport_speciality = object.getString("specialty");

                            // Empty saved values leave the field's existing text or hint in place.
                            if(!StringUtils.isEmpty(sport_project)){
                                msport_project.setText(sport_project);
                            }
                            if(!StringUtils.isEmpty(service_project)){
                                mservice_project.setText(service_project);
                            }
                            if(!StringUtils.isEmpty(service_years)){
                                mservice_years.setText(service_years);
                            }
                            if(!StringUtils.isEmpty(sport_speciality)){
                                msport_speciality.setText(sport_speciality);
                            }
                            if(!StringUtils.isEmpty(sport_experience)){
                                msport_experience.setText(sport_experience);
                            }
                            if(!StringUtils.isEmpty(person_detail)){
                                mperson_detail.setText(person_detail);
                            }
                            if(!StringUtils.isEmpty(award_experience)){
                                maward_experience.setText(award_experience);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            showLoading(VIEW_LOADFAILURE);
                            return;
                        }

                        // Reached only after every key was read without an exception; the form
                        // then replaces the loading state.
                        showLoading(VIEW_LIST);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Any request failure, including a non-2xx status, shows the load-failure view
                    // with its retry.
                    showLoading(VIEW_LOADFAILURE);
                }
            });
        }
    }
}

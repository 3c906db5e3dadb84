/*
 * Shows the coach's settings screen with three tappable rows and opens a separate page for each:
 * service location, service price or open hours. Once initView has found the rows and registered
 * the fragment as their click listener, onClick picks the page from the tapped view's id and opens
 * it through HelperUi.showSimpleBack. initData loads nothing.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.SimpleBackPage;

/**
 * 教练端-设置服务地点、服务价格、开放时间
 */
public class CoachMyOpenFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout service_address,service_price,my_day;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_coach_open_service,container,false);
        return rootView;
    }

    @Override
    public void initView(View view) {
        service_address = (LinearLayout) view.findViewById(R.id.service_address);
        service_price = (LinearLayout) view.findViewById(R.id.service_price);
        my_day = (LinearLayout) view.findViewById(R.id.my_day);

        // The fragment is the one listener for all three rows, so onClick must cover every id
        // registered here.
        service_address.setOnClickListener(this);
        service_price.setOnClickListener(this);
        my_day.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // A view id not listed below does nothing.
        switch (v.getId()) {
            case R.id.service_address:
                //服务地点
                HelperUi.showSimpleBack(getActivity(),SimpleBackPage.COACH_SERVICE_ADDRESS);
                break;
            case R.id.service_price:
                //服务价格
                HelperUi.showSimpleBack(getActivity(),SimpleBackPage.COACH_SERVICE_PRICE);
                break;
            case R.id.my_day:
                //开放时间
                HelperUi.showSimpleBack(getActivity(),SimpleBackPage.UPDATE_DAILY_COURSE);
                break;

        }
    }
}

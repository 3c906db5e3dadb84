/*
 * Shows a menu screen whose two rows each open another page through HelperUi.showSimpleBack. Views
 * are found in initView and wired in initData, so initData has to run after initView.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.SimpleBackPage;

public class UMallFragment extends BaseFragment implements View.OnClickListener {

    private TextView vTitle;
    private LinearLayout vMy_u_money, vU_rule;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_u_mall, container, false);
        return rootView;
    }

    @Override
    public void initView(View view) {
        vTitle = (TextView) view.findViewById(R.id.title);
        vMy_u_money = (LinearLayout) view.findViewById(R.id.my_u_money_container);
        vU_rule = (LinearLayout) view.findViewById(R.id.u_rule_container);
    }

    @Override
    public void initData() {
        vTitle.setText("U币商城");

        // Both rows share this fragment as their listener, and onClick tells them apart by view
        // ID.
        vMy_u_money.setOnClickListener(this);
        vU_rule.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Each container ID maps to one SimpleBackPage value; taps on any other view fall to
            // the default branch and are ignored.
            case R.id.my_u_money_container:

                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.URECORD);

                break;

            case R.id.u_rule_container:

                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.URULE);

                break;
            default:
                break;
        }
    }

}

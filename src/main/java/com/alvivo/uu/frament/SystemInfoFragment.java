/*
 * Shows a fixed screen inflated from activity_system_info and labels its title and right-hand
 * button with fixed text.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;

public class SystemInfoFragment extends BaseFragment {

    private TextView vTitle, vRight_btn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_system_info, container, false);
        return rootView;
    }

    @Override
    public void initView(View view) {
        vTitle = (TextView) view.findViewById(R.id.title);
        vRight_btn = (TextView) view.findViewById(R.id.right_btn);
    }

    @Override
    public void initData() {
        // Uses the views found in initView, so initView must run first or these calls throw
        // NullPointerException.
        vTitle.setText("消息");
        vRight_btn.setText("管理");
    }

}

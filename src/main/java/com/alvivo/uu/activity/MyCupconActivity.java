/*
 * Lists the user's coupons under three tabs (unused, expired and used), all served by the same
 * list fragment. Each selection passes its tab number, 1 to 3, as the 'cupcon_type' argument to a
 * new fragment that replaces the container content.
 */
package com.alvivo.uu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseActivity;
import com.alvivo.uu.frament.CouponListFragment;

public class MyCupconActivity extends BaseActivity {
    private TextView title;
    private RadioGroup radio_group;
    private RadioButton left;
    private RadioButton middle;
    private RadioButton right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the views exist if the base class reads them
        // there.
        setContentView(R.layout.activity_cupcon_simple);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViewById() {
        title = (TextView) findViewById(R.id.title);
        radio_group = (RadioGroup) findViewById(R.id.radiogroup);
        left = (RadioButton) findViewById(R.id.left);
        middle = (RadioButton) findViewById(R.id.middle);
        right = (RadioButton) findViewById(R.id.right);
    }

    @Override
    public void initView() {
        title.setText("优惠卷");
        left.setText("未使用");
        middle.setText("已过期");
        right.setText("已使用");
        // The tab is checked before the listener is attached, so the first list comes from the
        // direct call rather than from the callback.
        left.setChecked(true);
        changeFragment(1);
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                if (radioButtonId == left.getId()) {
                    changeFragment(1);   //切换fragment
                } else if (radioButtonId == middle.getId()) {
                    changeFragment(2);
                } else if (radioButtonId == right.getId()) {
                    changeFragment(3);
                }
            }
        });
    }

    /**
     * state is the fragment's only argument, so tab order fixes the coupon type: tapping the
     * middle tab passes 2 and shows a new list built for type 2.
     */
    private void changeFragment(int state) {
        Fragment fragment = new CouponListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cupcon_type",state);
        fragment.setArguments(bundle);
        FragmentTransaction trans = getSupportFragmentManager()
                .beginTransaction();
        trans.replace(R.id.container, fragment);
        // commitAllowingStateLoss lets the swap go through even after state is saved; such a
        // change may be lost on restore.
        trans.commitAllowingStateLoss();
    }

    @Override
    public void initData() {

    }

    @Override
    public void loadData() {

    }
}

/*
 * Shows the user's saved items under four tabs (coaches, 'U伴' entries, venues and courses), with
 * one fragment at a time in the container view. The view setup titles the tabs, selects the first
 * one and then attaches a checked-change listener. Each later selection goes through
 * changeFragment, which builds a new fragment and replaces whatever the container held.
 */
package com.alvivo.uu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseActivity;
import com.alvivo.uu.frament.BabyCollectFragment;
import com.alvivo.uu.frament.CoachCollectFragment;
import com.alvivo.uu.frament.SequenceCourseCollectFragment;
import com.alvivo.uu.frament.VenueCollectFragment;

public class MyCollectActivity extends BaseActivity {
    private TextView title;
    private TextView right_text;
    private RadioGroup radio_group;
    private RadioButton left;
    private RadioButton middle;
    private RadioButton right;
    private RadioButton all;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the views already exist if the base class
        // looks them up during its own onCreate.
        setContentView(R.layout.activity_order_simple);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViewById() {
        title = (TextView) findViewById(R.id.title);
        right_text = (TextView) findViewById(R.id.right_btn);
        radio_group = (RadioGroup) findViewById(R.id.radiogroup);
        left = (RadioButton) findViewById(R.id.left);
        middle = (RadioButton) findViewById(R.id.middle);
        right = (RadioButton) findViewById(R.id.right);
        all = (RadioButton) findViewById(R.id.all);
        // The header's right button has no use on this screen, so it is hidden.
        right_text.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        title.setText("我的收藏");
        left.setText("教练");
        middle.setText("U伴");
        right.setText("场馆");
        all.setText("课程");
        // The first tab is checked before the listener is attached, so no callback fires here and
        // the first fragment comes from the direct call below.
        left.setChecked(true);
        changeFragment(1);
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Tab ids map to states 1 to 4; an id that matches none of the four buttons
                // changes nothing.
                int radioButtonId = group.getCheckedRadioButtonId();
                if (radioButtonId == left.getId()) {
                    changeFragment(1);
                } else if (radioButtonId == middle.getId()) {
                    changeFragment(2);
                } else if (radioButtonId == right.getId()) {
                    changeFragment(3);
                } else if (radioButtonId == all.getId()) {
                    changeFragment(4);
            }
            }
        });
    }

    /**
     * Each call creates a new fragment, so a tab's earlier scroll or load state is gone when
     * switching back; state must be 1 to 4, e.g. 3 puts a new VenueCollectFragment in the
     * container.
     */
    private void changeFragment(int state) {
        Fragment fragment = null;
        switch (state) {
            case 1:
                fragment = new CoachCollectFragment();
                break;
            case 2:
                fragment = new BabyCollectFragment();
                break;
            case 3:
                fragment = new VenueCollectFragment();
                break;
            case 4:
                fragment = new SequenceCourseCollectFragment();
                break;
        }


        FragmentTransaction trans = getSupportFragmentManager()
                .beginTransaction();
        trans.replace(R.id.container, fragment);
        // commitAllowingStateLoss still applies the switch after the activity has saved its state,
        // at the cost that this change may not be restored.
        trans.commitAllowingStateLoss();
    }

    @Override
    public void initData() {

    }

    @Override
    public void loadData() {

    }
}

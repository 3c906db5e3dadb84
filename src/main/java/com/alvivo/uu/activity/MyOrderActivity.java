/*
 * Shows the user's orders under four tabs (unpaid, waiting to exercise, waiting for review and
 * all). One fragment per tab stays alive in the container, and switching hides and shows them. The
 * starting tab comes from the intent's 'type' extra. changeFragment first recovers fragments the
 * manager already holds under their tags, then hides every known one and adds or shows the chosen
 * one in a single transaction. Static fields let the static badge helpers reach the current
 * activity and its left header button.
 */
package com.alvivo.uu.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseActivity;
import com.alvivo.uu.frament.AllOrderFragment;
import com.alvivo.uu.frament.UnEvaluatedFragment;
import com.alvivo.uu.frament.UnMovementFragment;
import com.alvivo.uu.frament.UnpaidFragment;
import com.alvivo.uu.widget.BadgeView;

public class MyOrderActivity extends BaseActivity {
    private TextView title;
    private RadioGroup radio_group;
    private RadioButton left;
    private RadioButton middle;
    private RadioButton right;
    private RadioButton all;
    /**
     * Static so the static badge methods can reach the button and activity; onDestroy clears them
     * along with the badge.
     */
    private static Button left_view;
    /**
     * Set in onCreate before super.onCreate; it is the context used when the badge is first
     * created.
     */
    private static MyOrderActivity thisActivity;
    /**
     * Created once by remind and reused by later calls until onDestroy drops it.
     */
    private static BadgeView badge1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_simple);
        thisActivity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViewById() {
        title = (TextView) findViewById(R.id.title);
        radio_group = (RadioGroup) findViewById(R.id.radiogroup);
        left = (RadioButton) findViewById(R.id.left);
        middle = (RadioButton) findViewById(R.id.middle);
        right = (RadioButton) findViewById(R.id.right);
        all = (RadioButton) findViewById(R.id.all);
        left_view = (Button) findViewById(R.id.btn_left);
    }

    @Override
    public void initView() {
        title.setText("我的订单");
        left.setText("未付款");
        middle.setText("待运动");
        right.setText("待评价");
        all.setText("全部");
        // These are click listeners, not a checked-change listener, so tapping the tab that is
        // already selected runs changeFragment again. That only hides all fragments and shows the
        // same one again.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(1);
            }
        });
        middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(2);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(3);
            }
        });
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(4);
            }
        });
        // The extra is 0 to 3 and maps to states 1 to 4. A missing extra gives 0 and opens the
        // unpaid tab; any other value checks no tab and adds no fragment. setChecked does not fire
        // the click listeners, so each case calls changeFragment itself.
        switch (getIntent().getIntExtra("type",0)){
            case 0:
                left.setChecked(true);
                changeFragment(1);
                break;
            case 1:
                middle.setChecked(true);
                changeFragment(2);
                break;
            case 2:
                right.setChecked(true);
                changeFragment(3);
                break;
            case 3:
                all.setChecked(true);
                changeFragment(4);
                break;
        }
    }
/**
 * Each field is null until its tab is first opened or its fragment is recovered by tag; the tag
 * passed to add must match the one searched in restoreFragments.
 */
private UnpaidFragment unpaidFragment;
private UnMovementFragment unMovementFragment;
private UnEvaluatedFragment unEvaluatedFragment;
private AllOrderFragment allOrderFragment;

    /**
     * Example: opening with type 2 adds an UnEvaluatedFragment tagged 'unEvaluated'. Tapping the
     * all tab then hides it and adds an AllOrderFragment. Tapping the review tab again hides both
     * and shows the existing UnEvaluatedFragment, which keeps its state.
     */
    private void changeFragment(int state) {
        // Recovery comes before hiding so that fragments the manager restored after recreation are
        // hidden too and are not added a second time.
        restoreFragments();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        switch (state) {
            case 1:
                if (unpaidFragment == null) {
                    unpaidFragment = new UnpaidFragment();
                    transaction.add(R.id.container, unpaidFragment, "unpaid");
                } else {
                    transaction.show(unpaidFragment);
                }
                break;
            case 2:
                if (unMovementFragment == null) {
                    unMovementFragment = new UnMovementFragment();
                    transaction.add(R.id.container, unMovementFragment, "unMovement");
                } else {
                    transaction.show(unMovementFragment);
                }
                break;
            case 3:
                if (unEvaluatedFragment == null) {
                    unEvaluatedFragment = new UnEvaluatedFragment();
                    transaction.add(R.id.container, unEvaluatedFragment, "unEvaluated");

                } else {
                    transaction.show(unEvaluatedFragment);
                }
                break;
            case 4:
                if (allOrderFragment == null) {
                    allOrderFragment = new AllOrderFragment();
                    transaction.add(R.id.container, allOrderFragment, "allOrder");
                } else {
                    transaction.show(allOrderFragment);
                }
                break;
        }
        // Plain commit throws if called after the activity has saved its state, unlike the
        // commitAllowingStateLoss used by the collect and coupon screens.
        transaction.commit();
    }

    private void restoreFragments() {
        FragmentManager fm = getSupportFragmentManager();
        if (unpaidFragment == null) {
            unpaidFragment = (UnpaidFragment) fm.findFragmentByTag("unpaid");
        }
        if (unMovementFragment == null) {
            unMovementFragment = (UnMovementFragment) fm.findFragmentByTag("unMovement");
        }
        if (unEvaluatedFragment == null) {
            unEvaluatedFragment = (UnEvaluatedFragment) fm.findFragmentByTag("unEvaluated");
        }
        if (allOrderFragment == null) {
            allOrderFragment = (AllOrderFragment) fm.findFragmentByTag("allOrder");
        }
    }

    private void hideFragments(FragmentTransaction transaction) {
        if(unpaidFragment!=null){
            transaction.hide(unpaidFragment);
        }
        if(unMovementFragment!=null){
            transaction.hide(unMovementFragment);
        }
        if (unEvaluatedFragment != null) {
            transaction.hide(unEvaluatedFragment);
        }
        if (allOrderFragment != null) {
            transaction.hide(allOrderFragment);
        }
    }

    private static void changeNum(int num) {
        remind(left_view, num);
    }

    /**
     * Expects thisActivity and the target view to be set already, which happens in onCreate and
     * the view lookup. The badge text is cleared, so number only decides visibility: 3 shows the
     * red badge, while 0 or a negative value hides it.
     */
    private static void remind(View v, int number) {
        if (badge1 == null) {
            badge1 = new BadgeView(thisActivity, v);
        }
        badge1.setText("");
        badge1.setBadgePosition(2);
        badge1.setTextColor(Color.WHITE);
        badge1.setBadgeBackgroundColor(Color.RED);
        badge1.setTextSize(12);
        badge1.setBadgeMargin(5);
        if (number >= 1) {
            badge1.show();
        } else {
            badge1.hide();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void loadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The badge is always dropped. The activity and button references are cleared only when
        // they belong to this instance, so a newer instance's values survive when an older one is
        // destroyed later.
        badge1 = null;
        if (thisActivity == this) {
            thisActivity = null;
            left_view = null;
        }
    }
}

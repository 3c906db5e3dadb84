/*
 * Shows a help menu whose entries each open a page or a dialog. initView makes this fragment the
 * click listener of every entry, and onClick maps the clicked view id to an action. Most entries
 * open the shared help-explain page through HelperUi.showSimpleBack, passing an integer "type" in
 * a Bundle to pick the topic. The feedback entry opens the feedback page the same way, and the
 * phone entry shows a confirm dialog before a call is placed.
 */
package com.alvivo.uu.frament;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.widget.MyAlertDialog;

public class HelpFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; passing container still lets the layout root's parameters be resolved.
        View rootView = inflater.inflate(R.layout.help_fragment, container, false);
        return rootView;
    }

    @Override
    public void initView(View view) {

        // Each id registered here needs a matching case in onClick, since the switch has no
        // default and an unmatched tap does nothing.
        view.findViewById(R.id.login_helper).setOnClickListener(this);
        view.findViewById(R.id.binded_helper).setOnClickListener(this);
        view.findViewById(R.id.code_helper).setOnClickListener(this);
        view.findViewById(R.id.coupons_helper).setOnClickListener(this);
        view.findViewById(R.id.refund_helper).setOnClickListener(this);
        view.findViewById(R.id.refund_look_helper).setOnClickListener(this);
        view.findViewById(R.id.coupons_state_helper).setOnClickListener(this);
        view.findViewById(R.id.tel_me).setOnClickListener(this);
        view.findViewById(R.id.opinion_retroaction).setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // The receiving page reads the "type" key to choose its content, so the numbers sent here
        // must agree with what that page expects.
        switch (v.getId()) {
            case R.id.login_helper: {
                Bundle b = new Bundle();
                b.putInt("type", 0);
                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.HELP_EXPLAIN, b);
                break;
            }
            case R.id.binded_helper: {
                Bundle b = new Bundle();
                b.putInt("type", 1);
                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.HELP_EXPLAIN, b);
                break;
            }
            case R.id.code_helper: {
                Bundle b = new Bundle();
                b.putInt("type", 2);
                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.HELP_EXPLAIN, b);
                break;

            }
            case R.id.coupons_helper: {
                Bundle b = new Bundle();
                b.putInt("type", 3);
                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.HELP_EXPLAIN, b);
                break;

            }
            case R.id.refund_helper: {
                Bundle b = new Bundle();
                b.putInt("type", 4);
                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.HELP_EXPLAIN, b);
                break;

            }
            case R.id.refund_look_helper: {
                Bundle b = new Bundle();
                b.putInt("type", 5);
                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.HELP_EXPLAIN, b);
                break;

            }
            case R.id.coupons_state_helper: {
                Bundle b = new Bundle();
                b.putInt("type", 6);
                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.HELP_EXPLAIN, b);
                break;

            }
            // A dialog is shown instead of calling at once, so the user confirms before any call
            // is placed.
            case R.id.tel_me: {
                showPhoneDialog();
                break;

            }
            case R.id.opinion_retroaction: {
                Bundle b = new Bundle();
                b.putInt("type", 6);
                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.HELP_FEEDBACK, b);
                break;

            }
        }


    }

    /**
     * The negative button's listener does nothing itself; only the positive button starts a call.
     */
    public void showPhoneDialog() {
        final MyAlertDialog myAlertDlg = new MyAlertDialog(getActivity()).builder().setMsg("400-000-0000")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        myAlertDlg.setPositiveButton("呼叫",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog text shows the formatted number, while the tel: URI uses the
                        // digits alone.
                        String telStr = "4000000000";
                        // ACTION_CALL places the call directly instead of opening the dialer,
                        // which Android allows only when the app holds the CALL_PHONE permission;
                        // otherwise startActivity throws a SecurityException.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telStr));
                        startActivity(intent);
                    }
                });
        myAlertDlg.show();
    }
}

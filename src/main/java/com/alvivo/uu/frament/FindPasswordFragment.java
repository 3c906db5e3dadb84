package com.alvivo.uu.frament;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.util.StringUtils;

import java.lang.ref.WeakReference;

/**
 * First step of a password reset: takes the phone number and hands it, with find_type, to the
 * SETTING_NEW_PASSWORD page. find_type 1 (or none, from the login page) is a forgotten password,
 * where the number is typed in; find_type 2 is a change of password from the settings, where the
 * number is the logged-in user's and can't be edited. The host hides its title bar for this page,
 * so the page shows the title the host passes in "title".
 */
public class FindPasswordFragment extends BaseFragment implements View.OnClickListener {

    private static final String FIND_TYPE = "find_type";

    /**
     * The activity showing this page, so that finish() can close it once the new password is set.
     */
    private static WeakReference<Activity> sActivity;

    private int find_type;
    private String title;
    private EditText vInput_phone;
    private ImageView input_phone_delete;

    /**
     * Closes the page, if it is still open. SettingNewPassWordFragment calls this after the server
     * accepted the new password, so that back does not return here.
     */
    public static void finish() {
        if (sActivity != null) {
            Activity activity = sActivity.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            sActivity = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = new WeakReference<Activity>(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            find_type = bundle.getInt(FIND_TYPE, 1);
            title = bundle.getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_find_password, container, false);
        return rootView;
    }

    @Override
    public void initView(View view) {
        TextView vTitle = (TextView) view.findViewById(R.id.title);
        if (StringUtils.isEmpty(title)) {
            vTitle.setText(R.string.findpassword);
        } else {
            vTitle.setText(title);
        }
        vInput_phone = (EditText) view.findViewById(R.id.phone);
        input_phone_delete = (ImageView) view.findViewById(R.id.input_phone_delete);
        view.findViewById(R.id.next).setOnClickListener(this);
        input_phone_delete.setOnClickListener(this);

        vInput_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && vInput_phone.isEnabled()) {
                    input_phone_delete.setVisibility(View.VISIBLE);
                } else {
                    input_phone_delete.setVisibility(View.GONE);
                }
            }
        });

        if (find_type == 2 && mUserController.isLogin()) {
            vInput_phone.setEnabled(false);
            vInput_phone.setText(mUserController.getUserInfo().getUser_name());
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sActivity != null && sActivity.get() == getActivity()) {
            sActivity = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_phone_delete:
                vInput_phone.setText("");
                break;
            case R.id.next: {
                String phone = vInput_phone.getText().toString().trim();
                if (!StringUtils.isPhoneNum(phone)) {
                    HelperUi.showToastShort(getActivity(), "您输入的手机号码有误!");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                bundle.putInt(FIND_TYPE, find_type);
                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.SETTING_NEW_PASSWORD, bundle);
                break;
            }
            default:
                break;
        }
    }
}

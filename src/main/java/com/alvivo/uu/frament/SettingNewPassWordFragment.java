/*
 * Lets the user set a new password for the account given by the "phone" argument. initView wires
 * two password fields, each with a clear icon that shows only while its field has text. The
 * confirm button checks that the two entries match and pass StringUtils.isPassWord, then posts
 * phone and password through UURemoteApi.UpPassword behind a progress dialog. A response with
 * status 1 updates the stored user and app password if someone is logged in, calls
 * FindPasswordFragment.finish() and closes the hosting activity. Any other result shows the
 * server's message or a failure toast.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.User;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingNewPassWordFragment extends BaseFragment implements View.OnClickListener {

    private EditText vInput_password, vInput_repead_password;
    private ImageView input_passs_delete, input_repeadpasss_delete;
    private Button vBtn_ok;
    /**
     * Account key sent along with the new password; it is read once from the fragment arguments in
     * onCreate.
     */
    private String phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments bundle must be present, since getArguments() is dereferenced directly; a
        // missing "phone" key just leaves phone null.
        phone = getArguments().getString("phone");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_setting_new_password, container, false);
        return rootView;
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(R.id.title)).setText(R.string.set_new_password);
        vInput_password = (EditText) view.findViewById(R.id.password);
        vInput_repead_password = (EditText) view.findViewById(R.id.repead_password);
        input_passs_delete = (ImageView) view.findViewById(R.id.input_passs_delete);
        input_repeadpasss_delete = (ImageView) view.findViewById(R.id.input_repeadpasss_delete);
        vBtn_ok = (Button) view.findViewById(R.id.btn_ok);

        vInput_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any non-empty text, even a single space, shows the clear icon, and emptying the
                // field hides it again. The confirmation field's watcher below follows the same
                // rule for its own icon.
                if (s.toString().length() > 0) {
                    input_passs_delete.setVisibility(View.VISIBLE);
                } else {
                    input_passs_delete.setVisibility(View.GONE);
                }

            }
        });

        vInput_repead_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.toString().length() > 0) {
                    input_repeadpasss_delete.setVisibility(View.VISIBLE);
                } else {
                    input_repeadpasss_delete.setVisibility(View.GONE);
                }

            }
        });

        input_passs_delete.setOnClickListener(this);
        input_repeadpasss_delete.setOnClickListener(this);
        vBtn_ok.setOnClickListener(this);

    }

    /**
     * Takes a View, so it fits the signature Android uses for onClick handlers named in a layout.
     * It closes the whole hosting activity, not just this fragment.
     */
    public void activitybackview(View view) {
        getActivity().finish();
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.input_passs_delete:
                // Setting empty text fires afterTextChanged, which hides this icon again.
                vInput_password.setText("");
                break;
            case R.id.input_repeadpasss_delete:
                vInput_repead_password.setText("");
                break;
            case R.id.btn_ok:

            {

                // Final because the response handler below reads it to update the stored password.
                final String pas = vInput_password.getText().toString();
                String rep_pas = vInput_repead_password.getText().toString();
                // Matching is checked before format, so two different entries get the mismatch
                // toast even when both are invalid.
                if (!pas.equals(rep_pas)) {
                    HelperUi.showToastShort(getActivity(), "请确定两次输入的密码一致");
                    return;
                }
                if (!StringUtils.isPassWord(pas)) {
                    HelperUi.showToastShort(getActivity(), R.string.password_to_user_hint);
                    return;
                }


                // onSuccess and onFailure each dismiss the dialog as their first step, so any
                // completed request closes it.
                showProgressDialog("修改中，请稍后....");
                UURemoteApi.UpPassword(phone, pas, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {

                        dismissProgressDialog();

                        // Decodes with the platform default charset. An empty body counts as
                        // failure without any parsing.
                        String result = new String(bytes);

                        if (StringUtils.isEmpty(result)) {
                            HelperUi.showToastShort(getActivity(), "密码修改失败！");
                            return;
                        }

                        try {
                            JSONObject object = new JSONObject(result);

                            // Only status 1 is success. getInt throws JSONException if status is
                            // missing or not a number, and that lands in the catch below.
                            if (object.getInt("status") == 1) {
                                HelperUi.showToastShort(getActivity(), "密码修改成功！");
                                // The local copy is updated only when a user is logged in, keeping
                                // the saved user and the app-level password in step with the
                                // server.
                                if (mUserController.isLogin()) {
                                    User user = mUserController.getUserInfo();
                                    user.setPassword(pas);
                                    app.setPassword(pas);
                                    mUserController.saveUserInfo(user);
                                }

                                FindPasswordFragment.finish();

                                getActivity().finish();


                            } else {
                                // Any other status shows the server's "msg" text. getString throws
                                // if that key is absent, which falls through to the generic
                                // failure toast.
                                HelperUi.showToastShort(getActivity(), object.getString("msg"));
                            }


                        } catch (JSONException e) {

                            HelperUi.showToastShort(getActivity(), "密码修改失败！");

                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        dismissProgressDialog();
                        HelperUi.showToastShort(getActivity(), "密码修改失败！");
                    }
                });


            }
            default:
                break;
        }
    }
}

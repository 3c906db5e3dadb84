/*
 * Edits a coach team's declaration, service description and price. The original values come from
 * the hosting activity's intent, inside the "BUNDLE_KEY_ARGS" bundle. initData pre-fills each
 * field unless its value still contains the placeholder prefix "请编辑您的". A TextWatcher on each
 * field enables the save button when that field differs from its original. Save validates the
 * fields, posts them with UURemoteApi.UpdateCoachTeam, and on code 1 broadcasts
 * UPDATE_TEAM_INFORMATION with the new texts and leaves the screen. The shared counter index
 * limits repeated failed saves; any edit resets it.
 */
package com.alvivo.uu.frament;

import android.content.Intent;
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
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改团队信息
 */
public class CoachTeamUpdateFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These keys are used twice: to read the launch bundle in onCreate and to name the extras of
     * the success broadcast.
     */
    public static String TEAM_DECLARATION = "team_declaration";
    public static String TEAM_SERVICE = "team_service";
    public static String TEAM_PRICE = "team_price";

    private String team_declaration;
    private String team_service;
    private String team_price;
    private EditText team_declaration_edit;
    private EditText team_service_edit;
    private EditText team_price_edit;
    private TextView save_update;
    private ImageView team_declaration_icon;
    private ImageView team_service_icon;
    private ImageView book_price_icon;

    private int user_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bundle is read before super.onCreate. All three strings must be non-null, because
        // the watchers call equals and initData calls contains on them.
        Bundle bundle = getActivity().getIntent().getExtras().getBundle("BUNDLE_KEY_ARGS");
        team_declaration = bundle.getString(TEAM_DECLARATION);
        team_service = bundle.getString(TEAM_SERVICE);
        team_price = bundle.getString(TEAM_PRICE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_team, container, false);

        // Needs the current user's info to be loaded; its id names the team owner in the update
        // request.
        user_id = mUserController.getUserInfo().getUser_id();

        return view;
    }

    @Override
    public void initView(View view) {
        team_declaration_edit = (EditText) view.findViewById(R.id.team_declaration_edit);
        team_service_edit = (EditText) view.findViewById(R.id.team_service_edit);
        team_price_edit = (EditText) view.findViewById(R.id.team_price_edit);

        save_update = (TextView) view.findViewById(R.id.save_update);

        team_declaration_icon = (ImageView) view.findViewById(R.id.team_declaration_icon);
        team_service_icon = (ImageView) view.findViewById(R.id.team_service_icon);
        book_price_icon = (ImageView) view.findViewById(R.id.book_price_icon);//预约价格

        team_declaration_icon.setOnClickListener(this);
        team_service_icon.setOnClickListener(this);
        book_price_icon.setOnClickListener(this);

        save_update.setOnClickListener(this);

        // Must follow setOnClickListener, because Android's setOnClickListener makes the view
        // clickable again. The button starts disabled until a watcher sees a change.
        save_update.setClickable(false);

        team_declaration_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any keystroke resets the failure counter, so editing after three failed saves
                // allows saving again.
                index = 0;
                String new_Str = s.toString();
                // Only the field just edited decides the button state. Example: change the
                // declaration, then retype the service to its original value, and the service
                // watcher disables save even though the declaration still differs.
                if (!team_declaration.equals(new_Str)) {
                    save_update.setClickable(true);
                    save_update.setBackgroundResource(R.drawable.bg_book_press);
                } else {
                    save_update.setClickable(false);
                    save_update.setBackgroundResource(R.drawable.bg_book_unpress);
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        team_service_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                index = 0;
                String new_Str = s.toString();
                // Same rule as the declaration watcher, compared against the original service
                // text.
                if (!team_service.equals(new_Str)) {
                    save_update.setClickable(true);
                    save_update.setBackgroundResource(R.drawable.bg_book_press);
                } else {
                    save_update.setClickable(false);
                    save_update.setBackgroundResource(R.drawable.bg_book_unpress);
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        team_price_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                index = 0;
                String new_Str = s.toString();
                // Same rule, compared against the original price string as text, so "50" and "050"
                // count as different.
                if (!team_price.equals(new_Str)) {
                    save_update.setClickable(true);
                    save_update.setBackgroundResource(R.drawable.bg_book_press);
                } else {
                    save_update.setClickable(false);
                    save_update.setBackgroundResource(R.drawable.bg_book_unpress);
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void initData() {

        // A value that still contains the placeholder prefix is not copied into its field, so the
        // field starts empty.
        if (!team_declaration.contains("请编辑您的"))
            StringUtils.isEmptyEditText(team_declaration_edit, team_declaration);
        if (!team_service.contains("请编辑您的"))
            StringUtils.isEmptyEditText(team_service_edit, team_service);
        if (!team_price.contains("请编辑您的"))
            StringUtils.isEmptyEditText(team_price_edit, team_price);

    }

    /**
     * Counts failed saves (server rejections and network failures) since the last edit; read in
     * onClick before each request.
     */
    int index = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.team_declaration_icon:
                // Each icon focuses its own field and clears focus from the other two, so only one
                // field is focused. The cursor then moves to the end of the text and the keyboard
                // opens.
                team_declaration_edit.requestFocus();
                team_service_edit.clearFocus();
                team_price_edit.clearFocus();
                team_declaration_edit.setSelection(team_declaration_edit.getText().toString().length());
                TDevice.showSoftKeyboard(team_declaration_edit);
                break;

            case R.id.team_service_icon:
                team_service_edit.requestFocus();
                team_declaration_edit.clearFocus();
                team_price_edit.clearFocus();
                team_service_edit.setSelection(team_service_edit.getText().toString().length());
                TDevice.showSoftKeyboard(team_service_edit);
                break;

            case R.id.book_price_icon:
                team_price_edit.requestFocus();
                team_declaration_edit.clearFocus();
                team_service_edit.clearFocus();
                team_price_edit.setSelection(team_price_edit.getText().toString().length());
                TDevice.showSoftKeyboard(team_price_edit);
                break;

            case R.id.save_update:
                // Example: three failures raise index to 1, 2 and 3, so the fourth tap is refused
                // here without sending a request.
                if (index > 2) {
                    HelperUi.showToastShort(getActivity(), "操作频繁，请稍后再试！");
                    return;
                }
                String teamDeclaration = team_declaration_edit.getText().toString();
                String teamService = team_service_edit.getText().toString();
                String teamPrice = team_price_edit.getText().toString();
                // Fields are checked in order (declaration, service, price) and only the first
                // empty one is reported.
                if (StringUtils.isEmpty(teamDeclaration)) {
                    HelperUi.showToastShort(getActivity(), "请输入团队宣言后提交！");
                } else if (StringUtils.isEmpty(teamService)) {
                    HelperUi.showToastShort(getActivity(), "请输入团队服务后提交！");
                } else if (StringUtils.isEmpty(teamPrice)) {
                    HelperUi.showToastShort(getActivity(), "请输入团队服务价格后提交！");
                } else {
                    // The price must parse as an int, and zero is rejected: both "0" and "00"
                    // parse to 0. Integer.parseInt throws on non-numeric text.
                    if(Integer.parseInt(teamPrice) == 0) {
                        HelperUi.showToastShort(getActivity(), "请输入正确的团队服务价格后提交！");
                        return;
                    }
                    showProgressDialog("保存中，请稍后...");
                    UURemoteApi.UpdateCoachTeam(user_id, teamDeclaration, teamService, teamPrice, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            dismissProgressDialog();
                            // The body is decoded with the platform default charset and expected
                            // to be a JSON object with "code" and, on failure, "msg".
                            String json = new String(bytes);
                            try {
                                JSONObject obj = new JSONObject(json);
                                int res = obj.getInt("code");
                                // Code 1 means success. Any other code counts as a failed attempt
                                // and shows the server's message.
                                if (res == 1) {
                                    HelperUi.showToastLong(getActivity(), "保存成功！");
                                    Intent intent = new Intent();
                                    intent.setAction(CoachMyTeamFragment.UPDATE_TEAM_INFORMATION);
                                    // The texts are read from the fields again rather than taken
                                    // from the validated locals; they are the same unless edited
                                    // while the request ran.
                                    intent.putExtra(TEAM_DECLARATION, team_declaration_edit.getText().toString());
                                    intent.putExtra(TEAM_SERVICE, team_service_edit.getText().toString());
                                    intent.putExtra(TEAM_PRICE, team_price_edit.getText().toString());
                                    // The broadcast happens before onBackPressed, so listeners get
                                    // the new values while the activity is still alive.
                                    getActivity().sendBroadcast(intent);
                                    getActivity().onBackPressed();
                                } else {
                                    index++;
                                    String msg = obj.getString("msg");
                                    HelperUi.showToastLong(getActivity(), msg);
                                }

                            } catch (JSONException e) {
                                // A malformed response is only logged: no toast appears and index
                                // is unchanged.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            dismissProgressDialog();
                            // Network or HTTP failures count toward the same limit as server
                            // rejections.
                            index++;
                            HelperUi.showToastShort(getActivity(), "保存失败");
                        }
                    });
                }
                break;
        }
    }

}

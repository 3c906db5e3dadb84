/*
 * Loads the signed-in coach's service price and two on/off settings (space_expenses and
 * is_provide_dev) from the server, shows them for editing, and sends the edited values back. Both
 * requests run through UURemoteApi with asynchronous callbacks. Each callback fills a Message and
 * posts it to mHandler, where arg1 says which request replied and what says whether it succeeded.
 * The two int fields hold the switch states that the load reply sets, clicks flip, and the save
 * request sends. The hint view and content view are swapped by showLoading, so initView has to
 * have bound them before initData starts a load.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CoachServicePriceFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These values travel in Message.arg1 so the single handler can tell a load reply from an
     * update reply; they must stay distinct from each other.
     */
    private static int LOAD_PRICE = 1;
    private static int UPDATE_PRICE = 2;
    private ErrorHintView mErrorHintView;
    private LinearLayout content_view;
    private EditText ed_price;
    private Button btn_update;
    private ImageView iv_switch_open_space_expenses;
    private ImageView iv_switch_close_space_expenses;
    private ImageView iv_switch_open_is_provide_dev;
    private ImageView iv_switch_close_is_provide_dev;
    /**
     * Each holds 0 or 1, matching which image of its open/close pair is visible; each starts at 0
     * until a load reply or a click sets it, and saveServicePrice sends them as they stand.
     */
    private int space_expenses, is_provide_dev;
    //使用handler刷新数据
    private final Handler mHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the fragment, so
        // the view updates below run there rather than on the HTTP callback thread.
        public void handleMessage(Message msg) {
            if (msg.arg1 == LOAD_PRICE) {
                // what is 1 only when onSuccess fired and obj holds the response body; onFailure
                // sets -1 and leaves obj unset, so that reply goes to the no-data state.
                if (msg.what == 1) {
                    String msgs = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(msgs);
                        // getString throws JSONException when a key is missing. All three keys are
                        // read before any view changes, so a reply without one of them shows the
                        // no-data state and leaves no half-filled form.
                        String price = object.getString("price");
                        String space_expense = object.getString("space_expenses");
                        String is_provide_de = object.getString("is_provide_dev");
                        StringUtils.isEmptyEditText(ed_price, price);
                        // Only the exact strings "0" and "1" change a switch. Any other value
                        // leaves both images and the field as they were; the field stays at 0 if
                        // nothing set it before.
                        if (space_expense.equals("0")) {
                            iv_switch_open_space_expenses.setVisibility(View.INVISIBLE);
                            iv_switch_close_space_expenses.setVisibility(View.VISIBLE);
                            space_expenses = 0;
                        } else if (space_expense.equals("1")) {
                            iv_switch_open_space_expenses.setVisibility(View.VISIBLE);
                            iv_switch_close_space_expenses.setVisibility(View.INVISIBLE);
                            space_expenses = 1;
                        }
                        if (is_provide_de.equals("0")) {
                            iv_switch_open_is_provide_dev.setVisibility(View.INVISIBLE);
                            iv_switch_close_is_provide_dev.setVisibility(View.VISIBLE);
                            is_provide_dev = 0;
                        } else if (is_provide_de.equals("1")) {
                            iv_switch_open_is_provide_dev.setVisibility(View.VISIBLE);
                            iv_switch_close_is_provide_dev.setVisibility(View.INVISIBLE);
                            is_provide_dev = 1;
                        }
                        showLoading(VIEW_LIST);
                    } catch (JSONException e) {
                        showLoading(VIEW_NODATA);
                    }
                } else {
                    showLoading(VIEW_NODATA);
                }
            }
            if (msg.arg1 == UPDATE_PRICE) {
                // An update reply can arrive after the fragment has left its activity. Returning
                // here skips the dialog dismissal, the toasts and onBackPressed, which all need a
                // non-null activity.
                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                if (msg.what == 1) {
                    String msgs = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(msgs);
                        String code = object.getString("code");
                        String rmsg = object.getString("msg");
                        // code "1" means the server accepted the change, so the server's message
                        // is shown and the screen closes through the back action. Any other code
                        // shows the message and keeps the form open for another try.
                        if (code.equals("1")) {
                            HelperUi.showToastShort(getActivity(), rmsg);
                            getActivity().onBackPressed();
                        } else {
                            HelperUi.showToastShort(getActivity(), rmsg);
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON, or that lacks "code" or "msg", ends up here.
                        HelperUi.showToastShort(getActivity(), "修改失败！");
                    }
                } else
                    HelperUi.showToastShort(getActivity(), "请求服务异常！");
            }
        }
    };


    @Override
    public void initView(View view) {
        // Every switch image and the update button use this fragment as their listener, so onClick
        // picks the action by view id.
        mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
        content_view = (LinearLayout) view.findViewById(R.id.content_view);
        ed_price = (EditText) view.findViewById(R.id.ed_price);
        btn_update = (Button) view.findViewById(R.id.btn_update);
        iv_switch_open_space_expenses = (ImageView) view.findViewById(R.id.iv_switch_open_space_expenses);
        iv_switch_close_space_expenses = (ImageView) view.findViewById(R.id.iv_switch_close_space_expenses);
        iv_switch_open_is_provide_dev = (ImageView) view.findViewById(R.id.iv_switch_open_is_provide_dev);
        iv_switch_close_is_provide_dev = (ImageView) view.findViewById(R.id.iv_switch_close_is_provide_dev);
        iv_switch_open_space_expenses.setOnClickListener(this);
        iv_switch_close_space_expenses.setOnClickListener(this);
        iv_switch_open_is_provide_dev.setOnClickListener(this);
        iv_switch_close_is_provide_dev.setOnClickListener(this);
        btn_update.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The loading indicator appears before the request starts; the handler replaces it once
        // either callback replies.
        showLoading(VIEW_LOADING);
        loadCoachPrice();
    }

    //从后台获取到教练服务价格
    private void loadCoachPrice() {
        // When there is no connection, no request is made and the network-error page with its
        // retry action is shown instead.
        if (!TDevice.hasInternet()) {
            showLoading(VIEW_WIFIFAILUER);
            HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
        } else {
            // A new Message is obtained for each request and filled by whichever callback fires,
            // so each request posts exactly one message.
            final Message msg = Message.obtain();
            UURemoteApi.LoadCoachServicePrice(mUserController.getUserInfo().getUser_id(), new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    // The body bytes are decoded with the platform's default charset before JSON
                    // parsing.
                    String result = new String(arg2);
                    msg.what = 1;
                    msg.obj = result;
                    msg.arg1 = LOAD_PRICE;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    msg.what = -1;
                    msg.arg1 = LOAD_PRICE;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * 异常状态的显示
     *
     * @param i 状态：1 内容，2 无网络，3 加载失败，4 加载中
     */
    private void showLoading(int i) {
        // Both views are hidden first, so each case only has to show what belongs to its state;
        // the loading case shows only the hint view's spinner.
        mErrorHintView.setVisibility(View.GONE);
        content_view.setVisibility(View.GONE);
        switch (i) {
            case VIEW_LIST:
                mErrorHintView.hideLoading();
                content_view.setVisibility(View.VISIBLE);
                break;
            case VIEW_WIFIFAILUER:
                mErrorHintView.hideLoading();
                // Retry runs the same sequence as initData: loading state first, then a new fetch.
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(VIEW_LOADING);
                        loadCoachPrice();
                    }
                });
                break;
            case VIEW_LOADFAILURE:
                mErrorHintView.hideLoading();
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

                    @Override
                    public void operate() {
                        showLoading(VIEW_LOADING);
                        loadCoachPrice();
                    }
                });
                break;
            case VIEW_LOADING:
                mErrorHintView.loadingData();
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container, because the framework attaches
        // the returned view itself.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_coach_service_price, container, false);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // In each pair, clicking either image flips the pair according to whether the open image
        // is visible now, so the two images work as one switch. For example, with the open image
        // visible, clicking the close image hides open, shows close and sets the field to 0.
        switch (v.getId()) {
            case R.id.btn_update:
                saveServicePrice();
                break;
            // The same flip logic appears four times: two images each for space_expenses and
            // is_provide_dev. A change to one block needs the matching change in its partner.
            case R.id.iv_switch_open_space_expenses:
                if (iv_switch_open_space_expenses.getVisibility() == View.VISIBLE) {
                    iv_switch_open_space_expenses.setVisibility(View.INVISIBLE);
                    iv_switch_close_space_expenses.setVisibility(View.VISIBLE);
                    space_expenses = 0;
                } else {
                    iv_switch_open_space_expenses.setVisibility(View.VISIBLE);
                    iv_switch_close_space_expenses.setVisibility(View.INVISIBLE);
                    space_expenses = 1;
                }
                break;
            case R.id.iv_switch_close_space_expenses:
                if (iv_switch_open_space_expenses.getVisibility() == View.VISIBLE) {
                    iv_switch_open_space_expenses.setVisibility(View.INVISIBLE);
                    iv_switch_close_space_expenses.setVisibility(View.VISIBLE);
                    space_expenses = 0;
                } else {
                    iv_switch_open_space_expenses.setVisibility(View.VISIBLE);
                    iv_switch_close_space_expenses.setVisibility(View.INVISIBLE);
                    space_expenses = 1;
                }
                break;
            // Flipping is_provide_dev follows the space_expenses pattern, using the is_provide_dev
            // images.
            case R.id.iv_switch_open_is_provide_dev:
                if (iv_switch_open_is_provide_dev.getVisibility() == View.VISIBLE) {
                    iv_switch_open_is_provide_dev.setVisibility(View.INVISIBLE);
                    iv_switch_close_is_provide_dev.setVisibility(View.VISIBLE);
                    is_provide_dev = 0;
                } else {
                    iv_switch_open_is_provide_dev.setVisibility(View.VISIBLE);
                    iv_switch_close_is_provide_dev.setVisibility(View.INVISIBLE);
                    is_provide_dev = 1;
                }
                break;
            case R.id.iv_switch_close_is_provide_dev:
                if (iv_switch_open_is_provide_dev.getVisibility() == View.VISIBLE) {
                    iv_switch_open_is_provide_dev.setVisibility(View.INVISIBLE);
                    iv_switch_close_is_provide_dev.setVisibility(View.VISIBLE);
                    is_provide_dev = 0;
                } else {
                    iv_switch_open_is_provide_dev.setVisibility(View.VISIBLE);
                    iv_switch_close_is_provide_dev.setVisibility(View.INVISIBLE);
                    is_provide_dev = 1;
                }
                break;
        }
    }

    //发送更新教练价格的请求
    //space_expenses 场地费情况
    //is_provide_dev 器材是否自备
    private void saveServicePrice() {
        // Saving while offline switches the whole screen to the network-error page. Its retry runs
        // loadCoachPrice, which on success overwrites the price field with the server's value, so
        // unsaved edits are lost.
        if (!TDevice.hasInternet()) {
            showLoading(VIEW_WIFIFAILUER);
            HelperUi.showToastLong(getActivity(), R.string.tip_network_error);
        } else {
            // The price is sent as the raw text of the field. The two flags go with it as last
            // loaded or toggled.
            String price = ed_price.getText().toString();
            final Message msg = Message.obtain();
            // The dialog opened here is closed in the handler's UPDATE_PRICE branch, but only
            // while the fragment still has an activity.
            showProgressDialog("修改中，请稍后....");
            UURemoteApi.UpdateCoachServicePrice(mUserController.getUserInfo().getUser_id(), price, space_expenses, is_provide_dev, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    String result = new String(arg2);
                    msg.arg1 = UPDATE_PRICE;
                    msg.what = 1;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    // On failure obj stays unset; the handler only checks what for this case and
                    // shows the service-error toast.
                    msg.arg1 = UPDATE_PRICE;
                    msg.what = -1;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }
}

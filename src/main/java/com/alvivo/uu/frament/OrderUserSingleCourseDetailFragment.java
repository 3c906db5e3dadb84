/*
 * Shows the detail of one single-session, one-user coaching order and lets the user evaluate it,
 * cancel it, ask for a refund or pay for it. initView binds the views and calls refreshData, which
 * fetches the order by the id from the fragment arguments and fills in the screen. From the order
 * state it also sets one flag per action button, and each flag both greys its button and makes
 * onClick ignore taps on it. For an unpaid order, a single-thread scheduled executor counts down
 * to the payment deadline and marks the order expired on the UI thread. onResume re-reads the
 * flags and reloads the order after a payment reported through Alipay.ISPAY.
 */
package com.alvivo.uu.frament;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.Alipay;
import com.alvivo.uu.activity.OrderDetailActivity;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.BookOrderDetail;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.CircleImageView;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私教单次课 单人课程详情
 */
public class OrderUserSingleCourseDetailFragment extends BaseFragment implements View.OnClickListener {
    public static String COACH = "COACH";
    /**
     * Content panel; showLoading shows it only in the VIEW_LIST state and hides it in every other
     * state.
     */
    private LinearLayout main_view = null;

    // 网络加载错误面板
    private ErrorHintView mErrorHintView;
    // 头像
    private CircleImageView avatarIV;
    // 运动项目
    private TextView sportTV;
    // 课程名
    private TextView singe_course;
    // 用户名
    private TextView nameTV;
    // 订单价格
    private TextView priceTV;
    // 有效日期
    private TextView valid_dateTV;
    // 状态
    private TextView stateTV;
    // 上课日期
    private TextView book_dateTV;
    // 上课地点
    private TextView book_placeTV;
    // 其它模块
    private LinearLayout other = null;
    // 联系电话模块
    private LinearLayout service_phoneItem;
    // 联系电话
    private TextView service_phoneTV;
    // 是否提供器材
    private ImageView mProvideDev;
    // 球馆场地费
    private ImageView mSpaceExpenses;
    // 订单编号
    private TextView order_numberTV;
    /**
     * Order id taken from the arguments in onCreate; the detail request, the cancel request and
     * the comment and refund pages all use it.
     */
    private String order_id;
    /**
     * Last parsed response, replaced on every successful refreshData; null when parsing returns
     * null.
     */
    private BookOrderDetail detail;
    // 评价
    private Button evaluateBTN;
    /**
     * Public static, so code outside this instance can set it; while true, taps on the evaluate
     * button are ignored and onResume greys it. refreshData leaves it false only for a completed,
     * unevaluated order (state 4, is_evaluation 0).
     */
    public static boolean isEvaluate;
    // 取消预订
    private Button cancel_orderBTN;
    /**
     * True unless the order is unpaid (state 0); cancel success and countdown expiry also set it.
     * It blocks a second cancel dialog.
     */
    public static boolean isCancel_order;

    /**
     * Built lazily on the first cancel tap and then reused, so its listeners are attached only
     * once.
     */
    private Dialog auditDialog;
    // 申请退款
    private Button reimburseBTN;
    /**
     * Left false only for a completed order with no complaint (state 4, is_complaints 0); while
     * true, taps on the refund button are ignored.
     */
    public static boolean isReimburse;

    private RelativeLayout play_time_item = null;
    private TextView play_timeTV;
    private TextView phone_numberTV;
    private TextView totle_priceTV;
    private TextView favorable_priceTV;
    private TextView u_coinsTV;
    private TextView play_priceTV;

    // 支付
    private Button payBTN;
    /**
     * Has two roles: it blocks the pay button, and when onResume sees it true it triggers a
     * reload. It stays true for every order not in state 0, so those orders reload on every
     * resume.
     */
    private boolean isPay;
    private LinearLayout coach_detail = null;
    /**
     * Current countdown executor, or null when no countdown runs; stopCountdown and onDestroy shut
     * it down and clear it.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private int type;
    /**
     * Payment deadline as a numeric string of epoch seconds; it first comes from the arguments and
     * is replaced by the server value for unpaid orders. It is forwarded to the pay page.
     */
    private String effective_date;
    /**
     * Remaining seconds before the deadline; only the countdown task decrements it, once per tick.
     */
    private long overSeconds;

    /**
     * Resets all four action flags to false. Three of them are static, so this also clears values
     * left over from an earlier instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments must not be null here; the id, the type and the effective_date string are
        // all read from it.
        order_id = bundle.getString(OrderDetailActivity.ORDER_ID);
        type = bundle.getInt(OrderDetailActivity.ORDER_TYPE);
        effective_date = bundle.getString("effective_date");

        isEvaluate = false;
        isCancel_order = false;
        isReimburse = false;
        isPay = false;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.order_coach_single_course, container, false);
        return view;
    }

    /**
     * Binds every view and routes the four buttons and the coach panel to onClick. It then shows
     * the loading panel and starts the first fetch.
     */
    @Override
    public void initView(View view) {
        main_view = (LinearLayout) view.findViewById(R.id.main_view);

        mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);
        avatarIV = (CircleImageView) view.findViewById(R.id.avatar);
        sportTV = (TextView) view.findViewById(R.id.user_sport);
        singe_course = (TextView) view.findViewById(R.id.singe_course);
        nameTV = (TextView) view.findViewById(R.id.name);
        priceTV = (TextView) view.findViewById(R.id.price);
        valid_dateTV = (TextView) view.findViewById(R.id.valid_date);
        stateTV = (TextView) view.findViewById(R.id.state);
        book_dateTV = (TextView) view.findViewById(R.id.book_date);
        book_placeTV = (TextView) view.findViewById(R.id.book_place);
        other = (LinearLayout) view.findViewById(R.id.other);

        service_phoneItem = (LinearLayout) view.findViewById(R.id.service_phone_item);
        service_phoneTV = (TextView) view.findViewById(R.id.service_phone);
        mProvideDev = (ImageView) view.findViewById(R.id.provide_equipment_img);
        mSpaceExpenses = (ImageView) view.findViewById(R.id.offerfree_site_img);

        order_numberTV = (TextView) view.findViewById(R.id.order_number);
        play_time_item = (RelativeLayout) view.findViewById(R.id.play_time_item);
        play_timeTV = (TextView) view.findViewById(R.id.play_time);
        phone_numberTV = (TextView) view.findViewById(R.id.phone_number);
        totle_priceTV = (TextView) view.findViewById(R.id.totle_price);
        favorable_priceTV = (TextView) view.findViewById(R.id.favorable_price);
        u_coinsTV = (TextView) view.findViewById(R.id.u_coins);
        play_priceTV = (TextView) view.findViewById(R.id.play_price);

        evaluateBTN = (Button) view.findViewById(R.id.evaluate);
        cancel_orderBTN = (Button) view.findViewById(R.id.cancel_order);
        reimburseBTN = (Button) view.findViewById(R.id.reimburse);
        payBTN = (Button) view.findViewById(R.id.pay);

        coach_detail = (LinearLayout) view.findViewById(R.id.coach_detail);

        evaluateBTN.setOnClickListener(this);
        cancel_orderBTN.setOnClickListener(this);
        reimburseBTN.setOnClickListener(this);
        payBTN.setOnClickListener(this);
        coach_detail.setOnClickListener(this);

        showLoading(VIEW_LOADING);
        refreshData();
    }

    /**
     * Runs before super.onResume. It greys the evaluate and refund buttons if their flags were set
     * elsewhere while this screen was hidden.
     */
    @Override
    public void onResume() {
        if (isEvaluate) {
            evaluateBTN.setBackgroundResource(R.drawable.bg_book_unpress);
        }
        if (isReimburse) {
            reimburseBTN.setBackgroundResource(R.drawable.bg_book_unpress);
        }
        // Consumes the global payment flag: it copies it into isPay and clears it, so a single
        // payment causes only one reload.
        if (Alipay.ISPAY) {
            isPay = Alipay.ISPAY;
            Alipay.ISPAY = false;
        }
        if (isPay) {
            // isPay is cleared before the reload; refreshData then sets it again from the fresh
            // order state.
            isPay = false;
            showLoading(VIEW_LOADING);
            refreshData();
        }
        super.onResume();
    }

    @Override
    public void initData() {

    }

    /**
     * Each branch returns early while its flag is true, so a greyed button does nothing. The
     * coach_detail panel is registered as a listener but has no case, so its taps fall to default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.evaluate:
            if (isEvaluate) {
                return;
            } else {
                Bundle bundle = new Bundle();
                bundle.putString(CommentVenueFragment.ORDER_ID, order_id);

                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COMMENT_USER, bundle);
            }
            break;
        case R.id.cancel_order:
            if (isCancel_order) {
                return;
            } else {
                // Cancelling goes through a confirmation dialog rather than calling the server
                // directly.
                applyAuditDialog();
            }
            break;
        case R.id.reimburse:
            if (isReimburse) {
                return;
            } else {
                Bundle bundle = new Bundle();
                bundle.putString(ContactServiceFragment.ORDER_ID, order_id);

                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.CONTACT_SERVICE, bundle);
            }
            break;
        case R.id.pay:
            if (isPay) {
                return;
            } else {
                // The pay page gets a new BookOrderDetail built from the texts on screen, not from
                // the parsed detail. The price therefore includes the currency sign: a book_price
                // of "100" is passed as actual_price "¥100".
                Bundle bundle = new Bundle();
                BookOrderDetail order = new BookOrderDetail();
                order.setSport_name(sportTV.getText().toString());
                order.setBook_date(book_dateTV.getText().toString());
                order.setBook_address(book_placeTV.getText().toString());
                order.setActual_price(priceTV.getText().toString());
                order.setOrder_sn(order_numberTV.getText().toString());
                order.setEffective_date(effective_date);
                bundle.putSerializable(PayFragment.COACH_PAY, order);
                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.PAY, bundle);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Hides both the hint panel and the content and then shows the one the status asks for.
     * VIEW_NODATA has no case, so it leaves both hidden.
     */
    private void showLoading(int status) {
        mErrorHintView.setVisibility(View.GONE);
        main_view.setVisibility(View.GONE);
        switch (status) {
        case VIEW_LOADING:
            mErrorHintView.loadingData();
            break;
        case VIEW_LIST:
            mErrorHintView.hideLoading();
            main_view.setVisibility(View.VISIBLE);
            break;
        // The network error and load failure states both install a retry listener that reloads
        // through the same path as the first load.
        case VIEW_WIFIFAILUER:
            mErrorHintView.hideLoading();
            mErrorHintView.netError(new ErrorHintView.OperateListener() {

                @Override
                public void operate() {
                    showLoading(VIEW_LOADING);
                    refreshData();
                }
            });
            break;
        case VIEW_LOADFAILURE:
            mErrorHintView.hideLoading();
            mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

                @Override
                public void operate() {
                    showLoading(VIEW_LOADING);
                    refreshData();
                }
            });
            break;
        default:
            break;
        }
    }

    /**
     * Builds the bottom sheet once and shows it on each call. Its width fills the window and its
     * height wraps the content.
     */
    private void applyAuditDialog() {
        if (auditDialog == null) {
            auditDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_cancel_order, null);
            auditDialog.setContentView(view);
            Window dialogWindow = auditDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

            view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    auditDialog.dismiss();
                }
            });

            view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The progress dialog stays up until the request either succeeds or fails.
                    showProgressDialog("取消中，请稍后....");
                    UURemoteApi.loadCancelOrder(order_id, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                            String json = new String(arg2);
                            // The progress dialog is dismissed before parsing, so a JSONException
                            // leaves only auditDialog open.
                            dismissProgressDialog();
                            JSONObject object;
                            try {
                                object = new JSONObject(json);
                                int code = object.getInt("code");
                                // A code of 1 means the cancel was accepted. Any other code only
                                // shows the server message and leaves every button as it was.
                                if (code == 1) {
                                    HelperUi.showToastLong(getActivity(), object.getString("msg"));

                                    // After a cancel, both cancel and pay are locked and the state
                                    // reads as cancelled (state 2). The countdown is stopped so it
                                    // cannot later overwrite the label with the expired text.
                                    isCancel_order = true;
                                    cancel_orderBTN.setBackgroundResource(R.drawable.bg_book_unpress);
                                    isPay = true;
                                    payBTN.setBackgroundResource(R.drawable.bg_book_unpress);

                                    stateTV.setText(getStateName(2, 0));
                                    play_timeTV.setText("已取消");
                                    stopCountdown();
                                } else {
                                    HelperUi.showToastLong(getActivity(), object.getString("msg"));
                                }

                                // Reached for either code; it is skipped only when parsing throws.
                                auditDialog.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                            dismissProgressDialog();
                            HelperUi.showToastLong(getActivity(), "请求服务失败！");
                            auditDialog.dismiss();
                        }
                    });
                }
            });
        }

        auditDialog.show();
    }

    // 获取单次课-单人课的详情数据
    private void refreshData() {
        // Without a connection no request is made; the network error panel offers a retry.
        if (!TDevice.hasInternet()) {
            showLoading(VIEW_WIFIFAILUER);
        } else {
            UURemoteApi.loadCoachSingeCourse(order_id, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    String json = new String(arg2);
                    // An empty body shows the no-data state, which hides both panels.
                    if (StringUtils.isEmpty(json)) {
                        showLoading(VIEW_NODATA);
                    } else {
                        detail = BookOrderDetail.getSingleCourseOrderDetail(json);
                        if (detail != null) {
                            if (!StringUtils.isEmpty(detail.getUser_avatar())) {
                                LoadImageUtil.displayImage(detail.getUser_avatar(), avatarIV,
                                        Options.getListOptionsAvatar());

                            }
                            sportTV.setText(detail.getSport_name());

                            if (!StringUtils.isEmpty(detail.getUser_name())) {
                                nameTV.setText(detail.getUser_name());
                            }
                            if (!StringUtils.isEmpty(detail.getBook_price())) {
                                // The same book_price fills three price labels (price, total and
                                // paid), each with a "¥" prefix.
                                priceTV.setText("¥" + detail.getBook_price());
                            }

                            singe_course.setText("单次课程-" + detail.getSport_name());
                            if (!StringUtils.isEmpty(detail.getOver_time())) {
                                valid_dateTV.setText(detail.getOver_time());
                            }
                            if (!StringUtils.isEmpty(detail.getBook_date())) {
                                book_dateTV.setText(detail.getBook_date());
                            }
                            if (!StringUtils.isEmpty(detail.getBook_address())) {
                                book_placeTV.setText(detail.getBook_address());
                            }
                            if (!StringUtils.isEmpty(detail.getService_phone())) {
                                service_phoneTV.setText(detail.getService_phone());
                            }

                            int order_state = detail.getOrder_state();
                            // For state 4, getStateName also writes the evaluation label into
                            // stateTV directly; the returned string is then set here.
                            stateTV.setText(getStateName(detail.getOrder_state(), detail.getIs_evaluation()));
                            // The service phone row is only made visible, never hidden, so it
                            // stays shown after a reload into another state.
                            if (detail.getOrder_state() == 1 || detail.getOrder_state() == 4) {
                                service_phoneItem.setVisibility(View.VISIBLE);
                            }

                            // 评价按钮
                            if (order_state == 4 && detail.getIs_evaluation() == 0) {
                                isEvaluate = false;
                                evaluateBTN.setBackgroundResource(R.drawable.btn_selector_corners_round);
                            } else {
                                isEvaluate = true;
                                evaluateBTN.setBackgroundResource(R.drawable.bg_book_unpress);
                            }
                            // 取消订单按钮
                            if (order_state == 0) {
                                isCancel_order = false;
                                cancel_orderBTN.setBackgroundResource(R.drawable.btn_selector_corners_round);
                            } else {
                                isCancel_order = true;
                                cancel_orderBTN.setBackgroundResource(R.drawable.bg_book_unpress);
                            }
                            // 申请退款按钮
                            if (order_state == 4 && detail.getIs_complaints() == 0) {
                                isReimburse = false;
                                reimburseBTN.setBackgroundResource(R.drawable.btn_selector_corners_round);
                            } else {
                                isReimburse = true;
                                reimburseBTN.setBackgroundResource(R.drawable.bg_book_unpress);
                            }
                            // 支付按钮
                            stopCountdown();
                            if (order_state == 0) {
                                // For an unpaid order the server deadline replaces the one from
                                // the arguments before the countdown parses it.
                                effective_date = detail.getEffective_date();
                                isPay = false;
                                payBTN.setBackgroundResource(R.drawable.btn_selector_corners_round);
                                isOrderTimeOver();
                            } else {
                                isPay = true;
                                payBTN.setBackgroundResource(R.drawable.bg_book_unpress);
                            }

                            // The site-fee and equipment images change only when the value is "1";
                            // otherwise they keep their layout image.
                            if (!StringUtils.isEmpty(detail.getSpace_expenses())) {
                                if (detail.getSpace_expenses().equals("1")) {
                                    mSpaceExpenses.setImageResource(R.drawable.detail_item_selected);
                                }
                            }
                            if (!StringUtils.isEmpty(detail.getIs_provide_dev())) {
                                if (detail.getIs_provide_dev().equals("1")) {
                                    mProvideDev.setImageResource(R.drawable.detail_item_selected);
                                }
                            }
                            if (!StringUtils.isEmpty(detail.getOrder_sn())) {
                                order_numberTV.setText(detail.getOrder_sn());
                            }
                            // The pay-time row is hidden for unpaid, cancelled and expired orders
                            // (states 0, 2 and 3). For any other state it shows getPay_time as
                            // text.
                            if (order_state == 0 || order_state == 2 || order_state == 3) {
                                play_time_item.setVisibility(View.GONE);
                            } else {
                                play_time_item.setVisibility(View.VISIBLE);
                                play_timeTV.setText(detail.getPay_time() + "");
                            }
                            if (!StringUtils.isEmpty(detail.getPhone())) {
                                phone_numberTV.setText(detail.getPhone());
                            }
                            if (!StringUtils.isEmpty(detail.getBook_price())) {
                                totle_priceTV.setText("¥" + detail.getBook_price());
                            }
                            if (!StringUtils.isEmpty(detail.getBook_price())) {
                                play_priceTV.setText("¥" + detail.getBook_price());
                            }

                            showLoading(VIEW_LIST);
                        } else {
                            showLoading(VIEW_NODATA);
                        }
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    showLoading(VIEW_LOADFAILURE);
                }
            });
        }
    }

    /**
     * Maps the order state codes 0 to 4 to their labels; any other code returns an empty string.
     */
    private String getStateName(int state, int is_evaluation) {
        String result = "";
        switch (state) {
        case 0:
            result = "未付款";
            break;
        case 1:
            result = "待运动";
            break;
        case 2:
            result = "已取消";
            break;
        case 3:
            result = "已过期";
            break;
        case 4:
            result = "已完成";
            if (is_evaluation == 0) {
                stateTV.setText("未评价");
            } else {
                stateTV.setText("已评价");
            }
            break;
        }
        return result;
    }

    /**
     * Starts a countdown to the payment deadline. effective_date must be a numeric string of epoch
     * seconds, or parseLong throws. Example: a deadline 90 s ahead gives 90000 ms minus the
     * current time, so between_seconds is 90. After 90 ticks of one second each, overSeconds
     * reaches 0.
     */
    private void isOrderTimeOver() {
        long effective_number = Long.parseLong(effective_date);
        long noew_data = dateNow();
        final int between_seconds = (int) (effective_number * 1000 - noew_data) / 1000;
        // 每隔1s
        overSeconds = between_seconds;
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService = executor;
        // The first tick comes 1 s after scheduling. A deadline already past gives a value of zero
        // or less, so the order is marked expired on that first tick.
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // 秒数减一
                overSeconds -= 1;
                if (overSeconds <= 0) {
                    // Every tick at or below zero posts this runnable until the executor shuts
                    // down. Views can only be changed on the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() { // UI线程
                            // Skips the update when the executor was shut down after this runnable
                            // was posted, for example by a cancel or a reload.
                            if (executor.isShutdown()) {
                                return;
                            }
                            play_timeTV.setText("已过期");
                            stateTV.setText("已过期");
                            payBTN.setBackgroundResource(R.drawable.bg_book_unpress);
                            isCancel_order = true;
                            cancel_orderBTN.setBackgroundResource(R.drawable.bg_book_unpress);
                            isPay = true;
                            // Shutting down here stops further ticks. scheduledExecutorService
                            // still points at this executor until stopCountdown or onDestroy
                            // clears it.
                            executor.shutdown();
                        }
                    });
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * Stops the countdown so its thread does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    /**
     * Safe to call when no countdown runs; it also clears the reference, so the next
     * isOrderTimeOver starts from null.
     */
    private void stopCountdown() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    /**
     * 获取当前时间戳
     */
    private long dateNow() {
        // Milliseconds since the epoch, which isOrderTimeOver compares against the deadline in
        // seconds multiplied by 1000.
        Date date = new Date();
        return date.getTime();
    }
}

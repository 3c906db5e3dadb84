/*
 * Shows the current user's coach team. onResume shows a loading state and calls refreshData, which
 * asks UURemoteApi.LoadBabyMyTeam for the user's team. A reply of "-1" shows a not-joined message;
 * otherwise the team's name, declaration, service and price are filled in and the members are
 * collected. getGridView splits the members into ViewPager pages of eight four-column GridViews,
 * sizes the pager to one or two rows, and makes a tapped member open ChatActivity. showLoading
 * switches between the ScrollView content and the ErrorHintView states, and hasTeam (set by each
 * load and by a successful quit) decides whether the join and send actions open a page or only
 * show a toast.
 */
package com.alvivo.uu.frament;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvivo.chat.activity.ChatActivity;
import com.alvivo.uu.AppContext;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.adapter.BabyTeamUUBabyListAdapter;
import com.alvivo.uu.adapter.BabyTeamUUBabyPagerAdapter;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.entity.Team_detail;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BabyMyTeamFragment extends BaseFragment implements View.OnClickListener, OnSendClickListener {

    /**
     * 宝宝成员的每页最大数量
     */
    private static final int UU_BABY_PAGER_SIZE = 8;

    /**
     * 宝宝成员GridView的集合
     */
    private final List<GridView> gridViewlist = new ArrayList<GridView>();

    /**
     * 自定义的UU宝宝ViewPager适配器
     */
    private BabyTeamUUBabyPagerAdapter adapter;

    private ViewPager pager;

    private ErrorHintView mErrorHintView;
    private ScrollView mScrollView;

    // 跳转加入教练团界面的按钮
    private RelativeLayout join_coach_team;

    // 当前团队的信息布局
    private LinearLayout team_detail;

    // 团队名称
    private TextView team_name;

    // 团队宣言
    private TextView team_declaration;
    // 团队服务
    private TextView team_service;
    // 价格
    private TextView team_price;

    // 存放团队成员信息的集合
    private ArrayList<Team_detail> teamMemberMsg;

    // 当前用户Id
    private int user_id;

    // 退出按钮
    private TextView exit_team;

    /**
     * Built on the first exit tap and kept, so later taps show the same dialog with the listeners
     * it already has.
     */
    private Dialog auditDialog;

    // 判断用户是否加入团队
    private boolean hasTeam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_baby_my_team, container, false);
        // Read once when the view is created; both the team load and the quit request send this
        // id.
        user_id = mUserController.getUserInfo().getUser_id();
        return view;
    }

    @Override
    public void initView(View view) {
        mScrollView = (ScrollView) view.findViewById(R.id.coach_scrollview);
        mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);

        join_coach_team = (RelativeLayout) view
                .findViewById(R.id.join_coach_team);
        team_detail = (LinearLayout) view.findViewById(R.id.team_detail);
        team_name = (TextView) view.findViewById(R.id.team_name);
        team_declaration = (TextView) view.findViewById(R.id.team_declaration);
        team_service = (TextView) view.findViewById(R.id.team_service);
        team_price = (TextView) view.findViewById(R.id.team_price);

        exit_team = (TextView) view.findViewById(R.id.exit_team);

        pager = (ViewPager) view.findViewById(R.id.coach_team_uubaby_vp);

        // Created here and only cleared or appended afterwards; refreshData and getGridView both
        // use it, so it must exist before the first load.
        teamMemberMsg = new ArrayList<Team_detail>();

        // 监听事件
        join_coach_team.setOnClickListener(this);
        exit_team.setOnClickListener(this);
    }

    /**
     * 将拿到的用户信息转换为GridView能展示的dataList，同时生成ViewPager的数据容器
     */
    private void getGridView() {
        // Index of the first member not yet placed on a page; each full page moves it forward by
        // eight.
        int next = 0;
        boolean hasMore = true;

        // GridView中的数据根据下标从成员集合中按页获取
        GridView gridView = null;
        BabyTeamUUBabyListAdapter gvAdapter = null;

        // 清空容器，以免旧数据造成影响
        gridViewlist.clear();
        while (hasMore) {
            int result = next + UU_BABY_PAGER_SIZE;
            // 此处逻辑判断是对一整页UU宝宝数据条目进行判断：若数据充足则继续计数，若数据较少则结束循环
            // 第一种情况：数据充足，本页填满后还需要创建下一页ViewPager进行显示
            if (teamMemberMsg.size() != 0 && result < teamMemberMsg.size()) {
                gridView = new GridView(getActivity());
                gridView.setNumColumns(4);

                ArrayList<Team_detail> gridlist = new ArrayList<Team_detail>();

                for (int i = next; i < result; i++) {
                    // 数据填充到GridView的数据结构中
                    gridlist.add(teamMemberMsg.get(i));
                }

                gvAdapter = new BabyTeamUUBabyListAdapter(getActivity(), gridlist);

                gridView.setAdapter(gvAdapter);
                gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

                next = result;
                gridViewlist.add(gridView);

            } else if ((result - teamMemberMsg.size()) < UU_BABY_PAGER_SIZE) {
                // 第二种情况：最后一页，填充剩余数据，不需要再给出下一个ViewPager了

                gridView = new GridView(getActivity());
                gridView.setNumColumns(4);
                // 相应的数据结构也要新建对象
                ArrayList<Team_detail> gridlist = new ArrayList<Team_detail>();

                for (int i = next; i < teamMemberMsg.size(); i++) {
                    // 进行填充过程
                    gridlist.add(teamMemberMsg.get(i));
                }

                gvAdapter = new BabyTeamUUBabyListAdapter(getActivity(), gridlist);
                gridView.setAdapter(gvAdapter);
                gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

                gridViewlist.add(gridView);
                hasMore = false;
            } else {
                // 第三种情况：没有数据，不需要创建页面
                hasMore = false;
            }
        }

        // 计算ViewPager的高度
        int pagerHeight = 0;
        if (teamMemberMsg.size() == 0) {
            pagerHeight = 0;
        } else if (teamMemberMsg.size() < 5) {
            // gvAdapter and gridView here belong to the last page built. measure(0, 0) measures
            // cell 0 with no size limit, giving its natural height. Fewer than five members fit in
            // one row of four; otherwise the pager is two rows tall plus their spacing. For
            // example, a 100 px cell with 10 px spacing gives 220.
            View gradeView = gvAdapter.getView(0, null, gridView);
            gradeView.measure(0, 0);
            pagerHeight = gradeView.getMeasuredHeight();
        } else {
            View gradeView = gvAdapter.getView(0, null, gridView);
            gradeView.measure(0, 0);
            pagerHeight = 2 * (gradeView.getMeasuredHeight() + gridView
                    .getVerticalSpacing());
        }
        // The height goes on the existing layout params before the adapter is set, so the first
        // layout of the pager already uses it.
        pager.getLayoutParams().height = pagerHeight;
        adapter = new BabyTeamUUBabyPagerAdapter(gridViewlist);
        // 为GridView添加点击事件
        for (int i = 0; i < gridViewlist.size(); i++) {
            GridView gv = gridViewlist.get(i);
            currentPage = i;
            // 每个GridView记住自己所在的页
            final int page = i;
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {

                    // The list index is page * 8 + position; for example, page 1, cell 2 gives
                    // member 10. This holds because every page except the last has exactly eight
                    // cells.
                    Team_detail td = teamMemberMsg.get(page * UU_BABY_PAGER_SIZE
                            + position);

                    // The logged-in user name is compared with the member's telephone, so tapping
                    // one's own cell shows a toast instead of opening a chat.
                    if (AppContext.getInstance().getUserName().equals(td.getTelephone())) {
                        HelperUi.showToastShort(getActivity(), "不能和自己聊天！");
                    } else {
                        Intent intent = new Intent(getActivity(), ChatActivity.class);

                        // The member's telephone is passed to ChatActivity as the chat user id.
                        intent.putExtra("userId", td.getTelephone());

                        // Index 0 of the list, the first cell of the first page, is the coach
                        // and reads coach avatar and name; every other cell reads member fields.
                        if (page * UU_BABY_PAGER_SIZE + position == 0) {
                            intent.putExtra("user_avatar", td.getCoach_avatar());
                            intent.putExtra("user_name", td.getCoach_name());
                        } else {
                            intent.putExtra("user_avatar", td.getMember_avatar());
                            intent.putExtra("user_name", td.getMember_name());
                        }

                        startActivity(intent);

                        // Runs after startActivity so the new screen slides in from the right.
                        getActivity().overridePendingTransition(
                                R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
            });
        }

        pager.setAdapter(adapter);
    }

    private void refreshData(final boolean clean) {
        // Without a connection, no request is sent; only the network-error state is shown, and its
        // retry calls this method again.
        if (!TDevice.hasInternet()) {
            showLoading(VIEW_WIFIFAILUER);
            return;
        }

        UURemoteApi.LoadBabyMyTeam(user_id, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // getActivity is null once the fragment is detached, and the views and resources
                // used below then can't be touched, so the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                String result = new String(arg2);

                if (!StringUtils.isEmpty(result)) {

                    // 若结果返回的是-1，则说明该用户还没有加入任何团队
                    if (result.equals("-1")) {
                        hasTeam = false;
                        team_name.setText("我还没有加入任何教练团");

                        team_name.setTextColor(getResources().getColor(R.color.main_color));

                        team_detail.setVisibility(View.GONE);

                        // Shows the content view, which now has only the not-joined text and no
                        // team details.
                        showLoading(VIEW_LIST);
                    } else {
                        Team_detail team_detail_msg = Team_detail
                                .getBabyMyTeamMemberDetail(result);

                        if (team_detail_msg != null) {
                            // 刷新时先清空，避免成员数量不断累加
                            if (clean) {
                                teamMemberMsg.clear();
                            }

                            // An empty team id means no team: nothing is filled in, hasTeam keeps
                            // its earlier value, and the content view is still shown below.
                            if (!StringUtils.isEmpty(team_detail_msg.getTeam_id())) {
                                // 证明已经加入了团队
                                hasTeam = true;

                                team_detail.setVisibility(View.VISIBLE);

                                // 列举我的UU宝宝的所在团队
                                team_name.setText(team_detail_msg
                                        .getTeam_name());
                                // 团队宣言
                                team_declaration.setText(team_detail_msg
                                        .getTeam_instructions());
                                // 团队服务
                                team_service.setText(team_detail_msg
                                        .getTeam_service());
                                // 团队价格
                                team_price
                                        .setText(team_detail_msg.getTeam_price());

                                // 团队成员
                                if (team_detail_msg.getMembers() != null) {
                                    teamMemberMsg.addAll(team_detail_msg
                                            .getMembers());

                                    // Rebuilds every page from the whole member list. When members
                                    // is null, no rebuild happens and the pager keeps its earlier
                                    // pages.
                                    getGridView();
                                }
                            }

                            showLoading(VIEW_LIST);
                        } else {
                            // 没有获取到任何数据
                            showLoading(VIEW_NODATA);
                        }
                    }
                } else {
                    showLoading(VIEW_NODATA);
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable e) {
                // A failed request leads to the same state as an empty or unparsable reply.
                showLoading(VIEW_NODATA);
            }
        });
    }

    /**
     * 显示Loading
     *
     * @param state 加载状态
     */
    private void showLoading(final int state) {
        // Both views are hidden first, so only the view that the chosen case shows again stays
        // visible.
        mErrorHintView.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);

        switch (state) {
            // Case 1 shows the team content.
            case 1:
                mErrorHintView.hideLoading();
                mScrollView.setVisibility(View.VISIBLE);
                break;
            case 2:
                mErrorHintView.hideLoading();
                // Retrying returns to the loading state and reloads with clean set, so the member
                // list is rebuilt from scratch.
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(VIEW_LOADING);
                        refreshData(true);
                    }
                });
                break;
            case 3:
                mErrorHintView.hideLoading();
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(VIEW_LOADING);
                        refreshData(true);
                    }
                });
                break;
            case 4:
                // Only the hint view's loading display is started; the content stays hidden until
                // a later state shows it.
                mErrorHintView.loadingData();
            default:
                break;
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 加入教练团
            case R.id.join_coach_team:
                // hasTeam comes from the latest load or quit, so before the first reply it is
                // still false and the join page can open.
                if (hasTeam) {
                    HelperUi.showToastShort(getActivity(), "您已加入团队，不能进行此操作！");
                } else {
                    HelperUi.showSimpleBack(getActivity(), SimpleBackPage.BABY_JOIN_COACH_TEAM);
                }
                break;

            // 退出教练团
            case R.id.exit_team:

                // Nothing is sent yet; the quit request only starts from the dialog's confirm
                // button.
                applyAuditDialog();

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads, so returning from the join or recruit pages shows the team as it
        // is now.
        showLoading(VIEW_LOADING);
        refreshData(true);
    }

    private void applyAuditDialog() {
        // The dialog is created only once; later calls skip to show().
        if (auditDialog == null) {
            auditDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_call_up, null);
            auditDialog.setContentView(dialogView);

            TextView center = (TextView) dialogView.findViewById(R.id.phone_number);
            Button left = (Button) dialogView.findViewById(R.id.no);
            Button right = (Button) dialogView.findViewById(R.id.yes);

            center.setText("是否退出该团队？");
            left.setText("否");
            right.setText("是");

            Window dialogWindow = auditDialog.getWindow();
            // Placed at the bottom of the screen at full width, with its height following its
            // content.
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    auditDialog.dismiss();
                }
            });

            right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog closes before the request starts, and a progress dialog covers
                    // the wait instead.
                    auditDialog.dismiss();

                    // 处理退出逻辑
                    HelperUi.showProgressDialog(getActivity(), "处理中，请稍后...");
                    UURemoteApi.quitCoachTeam(user_id, 0, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                            // The progress dialog is dismissed before the detach check, so it is
                            // closed even when the result is dropped.
                            HelperUi.dismissProgressDialog(getActivity());
                            if (getActivity() == null) {
                                return;
                            }
                            String result = new String(arg2);

                            try {
                                JSONObject jo = new JSONObject(result);

                                // Only a code of "1" counts as success, and it shows the same
                                // not-joined state as a "-1" load and clears hasTeam so joining
                                // works again. Any other code, or a body that is not JSON, shows
                                // the retry toast.
                                if (jo.getString("code").equals("1")) {
                                    team_name.setText("我还没有加入任何教练团");

                                    team_name.setTextColor(getResources().getColor(R.color.main_color));

                                    team_detail.setVisibility(View.GONE);
                                    hasTeam = false;
                                    HelperUi.showToastShort(getActivity(), "退出成功！");
                                } else {
                                    HelperUi.showToastShort(getActivity(), "退出失败，请重试！");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                                HelperUi.showToastShort(getActivity(), "退出失败，请重试！");
                            }

                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                            HelperUi.dismissProgressDialog(getActivity());
                            if (getActivity() == null) {
                                return;
                            }
                            HelperUi.showToastShort(getActivity(), "退出失败，请重试！");
                        }
                    });
                }
            });
        }

        auditDialog.show();
    }

    @Override
    public void onClickSendButton() {
        // This is the same guard as the join button; with no team, the recruit list opens.
        if (hasTeam) {
            HelperUi.showToastShort(getActivity(), "您已加入团队，不能进行此操作！");
        } else {
            HelperUi.showSimpleBack(getActivity(), SimpleBackPage.BABLY_RECRUIT_LIST);
        }
    }
}

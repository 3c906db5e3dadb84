/*
 * Abstract base for list screens with a pull-to-refresh list, a status view and a bar of four
 * filter labels that open drop-down popups. onCreateView inflates the layout and reads the sport
 * id. initView then finds the views and inflates the three popup layouts once, so it must run
 * before showLoading, selectSecCheck or any showSectionPop method. Subclasses fill project1 to
 * project4 and streets and implement refreshData, refreshTask and loadMoreTask, and pull gestures
 * are routed to the last two. The three show methods share the single mPopupWindow field, and
 * every popup's dismissal resets the label highlight through selectSecCheck.
 */
package com.alvivo.uu.frament;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivo.uu.R;
import com.alvivo.uu.adapter.IDAndNameForListAdapter;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.dropdownmenu.Section2Adapter;
import com.alvivo.uu.dropdownmenu.SectionAdapter;
import com.alvivo.uu.dropdownmenu.TopLabelObject;
import com.alvivo.uu.entity.CodeAndNames;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.alvivo.uu.widget.ErrorHintView;

import java.util.ArrayList;
import java.util.List;

public abstract class ListBaseFragment2 extends BaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    /**
     * Argument keys; SPORT_ID is read in onCreateView.
     */
    public static String TITLE_NAME = "title_name";
    public static String SPORT_ID = "sport_id";
    /**
     * Set to true by defParams; no code here reads it, so its meaning is left to subclasses.
     */
    protected boolean isRefresh;
    protected View rootView;
    /**
     * popView holds the single-column list for showSectionPop, areaPopView the two columns for
     * showSectionPop2, and coachPopView the checkboxes for showSectionPop3.
     */
    protected View popView;
    protected ListView view_list;
    protected View areaPopView;
    protected ListView area_view_list;
    protected ListView area_view_list2;
    private View coachPopView;
    protected AbPullToRefreshView mAbPullToRefreshView;
    protected ErrorHintView mErrorHintView;
    protected ListView myListScroll;

    /**
     * Found in coachPopView; no listener is attached to it here.
     */
    protected View sure; //教练确认

    protected CheckBox checkBox1, checkBox2, checkBox3, checkBox4;

    protected LinearLayout item1, item2, item3, item4;

    private ImageView mark1, mark2, mark3, mark4;
    protected TextView text1, text2, text3, text4;

    /**
     * Holds whichever of the three popups was shown last; the blank-area listeners dismiss through
     * this field, so they close the current one.
     */
    protected PopupWindow mPopupWindow;

    protected SectionAdapter mPopAdapter;

    protected Section2Adapter mPopAdapter2;

    protected int sport_id;

    protected RelativeLayout coach_blankarea;

    /**
     * One selected row per label, indexed 0-3; showSectionPop hands the entry for its label to the
     * adapter as the selected row. final fixes only the array reference; its elements stay
     * writable.
     */
    protected final int[] selectPos = {0, 0, 0, 0};
    /**
     * showSectionPop's parameter of the same name shadows this field, so that method neither reads
     * nor updates it.
     */
    protected int secindex = 0;

    //场馆范围属性
    protected IDAndNameForListAdapter streetsAdapter;

    /**
     * Passed straight to IDAndNameForListAdapter in showSectionPop2.
     */
    protected boolean isShowStreetSelect;

    /**
     * Row sources for labels 0-3; project2 also feeds the left column of the two-column popup.
     */
    protected List<TopLabelObject> project1 = new ArrayList<TopLabelObject>();

    protected List<TopLabelObject> project2 = new ArrayList<TopLabelObject>();

    protected List<TopLabelObject> project3 = new ArrayList<TopLabelObject>();

    protected List<TopLabelObject> project4 = new ArrayList<TopLabelObject>();

    /**
     * Rows for the right column of showSectionPop2.
     */
    protected List<CodeAndNames> streets = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.layout_fresh2, container, false);
        // Without arguments sport_id keeps its default of 0, the same value getInt falls back to
        // when the key is absent.
        if (getArguments() != null) {
            sport_id = getArguments().getInt(SPORT_ID, 0);
        }
        return rootView;
    }

    @Override
    public void initView(View view) {
        mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);

        myListScroll = (ListView)view.findViewById(com.alvivo.uu.R.id.sequence_list);
        mark1 = (ImageView) view.findViewById(R.id.mark1);
        mark2 = (ImageView) view.findViewById(R.id.mark2);
        mark3 = (ImageView) view.findViewById(R.id.mark3);
        mark4 = (ImageView) view.findViewById(R.id.mark4);
        text1 = (TextView) view.findViewById(R.id.item_text1);
        text2 = (TextView) view.findViewById(R.id.item_text2);
        text3 = (TextView) view.findViewById(R.id.item_text3);
        text4 = (TextView) view.findViewById(R.id.item_text4);

        item1 = (LinearLayout) view.findViewById(R.id.item1);
        item2 = (LinearLayout) view.findViewById(R.id.item2);
        item3 = (LinearLayout) view.findViewById(R.id.item3);
        item4 = (LinearLayout) view.findViewById(R.id.item4);


        // Popup layouts are inflated with a null parent because a PopupWindow, not this hierarchy,
        // will host them; doing it once lets every show call reuse the same views.
        popView = LayoutInflater.from(getActivity()).inflate(R.layout.view_popup_category, null);
        view_list = (ListView) popView.findViewById(R.id.view_list);

        areaPopView = LayoutInflater.from(getActivity()).inflate(R.layout.view_popup_category2, null);
        area_view_list = (ListView) areaPopView.findViewById(R.id.area_view_list);
        area_view_list2 = (ListView) areaPopView.findViewById(R.id.area_view_list2);
        RelativeLayout area_blankarea = (RelativeLayout) areaPopView.findViewById(R.id.area_blankarea);
        // Tapping the empty area below the lists closes whichever popup is current.
        area_blankarea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        coachPopView = LayoutInflater.from(getActivity()).inflate(R.layout.view_popup_category3, null);
        sure = coachPopView.findViewById(R.id.sure);
        checkBox1 = (CheckBox) coachPopView.findViewById(R.id.checkBox1);
        checkBox2 = (CheckBox) coachPopView.findViewById(R.id.checkBox2);
        checkBox3 = (CheckBox) coachPopView.findViewById(R.id.checkBox3);
        checkBox4 = (CheckBox) coachPopView.findViewById(R.id.checkBox4);
        coach_blankarea = (RelativeLayout) coachPopView.findViewById(R.id.area_blankarea);
        coach_blankarea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
    }

    @Override
    public void initData() {

    }

    /**
     * Both views are hidden first so only the one chosen by state becomes visible; a state
     * matching no case leaves both hidden. For VIEW_WIFIFAILUER the list stays hidden and the hint
     * view shows a network error with a retry action.
     */
    protected void showLoading(int state) {
        mErrorHintView.setVisibility(View.GONE);
        myListScroll.setVisibility(View.GONE);
        switch (state) {
            case VIEW_LIST:
                mErrorHintView.hideLoading();
                myListScroll.setVisibility(View.VISIBLE);
                break;
            case VIEW_WIFIFAILUER:
                mErrorHintView.hideLoading();
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {   //网络加载失败操作
                        // A retry resets paging through defParams, shows the loading state, then
                        // calls refreshData, so it always reloads from the first page.
                        defParams();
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
                        defParams();
                        showLoading(VIEW_LOADING);
                        refreshData();
                    }
                });
                break;
            case VIEW_LOADING:
                mErrorHintView.loadingData();
                break;
            // The list stays hidden while the no-data hint is shown.
            case VIEW_NODATA:
                mErrorHintView.hideLoading();
                mErrorHintView.noData();
                break;
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        loadMoreTask();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        refreshTask();
    }

    /**
     * 默认参数
     */
    protected void defParams() {
        // Back to page 1 with further pages allowed and the load marked as a refresh; the retry
        // actions call this before a full reload.
        isNextPage = true;
        isRefresh = true;
        currentPage = 1;
    }

    /**
     * 刷新数据
     */
    protected abstract void refreshData();

    /**
     * 刷新请求
     */
    protected abstract void refreshTask();

    /**
     * 加载更多请求
     */
    protected abstract void loadMoreTask();

    /**
     * 高亮第 index 个筛选标签（0-3），其余恢复默认；其他值则全部恢复默认
     */
    protected void selectSecCheck(int index) {
        // All four labels are reset first so at most one ends up highlighted; for index 2 only
        // text3 turns main_color with an up arrow, and the other three stay gray with down arrows.
        text1.setTextColor(getResources().getColor(R.color.text_dark_gray));
        text2.setTextColor(getResources().getColor(R.color.text_dark_gray));
        text3.setTextColor(getResources().getColor(R.color.text_dark_gray));
        text4.setTextColor(getResources().getColor(R.color.text_dark_gray));

        mark1.setImageResource(R.drawable.pull_down_press);;
        mark2.setImageResource(R.drawable.pull_down_press);;
        mark3.setImageResource(R.drawable.pull_down_press);;
        mark4.setImageResource(R.drawable.pull_down_press);;

        // Any index outside 0-3, such as the 4 the dismiss listeners pass, matches no case and
        // leaves every label in its reset state.
        switch (index) {
            case 0:
                text1.setTextColor(getResources().getColor(R.color.main_color));
                mark1.setImageResource(R.drawable.pull_up_press);
                break;
            case 1:
                text2.setTextColor(getResources().getColor(R.color.main_color));
                mark2.setImageResource(R.drawable.pull_up_press);
                break;
            case 2:
                text3.setTextColor(getResources().getColor(R.color.main_color));
                mark3.setImageResource(R.drawable.pull_up_press);
                break;
            case 3:
                text4.setTextColor(getResources().getColor(R.color.main_color));
                mark4.setImageResource(R.drawable.pull_up_press);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * width sizes the popup; secindex (0-3) picks which project list and which selectPos entry
     * fill it.
     */
    protected void showSectionPop(int width, final int secindex) {

        // The blank-area listener is set again on each call and dismisses through mPopupWindow,
        // which is reassigned just below.
        RelativeLayout blankarea = (RelativeLayout) popView.findViewById(R.id.blankarea);
        blankarea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        // A focusable popup takes key events, so the back key can close it.
        mPopupWindow = new PopupWindow(popView, width, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable lets the popup close on outside touches and the back key, which
        // older Android versions need for setOutsideTouchable to work.
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.white));
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        mPopupWindow.setOutsideTouchable(true);

        // A secindex outside 0-3 builds no new adapter, so the adapter from the previous call is
        // set again.
        if (secindex == 0) {
            mPopAdapter = new SectionAdapter(getActivity(), project1, selectPos[secindex]);
        } else if (secindex == 1) {
            mPopAdapter = new SectionAdapter(getActivity(), project2, selectPos[secindex]);
        } else if (secindex == 2) {
            mPopAdapter = new SectionAdapter(getActivity(), project3, selectPos[secindex]);
        } else if (secindex == 3) {
            mPopAdapter = new SectionAdapter(getActivity(), project4, selectPos[secindex]);
        }

        view_list.setAdapter(mPopAdapter);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Passing 4 clears the highlight from all labels once the popup closes.
                selectSecCheck(4);
            }
        });
        // Every popup is anchored below text1, the first label, so each drops from the same spot
        // whichever label opened it.
        mPopupWindow.showAsDropDown(text1, 0, 0);
        // update() applies the window properties set above to the popup now on screen.
        mPopupWindow.update();
    }

    /**
     * areaPosition marks the selected row of project2 in the left column, and streetPosition the
     * selected row of streets in the right column.
     */
    protected void showSectionPop2(int areaPosition, int streetPosition) {


        mPopupWindow = new PopupWindow(areaPopView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.white));
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        mPopupWindow.setOutsideTouchable(true);

        // Fresh adapters on each call, so both columns show the current contents of streets and
        // project2 at the moment the popup opens.
        streetsAdapter = new IDAndNameForListAdapter(getActivity(), streets, streetPosition, isShowStreetSelect);

        area_view_list2.setAdapter(streetsAdapter);
        mPopAdapter2 = new Section2Adapter(getActivity(), project2, areaPosition);
        area_view_list.setAdapter(mPopAdapter2);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                selectSecCheck(4);
            }
        });
        mPopupWindow.showAsDropDown(text1, 0, 0);
        mPopupWindow.update();
    }

    /**
     * No adapter is set here; because coachPopView is inflated once in initView, the checkbox
     * states carry over from one opening to the next.
     */
    protected void showSectionPop3() {

        mPopupWindow = new PopupWindow(coachPopView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.white));
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                selectSecCheck(4);
            }
        });
        mPopupWindow.showAsDropDown(text1, 0, 0);
        mPopupWindow.update();
    }

}

/*
 * Shows a paged list of comments for one target, given by an id and a type (COACH, BABY or VENUE),
 * both read from the fragment arguments. initView builds an empty list and adapter and starts the
 * first load. A pull-down refresh restarts at page 1 and a pull-up load requests the next page.
 * Both go through refreshData, which parses a JSON array into Comment objects. A refresh replaces
 * the list and a load-more appends to it. ErrorHintView covers loading, empty, offline and failure
 * states; the offline and failure states offer a retry that restarts from page 1.
 */
package com.alvivo.uu.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.adapter.CommentAdapter;
import com.alvivo.uu.base.BaseFragment;
import com.alvivo.uu.entity.Comment;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.alvivo.uu.view.pullview.AbPullToRefreshView;
import com.alvivo.uu.widget.ErrorHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论TAB
 */
public class CommentFragment extends BaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    public static String ID = "id";
    public static String TYPE = "type";

    /**
     * Type codes sent to the server in LoadComments to select whose comments are listed.
     */
    public static Integer COACH = 1;

    public static Integer BABY = 2;

    public static Integer VENUE = 3;


    private AbPullToRefreshView mAbPullToRefreshView;
    private ErrorHintView mErrorHintView;

    private CommentAdapter mAdapter;
    private ListView comment_list;

    private List<Comment> mList;

    /**
     * Set by each refresh and cleared by the first successful non-empty response, which is where
     * the old items are dropped.
     */
    private boolean isRefresh; //true:刷新


    private int user_id;
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must be set; a missing int key yields 0.
        user_id = bundle.getInt(ID);
        type = bundle.getInt(TYPE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_comment_list, container, false);
        return view;
    }

    @Override
    public void initView(View view) {
        comment_list = (ListView) view.findViewById(R.id.comment_list);
        mAbPullToRefreshView = (AbPullToRefreshView) view
                .findViewById(R.id.mPullRefreshView);
        mErrorHintView = (ErrorHintView) view.findViewById(R.id.hintView);

        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));


        mList = new ArrayList<>();
        mAdapter = new CommentAdapter(getActivity(), mList);
        comment_list.setAdapter(mAdapter);

        // Shows the loading state and fetches page 1 as soon as the views exist.
        showLoading(VIEW_LOADING);
        refreshTask();
    }

    @Override
    public void initData() {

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
     * Resets paging so the next request asks for page 1 and its result replaces the current items.
     */
    private void defParams() {
        isNextPage = true;
        isRefresh = true;
        currentPage = 1;
    }

    private void refreshTask() {
        defParams();
        refreshData();
    }

    private void loadMoreTask() {
        // Once the last page has been seen, no request is sent and the footer spinner is simply
        // stopped.
        if (isNextPage) {
            currentPage++;
            refreshData();
        } else {
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    }

    /**
     * Switches between the list and the hint view for the given view state.
     */
    private void showLoading(int viewState) {
        // Both views are hidden first, so each state shows only its own view; the list becomes
        // visible again only in VIEW_LIST.
        mErrorHintView.setVisibility(View.GONE);
        comment_list.setVisibility(View.GONE);
        switch (viewState) {
            case VIEW_LOADING:
                mErrorHintView.loadingData();
                break;
            case VIEW_NODATA:
                mErrorHintView.hideLoading();
                mErrorHintView.noData();
                break;
            case VIEW_WIFIFAILUER:
                mErrorHintView.hideLoading();
                // Retry goes back to the loading state and restarts paging from page 1.
                mErrorHintView.netError(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(VIEW_LOADING);
                        refreshTask();
                    }
                });
                break;
            case VIEW_LOADFAILURE:
                mErrorHintView.hideLoading();
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {
                    @Override
                    public void operate() {
                        showLoading(VIEW_LOADING);
                        refreshTask();
                    }
                });
                break;
            case VIEW_LIST:
                mErrorHintView.hideLoading();
                comment_list.setVisibility(View.VISIBLE);
                break;
        }
    }


    // 刷新数据
    private void refreshData() {
        // With no connection, the offline state replaces the list, even during a load-more.
        if (!TDevice.hasInternet()) {
            showLoading(CommentFragment.VIEW_WIFIFAILUER);
            return;
        }

        UURemoteApi.LoadComments(user_id, type, currentPage, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Both finish calls run on every response, because the same handler serves both
                // the header and footer gestures.
                mAbPullToRefreshView.onHeaderRefreshFinish();
                mAbPullToRefreshView.onFooterLoadFinish();
                String json = new String(bytes);

                // An empty body on page 1 means there are no comments. On a later page it only
                // shows a toast, and currentPage stays advanced.
                if (StringUtils.isEmpty(json)) {
                    if (currentPage == 1) {
                        showLoading(VIEW_NODATA);
                    } else {
                        HelperUi.showToastShort(getActivity(), "请求评论信息失败，请稍后再试！");
                    }
                    return;
                }

                List<Comment> lst = getDateToJson(json);
                if (lst != null) {
                    // A page shorter than pageSize is the last one. Example: with pageSize 10, 4
                    // items stop further loading and show "no more"; 0 items show the empty
                    // footer.
                    if (lst.size() < pageSize) {
                        isNextPage = false;
                        mAbPullToRefreshView.setLoadMoreEnable(false);
                        if (lst.size() == 0) {
                            // On a later empty page during load-more, the existing items remain
                            // visible and only the footer changes.
                            if (currentPage == 1 || isRefresh) {
                                showLoading(VIEW_NODATA);
                            }
                            mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_EMPTY);
                            return;
                        } else {
                            mAbPullToRefreshView.onFooterLoadState(AbPullToRefreshView.FOOTER_NO_MORE);
                        }
                    } else {
                        mAbPullToRefreshView.setLoadMoreEnable(true);
                        isNextPage = true;
                    }

                    // Old items are cleared only here, after new data arrives, so a refresh keeps
                    // showing the previous list while it loads.
                    if (isRefresh) {
                        mList.clear();
                        isRefresh = false;
                    }
                    mList.addAll(lst);
                    showLoading(VIEW_LIST);
                    mAdapter.setData(mList);
                } else {
                    // A null result means the body was not a JSON array; it is shown as the empty
                    // state.
                    showLoading(VIEW_NODATA);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                mAbPullToRefreshView.onHeaderRefreshFinish();
                mAbPullToRefreshView.onFooterLoadFinish();

                showLoading(CommentFragment.VIEW_LOADFAILURE);
                // Rolls back the page that failed, so the next pull-up asks for it again. Example:
                // page 3 fails, currentPage returns to 2, and the next load-more requests 3. A
                // failed refresh stays at 1.
                if (isNextPage && currentPage > 1) {
                    currentPage--;
                }
            }
        });
    }

    /**
     * Returns null only when the body is not a JSON array. If an element lacks a required key,
     * parsing stops and the comments read so far are returned.
     */
    private List<Comment> getDateToJson(String json) {
        List<Comment> list = null;
        try {
            JSONArray array = new JSONArray(json);
            if (array != null) {
                list = new ArrayList<>();
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        Comment mComment = new Comment();
                        mComment.setUser_id(obj.getInt("user_id"));
                        mComment.setUser_name(obj.getString("user_name"));
                        mComment.setEvaluation(obj.getString("evaluation"));
                        mComment.setEva_time(obj.getString("eva_time"));
                        // Score and anonymity are first read as strings, so an empty string skips
                        // them and the Comment keeps its default value. A missing key still throws
                        // and ends parsing.
                        if (!obj.getString("score").isEmpty()) mComment.setScore(obj.getDouble("score"));
                        if (!obj.getString("is_anonymous").isEmpty())
                            mComment.setIs_anonymous(obj.getInt("is_anonymous"));

                        list.add(mComment);
                    }
                } else {
                    return list;
                }
            } else {
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}

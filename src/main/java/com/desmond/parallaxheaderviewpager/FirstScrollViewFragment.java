/*
 * Builds a scroll page holding a course list and sport tiles, and relays its scroll offsets to the
 * host so the shared parallax header can follow. onCreateView wires the views and reads the page
 * position. onViewCreated shows the loading state and starts the request, whose callbacks switch
 * the page between list, no-data and failure states through showLoading. mCourses is set only when
 * a non-empty list arrives, and the item click handler reads it by position.
 */
package com.desmond.parallaxheaderviewpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.adapter.SequenceAdapter;
import com.alvivo.uu.entity.Course;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.frament.CoachSequenceCourseDetailFragment2;
import com.alvivo.uu.frament.ListBaseFragment2;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.widget.ErrorHintView;
import com.alvivo.uu.widget.ListViewForScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

/**
 * The first tab page ("课程") of the parallax header pager. It loads the course series near the
 * user (the first page of the course list, all sports, default order) and offers sport tiles that
 * each open the course list for one sport.
 */
public class FirstScrollViewFragment extends ScrollTabHolderFragment implements View.OnClickListener {

    public static final String TAG = FirstScrollViewFragment.class.getSimpleName();
    private static final String ARG_POSITION = "position";
    /**
     * Header sync only moves the page vertically, so the horizontal offset stays at zero.
     */
    private static final int NO_SCROLL_X = 0;
    private NotifyingScrollView mScrollView;
    /**
     * The page's index in the pager, read from the arguments in onCreateView and sent with each
     * scroll report so the host knows which page moved.
     */
    private int mPosition;
    private ListViewForScrollView mCourseLv;
    private SequenceAdapter mAdapter;
    /**
     * Holds the last non-empty list given to the adapter and stays null until one arrives; the
     * list view is only shown in the VIEW_LIST state, which is reached after it is set.
     */
    private List<Course> mCourses;
    private ErrorHintView mErrorHintView;

    /**
     * The position goes into the arguments so that it survives the fragment being recreated.
     */
    public static Fragment newInstance(int position) {
        Fragment f = new FirstScrollViewFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_first_scroll_view, container, false);

        mScrollView = (NotifyingScrollView) rootView.findViewById(R.id.scrollview);
        mErrorHintView = (ErrorHintView) rootView.findViewById(R.id.hintView);
        mScrollView.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                // The holder is null while the fragment is detached or when the host activity does
                // not implement ScrollTabHolder; scroll reports are then dropped.
                if (mScrollTabHolder != null)
                    mScrollTabHolder.onScrollViewScroll(who, l, t, oldl, oldt, mPosition);
            }
        });

        mCourseLv = (ListViewForScrollView) rootView.findViewById(R.id.sequence_list);
        mAdapter = new SequenceAdapter(getActivity());
        mCourseLv.setAdapter(mAdapter);
        // Keeps the list from taking focus when its data arrives, which would make the enclosing
        // scroll view jump to it.
        mCourseLv.setFocusable(false);
        mCourseLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Bundle args = new Bundle();
                // The tapped row's position indexes mCourses, the list last passed to the adapter,
                // and that course's id opens the series detail page.
                args.putInt(CoachSequenceCourseDetailFragment2.SERIES_ID, mCourses.get(position).getCourse_id());
                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COACH_SEQUENCE_COURSE_DETAIL, args);
            }
        });

        rootView.findViewById(R.id.more).setOnClickListener(this);
        rootView.findViewById(R.id.item_yoga).setOnClickListener(this);
        rootView.findViewById(R.id.item_football).setOnClickListener(this);
        rootView.findViewById(R.id.item_body).setOnClickListener(this);
        rootView.findViewById(R.id.item_badminton).setOnClickListener(this);
        rootView.findViewById(R.id.item_tennis).setOnClickListener(this);
        rootView.findViewById(R.id.item_basketball).setOnClickListener(this);
        rootView.findViewById(R.id.item_golf).setOnClickListener(this);
        rootView.findViewById(R.id.item_swimming).setOnClickListener(this);

        // Assumes the fragment was made through newInstance; without arguments getArguments()
        // returns null and this line throws.
        mPosition = getArguments().getInt(ARG_POSITION);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading state is shown before the request starts, so the page is not blank while it
        // waits.
        showLoading(VIEW_LOADING);
        refreshHomePageData();
    }

    /**
     * Both views are hidden first so each state starts blank. Only VIEW_LIST shows the scroll view.
     */
    private void showLoading(int type) {
        mErrorHintView.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
        if (type == VIEW_LIST) {
            mErrorHintView.hideLoading();
            mScrollView.setVisibility(View.VISIBLE);
        } else if (type == VIEW_WIFIFAILUER || type == VIEW_LOADFAILURE) {
            // Retry returns to the loading state and sends the same request again; a new listener
            // is built for each failure shown.
            ErrorHintView.OperateListener retry = new ErrorHintView.OperateListener() {
                @Override
                public void operate() {
                    showLoading(VIEW_LOADING);
                    refreshHomePageData();
                }
            };
            mErrorHintView.hideLoading();
            if (type == VIEW_WIFIFAILUER) {
                mErrorHintView.netError(retry);
            } else {
                mErrorHintView.loadFailure(retry);
            }
        } else if (type == VIEW_NODATA) {
            mErrorHintView.hideLoading();
            mErrorHintView.noData();
        } else if (type == VIEW_LOADING) {
            mErrorHintView.loadingData();
        }
    }

    @Override
    public void adjustScroll(int scrollHeight, int headerHeight) {
        // A call that comes before onCreateView has set the scroll view is ignored.
        if (mScrollView == null) return;
        // The vertical target is headerHeight minus scrollHeight: with 600 and 450 the page
        // scrolls to y = 150. ScrollView clamps a value outside its scroll range.
        mScrollView.scrollTo(NO_SCROLL_X, headerHeight - scrollHeight);
    }

    /**
     * Each tile opens the course list filtered to one sport; "more" opens it for all sports. The
     * sport ids are the ones the coach tab uses.
     */
    @Override
    public void onClick(View view) {
        // Views other than the nine wired in onCreateView match no case and are ignored.
        switch (view.getId()) {
            case R.id.more:
                openCourseList("项目", 0);
                break;
            case R.id.item_football:
                openCourseList("足球", 4);
                break;
            case R.id.item_tennis:
                openCourseList("网球", 2);
                break;
            case R.id.item_badminton:
                openCourseList("羽毛球", 1);
                break;
            case R.id.item_yoga:
                openCourseList("瑜伽", 10);
                break;
            case R.id.item_swimming:
                openCourseList("游泳", 7);
                break;
            case R.id.item_body:
                openCourseList("健身", 6);
                break;
            case R.id.item_basketball:
                openCourseList("篮球", 3);
                break;
            case R.id.item_golf:
                openCourseList("高尔夫", 8);
                break;
        }
    }

    private void openCourseList(String title, int sportId) {
        // The title and the sport id reach the course list page in this bundle, under
        // ListBaseFragment2's keys.
        Bundle bundle = new Bundle();
        bundle.putString(ListBaseFragment2.TITLE_NAME, title);
        bundle.putInt(ListBaseFragment2.SPORT_ID, sportId);
        HelperUi.showSimpleBack(getActivity(), SimpleBackPage.SEQUENCE_COURSE, bundle);
    }

    /**
     * An empty body or an empty list means no data; a failed request offers a retry.
     */
    private void refreshHomePageData() {
        // The coordinates are read when the call is made, so a retry sends the location as it is
        // then.
        UURemoteApi.LoadSequenceLists(app.getLatitude(), app.getLongitude(), 0, 0, 0, 0, 0, 1,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The body is decoded with the platform's default charset.
                        String result = new String(responseBody);
                        if (StringUtils.isEmpty(result)) {
                            showLoading(VIEW_NODATA);
                            return;
                        }
                        // A body that is not empty but yields no courses is handled the same as an
                        // empty body.
                        List<Course> courses = Course.getDataToJsonAfter(result);
                        if (courses.size() == 0) {
                            showLoading(VIEW_NODATA);
                        } else {
                            // mCourses is replaced only here, so after a no-data or failure reply
                            // the previous list stays in the adapter while the scroll view is
                            // hidden.
                            mCourses = courses;
                            mAdapter.setCourses(mCourses);
                            showLoading(VIEW_LIST);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                            Throwable error) {
                        // Every failure, whatever the status code, shows the load-failure view
                        // with a retry; this callback never picks the network-error view.
                        showLoading(VIEW_LOADFAILURE);
                    }
                });
    }
}

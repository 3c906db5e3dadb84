/*
 * Shows a scrollable page of sport shortcuts and a grid of star coaches inside a tabbed
 * parallax-header pager. newInstance stores the page position in the argument bundle. onCreateView
 * wires the views and forwards each scroll of the NotifyingScrollView, tagged with that position,
 * to mScrollTabHolder. onViewCreated shows the loading state and starts
 * UURemoteApi.LoadStarCoachs; its callbacks pick a display state through showLoading and, once a
 * list parses, fill the grid through initGV and StarCoachAdapter. The retry listeners of the error
 * states repeat that same loading-and-fetch pair, and taps on the sport items or the more link
 * open the coach list page with a title and a sport id.
 */
package com.desmond.parallaxheaderviewpager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.CoachDetailActivity;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.Coach;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.frament.ListBaseFragment2;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.widget.ErrorHintView;
import com.alvivo.uu.widget.GridViewForScollView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class SecondScrollViewFragment extends ScrollTabHolderFragment implements View.OnClickListener {

    public static final String TAG = SecondScrollViewFragment.class.getSimpleName();
    /**
     * Key for the page index in the argument bundle; newInstance writes it and onCreateView reads
     * it back into mPosition.
     */
    private static final String ARG_POSITION = "position";
    /**
     * Horizontal offset passed by adjustScroll, so only the vertical position is lined up with the
     * header.
     */
    private static final int NO_SCROLL_X = 0;
    private NotifyingScrollView mScrollView;
    private int mPosition;
    private GridViewForScollView mCoach_GV;
    private StarCoachAdapter mAdapter;
    /**
     * The list last handed to initGV. The item click listener indexes into it by grid position, so
     * it has to be the same list the adapter shows.
     */
    private List<Coach> mCoachs;
    private LinearLayout item_yoga, item_football, item_body, item_badminton, item_tennis, item_basketball,
            item_golf, item_swimming;
    private ErrorHintView mErrorHintView;

    /**
     * The position travels in the argument bundle rather than a constructor, so the framework can
     * restore it when it recreates the fragment.
     */
    public static Fragment newInstance(int position) {
        Fragment f = new SecondScrollViewFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_second_scroll_view, container, false);

        mScrollView = (NotifyingScrollView) rootView.findViewById(R.id.scrollview);
        mErrorHintView = (ErrorHintView) rootView.findViewById(R.id.hintView);
        // Each scroll change is reported together with mPosition, which tells the holder which
        // page moved.
        mScrollView.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                // No holder may be set yet; scrolls before that are dropped.
                if (mScrollTabHolder != null)
                    mScrollTabHolder.onScrollViewScroll(who, l, t, oldl, oldt, mPosition);
            }
        });

        mCoach_GV = (GridViewForScollView) rootView.findViewById(R.id.coach_gv);
        item_yoga = (LinearLayout) rootView.findViewById(R.id.item_yoga);
        item_football = (LinearLayout) rootView.findViewById(R.id.item_football);
        item_body = (LinearLayout) rootView.findViewById(R.id.item_body);
        item_badminton = (LinearLayout) rootView.findViewById(R.id.item_badminton);
        item_tennis = (LinearLayout) rootView.findViewById(R.id.item_tennis);
        item_basketball = (LinearLayout) rootView.findViewById(R.id.item_basketball);
        item_golf = (LinearLayout) rootView.findViewById(R.id.item_golf);
        item_swimming = (LinearLayout) rootView.findViewById(R.id.item_swimming);

        rootView.findViewById(R.id.more).setOnClickListener(this);
        item_yoga.setOnClickListener(this);
        item_football.setOnClickListener(this);
        item_body.setOnClickListener(this);
        item_badminton.setOnClickListener(this);
        item_tennis.setOnClickListener(this);
        item_basketball.setOnClickListener(this);
        item_golf.setOnClickListener(this);
        item_swimming.setOnClickListener(this);

        // Read here because the scroll listener above sends mPosition. getArguments is only filled
        // when the fragment was built through newInstance.
        mPosition = getArguments().getInt(ARG_POSITION);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading is shown before the request starts, so the hint view covers the page until a
        // callback chooses the final state.
        showLoading(VIEW_LOADING);
        refreshHomePageData();
    }

    /**
     * Maps a VIEW_* state to what is on screen. Both the hint view and the scroll view are set to
     * GONE first, so every call starts from the same state. Only VIEW_LIST makes the scroll view
     * visible again; the other states drive the hint view, and an unknown type leaves both hidden.
     */
    private void showLoading(int type) {
        mErrorHintView.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
        switch (type) {
            // no network
            case VIEW_WIFIFAILUER:
                mErrorHintView.hideLoading();
                // Retry re-enters the loading state and repeats the fetch, the same pair of calls
                // onViewCreated makes.
                mErrorHintView.netError(new ErrorHintView.OperateListener() {

                    @Override
                    public void operate() {
                        showLoading(VIEW_LOADING);
                        refreshHomePageData();
                    }
                });
                break;
            case VIEW_LOADFAILURE:
                mErrorHintView.hideLoading();
                mErrorHintView.loadFailure(new ErrorHintView.OperateListener() {

                    @Override
                    public void operate() {
                        showLoading(VIEW_LOADING);
                        refreshHomePageData();
                    }
                });
                break;
            case VIEW_LIST:
                mErrorHintView.hideLoading();
                mScrollView.setVisibility(View.VISIBLE);
                break;
            case VIEW_NODATA:
                mErrorHintView.hideLoading();
                mErrorHintView.noData();
                break;
            // loading data
            case VIEW_LOADING:
                mErrorHintView.loadingData();
                break;
            default:
                break;
        }
    }

    @Override
    public void adjustScroll(int scrollHeight, int headerHeight) {
        // The holder can call this before onCreateView has created the scroll view.
        if (mScrollView == null) return;
        mScrollView.scrollTo(NO_SCROLL_X, headerHeight - scrollHeight);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more:
                Bundle bundle = new Bundle();
                bundle.putString(ListBaseFragment2.TITLE_NAME, "项目");
                bundle.putInt(ListBaseFragment2.SPORT_ID, 0);
                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COACH, bundle);
                break;
            case R.id.item_football:// 足球
                Bundle football = new Bundle();
                football.putString(ListBaseFragment2.TITLE_NAME, "足球");
                football.putInt(ListBaseFragment2.SPORT_ID, 4);// 编码
                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COACH, football);
                break;
            case R.id.item_tennis:// 网球
                Bundle tennis = new Bundle();
                tennis.putString(ListBaseFragment2.TITLE_NAME, "网球");
                tennis.putInt(ListBaseFragment2.SPORT_ID, 2);// 编码
                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COACH, tennis);
                break;
            case R.id.item_badminton:// 羽毛球
                Bundle badminton = new Bundle();
                badminton.putString(ListBaseFragment2.TITLE_NAME, "羽毛球");
                badminton.putInt(ListBaseFragment2.SPORT_ID, 1);// 编码
                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COACH, badminton);
                break;
            case R.id.item_yoga:// 瑜伽
                Bundle yoga = new Bundle();
                yoga.putString(ListBaseFragment2.TITLE_NAME, "瑜伽");
                yoga.putInt(ListBaseFragment2.SPORT_ID, 10);// 编码
                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COACH, yoga);
                break;
            case R.id.item_swimming:// 游泳
                Bundle swimming = new Bundle();
                swimming.putString(ListBaseFragment2.TITLE_NAME, "游泳");
                swimming.putInt(ListBaseFragment2.SPORT_ID, 7);// 编码
                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COACH, swimming);
                break;
            case R.id.item_body:// 健身
                Bundle body = new Bundle();
                body.putString(ListBaseFragment2.TITLE_NAME, "健身");
                body.putInt(ListBaseFragment2.SPORT_ID, 6);// 编码
                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COACH, body);
                break;
            case R.id.item_basketball:// 篮球
                Bundle basketball = new Bundle();
                basketball.putString(ListBaseFragment2.TITLE_NAME, "篮球");
                basketball.putInt(ListBaseFragment2.SPORT_ID, 3);// 编码
                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COACH, basketball);
                break;
            case R.id.item_golf:// 高尔夫
                Bundle golf = new Bundle();
                golf.putString(ListBaseFragment2.TITLE_NAME, "高尔夫");
                golf.putInt(ListBaseFragment2.SPORT_ID, 8);// 编码
                HelperUi.showSimpleBack(getActivity(), SimpleBackPage.COACH, golf);
                break;

        }
        
    }

    private void refreshHomePageData() {
        // Both callbacks end in a showLoading state. The response body is turned into a string
        // with the platform default charset.
        UURemoteApi.LoadStarCoachs(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                // An empty body counts as no data, while a body that does not parse to a list
                // counts as a load failure.
                if (StringUtils.isEmpty(result)) {
                    showLoading(VIEW_NODATA);
                    return;
                }
                List<Coach> coachs = Coach.getHomePageCoachs(result);
                if (coachs != null) {
                    // The grid gets its adapter before the scroll view is made visible.
                    initGV(coachs);
                    showLoading(VIEW_LIST);
                } else {
                    showLoading(VIEW_LOADFAILURE);
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                showLoading(VIEW_LOADFAILURE);
            }
        });
    }

    /**
     * Each successful load builds a new adapter over the new list rather than calling setData, so
     * mCoachs and the adapter's list are replaced together.
     */
    private void initGV(List<Coach> coachs) {
        this.mCoachs = coachs;
        mAdapter = new StarCoachAdapter(getActivity(), mCoachs);
        mCoach_GV.setAdapter(mAdapter);
        mCoach_GV.setFocusable(false);
        mCoach_GV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position comes from the grid, which shows mCoachs, so it indexes the same
                // list.
                Coach entity = mCoachs.get(position);
                int in = entity.getCoach_id();
                if (!StringUtils.isEmpty("" + in)) {
                    Intent intent = new Intent(getActivity(), CoachDetailActivity.class);
                    // The detail activity receives the coach id under the coach_id extra.
                    intent.putExtra("coach_id", entity.getCoach_id());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Binds each Coach to an item_coach_gv cell. The list is held by reference and getCount reads
     * its size, so it must not be null; initGV only builds it with a parsed, non-null list.
     */
    class StarCoachAdapter extends BaseAdapter {

        private List<Coach> lists;

        private final Context context;

        public StarCoachAdapter(Context context, List<Coach> coachs) {
            this.lists = coachs;
            this.context = context;
        }

        /**
         * Swaps in a new list and asks the grid to rebuild its cells.
         */
        public void setData(List<Coach> coachs) {
            this.lists = coachs;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so an id stays tied to an item only while the list is
            // unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder hodle;
            if (convertView == null) {
                // Inflated with a null root, so the root layout attributes in the item layout are
                // not applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_coach_gv, null);
                hodle = new ViewHolder();
                hodle.coach_image = (ImageView) convertView.findViewById(R.id.coach_image);
                hodle.coach_name = (TextView) convertView.findViewById(R.id.coach_name);
                hodle.coach_sport = (TextView) convertView.findViewById(R.id.coach_sport);
                hodle.coach_title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(hodle);
            } else {
                hodle = (ViewHolder) convertView.getTag();
            }
            Coach coach = (Coach) getItem(position);

            loadIMG(hodle.coach_image, coach.getCoach_avatar());
            hodle.coach_name.setText(coach.getCoach_name());
            hodle.coach_sport.setText(coach.getSport());
            hodle.coach_title.setText(coach.getSignature());

            return convertView;

        }

        /**
         * Only Resources.NotFoundException is caught and printed; any other exception from the
         * image loader reaches getView.
         */
        private void loadIMG(ImageView img, String url) {
            try {
                LoadImageUtil.displayImageAvatar(url, img, Options.getVenueListOptions());
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Caches the child views of one grid cell; getView stores it as the cell's tag.
     */
    class ViewHolder {
        ImageView coach_image;
        TextView coach_name, coach_sport, coach_title;
    }

}

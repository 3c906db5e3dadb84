/*
 * Shows a scrollable grid of Baby entries inside a tabbed parallax-header pager. newInstance
 * stores the page position in the argument bundle. onCreateView wires the views and forwards each
 * scroll of the NotifyingScrollView, tagged with that position, to mScrollTabHolder. onViewCreated
 * shows loading and starts UURemoteApi.LoadStarBabys; the success callback drops the result once
 * the fragment has no activity, otherwise picks a state through showLoading and fills the grid
 * through initGV and StarBabyAdapter, whose cell size is derived from the screen width. The more
 * link opens the full baby list page.
 */
package com.desmond.parallaxheaderviewpager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvivo.uu.AppConfig;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.BabyDetailActivity;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.Baby;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.frament.ListBaseFragment2;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.widget.CircleImageView;
import com.alvivo.uu.widget.ErrorHintView;
import com.alvivo.uu.widget.GridViewForScollView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class TheadScrollViewFragment extends ScrollTabHolderFragment implements View.OnClickListener{

    public static final String TAG = TheadScrollViewFragment.class.getSimpleName();

    /**
     * Key for the page index in the argument bundle; onCreateView reads it back into mPosition.
     */
    private static final String ARG_POSITION = "position";

    private NotifyingScrollView mScrollView;
    private static final int NO_SCROLL_X = 0;

    private int mPosition;

    private GridViewForScollView mBaby_GV;// 推荐宝贝
    /**
     * The list given to initGV; item clicks index into it by grid position.
     */
    private List<Baby> mBabys;
    private StarBabyAdapter mAdapter;

    private TextView more_baby;
    
    private ErrorHintView mErrorHintView;
    
    public static Fragment newInstance(int position) {
        Fragment f = new TheadScrollViewFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_thead_scroll_view, container, false);

        mScrollView = (NotifyingScrollView) rootView.findViewById(R.id.scrollview);

        mErrorHintView = (ErrorHintView) rootView.findViewById(R.id.hintView);

        // Scrolls are forwarded with mPosition so the holder knows which page moved, and are
        // dropped while no holder is set.
        mScrollView.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                if (mScrollTabHolder != null )
                    mScrollTabHolder.onScrollViewScroll(who, l, t, oldl, oldt, mPosition);
            }
        });
        
        mBaby_GV = (GridViewForScollView) rootView.findViewById(R.id.baby_gv);
        more_baby = (TextView) rootView.findViewById(R.id.more_baby);
        
        more_baby.setOnClickListener(this);
        // Set here because the scroll listener reads it. getArguments is only filled when the
        // fragment was built through newInstance.
        mPosition = getArguments().getInt(ARG_POSITION);

        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	// Shows the loading hint first; the request callbacks replace it with the final state.
    	showLoading(VIEW_LOADING);
    	refreshHomePageData();
    }
    
    /**
     * Builds a fresh adapter for each successful load. Constructing StarBabyAdapter calls the
     * fragment's getResources, so this must run while the fragment is attached; the getActivity
     * check in onSuccess comes before the only call.
     */
    private void initGV(List<Baby> mbabys) {
        this.mBabys = mbabys;
        mAdapter = new StarBabyAdapter(getActivity(), mBabys);
        mBaby_GV.setAdapter(mAdapter);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_baby_gv, null);
        view.measure(0, 0);// 按照指定的模式来测量大小
        mBaby_GV.setFocusable(false);
        mBaby_GV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position comes from the grid showing mBabys, so it indexes the same list;
                // the id reaches the detail activity under the baby_id extra.
                Baby baby = mBabys.get(position);
                int id_t = baby.getBaby_id();
                if (!StringUtils.isEmpty(id_t + "")) {
                    Intent intent = new Intent(getActivity(), BabyDetailActivity.class);
                    intent.putExtra("baby_id", baby.getBaby_id());
                    startActivity(intent);
                }
            }
        });
    }

    
    /**
     * Hides both views, then shows what the state asks for. Only VIEW_LIST makes the scroll view
     * visible; the other states use the hint view, and an unknown type leaves both hidden.
     */
    private void showLoading(int type) {
    	mErrorHintView.setVisibility(View.GONE);
    	mScrollView.setVisibility(View.GONE);
        switch (type) {
            // no network
            case VIEW_WIFIFAILUER:
            	mErrorHintView.hideLoading();
            	// Retry shows loading and repeats the fetch, as onViewCreated does.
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
        if (mScrollView == null) return;
        mScrollView.scrollTo(NO_SCROLL_X, headerHeight - scrollHeight);
    }
    
    /**
     * Binds each Baby to an item_baby_gv cell whose size is fixed so two cells fit across the
     * screen.
     */
    class StarBabyAdapter extends BaseAdapter {

        private List<Baby> lists;

        private final Context context;

        /**
         * Splits the screen width, less three gaps, into two columns. With a width of 720 and a
         * gap of 25 this is (720 - 75) / 2 = 322.5, truncated to 322. These initialisers call the
         * fragment's getResources, so the adapter has to be built while the fragment is attached.
         */
        private int imageWidth = (int) ((AppConfig.UI_WIDTH - getResources().getDimension(
                R.dimen.DIMEN_25PX) * 3) / 2);
        /**
         * Adds a fixed strip below the square image; with 322 and 75 the cell is 397 pixels tall.
         */
        private int imageHeight = (int) (imageWidth + getResources().getDimension(R.dimen.DIMEN_75PX));

        public StarBabyAdapter(Context context, List<Baby> babys) {
            this.lists = babys;
            this.context = context;
        }

        public void setData(List<Baby> babys) {
            this.lists = babys;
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
            // The position is the id, so it stays tied to an item only while the list is
            // unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder hodle;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_baby_gv, null);
                hodle = new ViewHolder();
                hodle.baby_avatar = (CircleImageView) convertView.findViewById(R.id.baby_avatar);
                hodle.baby_image = (ImageView) convertView.findViewById(R.id.baby_image);
                hodle.baby_name = (TextView) convertView.findViewById(R.id.baby_name);
                hodle.baby_age = (TextView) convertView.findViewById(R.id.baby_age);
                // Set only on new cells; a recycled cell already carries this size.
                convertView.setLayoutParams(new AbsListView.LayoutParams(imageWidth, imageHeight));
                convertView.setTag(hodle);
            } else {
                hodle = (ViewHolder) convertView.getTag();
            }
            Baby baby = (Baby) getItem(position);
            loadIMG(hodle.baby_avatar, baby.getBaby_avatar());
            loadIMG(hodle.baby_image, baby.getBaby_photo());
            hodle.baby_name.setText(baby.getBaby_name());
            hodle.baby_age.setText(baby.getAge());
            // A sex value of 1 selects the man icon and background; any other value selects the
            // woman style.
            if (baby.getSex() == 1) {
                Drawable image = context.getResources().getDrawable(R.drawable.list_sex_man);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first; without this the icon would have empty bounds and not
                // show.
                image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
                hodle.baby_age.setCompoundDrawables(image, null, null, null);
                hodle.baby_age.setBackgroundResource(R.drawable.list_sex_man_bg);
            } else {
                Drawable image = context.getResources().getDrawable(R.drawable.list_sex_woman);
                image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
                hodle.baby_age.setCompoundDrawables(image, null, null, null);
                hodle.baby_age.setBackgroundResource(R.drawable.list_sex_woman_bg);
            }

            // Applied after setBackgroundResource because setting a background can replace the
            // view's padding with the drawable's own padding.
            hodle.baby_age.setPadding((int) getResources().getDimension(R.dimen.DIMEN_10PX),
                    (int) getResources().getDimension(R.dimen.DIMEN_5PX),
                    (int) getResources().getDimension(R.dimen.DIMEN_10PX),
                    (int) getResources().getDimension(R.dimen.DIMEN_5PX));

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
        CircleImageView baby_avatar;
        ImageView baby_image;
        TextView baby_name, baby_age;
    }
    
    private void refreshHomePageData() {
        // Both callbacks end in a showLoading state; the body is turned into a string with the
        // platform default charset.
        UURemoteApi.LoadStarBabys(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // The response can arrive after the fragment has lost its activity; returning here
                // keeps initGV and the adapter's getResources calls from running then.
                if (getActivity() == null) {
                    return;
                }
                String result = new String(arg2);
                // An empty body means no data, while a body the parser cannot turn into a list
                // counts as a load failure.
                if (StringUtils.isEmpty(result)) {
                	showLoading(VIEW_NODATA);
                    return;
                }
                List<Baby> babys = Baby.getHomePageCoachs(result);// 解析数据
                if (babys != null) {
                    initGV(babys);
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

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.more_baby:
			Bundle bundle = new Bundle();
            bundle.putString(ListBaseFragment2.TITLE_NAME, "全部");
            bundle.putInt(ListBaseFragment2.SPORT_ID, 0);
            HelperUi.showSimpleBack(getActivity(), SimpleBackPage.BABLY, bundle);
			break;

		default:
			break;
		}
		
	}
}

/*
 * Shows one tab of a parallax-header pager: a scroll view that holds four sport tiles above a list
 * of nearby venues loaded from the server. onCreateView wires the views and listeners, and
 * onViewCreated shows the loading state and requests venues using the app's latitude and
 * longitude. The response callback stores the venues in both mVenues and the adapter, and
 * showLoading switches between the list, failure and no-data states, whose retry callbacks send
 * the same request again. Scroll offsets go to mScrollTabHolder tagged with this page's position,
 * and adjustScroll lets the host align this page under the shared header.
 */
package com.desmond.parallaxheaderviewpager;

import android.content.Context;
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

import com.alvivo.uu.AppContext;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.activity.DetailActivity;
import com.alvivo.uu.common.Options;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.entity.Venue;
import com.alvivo.uu.frament.ListBaseFragment2;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.LoadImageUtil;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.widget.ErrorHintView;
import com.alvivo.uu.widget.ListViewForScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FourScrollViewFragment extends ScrollTabHolderFragment implements View.OnClickListener{


    /**
     * adjustScroll only moves the view vertically, so the horizontal offset always stays 0.
     */
    private static final int NO_SCROLL_X = 0;

    public static final String TAG = SecondScrollViewFragment.class.getSimpleName();
    private static final String ARG_POSITION = "position";
    
    private NotifyingScrollView mScrollView;
	private ErrorHintView mErrorHintView;
	private ListViewForScrollView mListView;
	private int mPosition;
	private AppContext app;
	
	/**
	 * This is the same list instance the adapter shows, and the item click listener indexes it by
	 * row position, so both must be replaced together.
	 */
	private List<Venue> mVenues;

    private StarVenueAdapter mAdapter;
    private LinearLayout item_football;
    private LinearLayout item_tennis;
    private LinearLayout item_badminton;
    private LinearLayout item_other;
    
    
    /**
     * onCreateView reads the position back from the arguments, so instances must come from this
     * factory; without arguments getArguments() returns null.
     */
    public static Fragment newInstance(int position) {
    	FourScrollViewFragment f = new FourScrollViewFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_four_scroll_view, container, false);

        mScrollView = (NotifyingScrollView) root.findViewById(R.id.scrollview);
		mErrorHintView = (ErrorHintView) root.findViewById(R.id.hintView);
        // Each scroll is reported with mPosition so the holder knows which page moved; while no
        // holder is set, scrolls are simply not reported.
        mScrollView.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                if (mScrollTabHolder != null)
                    mScrollTabHolder.onScrollViewScroll(who, l, t, oldl, oldt, mPosition);
            }
        });

        mListView = (ListViewForScrollView) root.findViewById(R.id.merchant_list);
		mAdapter = new StarVenueAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		
		item_football = (LinearLayout) root.findViewById(R.id.item_football);
		item_tennis = (LinearLayout) root.findViewById(R.id.item_tennis);
		item_badminton = (LinearLayout) root.findViewById(R.id.item_badminton);
		item_other = (LinearLayout) root.findViewById(R.id.item_other);
		item_football.setOnClickListener(this);
		item_tennis.setOnClickListener(this);;
		item_badminton.setOnClickListener(this);;
		item_other.setOnClickListener(this);;
				
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes mVenues directly, which matches the adapter because
				// both are set from the same result list.
				Venue venue=mVenues.get(position);
				// Rows with an empty mid open nothing; otherwise mid is parsed as an int and
				// passed as the merchant id to the detail screen.
				if(!StringUtils.isEmpty(venue.getMid())){
					HelperUi.showDetailBack(getActivity(), DetailActivity.DETAIL_MERCHENT, Integer.parseInt(venue.getMid()));
				}
			}
		});

		// mPosition is only read inside scroll callbacks, so it is set before any of them can
		// fire.
		mPosition = getArguments().getInt(ARG_POSITION);
        return root;
    }
   

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
		// app supplies the coordinates for the request, so it must be set before
		// refreshHomePageData runs.
		app = (AppContext) getActivity().getApplicationContext();
		// The loading hint stays up until one of the request callbacks replaces it.
		showLoading(VIEW_LOADING);
		refreshHomePageData();
    }

	/** 根据状态切换加载提示与内容 */
	private void showLoading(int state) {
		// Both views are hidden first so every state starts from the same baseline; only VIEW_LIST
		// shows the scroll view again, and a state that matches no case leaves both hidden.
		mErrorHintView.setVisibility(View.GONE);
		mScrollView.setVisibility(View.GONE);
		switch (state) {
		case VIEW_LIST:
			mErrorHintView.hideLoading();
			mScrollView.setVisibility(View.VISIBLE);
			break;
		case VIEW_WIFIFAILUER:
			mErrorHintView.hideLoading();
			// Retrying returns to the loading state and sends the same location request again.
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
		case VIEW_LOADING:
			mErrorHintView.loadingData();
			break;
		case VIEW_NODATA:
			mErrorHintView.hideLoading();
			mErrorHintView.noData();
			break;

		}
	}
	
	/** 向服务器请求数据 **/
	private void refreshHomePageData() {
		UURemoteApi.LoadStarVenues(app.getLatitude(), app.getLongitude(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body is decoded with the platform default charset. An empty body leads to
				// the no-data state, a null parse result leads to load failure, and any non-null
				// list, even an empty one, shows the list.
				String response = new String(responseBody);
				if (!StringUtils.isEmpty(response)) {
					List<Venue> result = Venue.getVenuesAfter(response);
					if(result!=null){
						mVenues=result;
						// mVenues and the adapter share this list, which keeps click positions and
						// rows in step.
						mAdapter.setVenues(result);
						showLoading(VIEW_LIST);
					}else{
						showLoading(VIEW_LOADFAILURE);
					}
				} else {
					showLoading(VIEW_NODATA);
				}
			}
	
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Every failure, whatever the status code, shows the load-failure hint with a
				// retry action.
				showLoading(VIEW_LOADFAILURE);
			}
		});
	}

    @Override
    public void adjustScroll(int scrollHeight, int headerHeight) {
        // The host may call this before the view exists; the call is then ignored.
        if (mScrollView == null) return;
        // Example: with headerHeight 400 and scrollHeight 150, the view scrolls to y = 250.
        mScrollView.scrollTo(NO_SCROLL_X, headerHeight - scrollHeight);
    }

    /**
     * The adapter starts with an empty list, so getCount is 0 until setVenues supplies data.
     */
    class StarVenueAdapter extends BaseAdapter {
		private final Context context;
		private List<Venue> mLists;
		private final LayoutInflater mInflater;

		public StarVenueAdapter(Context context) {
			this.context = context;
			mLists = new ArrayList<Venue>();
			mInflater = LayoutInflater.from(context);
		}

		public void setVenues(List<Venue> lists) {
			// The caller's list is kept as is, not copied, and the ListView is told to redraw.
			mLists = lists;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView mHolder;
			// A new row inflates its children once and caches them in a HolderView tag; recycled
			// rows reuse that tag.
			if (convertView == null) {
				mHolder = new HolderView();
				convertView = mInflater.inflate(R.layout.item_home_merchant_list, null);
				mHolder.venue_image = (ImageView) convertView.findViewById(R.id.venue_image);
				mHolder.venue_name = (TextView) convertView.findViewById(R.id.venue_name);
				mHolder.venue_price = (TextView) convertView.findViewById(R.id.venue_price);
				mHolder.trade_area = (TextView) convertView.findViewById(R.id.trade_area);
				mHolder.venue_address = (TextView) convertView.findViewById(R.id.venue_address);
				mHolder.venue_distance = (TextView) convertView.findViewById(R.id.venue_distance);
				mHolder.venue_score = (ImageView) convertView.findViewById(R.id.venue_score);
				mHolder.score = (TextView) convertView.findViewById(R.id.score);
				mHolder.venue_evaluations = (TextView) convertView.findViewById(R.id.venue_evaluations);
				convertView.setTag(mHolder);
			} else {
				mHolder = (HolderView) convertView.getTag();
			}
			Venue mVenue = (Venue) getItem(position);
			// The cover image is requested only when its URL is non-empty.
			if(!StringUtils.isEmpty(mVenue.getCover_image().getImgage_url())){
				LoadImageUtil.displayImage(mVenue.getCover_image().getImgage_url(), mHolder.venue_image, Options.getVenueListOptions());
			}
			StringUtils.isEmptyTextView(mHolder.venue_name, mVenue.getM_name());
			// The price text always carries the ¥ prefix and 元 suffix, so it is never empty even
			// when the price is missing.
			StringUtils.isEmptyTextView(mHolder.venue_price, "¥" + mVenue.getPrice() + "元");
			StringUtils.isEmptyTextView(mHolder.trade_area, mVenue.getTrade_area());
			// The visibility is set in both branches because a recycled row may carry the state of
			// an earlier venue.
			if (StringUtils.isEmpty(mVenue.getTrade_area())) {
				mHolder.trade_area.setVisibility(View.GONE);
			} else {
				mHolder.trade_area.setVisibility(View.VISIBLE);
			}
			StringUtils.isEmptyTextView(mHolder.venue_address, mVenue.getAddress());
			StringUtils.isEmptyTextView(mHolder.score, mVenue.getGrade());
			// Example: a distance of 1.5 is shown as "1.5 km".
			StringUtils.isEmptyTextView(mHolder.venue_distance, new StringBuilder(String.valueOf(mVenue.getDistance())).append(" km").toString());
			StringUtils.isEmptyTextView(mHolder.venue_evaluations, "已有" + mVenue.getComment_num() + "人评价");
			return convertView;
		}

		@Override
		public int getCount() {
			return mLists.size();
		}

		@Override
		public Object getItem(int position) {
			return mLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions; no stable ids come from the venue data.
			return position;
		}

		/**
		 * Caches one row's child views so getView avoids repeated findViewById calls.
		 */
		class HolderView {
			ImageView venue_image;
			TextView venue_name;
			TextView venue_price;
			TextView trade_area;
			TextView venue_address;
			TextView venue_distance;
			ImageView venue_score;
			TextView score;
			TextView venue_evaluations;
		}
	}

	@Override
	public void onClick(View v) {
		// Each tile opens the venue list page with its own title and SPORT_ID. The bundle variable
		// declared in the first case is shared by every case because a switch body is one scope.
		switch (v.getId()) {
		case R.id.item_football:
			Bundle bundle=new Bundle();
			bundle.putString(ListBaseFragment2.TITLE_NAME, "足球");
			bundle.putInt(ListBaseFragment2.SPORT_ID, 4);
			HelperUi.showSimpleBack(getActivity(), SimpleBackPage.VENUE_LIST, bundle);
			break;
		case R.id.item_tennis:
			bundle=new Bundle();
			bundle.putString(ListBaseFragment2.TITLE_NAME, "网球");
			bundle.putInt(ListBaseFragment2.SPORT_ID, 2);
			HelperUi.showSimpleBack(getActivity(), SimpleBackPage.VENUE_LIST, bundle);
			break;
		case R.id.item_badminton:
			bundle=new Bundle();
			bundle.putString(ListBaseFragment2.TITLE_NAME, "羽毛球");
			bundle.putInt(ListBaseFragment2.SPORT_ID, 1);
			HelperUi.showSimpleBack(getActivity(), SimpleBackPage.VENUE_LIST, bundle);
			break;
		case R.id.item_other:
			bundle=new Bundle();
			bundle.putString(ListBaseFragment2.TITLE_NAME, "场馆");
			bundle.putInt(ListBaseFragment2.SPORT_ID, 0);
			HelperUi.showSimpleBack(getActivity(), SimpleBackPage.VENUE_LIST, bundle);
			break;
		default:
			break;
		}
	}
    
}

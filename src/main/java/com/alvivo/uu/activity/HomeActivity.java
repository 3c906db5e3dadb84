/*
 * Runs the home screen: a four-tab pager under a parallax header, an ad carousel that advances
 * itself, and city selection. In onCreate the layout is set, the activity is registered with
 * AppManager, and the header offsets are restored; then the tab adapter is built, an update check
 * is scheduled, and the displayed city is resolved. Each tab fragment reports its scroll through
 * the ScrollTabHolder callbacks, and only the current tab's scroll moves the header. When tabs are
 * switched, the tab coming into view is told how much header is still visible. The carousel is
 * filled from a network call, then advanced every five seconds by a background scheduler that
 * posts to a main-thread handler.
 */
package com.alvivo.uu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.desmond.parallaxheaderviewpager.FirstScrollViewFragment;
import com.desmond.parallaxheaderviewpager.FourScrollViewFragment;
import com.desmond.parallaxheaderviewpager.ScrollTabHolder;
import com.desmond.parallaxheaderviewpager.SecondScrollViewFragment;
import com.desmond.parallaxheaderviewpager.TheadScrollViewFragment;
import com.desmond.parallaxheaderviewpager.slidingTab.SlidingTabLayout;
import com.alvivo.uu.AppManager;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.UpdateManager;
import com.alvivo.uu.adapter.AdsViewPagerAdapter;
import com.alvivo.uu.adapter.AdsViewPagerAdapter.ImageClickListener;
import com.alvivo.uu.base.BaseActivity;
import com.alvivo.uu.entity.Ads;
import com.alvivo.uu.entity.SimpleBackPage;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.widget.MyAlertDialog;
import com.alvivo.uu.widget.SelectCityPopWindlow;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements ScrollTabHolder,
		OnClickListener, ImageClickListener {

	private static final String HEADER_TRANSLATION_Y = "header_translation_y";
	private static final String IMAGE_TRANSLATION_Y = "image_translation_y";

	private RelativeLayout mTopIds;
	private ViewPager mViewPager;
	private SlidingTabLayout mNavigBar;
	private ViewPagerAdapter mAdapter;

	private View mHeader;
	/**
	 * Both header heights are read from the same dimension resource.
	 */
	private int mHeaderHeight;
	private int mMinHeaderHeight;
	/**
	 * The header may move up until only the tab strip remains; for example, 330 px and 80 px give
	 * -330 + 80 = -250.
	 */
	private int mMinHeaderTranslation;
	/**
	 * Stored from the pager callbacks but not read anywhere in this class.
	 */
	private int mScrollState;

	private int mNumFragments;

	// 选择城市
	private static final int SELECT_VITY = 1;

	private TextView select_city_txt;

	// 选择城市
	private LinearLayout select_city_show;
	// 标识符
	private ImageView vMark;

	// 头部搜索
	private LinearLayout search_container;

	private SelectCityPopWindlow mCityPopWindlow;

	// 轮播图
	ViewPager viewPager;

	/**
	 * Fields without an access modifier are package-visible; both are set in initData.
	 */
	LinearLayout ly_pager_point;

	private ScheduledExecutorService scheduledExecutorService;

	// 轮播图bean
	private List<Ads> mAdsTops = new ArrayList<Ads>();

	private List<View> dots;

	// 图片滚动当前图片下标
	private int currentItem = 0;

	private ImageView infation_img;

	class MyPageChangeListener implements OnPageChangeListener {

		/**
		 * Index of the dot that is currently highlighted, so the dot can be reset when the next
		 * page is selected.
		 */
		private int oldPosition = 0;

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */

		@Override
		public void onPageSelected(int position) {
			currentItem = position;

			// position indexes dots, which initViwepgaerDotView fills with exactly five views;
			// pages past the last dot have no dot to update.
			if (oldPosition < dots.size()) {
				dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal_color);
			}
			if (position < dots.size()) {
				dots.get(position).setBackgroundResource(R.drawable.dot_focused_color);
			}

			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	// 切换当前显示的图片
	private Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);// 切换当前显示的图片
		};
	};

	// 城市列表
	private final OnClickListener chooseCityoncListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The city page returns its result under request code SELECT_VITY, and
			// onActivityResult handles it.
			HelperUi.showSimpleBack(HomeActivity.this, SimpleBackPage.SELECT_CITY,
					SELECT_VITY);
			mCityPopWindlow.dismiss();
		}

	};
	
	   /**
     * 轮播图
     */
    private class ScrollTask implements Runnable {

        public void run() {
            synchronized (viewPager) {
                // Wraps around the ads: with three ads the page goes 0, 1, 2, 0. The task is only
                // scheduled once mAdsTops holds at least one ad, so the modulo is not by zero.
                currentItem = (currentItem + 1) % mAdsTops.size();
                handler2.obtainMessage().sendToTarget();
            }
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.fragment_home);

		super.onCreate(savedInstanceState);

		AppManager.getAppManager().addActivity(this);
		initValues();
		if (savedInstanceState != null) {
			// getFloat returns 0 for a missing key, which leaves the header unshifted.
			mTopIds.setTranslationY(savedInstanceState
					.getFloat(IMAGE_TRANSLATION_Y));
			mHeader.setTranslationY(savedInstanceState
					.getFloat(HEADER_TRANSLATION_Y));
		}

		setupAdapter();
		checkUpdate();

		loction();
	}

	private void initValues() {

		int tabHeight = getResources()
				.getDimensionPixelSize(R.dimen.DIMEN_80PX);
		mMinHeaderHeight = getResources().getDimensionPixelSize(
				R.dimen.DIMEN_330PX);
		mHeaderHeight = getResources().getDimensionPixelSize(
				R.dimen.DIMEN_330PX);
		// A negative bound, because the header moves up by negative translation.
		mMinHeaderTranslation = -mMinHeaderHeight + tabHeight;
		mNumFragments = 4;

		mTopIds = (RelativeLayout) findViewById(R.id.ids);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mNavigBar = (SlidingTabLayout) findViewById(R.id.navig_tab);
		mHeader = findViewById(R.id.header);
	}

	private void setupAdapter() {
		if (mAdapter == null) {
			mAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
					mNumFragments);
		}

		mViewPager.setAdapter(mAdapter);
		// With the limit equal to the page count, all four fragments stay alive. They therefore
		// stay registered in the adapter's holder map, which the index-based lookups in the page
		// listener depend on.
		mViewPager.setOffscreenPageLimit(mNumFragments);
		// The listener is set on the tab strip, not on the pager, which suggests the strip
		// forwards page events to it.
		mNavigBar.setOnPageChangeListener(getViewPagerPageChangeListener());
		mNavigBar.setViewPager(mViewPager);
	}

	@Override
	public void findViewById() {
		vMark = (ImageView) findViewById(R.id.mark);

		search_container = (LinearLayout) findViewById(R.id.search_container);

		select_city_show = (LinearLayout) findViewById(R.id.infation_container);

		select_city_txt = (TextView) findViewById(R.id.select_city_txt);

		infation_img = (ImageView) findViewById(R.id.infation_img);

		infation_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HelperUi.showSimpleBack(HomeActivity.this,
						SimpleBackPage.RESERVE);
			}
		});

	}

	/**
	 * 加载数据
	 */
	private void loadAdsDatas() {

		UURemoteApi.LoadHomeAds(new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The body is decoded with the platform default charset.
				String json = new String(responseBody);
				if (!StringUtils.isEmpty(json)) {
					try {
						// getJSONArray throws if "top" is missing; the catch below then only
						// prints the trace and the previous ads stay in place.
						JSONArray mArrayTops = new JSONObject(json)
								.getJSONArray("top");

						if (null != mArrayTops && mArrayTops.length() > 0) {

							// The list is replaced only when the server sends a non-empty array;
							// an empty array keeps the ads already held.
							mAdsTops.clear();

							for (int i = 0; i < mArrayTops.length(); i++) {
								JSONObject adsJson = mArrayTops
										.getJSONObject(i);

								Ads ads = new Ads();
								ads.setAid(adsJson.getInt("aid"));
								ads.setImg(adsJson.getString("img"));
								ads.setTitle(adsJson.getString("title"));
								mAdsTops.add(ads);
							}
							addAdsView();

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				// The message shown reads in Chinese that data loading failed.
				HelperUi.showToastLong(HomeActivity.this, "数据加载失败");
			}
		});
	}

	@Override
	public void initView() {

		mCityPopWindlow = new SelectCityPopWindlow(this, select_city_txt,
				vMark, chooseCityoncListener);

		search_container.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HelperUi.startActivity(HomeActivity.this, SearchActivity.class);
			}
		});

		select_city_show.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCityPopWindlow.isShowing()) {
					mCityPopWindlow.dismiss();
				} else {
					// The arrow is switched to point up before the popup opens. Closing it does
					// not reset the arrow here; presumably SelectCityPopWindlow does that.
					vMark.setImageResource(R.drawable.nav_btn_unfold_up);
					mCityPopWindlow.showPopupWindow(select_city_show);
				}
			}
		});
	}
	
	   /**
     * 添加轮播图
     */
    private void addAdsView() {

        if (null != mAdsTops && mAdsTops.size() > 0) {

            AdsViewPagerAdapter vpAdapter = new AdsViewPagerAdapter(this,
                    mAdsTops);

            vpAdapter.setImgClickListener(this);

            viewPager.setAdapter(vpAdapter);
            viewPager.setOnPageChangeListener(new MyPageChangeListener());
            // Five dot views exist. With three ads, dots 0 to 2 are shown and dots 3 and 4 are
            // hidden.
            for (int i = 0; i < dots.size(); i++) {
                dots.get(i).setVisibility(i < mAdsTops.size() ? View.VISIBLE : View.GONE);
            }

            // Each successful load makes a new executor and keeps it in this single field, and
            // onDestroy shuts down the one held there.
            scheduledExecutorService = Executors
                    .newSingleThreadScheduledExecutor();

            // 1秒后开始，每5秒钟切换一次图片显示
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
                    TimeUnit.SECONDS);

        }

    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (scheduledExecutorService != null)
        {
            // shutdown stops further runs of ScrollTask, so it no longer posts page changes to a
            // destroyed activity.
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }
    
    /**
     * 初始化点点
     */
    private void initViwepgaerDotView()
    {
        // The order of the list matches page indexes, so dot i marks carousel page i.
        dots = new ArrayList<View>();
        dots.add(findViewById(R.id.v_dot0));
        dots.add(findViewById(R.id.v_dot1));
        dots.add(findViewById(R.id.v_dot2));
        dots.add(findViewById(R.id.v_dot3));
        dots.add(findViewById(R.id.v_dot4));
    }

	@Override
	public void initData() {

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		ly_pager_point = (LinearLayout) findViewById(R.id.ly_pager_point);

		
		initViwepgaerDotView();
		
		loadAdsDatas();

	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {

		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// Runs 500 ms after onCreate on the main thread, so the update check does not
				// compete with the first layout.
				new UpdateManager(HomeActivity.this, false).checkUpdate();
			}
		}, 500);
	}

	/**
	 * 首次初始化
	 */
	private void loction() {
		// When a city is already saved, the saved area is shown if there is one, otherwise the
		// city. If the located city is known and differs from the saved one, the user is offered a
		// switch.
		if (!StringUtils.isEmpty(app.getSelectCity())) {

			if (!StringUtils.isEmpty(app.getSelectArea())) {
				select_city_txt.setText(app.getSelectArea());
			} else {
				select_city_txt.setText(app.getSelectCity());
			}

			// 当前选择的城市是否和定位的城市相同
			if (!StringUtils.isEmpty(app.getLocationCity())) {
				if (!app.getSelectCity().equals(app.getLocationCity())) {

					MyAlertDialog dialog = new MyAlertDialog(this)
							.builder()
							.setMsg(
									"您当前选择的城市是" + app.getSelectCity() + "是否切换到"
											+ app.getLocationCity())
							.setNegativeButton("取消", new OnClickListener() {

								@Override
								public void onClick(View v) {

								}
							});
					dialog.setPositiveButton("切换", new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Switching makes the located city and its code the selected ones and
							// clears the saved area, because that area belonged to the old city.
							select_city_txt.setText(app.getLocationCity());
							app.saveSelectCity(app.getLocationCity());
							app.saveSelectCityCode(app.getLocationCityCode());
							app.cleanSaveArea();
						}
					});

					dialog.show();
				}
			}

		} else {

			// When no city is saved, the located city is adopted if it is known. If neither is
			// known, both selected and located values default to the Shenzhen name and the code
			// 0755.
			if (StringUtils.isEmpty(app.getSelectCity())
					&& !StringUtils.isEmpty(app.getLocationCity())) {
				select_city_txt.setText(app.getLocationCity());

				app.saveSelectCity(app.getLocationCity());
				app.saveSelectCityCode(app.getLocationCityCode());
			} else if (StringUtils.isEmpty(app.getSelectCity())
					&& StringUtils.isEmpty(app.getLocationCity())) {
				// 深圳
				select_city_txt.setText("深圳");
				app.saveSelectCity("深圳");

				app.saveLocationCity("深圳");

				app.saveSelectCityCode("0755");
				app.saveLocationCityCode("0755");
			}
		}

	}

	private ViewPager.OnPageChangeListener getViewPagerPageChangeListener() {
		ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Equals position while dragging toward the next page, and is one more than
				// position while dragging back toward the previous page.
				int currentItem = mViewPager.getCurrentItem();
				if (positionOffsetPixels > 0) {
					ScrollTabHolder fragmentContent;
					SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mAdapter
							.getScrollTabHolders();
					// The page being revealed is picked: position when the drag goes left,
					// position + 1 when it goes right. valueAt takes an index, which matches the
					// position only because keys 0 to 3 are all present.
					if (position < currentItem) {
						fragmentContent = scrollTabHolders.valueAt(position);
					} else {
						fragmentContent = scrollTabHolders.valueAt(position + 1);
					}

					// Visible header height is height plus translation (translation is 0 or
					// negative). For example, 330 + (-100) gives 230, so the revealed tab can line
					// up with the header.
					fragmentContent.adjustScroll(
							(int) (mHeader.getHeight() + mHeader
									.getTranslationY()), mHeader.getHeight());
				}
			}

			@Override
			public void onPageSelected(int position) {
				SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mAdapter
						.getScrollTabHolders();
				// Only runs once all four tabs have registered, since valueAt(position) needs
				// every key present to map position to the right holder.
				if (scrollTabHolders != null
						&& scrollTabHolders.size() == mNumFragments) {
					ScrollTabHolder currentHolder = scrollTabHolders
							.valueAt(position);
					currentHolder.adjustScroll(
							(int) (mHeader.getHeight() + mHeader
									.getTranslationY()), mHeader.getHeight());
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				mScrollState = state;
			}
		};
		return listener;
	}

	private int getScrollY(AbsListView view) {
		View c = view.getChildAt(0);
		if (c == null) {
			return 0;
		}

		// Rows are taken to be as tall as the first visible child, and the first row is counted as
		// mHeaderHeight. For example, position 2, top -20 and row height 100 with header 330 give
		// 20 + 200 + 330 = 550.
		int firstVisiblePosition = view.getFirstVisiblePosition();
		int top = c.getTop();

		int headerHeight = 0;
		if (firstVisiblePosition >= 1) {
			headerHeight = mHeaderHeight;
		}

		return -top + firstVisiblePosition * c.getHeight() + headerHeight;
	}

	private void scrollHeader(int scrollY) {
		// Clamped so the header never goes above mMinHeaderTranslation. With the -250 example,
		// scrollY 100 gives -100 and scrollY 400 gives -250.
		float newTranslationY = Math.max(-scrollY, mMinHeaderTranslation);
		mHeader.setTranslationY(newTranslationY);

		// The image block moves one third as far in the opposite direction, which gives the
		// parallax effect; for example, a header at -90 puts it at +30.
		mTopIds.setTranslationY(-(newTranslationY / 3));
	}

	@Override
	public void adjustScroll(int scrollHeight, int headerHeight) {
	}

	@Override
	public void onListViewScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
		// Scroll events from tabs that are not on screen are ignored, so only the visible tab
		// moves the header.
		if (mViewPager.getCurrentItem() == pagePosition) {
			int scrollY = getScrollY(view);
			scrollHeader(scrollY);
		}
	}

	@Override
	public void onScrollViewScroll(ScrollView view, int x, int y, int oldX,
			int oldY, int pagePosition) {
		if (mViewPager.getCurrentItem() == pagePosition) {
			int scrollY = view.getScrollY();
			scrollHeader(scrollY);
		}
	}

	@Override
	public void onRecyclerViewScroll(RecyclerView view, int scrollY,
			int pagePosition) {
		if (mViewPager.getCurrentItem() == pagePosition) {
			scrollHeader(scrollY);
		}
	}

	private static class ViewPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Filled by instantiateItem and keyed by page position; the lookups in the page listener
		 * read it by index.
		 */
		private final SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;
		private final int mNumFragments;

		public ViewPagerAdapter(FragmentManager fm, int numFragments) {
			super(fm);
			mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
			mNumFragments = numFragments;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f;
			switch (position) {
			case 0: {
				f = FirstScrollViewFragment.newInstance(position);
				break;
			}
			case 1: {
				f = SecondScrollViewFragment.newInstance(position);
				break;
			}
			case 2: {
				f = TheadScrollViewFragment.newInstance(position);
				break;
			}
			case 3: {
				f = FourScrollViewFragment.newInstance(position);
				break;
			}
			default: {
				// getCount returns the count passed in, and only positions 0 to 3 are handled, so
				// a count above four would reach this throw.
				throw new IllegalArgumentException("Wrong page given "
						+ position);
			}
			}
			return f;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			// Every page fragment must implement ScrollTabHolder, or this cast throws
			// ClassCastException.
			mScrollTabHolders.put(position, (ScrollTabHolder) obj);
			return obj;
		}

		@Override
		public int getCount() {
			return mNumFragments;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title;
			switch (position) {
			case 0: {
				// The four tab titles are Chinese labels, shown in page order.
				title = "课程";
				break;
			}
			case 1: {
				title = "教练";
				break;
			}
			case 2: {
				title = "U伴";
				break;
			}
			case 3: {
				title = "场馆";
				break;
			}
			default: {
				throw new IllegalArgumentException(
						"wrong position for the fragment in vehicle page");
			}
			}
			return title;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping the
			// existing ones.
			return POSITION_NONE;
		}

		public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
			return mScrollTabHolders;
		}

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 处理图片
	 */
	@Override
	public void imageClick(int position) {

		Ads ads = mAdsTops.get(position);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == SELECT_VITY && resultCode == RESULT_OK) {
			// When the returned city is empty, the label falls back to the saved selected city.
			String city = data.getStringExtra("get_city");
			if (!StringUtils.isEmpty(city)) {
				select_city_txt.setText(city);
			} else {
				select_city_txt.setText(app.getSelectCity());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void loadData() {
		
	}

}

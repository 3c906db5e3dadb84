package com.alvivo.uu.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh container around one scrolling view (a list, grid or scroll view declared
 * inside it). Pulling down while the content is at its top and letting go past the header's height
 * starts a refresh; pulling up at its bottom past the footer's height starts loading more, while
 * load-more is enabled. The container stays open on its header or footer until the page calls
 * onHeaderRefreshFinish or onFooterLoadFinish.
 */
public class AbPullToRefreshView extends ViewGroup {

	/** Footer state: more can be loaded. */
	public static final int FOOTER_READY = 1;
	/** Footer state: loading. */
	public static final int FOOTER_LOADING = 2;
	/** Footer state: the last page has been loaded. */
	public static final int FOOTER_NO_MORE = 3;
	/** Footer state: there was nothing to load. */
	public static final int FOOTER_EMPTY = 4;

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;
	/** A pull moves the content by half the finger's travel. */
	private static final float PULL_RATIO = 0.5f;

	private final HeaderView mHeaderView;
	private final FooterView mFooterView;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;
	private boolean mLoadMoreEnable = true;
	private boolean mRefreshing;
	private boolean mLoading;
	private int mPullMode = PULL_NONE;
	private float mDownY;
	private final int mTouchSlop;

	public AbPullToRefreshView(Context context) {
		this(context, null);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = new HeaderView(context);
		mFooterView = new FooterView(context);
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public HeaderView getHeaderView() {
		return mHeaderView;
	}

	public FooterView getFooterView() {
		return mFooterView;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mOnFooterLoadListener = listener;
	}

	/** Allows or stops pulling up to load more. */
	public void setLoadMoreEnable(boolean enable) {
		mLoadMoreEnable = enable;
		if (enable) {
			mFooterView.setState(FOOTER_READY);
		}
	}

	/** Sets the footer's text for a state: FOOTER_NO_MORE (3) or FOOTER_EMPTY (4), for example. */
	public void onFooterLoadState(int state) {
		mFooterView.setState(state);
	}

	/** Closes the header after a refresh. */
	public void onHeaderRefreshFinish() {
		mRefreshing = false;
		mHeaderView.setState(HeaderView.STATE_NORMAL);
		if (getScrollY() < 0) {
			scrollTo(0, 0);
		}
	}

	/** Closes the footer after loading more. */
	public void onFooterLoadFinish() {
		mLoading = false;
		if (mFooterView.mState == FOOTER_LOADING) {
			mFooterView.setState(FOOTER_READY);
		}
		if (getScrollY() > 0) {
			scrollTo(0, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int contentWidthSpec = MeasureSpec.makeMeasureSpec(
				Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
		int contentHeightSpec = MeasureSpec.makeMeasureSpec(
				Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
		int wrap = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == mHeaderView || child == mFooterView) {
				child.measure(contentWidthSpec, wrap);
			} else {
				child.measure(contentWidthSpec, contentHeightSpec);
			}
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * The content fills the container; the header sits just above it and the footer just below,
	 * both out of sight until the container is scrolled by a pull.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int bottom = getHeight() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == mHeaderView) {
				child.layout(left, top - child.getMeasuredHeight(), left + child.getMeasuredWidth(), top);
			} else if (child == mFooterView) {
				child.layout(left, bottom, left + child.getMeasuredWidth(), bottom + child.getMeasuredHeight());
			} else {
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
		}
	}

	/** The scrolling view inside the container (the first child that is not header or footer). */
	private View getContentView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeaderView && child != mFooterView && child.getVisibility() != GONE) {
				return child;
			}
		}
		return null;
	}

	private boolean canPullDown() {
		View content = getContentView();
		return mOnHeaderRefreshListener != null && !mRefreshing && !mLoading
				&& (content == null || !content.canScrollVertically(-1));
	}

	private boolean canPullUp() {
		View content = getContentView();
		return mOnFooterLoadListener != null && mLoadMoreEnable && !mRefreshing && !mLoading
				&& (content == null || !content.canScrollVertically(1));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullMode = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && canPullDown()) {
				mPullMode = PULL_DOWN;
				mDownY = ev.getY();
			} else if (dy < -mTouchSlop && canPullUp()) {
				mPullMode = PULL_UP;
				mDownY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPullMode = PULL_NONE;
			break;
		}
		return mPullMode != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = (event.getY() - mDownY) * PULL_RATIO;
			if (mPullMode == PULL_NONE) {
				if (dy > 0 && canPullDown()) {
					mPullMode = PULL_DOWN;
				} else if (dy < 0 && canPullUp()) {
					mPullMode = PULL_UP;
				}
			}
			if (mPullMode == PULL_DOWN) {
				int pull = (int) Math.max(0, dy);
				scrollTo(0, -pull);
				mHeaderView.setState(pull >= mHeaderView.getHeight() ? HeaderView.STATE_RELEASE
						: HeaderView.STATE_NORMAL);
			} else if (mPullMode == PULL_UP) {
				scrollTo(0, (int) Math.max(0, -dy));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			release();
			mPullMode = PULL_NONE;
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** Ends a pull: starts the refresh or load when pulled far enough, else springs back. */
	private void release() {
		int pulled = Math.abs(getScrollY());
		if (mPullMode == PULL_DOWN && pulled >= mHeaderView.getHeight() && mHeaderView.getHeight() > 0) {
			mRefreshing = true;
			scrollTo(0, -mHeaderView.getHeight());
			mHeaderView.setState(HeaderView.STATE_REFRESHING);
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		} else if (mPullMode == PULL_UP && pulled >= mFooterView.getHeight() && mFooterView.getHeight() > 0) {
			mLoading = true;
			scrollTo(0, mFooterView.getHeight());
			mFooterView.setState(FOOTER_LOADING);
			mOnFooterLoadListener.onFooterLoad(this);
		} else if (!mRefreshing && !mLoading) {
			scrollTo(0, 0);
			mHeaderView.setState(HeaderView.STATE_NORMAL);
		}
	}

	private static int dip(Context context, int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	/** Heard when the user lets go of a pull down past the header. */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	/** Heard when the user lets go of a pull up past the footer. */
	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	/** The header above the content: a spinner and a hint. */
	public static class HeaderView extends LinearLayout {
		static final int STATE_NORMAL = 0;
		static final int STATE_RELEASE = 1;
		static final int STATE_REFRESHING = 2;

		private final ProgressBar mProgressBar;
		private final TextView mTipsText;
		private int mState = -1;

		public HeaderView(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER);
			int padding = dip(context, 12);
			setPadding(0, padding, 0, padding);
			mProgressBar = new ProgressBar(context);
			int size = dip(context, 24);
			LayoutParams lp = new LayoutParams(size, size);
			lp.rightMargin = dip(context, 8);
			addView(mProgressBar, lp);
			mTipsText = new TextView(context);
			addView(mTipsText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			setState(STATE_NORMAL);
		}

		/** Sets the spinner's drawable. */
		public void setHeaderProgressBarDrawable(Drawable drawable) {
			mProgressBar.setIndeterminateDrawable(drawable);
		}

		void setState(int state) {
			if (state == mState) {
				return;
			}
			mState = state;
			mProgressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
			if (state == STATE_REFRESHING) {
				mTipsText.setText("正在刷新...");
			} else if (state == STATE_RELEASE) {
				mTipsText.setText("松开刷新");
			} else {
				mTipsText.setText("下拉刷新");
			}
		}
	}

	/** The footer below the content: a spinner and a hint that tells the load state. */
	public static class FooterView extends LinearLayout {
		private final ProgressBar mProgressBar;
		private final TextView mTipsText;
		private int mState = -1;

		public FooterView(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER);
			int padding = dip(context, 12);
			setPadding(0, padding, 0, padding);
			mProgressBar = new ProgressBar(context);
			int size = dip(context, 24);
			LayoutParams lp = new LayoutParams(size, size);
			lp.rightMargin = dip(context, 8);
			addView(mProgressBar, lp);
			mTipsText = new TextView(context);
			addView(mTipsText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			setState(FOOTER_READY);
		}

		/** Sets the spinner's drawable. */
		public void setFooterProgressBarDrawable(Drawable drawable) {
			mProgressBar.setIndeterminateDrawable(drawable);
		}

		void setState(int state) {
			mState = state;
			mProgressBar.setVisibility(state == FOOTER_LOADING ? VISIBLE : GONE);
			if (state == FOOTER_LOADING) {
				mTipsText.setText("正在加载...");
			} else if (state == FOOTER_NO_MORE) {
				mTipsText.setText("没有更多数据了");
			} else if (state == FOOTER_EMPTY) {
				mTipsText.setText("没有数据");
			} else {
				mTipsText.setText("上拉加载更多");
			}
		}
	}
}

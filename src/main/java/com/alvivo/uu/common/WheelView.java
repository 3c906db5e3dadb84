/*
 * Adapts the WheelView2 picker to a WheelAdapter of strings and to listeners typed for WheelView.
 * The constructor registers one change listener and one scroll listener on the base class; each
 * relays the event to this class's own lists and passes this WheelView as the wheel. The add
 * methods here take different parameter types from the base ones, so they overload rather than
 * override them.
 */
package com.alvivo.uu.common;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker of WheelView2 over a WheelAdapter of strings, with listeners typed for this class.
 */
public class WheelView extends WheelView2 {

	/**
	 * Listeners added through this class; the base class calls them only through the relays set up
	 * in the constructor.
	 */
	private final List<OnWheelChangedListener> changedListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Registered once per view, so every change of the base current item reaches each listener
		// in changedListeners with the same old and new indexes.
		super.addChangingListener(new OnWheelChangedListener2() {
			@Override
			public void onChanged(WheelView2 wheel, int oldValue, int newValue) {
				for (OnWheelChangedListener listener : changedListeners) {
					listener.onChanged(WheelView.this, oldValue, newValue);
				}
			}
		});
		super.addScrollingListener(new OnWheelScrollListener2() {
			@Override
			public void onScrollingStarted(WheelView2 wheel) {
				for (OnWheelScrollListener listener : scrollListeners) {
					listener.onScrollingStarted(WheelView.this);
				}
			}

			@Override
			public void onScrollingFinished(WheelView2 wheel) {
				for (OnWheelScrollListener listener : scrollListeners) {
					listener.onScrollingFinished(WheelView.this);
				}
			}
		});
	}

	/** Shows the strings of adapter. */
	public void setAdapter(final WheelAdapter adapter) {
		// Count and text are read from adapter on each call rather than copied when setAdapter
		// runs.
		setViewAdapter(new AbstractWheelTextAdapter(getContext(), 0, 0) {
			@Override
			public int getItemsCount() {
				return adapter.getItemsCount();
			}

			@Override
			protected CharSequence getItemText(int index) {
				return adapter.getItem(index);
			}
		});
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changedListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollListeners.add(listener);
	}
}

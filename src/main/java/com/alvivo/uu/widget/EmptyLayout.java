package com.alvivo.uu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Placeholder container shown in place of a list that has nothing to show.
 */
public class EmptyLayout extends FrameLayout {

	public EmptyLayout(Context context) {
		super(context);
	}

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

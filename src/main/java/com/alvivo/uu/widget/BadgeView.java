/*
 * Builds a rounded, colored TextView badge. When given a target that already has a parent, it puts
 * a FrameLayout in the target's slot, with the same index and layout params, and stacks the target
 * and then the badge inside it. The position, margin and color setters rebuild the frame layout
 * params or the background on every call, so they take effect whenever they are called after
 * construction.
 */
package com.alvivo.uu.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small round label (a count, or just a dot when its text is empty) pinned to a corner of
 * another view. The target is wrapped in a FrameLayout that takes its place in the parent, and the
 * badge sits in that frame above it. It starts hidden; show() and hide() toggle it.
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	/**
	 * Any value other than 1, 3, 4 or 5 falls to the default branch of applyLayoutParams and
	 * places the badge top right.
	 */
	private int mBadgePosition = POSITION_TOP_RIGHT;
	/**
	 * Held in pixels and 0 until setBadgeMargin converts a dip value.
	 */
	private int mBadgeMargin;
	private int mBadgeColor = Color.RED;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		setGravity(Gravity.CENTER);
		int padding = dip(5);
		setPadding(padding, 0, padding, 0);
		setMinWidth(dip(10));
		setMinHeight(dip(10));
		setVisibility(View.GONE);
		applyBackground();
		// With a null target the badge is not placed anywhere, and the caller has to add it to a
		// layout.
		if (target != null) {
			attachTo(target);
		}
	}

	private void attachTo(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		// A target not yet in a layout is left alone, so the badge stays unplaced.
		if (parent == null) {
			return;
		}
		// The index and params are read before removal, so the frame takes the target's exact slot
		// and size.
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);

		FrameLayout container = new FrameLayout(getContext());
		parent.addView(container, index, params);
		// The target fills the frame, so the frame's size comes from the target's old params.
		container.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Added after the target so the badge is drawn above it.
		container.addView(this);
		applyLayoutParams();
	}

	public void setBadgePosition(int position) {
		mBadgePosition = position;
		applyLayoutParams();
	}

	/** Margin in dip between the badge and the corner it is pinned to. */
	public void setBadgeMargin(int margin) {
		// For example, 4 on a screen of density 2.0 is stored as 8 px.
		mBadgeMargin = dip(margin);
		applyLayoutParams();
	}

	public void setBadgeBackgroundColor(int color) {
		mBadgeColor = color;
		applyBackground();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void applyLayoutParams() {
		// New params on every call; only the two edges that meet the chosen corner get margins,
		// and the center gets none.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		switch (mBadgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(mBadgeMargin, mBadgeMargin, 0, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp.setMargins(mBadgeMargin, 0, 0, mBadgeMargin);
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.setMargins(0, 0, mBadgeMargin, mBadgeMargin);
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			break;
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, mBadgeMargin, mBadgeMargin, 0);
			break;
		}
		setLayoutParams(lp);
	}

	private void applyBackground() {
		float r = dip(8);
		// Eight values are x/y radius pairs for the four corners; with an 8 dip radius and a 10
		// dip minimum height, a short badge looks round.
		float[] radii = new float[] { r, r, r, r, r, r, r, r };
		ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
		drawable.getPaint().setColor(mBadgeColor);
		setBackgroundDrawable(drawable);
	}

	/**
	 * The cast truncates, e.g. 5 dip at density 1.5 gives 7.5, stored as 7.
	 */
	private int dip(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}

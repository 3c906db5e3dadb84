/*
 * Declares what a pull-to-zoom view exposes: header, zoom and T-typed root views, styled-attribute
 * handling, and flags for its current modes.
 */
package com.alvivo.uu.view.pullview;

import android.content.res.TypedArray;
import android.view.View;

public abstract interface IPullToZoom<T extends View>
{

    public abstract View getHeaderView();

    public abstract T getPullRootView();

    public abstract View getZoomView();

    public abstract void handleStyledAttributes(TypedArray a);

    public abstract boolean isHideHeader();

    public abstract boolean isParallax();

    public abstract boolean isPullToZoomEnabled();

    public abstract boolean isZooming();
}

/*
 * Stand-in for a map SDK's map view, which no registry serves. It draws no map tiles: it places
 * the markers it is given by latitude and longitude on a plain background, scaled so that all of
 * them and the user's own position fit the view, and reports a tap on a marker.
 */
package com.alvivo.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that shows points by their coordinates. North is up; a degree of longitude is drawn
 * shorter than a degree of latitude by the cosine of the middle latitude, so distances keep their
 * proportions near the points shown.
 */
public class MarkerMapView extends View {

	/** Told which marker was tapped, by the tag it was added with. */
	public interface OnMarkerClickListener {
		void onMarkerClick(Object tag);
	}

	private static class Marker {
		double latitude;
		double longitude;
		String title;
		Object tag;
		float x;
		float y;
	}

	/** The span shown around a single point, in degrees (about a kilometre). */
	private static final double MIN_SPAN = 0.01;

	private final List<Marker> markers = new ArrayList<Marker>();
	private boolean hasMyLocation;
	private double myLatitude;
	private double myLongitude;
	private OnMarkerClickListener listener;

	private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public MarkerMapView(Context context) {
		this(context, null);
	}

	public MarkerMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		markerPaint.setColor(Color.rgb(0xE8, 0x4C, 0x3D));
		myPaint.setColor(Color.rgb(0x2F, 0x80, 0xED));
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(12 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
	}

	/** The user's own position, drawn as a blue dot and kept in view. */
	public void setMyLocation(double latitude, double longitude) {
		hasMyLocation = true;
		myLatitude = latitude;
		myLongitude = longitude;
		invalidate();
	}

	public void addMarker(double latitude, double longitude, String title, Object tag) {
		Marker marker = new Marker();
		marker.latitude = latitude;
		marker.longitude = longitude;
		marker.title = title;
		marker.tag = tag;
		markers.add(marker);
		invalidate();
	}

	public void clearMarkers() {
		markers.clear();
		invalidate();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (markers.isEmpty() && !hasMyLocation) {
			return;
		}
		double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
		double minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
		for (Marker m : markers) {
			minLat = Math.min(minLat, m.latitude);
			maxLat = Math.max(maxLat, m.latitude);
			minLng = Math.min(minLng, m.longitude);
			maxLng = Math.max(maxLng, m.longitude);
		}
		if (hasMyLocation) {
			minLat = Math.min(minLat, myLatitude);
			maxLat = Math.max(maxLat, myLatitude);
			minLng = Math.min(minLng, myLongitude);
			maxLng = Math.max(maxLng, myLongitude);
		}
		double centerLat = (minLat + maxLat) / 2;
		double centerLng = (minLng + maxLng) / 2;
		double lngFactor = Math.cos(Math.toRadians(centerLat));
		double spanY = Math.max(maxLat - minLat, MIN_SPAN);
		double spanX = Math.max((maxLng - minLng) * lngFactor, MIN_SPAN);

		float padding = 32 * density;
		float width = getWidth() - 2 * padding;
		float height = getHeight() - 2 * padding;
		double scale = Math.min(width / spanX, height / spanY);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;

		float radius = 8 * density;
		for (Marker m : markers) {
			m.x = (float) (cx + (m.longitude - centerLng) * lngFactor * scale);
			m.y = (float) (cy - (m.latitude - centerLat) * scale);
			canvas.drawCircle(m.x, m.y, radius, markerPaint);
			if (m.title != null) {
				canvas.drawText(m.title, m.x, m.y - radius - 4 * density, textPaint);
			}
		}
		if (hasMyLocation) {
			float x = (float) (cx + (myLongitude - centerLng) * lngFactor * scale);
			float y = (float) (cy - (myLatitude - centerLat) * scale);
			canvas.drawCircle(x, y, radius, myPaint);
		}
	}

	/** A tap within 24dp of a drawn marker reports the nearest such marker. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			Marker hit = null;
			double best = 24 * density;
			for (Marker m : markers) {
				double d = Math.hypot(event.getX() - m.x, event.getY() - m.y);
				if (d <= best) {
					best = d;
					hit = m;
				}
			}
			if (hit != null && listener != null) {
				listener.onMarkerClick(hit.tag);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}

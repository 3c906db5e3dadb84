/*
 * Builds a horizontal sport menu from the serialized TopLabelObject list in the intent and reloads
 * the venue markers each time a sport is tapped. loadData and every tap both go through
 * loadVenues. It queries venues with the current sport_id and the app's stored position. On
 * success it clears the map, marks the user's position and adds a marker for each venue that has
 * coordinates. Each marker carries its Venue as the tag, which the marker click handler reads back
 * to open that venue's detail page.
 */
package com.alvivo.uu.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.map.MarkerMapView;
import com.alvivo.uu.HelperUi;
import com.alvivo.uu.R;
import com.alvivo.uu.base.BaseActivity;
import com.alvivo.uu.dropdownmenu.TopLabelObject;
import com.alvivo.uu.entity.Venue;
import com.alvivo.uu.remote.UURemoteApi;
import com.alvivo.uu.util.StringUtils;
import com.alvivo.uu.util.TDevice;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 场馆地图: the venues around the user placed on a map by their coordinates, filtered by the
 * sport picked from the "Sports" extra (the venue list's sport filter, "全部" first). Tapping a
 * venue opens its detail page.
 */
public class MapLocationActivity2 extends BaseActivity {

	private TextView title;
	private LinearLayout sport_menu;
	private MarkerMapView map_view;

	private List<TopLabelObject> sports;
	/**
	 * Kept in the same order as sports, so index i in both lists refers to one sport.
	 */
	private final List<TextView> sportItems = new ArrayList<TextView>();
	/** 0 asks for every sport. */
	private int sport_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_map_location);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void findViewById() {
		title = (TextView) findViewById(R.id.title);
		sport_menu = (LinearLayout) findViewById(R.id.sport_menu);
		map_view = (MarkerMapView) findViewById(R.id.map_view);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initView() {
		title.setText("场馆地图");
		sports = (List<TopLabelObject>) getIntent().getSerializableExtra("Sports");
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < sports.size(); i++) {
			// Copied into a final local so each click listener keeps its own index.
			final int index = i;
			TextView item = (TextView) inflater.inflate(R.layout.item_map_menu, sport_menu, false);
			item.setText(sports.get(i).getName());
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectSport(index);
					loadVenues();
				}
			});
			sport_menu.addView(item);
			sportItems.add(item);
		}
		// Marks the first sport without loading anything; the first request comes from loadData.
		if (sports.size() > 0) {
			selectSport(0);
		}

		map_view.setOnMarkerClickListener(new MarkerMapView.OnMarkerClickListener() {
			@Override
			public void onMarkerClick(Object tag) {
				Venue venue = (Venue) tag;
				// A venue without an mid has no detail page to open, so the tap is ignored.
				if (!StringUtils.isEmpty(venue.getMid())) {
					HelperUi.showDetailBack(MapLocationActivity2.this,
							DetailActivity.DETAIL_MERCHENT, Integer.parseInt(venue.getMid()));
				}
			}
		});
	}

	/**
	 * Sets the sport that the next loadVenues asks for and highlights only the item at index.
	 */
	private void selectSport(int index) {
		sport_id = sports.get(index).getId();
		for (int i = 0; i < sportItems.size(); i++) {
			sportItems.get(i).setSelected(i == index);
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void loadData() {
		loadVenues();
	}

	/**
	 * Loads the first page of venues near the user's position for the chosen sport, across the
	 * whole city and in the server's default order, and puts those with coordinates on the map.
	 */
	private void loadVenues() {
		if (!TDevice.hasInternet()) {
			HelperUi.showToastLong(this, R.string.tip_network_error);
			return;
		}
		// Only page 1 is requested, so venues beyond the server's first page never reach the map.
		UURemoteApi.LoadVenueLists(app.getLatitude(), app.getLongitude(), 0, sport_id, 0, 0, 1,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// Old markers are removed even when the new result is empty, so a sport
						// without venues leaves only the user's own position on the map.
						map_view.clearMarkers();
						if (!StringUtils.isEmpty(app.getLatitude())
								&& !StringUtils.isEmpty(app.getLongitude())) {
							map_view.setMyLocation(Double.parseDouble(app.getLatitude()),
									Double.parseDouble(app.getLongitude()));
						}
						String json = new String(responseBody);
						List<Venue> venues = Venue.getVenuesAfter(json);
						// This return comes after the map has already been cleared and the
						// position marked.
						if (venues.size() == 0) {
							HelperUi.showToastShort(MapLocationActivity2.this, "附近暂无场馆");
							return;
						}
						for (Venue venue : venues) {
							// A venue missing either coordinate is skipped, not placed at some
							// default spot.
							if (!StringUtils.isEmpty(venue.getLatitude())
									&& !StringUtils.isEmpty(venue.getLongitude())) {
								map_view.addMarker(Double.parseDouble(venue.getLatitude()),
										Double.parseDouble(venue.getLongitude()),
										venue.getM_name(), venue);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						HelperUi.showToastShort(MapLocationActivity2.this, "请求场馆信息失败，请稍后再试！");
					}
				});
	}
}

package com.alvivo.uu.adapter;

import android.widget.GridView;

import java.util.List;

/**
 * Pages of the coach's team member grids: each page is one of the given grid views, shown as it is.
 */
public class CoachTeamUUBabyPagerAdapter extends BabyTeamUUBabyPagerAdapter {

	public CoachTeamUUBabyPagerAdapter(List<GridView> gridViews) {
		super(gridViews);
	}
}

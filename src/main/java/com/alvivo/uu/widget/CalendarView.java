/*
 * Lays out a title, a weekday row of seven equally weighted cells, and a seven-column grid filled
 * by CalendarAdapter for the month current when the view is built. The signed days live in one
 * static list shared by every instance; update() replaces it and redraws the adapter held in
 * sCurrent. sCurrent is claimed by each new adapter and again on attach, and it is cleared on
 * detach only if it still points to this view's adapter, so among several calendars the one
 * attached last gets the redraws.
 */
package com.alvivo.uu.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.uu.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A month calendar of the current month for the sign-in page: a "yyyy年M月" title, the weekday
 * row from Sunday, and the days, with the days the user signed in on marked.
 */
public class CalendarView extends LinearLayout {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	private CalendarAdapter mAdapter;

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The month is fixed here, so a calendar left open past month end keeps showing the old
		// month.
		Calendar today = Calendar.getInstance();

		TextView title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setPadding(0, dip(8), 0, dip(8));
		title.setText(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月");
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout week = new LinearLayout(context);
		week.setOrientation(HORIZONTAL);
		for (String name : WEEK) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setText(name);
			week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		GridView days = new GridViewForScollView(context);
		days.setNumColumns(7);
		// A transparent selector keeps taps on day cells from being highlighted.
		days.setSelector(android.R.color.transparent);
		mAdapter = new CalendarAdapter(context, today.get(Calendar.YEAR), today.get(Calendar.MONTH));
		days.setAdapter(mAdapter);
		addView(days, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private int dip(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reclaims sCurrent in case a calendar built later took it, and redraws so that days
		// updated while this view was detached appear.
		CalendarAdapter.sCurrent = mAdapter;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDetachedFromWindow() {
		// The check keeps a detaching calendar from clearing another calendar's adapter.
		if (CalendarAdapter.sCurrent == mAdapter) {
			CalendarAdapter.sCurrent = null;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * The day cells of one month, blank cells first so day 1 falls under its weekday. The signed
	 * days are shared by all calendars, so update() can be called on the class; it redraws the
	 * calendar shown last.
	 */
	public static class CalendarAdapter extends BaseAdapter {

		/**
		 * Static, so the signed days outlive any one view and are read by every adapter.
		 */
		private static final List<String> sSignDays = new ArrayList<String>();
		private static CalendarAdapter sCurrent;

		private final Context context;
		private final int year;
		private final int month;
		private final int firstOffset;
		private final int dayCount;

		public CalendarAdapter(Context context, int year, int month) {
			this.context = context;
			this.year = year;
			this.month = month;
			Calendar c = Calendar.getInstance();
			// Clearing first keeps the current time of day out of the computed fields.
			c.clear();
			c.set(year, month, 1);
			// Sunday gives 0 blanks; a month starting on Wednesday gives 4 - 1 = 3 blank cells
			// before day 1.
			firstOffset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			// The actual maximum gives 28, 29, 30 or 31 for this month and year.
			dayCount = c.getActualMaximum(Calendar.DAY_OF_MONTH);
			sCurrent = this;
		}

		/**
		 * Replaces the signed days. An entry is either a day of the month ("5" or "05"), a date
		 * "yyyy-MM-dd" or a date "yyyyMMdd"; dates of other months are not marked.
		 */
		public static void update(List<String> signDays) {
			sSignDays.clear();
			sSignDays.addAll(signDays);
			if (sCurrent != null) {
				// Only the current adapter redraws now; any other adapter shows the new days the
				// next time its getView runs.
				sCurrent.notifyDataSetChanged();
			}
		}

		/**
		 * Scans every entry for each cell, so the work grows with entries times days.
		 */
		private boolean isSigned(int day) {
			for (String entry : sSignDays) {
				String s = entry.trim();
				try {
					// month is zero-based, so the third month, stored as 2, is matched by a middle
					// part of 3.
					if (s.contains("-")) {
						String[] parts = s.split("-");
						if (parts.length == 3 && Integer.parseInt(parts[0]) == year
								&& Integer.parseInt(parts[1]) == month + 1
								&& Integer.parseInt(parts[2]) == day) {
							return true;
						}
					} else if (s.length() == 8) {
						if (Integer.parseInt(s.substring(0, 4)) == year
								&& Integer.parseInt(s.substring(4, 6)) == month + 1
								&& Integer.parseInt(s.substring(6, 8)) == day) {
							return true;
						}
					} else if (s.length() > 0 && s.length() <= 2 && Integer.parseInt(s) == day) {
						return true;
					}
				} catch (NumberFormatException e) {
					// An entry that is not a number marks nothing.
				}
			}
			return false;
		}

		@Override
		public int getCount() {
			// For example, 3 blanks plus 31 days give 34 cells, which is four full rows of seven
			// and six cells in the fifth.
			return firstOffset + dayCount;
		}

		@Override
		public Object getItem(int position) {
			int day = position - firstOffset + 1;
			// Leading blank cells have no day and return null.
			return day > 0 ? Integer.valueOf(day) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are reused, and the cast relies on every cell being a TextView built below.
			TextView cell = (TextView) convertView;
			if (cell == null) {
				cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
						context.getResources().getDisplayMetrics());
				// The GridView needs AbsListView params; each row is a fixed 36 dip high.
				cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			}
			int day = position - firstOffset + 1;
			if (day <= 0) {
				// A reused cell may carry a day's text and mark, so blanks reset both.
				cell.setText("");
				cell.setBackgroundDrawable(null);
				return cell;
			}
			cell.setText(String.valueOf(day));
			if (isSigned(day)) {
				// Both branches set the color and the background, because a reused cell may come
				// from the other branch.
				cell.setBackgroundResource(R.drawable.sign_in_days);
				cell.setTextColor(Color.WHITE);
			} else {
				cell.setBackgroundDrawable(null);
				cell.setTextColor(Color.DKGRAY);
			}
			return cell;
		}
	}
}

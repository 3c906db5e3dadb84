package com.alvivo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alvivo.uu.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity time picker: a dialog at the bottom of the screen with a day wheel (today and the
 * DAYS days after it), a start hour and an end hour after it. OK hands the choice to the listener
 * as "yyyy.MM.dd　HH:00-HH:00" (a full-width space between date and hours); cancel closes it
 * without a call.
 */
public class DateDialog {

	private static final int DAYS = 90;
	private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyy.MM.dd");

	/**
	 * Shows the picker under title. The day wheel starts at date (a result of this dialog) when it
	 * is given and in range, otherwise dayOffset days after today.
	 */
	public void showDatePicker(Activity activity, String date, int dayOffset, String title,
			final GetDataListener listener) {
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_date, null);
		TextView hint = (TextView) view.findViewById(R.id.select_hint);
		final NumberPicker dayPicker = (NumberPicker) view.findViewById(R.id.wheel_date);
		final NumberPicker startPicker = (NumberPicker) view.findViewById(R.id.wheel_start_hour);
		final NumberPicker endPicker = (NumberPicker) view.findViewById(R.id.wheel_end_hour);
		hint.setText(title);

		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		final String[] days = new String[DAYS + 1];
		Calendar c = (Calendar) today.clone();
		for (int i = 0; i <= DAYS; i++) {
			days[i] = DAY_FORMAT.format(c.getTime());
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		int selected = Math.max(0, Math.min(dayOffset, DAYS));
		if (date != null && date.trim().length() >= 10) {
			try {
				Date given = DAY_FORMAT.parse(date.trim().substring(0, 10));
				long diff = Math.round((given.getTime() - today.getTimeInMillis()) / (24.0 * 60 * 60 * 1000));
				if (diff >= 0 && diff <= DAYS) {
					selected = (int) diff;
				}
			} catch (ParseException e) {
				// A date that does not parse leaves the offset's day selected.
			}
		}
		setValues(dayPicker, days);
		dayPicker.setValue(selected);

		String[] startHours = new String[23];
		for (int h = 0; h < startHours.length; h++) {
			startHours[h] = hour(h);
		}
		setValues(startPicker, startHours);
		startPicker.setValue(9);
		updateEndHours(startPicker, endPicker);
		// The end hour is always later than the start hour.
		startPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateEndHours(startPicker, endPicker);
			}
		});

		final Dialog dialog = new Dialog(activity, R.style.MyDialogStyleBottom);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					int start = startPicker.getValue();
					int end = start + 1 + endPicker.getValue();
					listener.getDate(days[dayPicker.getValue()] + "\u3000" + hour(start) + "-" + hour(end));
				}
			}
		});
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** Fills the end wheel with the hours after the chosen start, keeping the end when it still fits. */
	private static void updateEndHours(NumberPicker startPicker, NumberPicker endPicker) {
		int start = startPicker.getValue();
		int oldEnd = endPicker.getDisplayedValues() == null ? start + 1
				: Integer.parseInt(endPicker.getDisplayedValues()[endPicker.getValue()].substring(0, 2));
		String[] endHours = new String[23 - start];
		for (int i = 0; i < endHours.length; i++) {
			endHours[i] = hour(start + 1 + i);
		}
		setValues(endPicker, endHours);
		endPicker.setValue(oldEnd > start ? oldEnd - start - 1 : 0);
	}

	private static void setValues(NumberPicker picker, String[] values) {
		// The old labels are dropped first, since a shorter range may not hold them.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		picker.setWrapSelectorWheel(false);
	}

	private static String hour(int h) {
		return String.format("%02d:00", h);
	}

	/** Receives the chosen day and hours, e.g. "2016.05.20　09:00-11:00". */
	public interface GetDataListener {
		void getDate(String date);
	}
}

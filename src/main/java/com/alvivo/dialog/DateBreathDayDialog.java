package com.alvivo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.alvivo.uu.R;

import java.util.Calendar;

/**
 * The birthday picker: a dialog at the bottom of the screen with year, month and day wheels. OK
 * hands the chosen date to the listener as "yyyy-MM-dd"; cancel closes it without a call.
 */
public class DateBreathDayDialog {

	private static final int MIN_YEAR = 1940;

	/**
	 * Shows the picker starting at breathDay ("yyyy-MM-dd"), or at 1990-01-01 when that is empty
	 * or not a date.
	 */
	public void showDatePicker(Activity activity, String breathDay, final GetBreathDayListener listener) {
		View view = LayoutInflater.from(activity).inflate(R.layout.wheel_date_layout, null);
		final NumberPicker yearPicker = (NumberPicker) view.findViewById(R.id.wheel_year);
		final NumberPicker monthPicker = (NumberPicker) view.findViewById(R.id.wheel_month);
		final NumberPicker dayPicker = (NumberPicker) view.findViewById(R.id.wheel_day);

		int year = 1990, month = 1, day = 1;
		if (breathDay != null) {
			String[] parts = breathDay.trim().split("-");
			if (parts.length == 3) {
				try {
					year = Integer.parseInt(parts[0]);
					month = Integer.parseInt(parts[1]);
					day = Integer.parseInt(parts[2]);
				} catch (NumberFormatException e) {
					year = 1990;
					month = 1;
					day = 1;
				}
			}
		}
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		yearPicker.setMinValue(MIN_YEAR);
		yearPicker.setMaxValue(thisYear);
		yearPicker.setValue(Math.max(MIN_YEAR, Math.min(year, thisYear)));
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		monthPicker.setValue(Math.max(1, Math.min(month, 12)));
		dayPicker.setMinValue(1);
		updateDays(yearPicker, monthPicker, dayPicker);
		dayPicker.setValue(Math.max(1, Math.min(day, dayPicker.getMaxValue())));

		// The day wheel always holds the days of the chosen month, e.g. 29 for February 2000.
		NumberPicker.OnValueChangeListener onMonthChange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays(yearPicker, monthPicker, dayPicker);
			}
		};
		yearPicker.setOnValueChangedListener(onMonthChange);
		monthPicker.setOnValueChangedListener(onMonthChange);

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
					listener.getDate(String.format("%04d-%02d-%02d", yearPicker.getValue(),
							monthPicker.getValue(), dayPicker.getValue()));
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

	private static void updateDays(NumberPicker yearPicker, NumberPicker monthPicker, NumberPicker dayPicker) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/** Receives the chosen birthday as "yyyy-MM-dd". */
	public interface GetBreathDayListener {
		void getDate(String date);
	}
}

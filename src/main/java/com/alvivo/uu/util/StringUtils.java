package com.alvivo.uu.util;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivo.uu.entity.SelectWeekdate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * String checks that the screens share, and the week and date lists of the booking screens.
 */
public class StringUtils {

	/** Weekday names indexed by Calendar.DAY_OF_WEEK - 1, so Sunday comes first. */
	public static final String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/** Number of days the date lists cover. */
	private static final int DAYS = 7;

	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

	private static final Pattern URL = Pattern.compile("^https?://\\S+$", Pattern.CASE_INSENSITIVE);

	private static final Pattern ID_NUMBER = Pattern.compile("^[1-9]\\d{16}[0-9Xx]$");

	/** Weights of the first 17 digits of an ID number, for its check digit. */
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/** Check digit by weighted sum modulo 11. */
	private static final String ID_CHECK = "10X98765432";

	/** True for null, "" and text of white space only. */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	/** Sets the text only when it is not empty; otherwise the view keeps what it shows. */
	public static void isEmptyTextView(TextView view, String text) {
		if (!isEmpty(text)) {
			view.setText(text);
		}
	}

	/** Sets the text only when it is not empty; otherwise the field keeps what it holds. */
	public static void isEmptyEditText(EditText edit, String text) {
		if (!isEmpty(text)) {
			edit.setText(text);
		}
	}

	/** An 11-digit mobile number starting with 1. */
	public static boolean isPhoneNum(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/** 6 to 16 letters or digits. */
	public static boolean isPassWord(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	/** An http or https address. */
	public static boolean isUrl(String url) {
		return url != null && URL.matcher(url.trim()).matches();
	}

	/**
	 * An 18-character resident ID number: 17 digits, a real birth date at characters 7 to 14
	 * (yyyyMMdd, not in the future) and the check digit (0-9 or X) that the weighted sum of the
	 * first 17 digits gives.
	 */
	public static boolean isIDNumber(String id) {
		if (id == null || !ID_NUMBER.matcher(id).matches()) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			Date birth = format.parse(id.substring(6, 14));
			if (birth.after(new Date())) {
				return false;
			}
		} catch (java.text.ParseException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		return Character.toUpperCase(id.charAt(17)) == ID_CHECK.charAt(sum % 11);
	}

	/** The weekday name of the date, e.g. "周一". */
	public static String DateToWeek(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return weekDays[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * The bookable days from today on, for the date chooser: ids 0 to 6, today labelled "今天"
	 * and the others by weekday, date1 "M月d日" and date2 "yyyy-MM-dd".
	 */
	public static List<SelectWeekdate> getSelectData() {
		return weekdates(0);
	}

	/**
	 * The seven days from tomorrow on: ids 1 to 7, each labelled by weekday, date1 "M月d日" and
	 * date2 "yyyy-MM-dd".
	 */
	public static List<SelectWeekdate> getTomorrowWeekArray() {
		return weekdates(1);
	}

	/** The seven days from today on as "MM.dd" followed by a space and the weekday. */
	public static String[] getWeekArray() {
		SimpleDateFormat format = new SimpleDateFormat("MM.dd");
		Calendar c = Calendar.getInstance();
		String[] days = new String[DAYS];
		for (int i = 0; i < DAYS; i++) {
			days[i] = format.format(c.getTime()) + " " + weekDays[c.get(Calendar.DAY_OF_WEEK) - 1];
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}

	private static List<SelectWeekdate> weekdates(int from) {
		SimpleDateFormat format1 = new SimpleDateFormat("M月d日");
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, from);
		List<SelectWeekdate> list = new ArrayList<SelectWeekdate>();
		for (int i = from; i < from + DAYS; i++) {
			SelectWeekdate day = new SelectWeekdate();
			day.setId(i);
			day.setToday(i == 0 ? "今天" : weekDays[c.get(Calendar.DAY_OF_WEEK) - 1]);
			day.setDate1(format1.format(c.getTime()));
			day.setDate2(format2.format(c.getTime()));
			list.add(day);
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return list;
	}

	/**
	 * Sets the list view's height to the sum of its rows and dividers, so that the whole list
	 * shows inside a scroll view. datas holds the rows the adapter shows.
	 */
	public static void setListHeight(ListView listView, List<?> datas, ListAdapter adapter) {
		int height = 0;
		for (int i = 0; i < datas.size(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		if (datas.size() > 1) {
			height += listView.getDividerHeight() * (datas.size() - 1);
		}
		android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height;
		listView.setLayoutParams(params);
	}
}

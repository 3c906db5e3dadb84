package com.alvivo.uu.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Age and weekday helpers for the profile and order screens.
 */
public class DateUtil {

	/** Full years from the birthday to today; the year is counted once the birthday has passed. */
	public static int getAgeByBirthday(Date birthday) {
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
						&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	/**
	 * The weekday, e.g. "周三", of a "yyyy-MM-dd" date; "" when the text is empty or not such a
	 * date.
	 */
	public static String getWeek(String date) {
		if (StringUtils.isEmpty(date)) {
			return "";
		}
		try {
			return StringUtils.DateToWeek(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		} catch (ParseException e) {
			return "";
		}
	}
}

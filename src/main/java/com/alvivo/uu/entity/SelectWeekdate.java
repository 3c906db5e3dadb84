package com.alvivo.uu.entity;

/**
 * One day of the booking date strip: the weekday label (today), the day as shown, e.g. "3月15日"
 * (date1), and the day as the server's time slots name it (date2). The id tells the days apart.
 */
public class SelectWeekdate extends Entity {

	private static final long serialVersionUID = 1L;

	private String today;
	private String date1;
	private String date2;

	public String getToday() {
		return today;
	}

	public void setToday(String today) {
		this.today = today;
	}

	public String getDate1() {
		return date1;
	}

	public void setDate1(String date1) {
		this.date1 = date1;
	}

	public String getDate2() {
		return date2;
	}

	public void setDate2(String date2) {
		this.date2 = date2;
	}
}

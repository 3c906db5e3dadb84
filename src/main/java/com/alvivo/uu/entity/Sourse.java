/*
 * Parses a weekly timetable JSON into lists of time slots grouped by day, and returns the
 * top-level price to the caller through a one-element array. Days are numbered from 1, and each
 * day's date comes from StringUtils.getTomorrowWeekArray() by position. prase copies each slot's
 * status from the JSON, while praseForApply marks every slot as status "1".
 */
package com.alvivo.uu.entity;

import com.alvivo.uu.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间序列
 */
public class Sourse extends Entity {
	private String tid;
	private int user_id;
	private String t_price;// 价格
	private String t_time;// 时间
	private String t_date;
	private String t_status;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getT_price() {
		return t_price;
	}

	public void setT_price(String t_price) {
		this.t_price = t_price;
	}

	public String getT_time() {
		return t_time;
	}

	public void setT_time(String t_time) {
		this.t_time = t_time;
	}

	public String getT_date() {
		return t_date;
	}

	public void setT_date(String t_date) {
		this.t_date = t_date;
	}

	public String getT_status() {
		return t_status;
	}

	public void setT_status(String t_status) {
		this.t_status = t_status;
	}

	/**
	 * get objects from json
	 * 
	 * @param json
	 *            json string
	 * @param price
	 *            receives the price at index 0
	 * @return map of day index to list
	 * @throws JSONException
	 */
	public static HashMap<Integer, List<Sourse>> prase(String json,String[] price) throws JSONException {
		HashMap<Integer, List<Sourse>> map = new HashMap<Integer, List<Sourse>>();
		JSONObject object = new JSONObject(json);
		// The caller must pass an array with at least one element, or this assignment throws. A
		// missing "price" or "week" key throws JSONException before any slot is built.
		price[0]=object.getString("price");
		JSONArray array = object.getJSONArray("week");
		List<SelectWeekdate> weekdates = StringUtils.getTomorrowWeekArray();//从明日起
		if (array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				JSONArray daysArray = jsonObject.getJSONArray("days");
				if (daysArray.length() > 0) {
					List<Sourse> sourses = new ArrayList<Sourse>();
					for (int j = 0; j < daysArray.length(); j++) {
						JSONObject object2 = daysArray.getJSONObject(j);
						Sourse sourse = new Sourse();
						// Every slot of a day gets the same id, the day number. For example, all
						// slots from the third "week" entry get id 3, not one id each.
						sourse.setId(i + 1);//按json里的顺序设置id，从1开始
						sourse.setTid(object2.getString("t_"));
						sourse.setT_status(object2.getString("st_"));
						// Dates are paired by position, so weekdates must have at least as many
						// entries as "week", or get(i) throws.
						sourse.setT_date(weekdates.get(i).getDate2());
						sourses.add(sourse);
					}
					// Days whose "days" array is empty get no key, so the map can have gaps: with
					// three entries and an empty second one, the keys are only 1 and 3.
					map.put(i+1, sourses);
				}
			}
			// Both branches return the same map, which is empty when "week" is empty.
			return map;
		} else {
			return map;
		}
	}
	
	public static HashMap<Integer, List<Sourse>> praseForApply(String json,String[] price) throws JSONException {
		HashMap<Integer, List<Sourse>> map = new HashMap<Integer, List<Sourse>>();
		JSONObject object = new JSONObject(json);
		price[0]=object.getString("price");
		JSONArray array = object.getJSONArray("week");
		List<SelectWeekdate> weekdates = StringUtils.getTomorrowWeekArray();//从明日起
		if (array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				JSONArray daysArray = jsonObject.getJSONArray("days");
				if (daysArray.length() > 0) {
					List<Sourse> sourses = new ArrayList<Sourse>();
					for (int j = 0; j < daysArray.length(); j++) {
						JSONObject object2 = daysArray.getJSONObject(j);
						Sourse sourse = new Sourse();
						sourse.setId(i + 1);//按json里的顺序设置id，从1开始
						sourse.setTid(object2.getString("t_"));
						// The "st_" field is not read here, so unlike in prase, a missing "st_"
						// does not throw. Price, time and user id stay unset in both parsers.
						sourse.setT_status("1");//申请课程时都是空闲的
						sourse.setT_date(weekdates.get(i).getDate2());
						sourses.add(sourse);
					}
					map.put(i+1, sourses);
				}
			}
			return map;
		} else {
			return map;
		}
	}
}

/*
 * Parses city, area and street lists from JSON into CodeAndNames code/id/name triples, with each
 * method reading its own key names. Each method returns null rather than an empty list when there
 * is nothing to parse or the text fails to parse. Because each list is created before its loop, a
 * failure on a later element returns the entries parsed so far.
 */
package com.alvivo.uu.entity;

import com.alvivo.uu.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CodeAndNames {
	public String code;
	public String id;
	public String name;
	/**
	 * Same keys and behaviour as CityItem.parseCity: "city_code", "city_id" and "city_name" fill
	 * code, id and name.
	 */
	public static List<CodeAndNames> parseCity(String jsonString){
			List<CodeAndNames> citys = null;
			if(!StringUtils.isEmpty(jsonString)){
				try {
					JSONArray array = new JSONArray(jsonString);
					if(array.length() > 0){
						citys = new ArrayList<CodeAndNames>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							CodeAndNames entity = new CodeAndNames();
							entity.code = object.getString("city_code");
							entity.id = object.getString("city_id");
							entity.name = object.getString("city_name");
							citys.add(entity);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return citys;
		}

	/**
	 * Reads the "area" array inside a JSON object, putting area_id into code and leaving id null.
	 * Input is not checked with StringUtils.isEmpty, so empty text goes to the parser, fails with
	 * a JSONException that is caught, and returns null.
	 */
	public static List<CodeAndNames> parseArea(String json) {
		List<CodeAndNames> areas = null;

		try {
			JSONObject object = new JSONObject(json);

			if (object != null) {
				JSONArray array = object.getJSONArray("area");

				// getJSONArray throws instead of returning null when "area" is missing, so that
				// case ends in the catch with areas still null.
				if (array != null && array.length() > 0) {
					areas = new ArrayList<CodeAndNames>();
					CodeAndNames area;
					JSONObject areaObject;

					for (int i = 0; i < array.length(); i++) {
						areaObject = array.getJSONObject(i);
						area = new CodeAndNames();
						area.code = areaObject.getString("area_id");
						area.name = areaObject.getString("area_name");
						areas.add(area);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return areas;
	}
	
	/**
	 * Street entries use the keys "areaid" and "areaname" for code and name, and id is never set.
	 */
	public static List<CodeAndNames> parseStreet(String jsonString){
		List<CodeAndNames> streets = null;
		if(!StringUtils.isEmpty(jsonString)){
			try {
				JSONArray array = new JSONArray(jsonString);
				if(array.length() > 0){
					streets = new ArrayList<CodeAndNames>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						CodeAndNames entity = new CodeAndNames();
						entity.code = object.getString("areaid");
						entity.name = object.getString("areaname");
						streets.add(entity);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return streets;
	}

}

package com.alvivo.uu.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The districts of a city from loadCityArea. Area.parse gives a holder whose areas list holds one
 * Area per district.
 */
public class Area extends Entity {

	private static final long serialVersionUID = 1L;

	private String area_id;
	private String area_name;
	private List<Area> areas;

	/**
	 * Reads {"area":[{"area_id":..,"area_name":..}]}. Never returns null: unparsable JSON or a
	 * missing "area" leaves areas null, and a bad element keeps the districts read before it.
	 */
	public static Area parse(String json) {
		Area area = new Area();
		try {
			JSONObject object = new JSONObject(json);
			JSONArray array = object.getJSONArray("area");
			List<Area> list = new ArrayList<Area>();
			area.areas = list;
			for (int i = 0; i < array.length(); i++) {
				JSONObject areaObject = array.getJSONObject(i);
				Area item = new Area();
				item.area_id = areaObject.getString("area_id");
				item.area_name = areaObject.getString("area_name");
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return area;
	}

	public String getArea_id() {
		return area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public List<Area> getAreas() {
		return areas;
	}
}

package com.alvivo.uu.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sport the server offers (loadSport), by id and name.
 */
public class Sport extends Entity {

	private static final long serialVersionUID = 1L;

	private int sport_id;
	private String sport_name;

	/**
	 * Reads {"sport":[{"sport_id":..,"sport_name":..}]}. Unparsable JSON or a missing "sport"
	 * gives null; a bad element keeps the sports read before it.
	 */
	public static List<Sport> parse(String json) {
		List<Sport> list = null;
		try {
			JSONArray array = new JSONObject(json).getJSONArray("sport");
			list = new ArrayList<Sport>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Sport sport = new Sport();
				sport.sport_id = object.getInt("sport_id");
				sport.sport_name = object.getString("sport_name");
				list.add(sport);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public int getSport_id() {
		return sport_id;
	}

	public String getSport_name() {
		return sport_name;
	}
}

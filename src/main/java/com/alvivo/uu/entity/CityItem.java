/*
 * Parses a JSON array of city records into CityItem objects, copying "city_code", "city_id" and
 * "city_name" into code, id and name. type, parent and select are not read and stay 0. It returns
 * null when StringUtils.isEmpty rejects the input, when the array is empty, or when the text fails
 * to parse.
 */
package com.alvivo.uu.entity;

import com.alvivo.uu.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityItem implements Serializable {
	
	public String code;
	public String id;
	public String name;
	public int type;
	public int parent;
	public int select;
	
	
	public static List<CityItem> parseCity(String jsonString){
		List<CityItem> citys = null;
		if(!StringUtils.isEmpty(jsonString)){
			try {
				JSONArray array = new JSONArray(jsonString);
				if(array.length() > 0){
					citys = new ArrayList<CityItem>();
					// The list exists before the loop, so a failure on a later element returns the
					// cities parsed up to that point.
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						CityItem entity = new CityItem();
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
}

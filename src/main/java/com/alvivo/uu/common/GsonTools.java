package com.alvivo.uu.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON to object helpers over Gson.
 */
public class GsonTools {

	/**
	 * Parses a JSON array into a list of cls, field by field by name. Malformed JSON throws
	 * Gson's JsonSyntaxException.
	 */
	public static <T> List<T> getListDate(String json, Class<T> cls) {
		return new Gson().fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
	}
}

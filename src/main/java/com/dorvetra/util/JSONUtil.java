package com.dorvetra.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Flattens JSON text from the server into string maps. Text that is not valid JSON gives an
 * empty map, so callers can iterate the result without a check.
 */
public class JSONUtil {

	/** {"a":1,"b":"x"} gives a=1, b=x, in the text's order. */
	public static Map<String, String> getMapFromJsonObj(String json) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		try {
			putAll(map, new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * [{"a":1},{"b":2,"c":3}] gives a=1, b=2, c=3: the entries of every object element; a later
	 * element's key replaces an earlier one's. Elements that are not objects are skipped.
	 */
	public static Map<String, String> getMapFromJsonArray(String json) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					putAll(map, obj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	private static void putAll(Map<String, String> map, JSONObject obj) {
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, obj.optString(key));
		}
	}
}

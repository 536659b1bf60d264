/*
 * Turns a JSON array of objects into a list of maps, one map per element, in array order.
 */
package com.obsaren.utlis;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JSONUtil {

	/**
	 * @todo:JSON 对象数组转成 List<Map>
	 */
	public static List<Map<String, Object>> JsonToList(String json)
			throws JSONException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			// Throws JSONException when an element is not an object, and also when the input is
			// malformed.
			JSONObject object = array.getJSONObject(i);
			// A HashMap does not keep the key order of the source object.
			Map<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Values keep their org.json types: nested objects stay JSONObject, arrays stay
				// JSONArray, and JSON null becomes JSONObject.NULL rather than null.
				map.put(key, object.get(key));
			}
			list.add(map);
		}
		return list;
	}
}

/*
 * Converts in both directions, recursively, between plain Map and List trees and org.json
 * JSONObject and JSONArray trees, so nested values at any depth are converted.
 */
package com.welvatra.sytu.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Map/List与org.json对象互转
 */
public class JsonUtil {

	/** Map转为JSONObject，List转为JSONArray，其他值原样返回 */
	public static Object object2Json(Object object) {
		if (object instanceof Map) {
			JSONObject json = new JSONObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
				try {
					// Keys go through String.valueOf, so a null key becomes "null". A
					// JSONException from put, for example for a NaN double, is rethrown unchecked.
					json.put(String.valueOf(entry.getKey()), object2Json(entry.getValue()));
				} catch (Exception e) {
					throw new IllegalArgumentException(e);
				}
			}
			return json;
		}
		if (object instanceof List) {
			JSONArray array = new JSONArray();
			for (Object item : (List<?>) object) {
				array.put(object2Json(item));
			}
			return array;
		}
		return object;
	}

	/** JSONObject转为Map，JSONArray转为List，JSONObject.NULL转为null */
	public static Object json2Object(Object json) {
		if (json instanceof JSONObject) {
			JSONObject object = (JSONObject) json;
			// A HashMap is used, so the key order of the JSON is not kept.
			Map<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, json2Object(object.opt(key)));
			}
			return map;
		}
		if (json instanceof JSONArray) {
			JSONArray array = (JSONArray) json;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(json2Object(array.opt(i)));
			}
			return list;
		}
		// Nested nulls are converted too: {"a":[1,null]} becomes a map whose "a" entry is the list
		// [1, null].
		return json == JSONObject.NULL ? null : json;
	}
}

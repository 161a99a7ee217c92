/*
 * Null-tolerant readers over org.json's opt methods, each giving a fixed fallback when json is
 * null, and a put that prints failures instead of throwing.
 */
package com.medutilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description ：JSON读写工具，json为null或没有该字段时不抛异常
 */
public class JsonUtils {

	/**
	 * 取字符串（数字等按文字取出）；json为null、没有该字段或字段为null时返回null
	 */
	public static String getStr(JSONObject json, String key) {
		// isNull is true for a missing key and for JSONObject.NULL, so neither comes back as the
		// text "null".
		if (json == null || json.isNull(key)) {
			return null;
		}
		return json.optString(key, null);
	}

	/**
	 * 取整数（"12"这样的文字也可）；取不到时返回0
	 */
	public static int getInt(JSONObject json, String key) {
		if (json == null) {
			return 0;
		}
		// Strings and doubles are coerced: "12" gives 12, 12.7 gives 12, and non-numeric text
		// gives 0.
		return json.optInt(key, 0);
	}

	/**
	 * 取布尔值（"true"/"false"文字也可）；取不到时返回defValue
	 */
	public static boolean getBoolean(JSONObject json, String key, boolean defValue) {
		if (json == null) {
			return defValue;
		}
		return json.optBoolean(key, defValue);
	}

	/**
	 * 取JSON对象；取不到或不是对象时返回null
	 */
	public static JSONObject getJson(JSONObject json, String key) {
		if (json == null) {
			return null;
		}
		return json.optJSONObject(key);
	}

	/**
	 * 取JSON数组；取不到或不是数组时返回null
	 */
	public static JSONArray getJsonArray(JSONObject json, String key) {
		if (json == null) {
			return null;
		}
		return json.optJSONArray(key);
	}

	/**
	 * 写入一个字段，value为null时删除该字段
	 */
	public static void put(JSONObject json, String key, Object value) {
		try {
			// json must not be null; a JSONException, for example from a NaN double, is printed
			// and the field stays as it was.
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

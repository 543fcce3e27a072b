package com.evdavex.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json解析基类
 */
public class JsonModel {

	public JsonModel() {
	}

	/**
	 * 取字符串，没有或为null时返回""
	 */
	public static String getJsonValue(JSONObject jsonObj, String key) {
		if (jsonObj == null || jsonObj.isNull(key)) {
			return "";
		}
		return jsonObj.optString(key);
	}

	/**
	 * 取值，没有或为null时返回默认值；默认值为Integer时返回Integer
	 */
	public static Object getJsonValue(JSONObject jsonObj, String key, Object defValue) {
		if (jsonObj == null || jsonObj.isNull(key)) {
			return defValue;
		}
		if (defValue instanceof Integer) {
			return jsonObj.optInt(key, (Integer) defValue);
		}
		return jsonObj.opt(key);
	}

	/**
	 * 取数组，没有时返回空数组
	 */
	public static JSONArray getJsonArray(JSONObject jsonObj, String key) {
		JSONArray array = jsonObj == null ? null : jsonObj.optJSONArray(key);
		return array == null ? new JSONArray() : array;
	}
}

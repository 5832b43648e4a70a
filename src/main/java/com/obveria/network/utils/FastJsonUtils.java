package com.obveria.network.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FastJsonUtils {

	public static <T> T parseObject(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	/** Never null: no data gives an empty list. */
	public static <T> List<T> getObjectsList(String json, Class<T> clazz) {
		List<T> list = json == null || json.trim().isEmpty() ? null : JSON.parseArray(json, clazz);
		return list == null ? new ArrayList<T>() : list;
	}

	/** The value of key in a JSON object as text, or null when it is missing. */
	public static String getStr(String json, String key) {
		JSONObject object = json == null || json.trim().isEmpty() ? null : JSON.parseObject(json);
		return object == null ? null : object.getString(key);
	}
}

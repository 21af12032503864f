/*
 * Wraps fastjson parsing so callers get null or an empty list on failure instead of an exception.
 */
package com.briverex.yueyang.network.volley;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FastJsonUtil {
	/**
	 * JSON文本转为对象; String类型原样返回. 解析失败返回null.
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		if (clazz == String.class) {
			// String targets skip parsing, so a raw response passes through unchanged even if it
			// is not JSON.
			return clazz.cast(json);
		}
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * JSON数组文本转为List<Map>, 各对象的值保持JSON的类型(字符串、数字、JSONArray、JSONObject).
	 * 空文本或解析失败返回空列表.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T> List<Map<String, T>> getListMap(String json) {
		List list = null;
		try {
			list = JSON.parseArray(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The raw list from parseArray is returned through an unchecked cast, so element types are
		// whatever fastjson produced.
		return list == null ? new ArrayList<Map<String, T>>() : list;
	}
}

/*
 * Thin wrapper that parses weather JSON into a Weather bean through FastJsonUtil.
 */
package com.briverex.yueyang.main.utils;

import com.briverex.yueyang.network.volley.FastJsonUtil;

public class WeatherHttpUtils {
	/**
	 * 解析天气查询的JSON; 解析失败返回null.
	 */
	public static Weather fromJson(String json) {
		return FastJsonUtil.fromJson(json, Weather.class);
	}
}

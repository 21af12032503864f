/*
 * Bean for one result entry: a PM2.5 string and the per-day Weather_data list, filled by property
 * name when the JSON is parsed.
 */
package com.briverex.yueyang.main.utils;

import java.util.List;

/**
 * 一个城市的天气: PM2.5与逐日天气(第一项为今天).
 */
public class Result {
	private String pm25;
	private List<Weather_data> weather_data;

	public String getPm25() {
		return pm25;
	}

	public void setPm25(String pm25) {
		this.pm25 = pm25;
	}

	public List<Weather_data> getWeather_data() {
		return weather_data;
	}

	public void setWeather_data(List<Weather_data> weather_data) {
		this.weather_data = weather_data;
	}
}

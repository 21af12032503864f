/*
 * Bean for one day of a forecast: four strings set by the JSON parser from keys of the same names
 * and read back through getters. Values keep the server's text form, so temperature is not a
 * number.
 */
package com.briverex.yueyang.main.utils;

/**
 * 一天的天气: 日期(今天含"(实时：NN℃)")、天气图标地址、天气、温度("A ~ B℃").
 */
public class Weather_data {
	private String date;
	private String dayPictureUrl;
	private String weather;
	private String temperature;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDayPictureUrl() {
		return dayPictureUrl;
	}

	public void setDayPictureUrl(String dayPictureUrl) {
		this.dayPictureUrl = dayPictureUrl;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
}

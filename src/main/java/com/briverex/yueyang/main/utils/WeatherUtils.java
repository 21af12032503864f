/*
 * Turns a weather icon path into a drawable resource id by cutting out the icon's file name and
 * matching it against a fixed set of names, each mapped to the drawable of the same name.
 */
package com.briverex.yueyang.main.utils;

import com.briverex.yueyang.R;

public class WeatherUtils {

	/**
	 * Returns a two-slot array in which only slot 0 is set; slot 1 stays 0, and slot 0 also stays
	 * 0 when the name matches none of the branches.
	 */
	public static int[] getWeatherBg(Weather_data data_data) {
		String tianqi = data_data.getDayPictureUrl();

		int[] tqID = new int[2];
		// For a path like icons/day/xiaoyu.png, the cut starts just after the last slash and drops
		// the last four characters, leaving xiaoyu; with no slash the cut starts at index 0.
		String newTianQi = tianqi.substring(tianqi.lastIndexOf("/") + 1,
				tianqi.length() - 4);

		if (newTianQi.equals("duoyun")) {
			tqID[0] = R.drawable.duoyun;
		} else if (newTianQi.equals("yin")) {
			tqID[0] = R.drawable.yin;
		} else if (newTianQi.equals("qing")) {
			tqID[0] = R.drawable.qing;
		} else if (newTianQi.equals("wu")) {
			tqID[0] = R.drawable.wu;
		} else if (newTianQi.equals("xiaoyu")) {
			tqID[0] = R.drawable.xiaoyu;
		} else if (newTianQi.equals("zhongyu")) {
			tqID[0] = R.drawable.zhongyu;
		} else if (newTianQi.equals("zhenyu")) {
			tqID[0] = R.drawable.zhenyu;
		} else if (newTianQi.equals("xiaoxue")) {
			tqID[0] = R.drawable.xiaoxue;
		} else if (newTianQi.equals("zhongxue")) {
			tqID[0] = R.drawable.zhongxue;
		} else if (newTianQi.equals("daxue")) {
			tqID[0] = R.drawable.daxue;
		} else if (newTianQi.equals("baoxue")) {
			tqID[0] = R.drawable.baoxue;
		} else if (newTianQi.equals("zhenxue")) {
			tqID[0] = R.drawable.zhenxue;
		} else if (newTianQi.equals("dongyu")) {
			tqID[0] = R.drawable.dongyu;
		} else if (newTianQi.equals("mai")) {
			tqID[0] = R.drawable.mai;
		} else if (newTianQi.equals("dayu")) {
			tqID[0] = R.drawable.dayu;
		} else if (newTianQi.equals("baoyu")) {
			tqID[0] = R.drawable.baoyu;
		} else if (newTianQi.equals("leizhenyu")) {
			tqID[0] = R.drawable.leizhenyu;
		} else if (newTianQi.equals("bingbao")) {
			tqID[0] = R.drawable.bingbao;
		} else if (newTianQi.equals("yujiaxue")) {
			tqID[0] = R.drawable.yujiaxue;
		}

		return tqID;

	}

	public static String getWeatherName(String tianqi) {

		return tianqi.substring(tianqi.lastIndexOf("/") + 1,
				tianqi.length() - 4);
	}

}

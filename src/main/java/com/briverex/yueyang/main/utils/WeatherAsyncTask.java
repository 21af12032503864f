/*
 * Posts a fixed city parameter to the "SearchWeatherByCity" action and hands the parsed Weather to
 * the callback given at construction. Each getWeatherInfo call sends one request.
 */
package com.briverex.yueyang.main.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.briverex.yueyang.network.volley.IRequestListener;
import com.briverex.yueyang.network.volley.RequestParams;
import com.briverex.yueyang.network.volley.VolleyRequest;

public class WeatherAsyncTask {
	private WeatherCallBack mCallBack = null;
	private Context mContext = null;
	private Weather mWeather = null;

	public static interface WeatherCallBack {
		void updateWeatherView(Weather info);
	}

	public WeatherAsyncTask(WeatherCallBack callBack, Context mContext) {
		this.mCallBack = callBack;
		this.mContext = mContext;
	}

	public void getWeatherInfo ()
	{
		RequestParams requestParams = new RequestParams();
		requestParams.put("weathercity", "岳阳");
		VolleyRequest.post(mContext, String.format("http://api.host.example:8686/zhyy/%s.action", "SearchWeatherByCity"),requestParams,new IRequestListener<String>() {
			@Override
			public void requestSuccess(String result) {
				// An empty body or a failed request never reaches the callback. Failures are only
				// printed, and mWeather keeps the value from the last successful parse.
				if (!TextUtils.isEmpty(result)) {
					mWeather =WeatherHttpUtils.fromJson(result);
					mCallBack.updateWeatherView(mWeather);
				}
			}
			@Override
			public void requestError(VolleyError error) {
				System.out.println(error.toString());
			}
		});
	}

}

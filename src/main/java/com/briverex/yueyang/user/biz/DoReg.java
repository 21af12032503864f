/*
 * Builds a GET request on the inherited CSData from the log fields plus the application's channel
 * id, push id and platform. connect is called before getInstance returns. When the call succeeds,
 * the overriding connect records the response's success flag and msg.
 */
package com.briverex.yueyang.user.biz;

import android.content.Context;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.network.CSData;
import com.briverex.yueyang.network.HttpData;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录日志(分享、推荐、应用启停等): 类型, 链接, 用户(或设备)ID, 附加参数(如分享平台).
 */
public class DoReg extends CSData {
	/**
	 * Filled only by connect; after getInstance it holds one entry on success and none otherwise.
	 */
	private List<AddLogHistory> histories = new ArrayList<AddLogHistory>();

	private DoReg() {
		super("DoReg");
	}

	public static DoReg getInstance(Context context, String logType, String url, String id, String params) {
		DoReg api = new DoReg();
		api.putParameter("logtype", logType);
		api.putParameter("url", url);
		api.putParameter("id", id);
		api.putParameter("params", params);
		// The cast requires the app's Application class to be YYApplication, otherwise it throws
		// ClassCastException.
		YYApplication app = (YYApplication) context.getApplicationContext();
		api.putParameter("y0102", app.channelId);
		api.putParameter("y0103", app.userPushId);
		api.putParameter("y0105", "ANDROID");
		api.setMethod(HttpData.Method.GET);
		api.setContext(context);
		api.connect();
		return api;
	}

	@Override
	public void connect() {
		super.connect();
		if (isSuccess()) {
			AddLogHistory history = new AddLogHistory();
			// parseBoolean is true only for "true", ignoring case; null or any other text gives
			// false.
			history.setSuccess(Boolean.parseBoolean(getString("success")));
			history.setMessage(getString("msg"));
			histories.add(history);
		}
	}

	/**
	 * Counts recorded responses, so it reports the request outcome rather than server data.
	 */
	public Integer size() {
		return histories.size();
	}
}

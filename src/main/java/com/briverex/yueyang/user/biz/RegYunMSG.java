/*
 * Fills a CSData request with customerid, channel id, push id and platform, sets GET and connects
 * before returning. send is shared with UnRegYunMSG, which differs only in the request name given
 * to the constructor.
 */
package com.briverex.yueyang.user.biz;

import android.content.Context;

import com.briverex.yueyang.network.CSData;
import com.briverex.yueyang.network.HttpData;

/**
 * 绑定推送: 把用户与本机推送通道(channelId, userPushId)关联.
 */
public class RegYunMSG extends CSData {

	/**
	 * Protected so a subclass can supply its own request name.
	 */
	protected RegYunMSG(String method) {
		super(method);
	}

	public static RegYunMSG getInstance(Context context, String customerid, String channelId, String userPushId) {
		return send(new RegYunMSG("RegYunMSG"), context, customerid, channelId, userPushId);
	}

	/**
	 * Generic so callers get back the concrete subclass they passed in.
	 */
	static <T extends CSData> T send(T api, Context context, String customerid, String channelId, String userPushId) {
		api.putParameter("customerid", customerid);
		api.putParameter("y0102", channelId);
		api.putParameter("y0103", userPushId);
		api.putParameter("y0105", "ANDROID");
		api.setMethod(HttpData.Method.GET);
		api.setContext(context);
		api.connect();
		return api;
	}
}

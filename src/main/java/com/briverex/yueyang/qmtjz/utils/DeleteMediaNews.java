/*
 * Sends a "DeleteNewsCheckInfo" GET request carrying the customer id, the news id (ab0101), the
 * push channel and user ids, and the platform name. When the reply succeeds, its "msg" text is
 * kept for responseMsg.
 */
package com.briverex.yueyang.qmtjz.utils;

import android.content.Context;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.network.CSData;
import com.briverex.yueyang.network.HttpData;

public class DeleteMediaNews extends CSData {
	private String msg = null;

	protected DeleteMediaNews() {
		super("DeleteNewsCheckInfo");
	}

	/**
	 * connect runs before the instance is returned, so callers get an object that already holds
	 * the reply and should not call this on the main thread.
	 */
	public static DeleteMediaNews getInstance(Context context,
			String customerid, String ab0101) {
		DeleteMediaNews ags = new DeleteMediaNews();
		ags.putParameter("customerid", customerid);
		ags.putParameter("ab0101", ab0101);
		YYApplication app = (YYApplication) context.getApplicationContext();
		ags.putParameter("y0102", app.channelId);
		ags.putParameter("y0103", app.userPushId);
		ags.putParameter("y0105", "ANDROID");

		ags.setMethod(HttpData.Method.GET);
		ags.setContext(context);
		ags.connect();

		return ags;
	}

	@Override
	public void connect() {
		super.connect();

		if (isSuccess()) {
			Boolean succ = new Boolean(responseData.get("success").toString());
			succ.booleanValue();
			// msg stays null when the request did not succeed.
			msg = (String) responseData.get("msg");
		}
	}

	public String responseMsg() {
		return msg;
	}
}

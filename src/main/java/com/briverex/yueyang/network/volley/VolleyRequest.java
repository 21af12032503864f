/*
 * Static entry points that forward to RequestManager.post. One overload pair returns the raw
 * result and the other parses it into a given class, and each comes with and without a dialog
 * message.
 */
package com.briverex.yueyang.network.volley;

import android.content.Context;

public class VolleyRequest {
    /* POST请求 ----不解析json----需自己解析数据*/
	public static void post(Context ctx, String url, RequestParams params,
			IRequestListener listener) {
		RequestManager.post(url, ctx, params, listener);
	}

	/* POST请求 ----解析json*/
	public static <T> void post(Context ctx, String url, Class<T> clazz, RequestParams params,
			RequestJsonListener<T> requestJsonListener) {
		// Passes no dialog message and false for the flag.
		RequestManager.post(url, ctx, clazz, params, null,false, requestJsonListener);
	}
	/* POST请求 ----不解析json  ----开启弹出框*/
	public static void post(Context ctx, String url, RequestParams params,
			String dialogMessage, IRequestListener listener) {
		RequestManager.post(url, ctx, params, dialogMessage,listener);
	}

	/* POST请求 ----解析json ----开启弹出框*/
	public static <T> void post(Context ctx, String url, Class<T> clazz, RequestParams params,String dialogMessage, 
			RequestJsonListener<T> requestJsonListener) {
		// Passes the dialog message and true for the flag.
		RequestManager.post(url, ctx, clazz, params, dialogMessage,true, requestJsonListener);
	}
}

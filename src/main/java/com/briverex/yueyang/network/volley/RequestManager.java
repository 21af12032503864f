/*
 * Sends Volley POST requests through one lazily created queue. Every public post goes through
 * send, which can show a CustomProgressDialog, queues a ByteArrayRequest built from RequestParams,
 * hides the dialog on either outcome, decodes the bytes as UTF-8 and hands the string to a private
 * Callback. The overloads differ only in whether that string reaches the listener raw or parsed
 * into a class by FastJsonUtil.
 */
package com.briverex.yueyang.network.volley;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.briverex.yueyang.ctrl.CustomProgressDialog;

import java.io.UnsupportedEncodingException;

/**
 * Volley POST请求. 请求体由ByteArrayRequest生成, 返回内容按UTF-8解码;
 * 需要时在请求期间显示进度框(仅当context是Activity).
 */
public class RequestManager {
	private static RequestQueue requestQueue;

	/**
	 * Synchronized so concurrent first calls create a single queue; the application context keeps
	 * the queue from holding an Activity.
	 */
	private static synchronized RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}

	/** POST请求, 返回字符串不解析. */
	public static void post(String url, Context context, RequestParams params, IRequestListener listener) {
		postString(url, context, params, null, false, listener);
	}

	/** POST请求, 返回字符串不解析, 请求期间显示进度框. */
	public static void post(String url, Context context, RequestParams params, String dialogMessage,
			IRequestListener listener) {
		postString(url, context, params, dialogMessage, true, listener);
	}

	/** POST请求, 返回的JSON解析为clazz(解析失败时为null). */
	public static <T> void post(String url, Context context, final Class<T> clazz, RequestParams params,
			String dialogMessage, boolean showDialog, final RequestJsonListener<T> listener) {
		send(url, context, params, dialogMessage, showDialog, new Callback() {
			@Override
			public void onSuccess(String result) {
				// A parse failure arrives as requestSuccess(null), not requestError.
				listener.requestSuccess(FastJsonUtil.fromJson(result, clazz));
			}

			@Override
			public void onError(VolleyError error) {
				listener.requestError(error);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static void postString(String url, Context context, RequestParams params, String dialogMessage,
			boolean showDialog, final IRequestListener listener) {
		send(url, context, params, dialogMessage, showDialog, new Callback() {
			@Override
			public void onSuccess(String result) {
				listener.requestSuccess(result);
			}

			@Override
			public void onError(VolleyError error) {
				listener.requestError(error);
			}
		});
	}

	private interface Callback {
		void onSuccess(String result);

		void onError(VolleyError error);
	}

	private static void send(String url, Context context, RequestParams params, String dialogMessage,
			boolean showDialog, final Callback callback) {
		// The dialog needs an Activity; with any other Context the request runs without one even
		// if showDialog is true.
		final CustomProgressDialog dialog = showDialog && context instanceof Activity ? new CustomProgressDialog()
				: null;
		if (dialog != null) {
			dialog.showProgressDialog(context, dialogMessage);
		}
		ByteArrayRequest request = new ByteArrayRequest(Request.Method.POST, url, params,
				new Response.Listener<byte[]>() {
					@Override
					public void onResponse(byte[] response) {
						// Hidden before the callback runs, on success and error alike.
						if (dialog != null) {
							dialog.hideProgressDialog();
						}
						String result;
						try {
							result = new String(response, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							// UTF-8 is always supported, so this fallback to the platform charset
							// is not expected to run.
							result = new String(response);
						}
						callback.onSuccess(result);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (dialog != null) {
							dialog.hideProgressDialog();
						}
						callback.onError(error);
					}
				});
		// Volley delivers both listeners on the main thread, where the dialog is hidden.
		getRequestQueue(context).add(request);
	}
}

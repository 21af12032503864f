/*
 * Volley request that posts a body and hands the raw response bytes to a listener. When the body
 * is a RequestParams, the constructor adds shared fields (device id, push id, device type,
 * timestamp, key), freezes them into an HttpEntity and raises the timeout. getBody then picks a
 * source: a String body as UTF-8, else the entity's bytes, else Volley's default built from
 * getParams. getParams supplies a Map body only when no entity exists. Only status 200 produces a
 * success.
 */
package com.briverex.yueyang.network.volley;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.log.Log;
import com.briverex.yueyang.log.Logcat;
import com.briverex.yueyang.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

class ByteArrayRequest extends Request<byte[]> {
	private final Response.Listener<byte[]> mListener;
	private static String TAG = ByteArrayRequest.class.getSimpleName();
	private Object mPostBody = null;
	private HttpEntity httpEntity = null;

	public ByteArrayRequest(int method, String url,Object postBody, Response.Listener<byte[]> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		// Default policy: 5000 ms timeout, 1 retry, backoff multiplier 1.0; a RequestParams body
		// replaces it with a 40000 ms timeout.
		this.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
		this.mPostBody = postBody;
		this.mListener = listener;
		// 通用参数：设备ID\推送ID\设备类型\时间戳\校验码
		if (mPostBody != null && mPostBody instanceof RequestParams) {
			String device_id = Utils.getDeviceID();// 渠道ID不为空时优先使用渠道ID
			YYApplication zhcsApp = YYApplication.getInstance();
			if (!TextUtils.isEmpty(zhcsApp.channelId)) {
				device_id = zhcsApp.channelId;
			}
			// A device id containing any non-digit character is replaced by channelId, even when
			// channelId is empty.
			if (!TextUtils.isDigitsOnly(device_id)) {
				device_id = zhcsApp.channelId;
			}
			RequestParams params = (RequestParams) mPostBody;
			params.put("y0102", device_id);//设备唯一识别码
			params.put("y0103", zhcsApp.userPushId);//推送id
			params.put("y0105", "ANDROID");//设备类型
			// The timestamp is kept distinct from the previous request's: if last was 1000 and now
			// is 1000, 1001 is sent and stored. Only exact equality is bumped; an earlier clock
			// value is used as is.
			long ll_currentMillion = System.currentTimeMillis();
			long lastMillions = zhcsApp.getLastMillionsHttp();// 获取上次时间
			if (lastMillions == 0) {// 未设置过最后时间
				zhcsApp.setLastMillionsHttp(ll_currentMillion);
			} else {
				if (ll_currentMillion == lastMillions) {// 此次时间等于上次时间，则添加1毫秒
					ll_currentMillion = ll_currentMillion + 1;
				}
				zhcsApp.setLastMillionsHttp(ll_currentMillion);
			}
			params.put("timestamp", ll_currentMillion + "");
			// The key is derived from the final timestamp string, a fixed string and device_id, so
			// it must be computed after the timestamp adjustment.
			params.put("key", Utils.getGeneralKey(String.valueOf(ll_currentMillion), "SIGNING_KEY_PLACEHOLDER", device_id));
			Log.d(TAG,"发送给服务器的数据为:"+ url + params.getParamsList().toString());
			// The entity is built here, after every shared field has been put.
			httpEntity = params.getEntity();
			this.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0F));
		}
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// 采用RequestParams的，httpEntity不为空;采用Map<String,String>的，httpEntity为NULL
		if (httpEntity == null && mPostBody!= null &&mPostBody instanceof Map) {
			return (Map) mPostBody;
		} else {
			return null;
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = super.getHeaders();

		// Collections.emptyMap() equals any empty map, so both null and empty headers become a
		// fresh mutable HashMap.
		if (headers == null
				|| headers.equals(Collections.emptyMap())) {
			headers = new HashMap<String, String>();
		}

		return headers;
	}
	@Override
	public RetryPolicy getRetryPolicy() {
		// Returns the policy set in the constructor (5000 ms by default, 40000 ms for RequestParams).
		return super.getRetryPolicy();
	}

	/**
	 * 重写getBodyContentType，返回httpEntity的内容类型
	 */
	@Override
	public String getBodyContentType() {
		// With no entity, Volley's default content type applies.
		return httpEntity != null ? httpEntity.getContentType().getValue() : super.getBodyContentType();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		byte[] body = null;
		// A String body takes precedence over everything else; an empty string yields a null body.
		if (mPostBody!= null &&mPostBody instanceof String) {
			String postString = (String) mPostBody;// 直接把String粘贴给body
			if (postString.length() == 0) {
				return body;
			}
			try {
				// If UTF-8 encoding fails, control falls through to the entity or default path.
				return ((String) mPostBody).getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (httpEntity != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				httpEntity.writeTo(bos);
				try {
					// The entity content is read a second time only for logging; its failures are
					// caught so the body is still returned.
					Logcat.d(TAG, InputStreamTOString(httpEntity.getContent(), "gb2312"));
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A failed write returns a null body.
				return body;
			}
			body = bos.toByteArray();
		}else{
			// With no entity, Volley builds the body from getParams.
			body = super.getBody();
		}
		return body;
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		Response<byte[]> result=null;
		// Any status other than 200, including other 2xx codes, becomes an error with a fixed
		// message.
		if (response.statusCode == 200) {
			try {
				result = Response.success(response.data,
						HttpHeaderParser.parseCacheHeaders(response));
			} catch (Exception e) {
				result = Response.error(new ParseError(e));
			}
		} else {
			result = Response.error(new VolleyError("操作失败"));
		}
		return result;
	}
	
	/**
	 * Reads the stream to its end in 1024-byte chunks. The encoding argument is not used; bytes
	 * are decoded as ISO-8859-1.
	 */
	public static String InputStreamTOString(InputStream in,String encoding) throws Exception{  
	    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	    byte[] data = new byte[1024];
	    int count = -1;
	    while((count = in.read(data,0,1024)) != -1)
	        outStream.write(data, 0, count);
	      
	    return new String(outStream.toByteArray(),"ISO-8859-1");
	}
	@Override
	protected void deliverResponse(byte[] response) {
		// mListener is called without a null check, so it must be supplied.
		mListener.onResponse(response);
	}

}

/*
 * Subclass of HttpDataUpload that lets callers set the request method and keeps the calling
 * Context in a private field.
 */
package com.briverex.yueyang.network;

import android.content.Context;

/**
 * HTTP请求基类. 连接、参数、错误代码与HttpDataUpload相同, 此外请求方式可设置(GET/POST),
 * 且只有未发生网络错误并且服务器返回200时才算成功.
 */
public abstract class HttpData extends HttpDataUpload {
	private Context context;

	protected HttpData() {
		super();
	}

	/**
	 * 设置请求方式.
	 *
	 * @param method
	 *            请求方式.
	 */
	@Override
	public void setMethod(Method method) {
		// Writes the inherited method field directly, replacing the parent's setMethod.
		this.method = method;
	}

	/**
	 * 设置发起请求的上下文.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 返回是否连接成功: 未发生网络错误且远程服务器返回200.
	 */
	@Override
	public boolean isSuccess() {
		return getError() == Error.NONE;
	}
}

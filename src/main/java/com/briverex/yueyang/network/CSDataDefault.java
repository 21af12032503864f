/*
 * Binds a JsonToJson request to one server action URL with a 10-second timeout, and counts it
 * successful only when the reply's own result field, as parsed by JsonToJson, equals OK.
 */
package com.briverex.yueyang.network;

public class CSDataDefault extends JsonToJson {
	protected static final String API_URL = "http://app.server.example:8686/zhyy/%s.action";
	protected static final int API_TIMEOUT = 10 * 1000;// 10s

	private String MethodName;

	protected CSDataDefault(String Method) {
		MethodName = String.format(API_URL, Method);
		setURL(MethodName);
		setTimeout(API_TIMEOUT);
	}

	@Override
	public boolean isSuccess() {
		return super.isSuccess() && getString("result").equals("OK");
	}

	public String getResultCode() {
		// Falls back to GenericType's transport code, e.g. HTTP 404 gives "ZHCS-20404 (url)";
		// otherwise it reports the server's result text plus the full URL, e.g. "OK (url)".
		return super.isSuccess() ? GenericType.getErrorCode(getString("result"),
				MethodName) : GenericType.getErrorCode(this, MethodName);
	}

	public String getInterfaceCode() {
		return MethodName;
	}
}

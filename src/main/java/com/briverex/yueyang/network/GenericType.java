package com.briverex.yueyang.network;

public class GenericType {
	/**
	 * 返回格式化错误代码.
	 * 
	 * @param data
	 *            网络请求数据.
	 * @param interfaceCode
	 *            接口代码.
	 * @return 格式化错误代码.
	 */
	public static String getErrorCode(HttpData data, String interfaceCode) {
		String errorCode;

		// 网络访问.
		switch (data.getError()) {
		case HTTP:// 远程服务器返回错误.
			errorCode = getErrorCode("ZHCS-" + (20000 + data.getHttpResponseCode()), interfaceCode);
			break;
		default:
			errorCode = getErrorCode("ZHCS-" + (20000 + data.getError().getCode()), interfaceCode);
			break;
		}

		return errorCode;
	}

	/**
	 * 返回格式化错误代码.
	 * 
	 * @param errorCode
	 *            错误代码.
	 * @param interfaceCode
	 *            接口代码.
	 * @return 格式化错误代码.
	 */
	public static String getErrorCode(String errorCode, String interfaceCode) {
		return errorCode + " (" + interfaceCode + ")";
	}

	/**
	 * 返回错误信息.
	 * 
	 * @param data
	 *            网络请求数据.
	 * @return 错误信息.
	 */
	public static String getErrorMessage(HttpData data) {
		return "不能连接服务器.\n 请稍后重试.";
	}
}

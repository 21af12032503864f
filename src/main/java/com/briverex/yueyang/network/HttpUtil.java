/*
 * Network helper: the Wi-Fi check reads the active network from ConnectivityManager and returns
 * false when the service, the network or its connection is missing.
 */
package com.briverex.yueyang.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HttpUtil {
	/**
	 * 当前是否通过WIFI联网.
	 */
	public static boolean isWifiDataEnable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}

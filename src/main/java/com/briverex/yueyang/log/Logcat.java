/*
 * Adds verbose logging, passed straight to android.util.Log.v, to the LogUtil methods.
 */
package com.briverex.yueyang.log;

import com.valdelix.yueyang.util.LogUtil;

/**
 * 日志输出: i/d/w/e同LogUtil, 另加v.
 */
public class Logcat extends LogUtil {
	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}
}

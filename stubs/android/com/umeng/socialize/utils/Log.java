/*
 * Stand-in for Umeng share's Log utility (not served by any registry): writes to android.util.Log.
 */
package com.umeng.socialize.utils;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}

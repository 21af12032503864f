/*
 * Stand-in for Vitamio's utils.Log (not served by any registry): writes to android.util.Log.
 */
package io.vov.vitamio.utils;

public class Log {
    public static void d(String tag, Object msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}

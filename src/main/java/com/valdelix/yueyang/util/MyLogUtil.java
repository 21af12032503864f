/*
 * Logs any object at error level under one fixed tag, and the string concatenation prints a null
 * msg as "null".
 */
package com.valdelix.yueyang.util;

import android.util.Log;

public class MyLogUtil {

    static final String TAG = "zxd";

    public static void Loge(Object msg) {
        Log.e(TAG, "" + msg);
    }
}

/*
 * Stand-in for Baidu push's PushManager (not served by any registry).
 * There is no push service here: startWork binds nothing, so no channel or user id ever arrives.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i("PushManager", "no push service in this build; startWork binds nothing");
    }
}

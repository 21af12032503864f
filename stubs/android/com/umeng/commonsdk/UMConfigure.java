/*
 * Stand-in for the Umeng common SDK's UMConfigure (not served by any registry).
 * There is no analytics service to set up: both calls are accepted and do nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}

/*
 * Stand-in for Tencent X5's QbSdk (not served by any registry).
 * No X5 core can be loaded here: settings are kept, and init reports that the core step finished
 * and that the X5 view did not load (so the system WebView is used).
 */
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {
    private static final Map<String, Object> settings = new HashMap<String, Object>();

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Loaded);
    }

    public static void initTbsSettings(Map<String, Object> values) {
        settings.putAll(values);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}

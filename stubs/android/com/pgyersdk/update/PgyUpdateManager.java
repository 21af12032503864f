/*
 * Stand-in for Pgyer's PgyUpdateManager (not served by any registry).
 * There is no update service to ask, so the check reports "no update" on the main thread.
 */
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PgyUpdateManager {
    public static void register(Activity activity, final UpdateManagerListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onNoUpdateAvailable();
            }
        });
    }
}

/*
 * Stand-in for Baidu push's PushManager (not served by any registry).
 * There is no push server here: startWork binds at once, handing the app's receiver
 * (a PushMessageReceiver declared for ACTION_RECEIVE) a bind result with ids it makes.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.security.SecureRandom;

public class PushManager {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void startWork(Context context, int loginType, String apiKey) {
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName())
                .putExtra("appid", String.valueOf(apiKey.hashCode() & Integer.MAX_VALUE))
                .putExtra("user_id", newId()).putExtra("channel_id", newId()).putExtra("request_id", newId()));
    }

    private static String newId() {
        return String.valueOf(RANDOM.nextLong() & Long.MAX_VALUE);
    }
}

/*
 * Stand-in for Pgyer's PgyUpdateManager (not served by any registry).
 * The update service can't be had: the check asks the stand-in server (update.pgyer.example in
 * stubs/server/hosts) for this app's newest release, compares its version with the installed one,
 * and answers on the main thread: onUpdateAvailable with the release's JSON when it is newer,
 * else onNoUpdateAvailable (also when the service can't be reached).
 */
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PgyUpdateManager {
    private static final String RELEASE_URL = "https://update.pgyer.example/app/release?package=";

    public static void register(final Activity activity, final UpdateManagerListener listener) {
        if (listener == null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                final String release = newerRelease(activity);
                main.post(new Runnable() {
                    public void run() {
                        if (release != null) {
                            listener.onUpdateAvailable(release);
                        } else {
                            listener.onNoUpdateAvailable();
                        }
                    }
                });
            }
        }, "pgy-update-check").start();
    }

    /** The newest release's JSON if its version is above the installed one; null otherwise. */
    private static String newerRelease(Activity activity) {
        try {
            String installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            HttpURLConnection connection = (HttpURLConnection) new URL(RELEASE_URL
                    + URLEncoder.encode(activity.getPackageName(), "UTF-8")).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                    body.write(buffer, 0, n);
                }
                String release = body.toString("UTF-8");
                return compare(new JSONObject(release).optString("versionName"), installed) > 0 ? release : null;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) { // no service, no package info or no JSON: nothing to offer
            return null;
        }
    }

    /** Compares dotted versions part by part as numbers, so that 5.10 is above 5.9. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D.*", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

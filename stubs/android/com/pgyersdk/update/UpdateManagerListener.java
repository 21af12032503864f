/*
 * Stand-in for Pgyer's UpdateManagerListener (not served by any registry).
 * getAppBeanFromString reads a JSON object with "versionName", "releaseNote" and "downloadURL";
 * startDownloadTask opens the download address in the browser.
 */
package com.pgyersdk.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {
    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    public static AppBean getAppBeanFromString(String result) {
        try {
            JSONObject json = new JSONObject(result);
            return new AppBean(json.optString("versionName"), json.optString("releaseNote"),
                    json.optString("downloadURL"));
        } catch (JSONException e) {
            return new AppBean("", "", "");
        }
    }

    public static void startDownloadTask(Activity activity, String downloadUrl) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
        } catch (ActivityNotFoundException e) {
            // no browser on this device
        }
    }
}

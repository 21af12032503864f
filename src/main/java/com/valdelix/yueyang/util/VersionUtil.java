/*
 * Reads the app's own version name from the package manager.
 */
package com.valdelix.yueyang.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {

    /**
     * The installed versionName, e.g. "5.2.4".
     */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup gives callers an empty string rather than an exception.
            return "";
        }
    }
}

/*
 * Stand-in for Umeng share's Config (not served by any registry): the settings the code assigns.
 */
package com.umeng.socialize;

import android.app.ProgressDialog;

public class Config {
    public static ProgressDialog dialog;
    public static String REDIRECT_URL;
}

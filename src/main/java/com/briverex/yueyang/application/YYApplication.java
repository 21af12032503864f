/*
 * Keeps app-wide state for the running process: a static reference to itself set in onCreate,
 * public fields for the signed-in user, location and flags that screens read and write directly,
 * typed wrappers over the default shared preferences, network checks, and a list of open
 * activities that exit finishes together. The static getters return null until onCreate has run.
 * ClearData resets only in-memory user fields, while the preference helpers persist values across
 * runs.
 */
package com.briverex.yueyang.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.baidu.mapapi.model.LatLng;

import java.util.LinkedList;
import java.util.List;

/**
 * The older app's Application: the session of the signed-in user, the location, the preferences
 * (the default shared preferences, which db/SearchLogDB also writes) and the open activities.
 */
public class YYApplication extends Application {

	/**
	 * Set in onCreate; all three static accessors return it, so they give null if they are called
	 * before the application is created.
	 */
	private static YYApplication instance;

	/**
	 * Filled by addActivity and emptied by removeActivity and exit; it holds strong references, so
	 * an activity stays reachable until it is removed.
	 */
	private final List<Activity> activities = new LinkedList<Activity>();
	private Activity currentActivity;
	/**
	 * Only stored and returned by the two accessors below; nothing in this class sets it.
	 */
	private long lastMillionsHttp;

	public Context context;
	public boolean bLogin;
	public boolean bPlay;
	public boolean bFirst;
	public boolean bTest;
	public boolean isForground;
	/**
	 * The string fields start empty rather than null, so readers can compare them without null
	 * checks; ClearData restores empty strings for the user fields.
	 */
	public String customerId = "";
	public String channelId = "";
	public String userPushId = "";
	public String userId = "";
	public String userName = "";
	public String jifen = "";
	public String sIconFileName = "";
	public String sFileName = "";
	public String m_DownUrl = "";
	public String m_Version = "";
	public String ac0132 = "";
	public String appid = "";
	public String ispolice = "";
	public String isreporter = "";
	public String isinoutmanger = "";
	/**
	 * Null until some code assigns a location.
	 */
	public LatLng mll;
	public String Address = "";
	public String m_Address = "";
	public String Jingdu = "";
	public String Weidu = "";

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static YYApplication getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	/** The screen's width and height in pixels. */
	public static int[] getDisplayMetrics(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Index 0 is the width and index 1 the height, both in pixels.
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int px2dip(Context context, int px) {
		// Divides by the density and adds 0.5 before the int cast to round to the nearest dip: 300
		// px at density 2.0 gives 150.5, cast to 150; 301 px gives 151.0, cast to 151.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	public void setPrefString(String key, String value) {
		// apply writes to disk in the background, but a following get sees the new value at once.
		prefs().edit().putString(key, value).apply();
	}

	public String getPrefString(String key) {
		// A missing key reads as the empty string.
		return getPrefString(key, "");
	}

	public String getPrefString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public void setPrefBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public boolean getPrefBoolean(String key) {
		// A missing key reads as false.
		return getPrefBoolean(key, false);
	}

	public boolean getPrefBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public void setPrefInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public int getPrefInt(String key) {
		// A missing key reads as 0; there is no overload taking another default.
		return prefs().getInt(key, 0);
	}

	private NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager and no active network both give null, which both callers treat as no
		// connection.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public boolean hasNetWork() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	/** "wifi", "mobile" or "none". */
	public String getCurrentNetworkType() {
		NetworkInfo info = activeNetwork();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Any connected type other than Wi-Fi is reported as mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public String getDeviceID() {
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// Returns an empty string instead of null, so callers can concatenate or send it directly.
		return id == null ? "" : id;
	}

	/** Where this copy of the app was installed from; the build gives it as a string resource. */
	public String getSetupSource(String source) {
		// Returns the argument unchanged; the value comes wholly from the caller.
		return source;
	}

	public long getLastMillionsHttp() {
		return lastMillionsHttp;
	}

	public void setLastMillionsHttp(long millions) {
		lastMillionsHttp = millions;
	}

	/** Forgets the signed-in user of this run (the callers blank the preferences themselves). */
	public void ClearData() {
		// Only these fields are reset; push and channel ids, appid, version, download URL,
		// location and the other flags keep their values.
		bLogin = false;
		customerId = "";
		userId = "";
		userName = "";
		jifen = "";
		sIconFileName = "";
		sFileName = "";
		isinoutmanger = "";
		isreporter = "";
		ispolice = "";
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	/** Closes every open activity of the app. */
	public void exit() {
		// Walks a copy so that removeActivity calls made while activities finish do not change the
		// list being iterated.
		for (Activity activity : new LinkedList<Activity>(activities)) {
			activity.finish();
		}
		// Cleared afterwards so that entries for activities that did not remove themselves are
		// dropped too.
		activities.clear();
	}
}

/*
 * Static helpers for analytics events, toasts, date strings, the request check key, version name,
 * device id, phone-number format, drawable-to-bitmap conversion and window width.
 */
package com.briverex.yueyang.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.briverex.yueyang.application.YYApplication;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/** 统计事件. */
	public static void SetEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	public static void ShowToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 今天的日期, 格式yyyy-MM-dd. */
	public static String GetCurrentDate() {
		// A new formatter per call, because SimpleDateFormat is not thread-safe; the device's
		// default time zone decides which day it is.
		return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(new Date());
	}

	/** date(GetCurrentDate所得)是否为今天. */
	public static boolean checkToday(String date) {
		// A null or differently formatted date gives false.
		return GetCurrentDate().equals(date);
	}

	/** 请求校验码: 时间戳、密钥与设备ID连接后取MD5. */
	public static String getGeneralKey(String timestamp, String secret, String deviceId) {
		// Joined in exactly this order with no separator before hashing, so any change of order
		// changes every key.
		return MD5.md5(timestamp + secret + deviceId);
	}

	/** 应用版本名. */
	public static String getPackageVer(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Gives "" when the package cannot be found.
			return "";
		}
	}

	/** 设备唯一识别码. */
	public static String getDeviceID() {
		return YYApplication.getInstance().getDeviceID();
	}

	/** 是否为11位手机号码. */
	public static boolean isMobileNO(String mobile) {
		// matches must cover the whole string: 11 digits, starting with 1 then 3-9; e.g.
		// "13000000000" passes, "12000000000" and "+8613000000000" fail.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// Returns the drawable's own bitmap object.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1, such as a ColorDrawable, so they render
		// into a 1x1 bitmap.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	public static int getWindowsWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}
}

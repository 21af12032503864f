/*
 * Static helpers that read two sizes from an Activity: the action bar height taken from the theme
 * attribute, and the current height of the app's content view. Each returns 0 when the activity
 * reference is null.
 */
package com.briverex.yueyang.news.tuwen.widget;

import android.app.Activity;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.briverex.yueyang.R;

import java.lang.ref.WeakReference;

/**
 * 界面尺寸工具类
 *
 */
public class Utils {
    // 获取ActionBar的高度
    public static int getActionBarSize(Activity activity) {
		WeakReference<Activity> wa = new WeakReference<Activity>(activity);
        int result = 0;
        if (wa.get() != null) {
        	TypedValue typedValue = new TypedValue();
            int[] textSizeAttr = new int[]{R.attr.actionBarSize};
            int indexOfAttrTextSize = 0;
            TypedArray typedArray = wa.get().obtainStyledAttributes(typedValue.data, textSizeAttr);
            // The -1 default is returned when the theme does not resolve the attribute, so callers
            // can get -1 as well as 0.
            result = typedArray.getDimensionPixelSize(indexOfAttrTextSize, -1);
            // Hands the TypedArray back to the framework; it must come after the value is read.
            typedArray.recycle();
        }
        return result;
    }

    // 获取整个APP界面的高度
    public static int getScreenHeight(Activity activity) {
		WeakReference<Activity> wa = new WeakReference<Activity>(activity);
        // getHeight is 0 until the content view has been laid out, so calling this too early in
        // onCreate yields 0.
        return wa.get() == null ? 0 : wa.get().findViewById(android.R.id.content).getHeight();
    }
}

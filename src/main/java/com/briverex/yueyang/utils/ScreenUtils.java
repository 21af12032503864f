/*
 * Reads display density and pixel sizes from the context's resources, and builds a pill-shaped
 * solid drawable.
 */
package com.briverex.yueyang.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ScreenUtils {
	public static int dp2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel; e.g. 10 dp at density 2.75 gives 27.5+0.5 = 28.
		return (int) (dp * getScreenDensity(context) + 0.5f);
	}

	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int getScreenW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenH(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 纯色圆角(半径为短边一半)背景, 大小w x h. */
	public static Drawable roundedColorDrawable(int color, int w, int h) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		// Example: 200x60 gives radius 30, so the short ends are fully round.
		drawable.setCornerRadius(Math.min(w, h) / 2f);
		drawable.setSize(w, h);
		return drawable;
	}
}

package com.valdelix.yueyang.util;

import android.content.Context;

public class PixelUtil {

    /**
     * dp to px, rounded: 10 dp at density 1.5 gives 15 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

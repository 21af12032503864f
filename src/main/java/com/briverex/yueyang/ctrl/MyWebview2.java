/*
 * Hooks the WebView's scroll notification and passes on the change of each step rather than the
 * absolute position.
 */
package com.briverex.yueyang.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports each scroll step (dx, dy) of its content to a callback.
 */
public class MyWebview2 extends WebView {
    private OnScrollChangedCallback mOnScrollChangedCallback;

    public interface OnScrollChangedCallback {
        void onScroll(int dx, int dy);
    }

    public MyWebview2(Context context) {
        super(context);
    }

    public MyWebview2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        mOnScrollChangedCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            // Each delta is new minus old: moving from t=100 to t=140 gives dy 40, and scrolling
            // back gives negative values.
            mOnScrollChangedCallback.onScroll(l - oldl, t - oldt);
        }
    }
}

/*
 * Measures the column taller than its parent by its first child's height, and turns vertical
 * nested scrolls of the lists inside it into the column's translationY, kept between minus that
 * height and zero. Upward scrolls are taken before the list scrolls. Downward scrolls get only
 * what the list could not use, so the cover comes back once the list is at its top. The flag and
 * the listener fire only when the state changes.
 */
package com.briverex.yueyang.news.tuwen.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Behavior of a vertical column whose first child is a cover: the column is made taller than the
 * screen by the cover's height, and scrolling its lists up slides the column up until the cover
 * is gone (closed); scrolling down at the top of a list slides it back (opened).
 */
public class WeiboHeaderPagerBehavior extends CoordinatorLayout.Behavior<View> {
    private View mChild;
    private int mRange;
    private boolean mClosed;
    private OnPagerStateListener mPagerStateListener;

    public interface OnPagerStateListener {
        void onPagerClosed();

        void onPagerOpened();
    }

    public WeiboHeaderPagerBehavior() {
    }

    public WeiboHeaderPagerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagerStateListener(OnPagerStateListener listener) {
        mPagerStateListener = listener;
    }

    public boolean isClosed() {
        return mClosed;
    }

    public void closePager() {
        // The flag and listener change at once, before the 300 ms animation ends; the view is not
        // moved if the column was never measured and no scroll has started.
        if (mChild != null) mChild.animate().translationY(-mRange).setDuration(300).start();
        setClosed(true);
    }

    public void openPager() {
        if (mChild != null) mChild.animate().translationY(0).setDuration(300).start();
        setClosed(false);
    }

    private void setClosed(boolean closed) {
        // Repeated calls with the same state notify nobody, as happens when moveBy runs on each
        // scroll step at an end.
        if (mClosed == closed) return;
        mClosed = closed;
        if (mPagerStateListener != null) {
            if (closed) mPagerStateListener.onPagerClosed();
            else mPagerStateListener.onPagerOpened();
        }
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed,
                                  int parentHeightMeasureSpec, int heightUsed) {
        // Returning false leaves a child without a cover to CoordinatorLayout's own measuring.
        if (!(child instanceof ViewGroup) || ((ViewGroup) child).getChildCount() == 0) return false;
        mChild = child;
        // The first pass only finds the cover's height; the second makes the column exactly the
        // parent height plus that, e.g. 1600 + 400 = 2000 px.
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        mRange = ((ViewGroup) child).getChildAt(0).getMeasuredHeight();
        int height = View.MeasureSpec.getSize(parentHeightMeasureSpec) + mRange;
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed,
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY), heightUsed);
        return true;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
                                       View target, int axes, int type) {
        mChild = child;
        // Only vertical scrolls are followed.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy,
                                  int[] consumed, int type) {
        // A finger moving up (dy > 0) pushes the column up first, and the amount taken goes into
        // consumed so the list scrolls only by the rest.
        if (dy > 0) consumed[1] = moveBy(child, -dy);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed,
                               int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Downward scroll left over after the list reached its top pulls the column back down.
        if (dyUnconsumed < 0) moveBy(child, -dyUnconsumed);
    }

    /** Moves the column by dy px within [-range, 0]; returns the part of the scroll it took. */
    private int moveBy(View child, int dy) {
        float old = child.getTranslationY();
        float now = MathUtils.constrain(old + dy, -mRange, 0f);
        child.setTranslationY(now);
        if (now == -mRange) setClosed(true);
        else if (now == 0) setClosed(false);
        // For example, with range 300, translation -280 and dy -50, the result is clamped to -300,
        // the pager closes, and 20 is returned, so the list gets the other 30.
        return (int) (old - now);
    }
}

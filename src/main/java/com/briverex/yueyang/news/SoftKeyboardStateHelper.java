/*
 * Registers itself on the root view's layout observer when constructed. After each layout pass it
 * compares the root view's height with the visible window frame, and a gap of more than 100 dp
 * counts as the keyboard opening. A boolean latch makes the listeners hear about each open or
 * close once, not on every layout.
 */
package com.briverex.yueyang.news;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Watches the window holding a view and tells its listeners when the soft keyboard opens (the
 * visible part of the window becomes more than 100 dp shorter than the window) or closes.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
    private final View activityRootView;
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        // Height covered by the keyboard: for example, a 1920 px root with a 1100 px visible frame
        // gives 820.
        int heightDiff = activityRootView.getRootView().getHeight() - r.height();
        // 100 dp converted to pixels, so at density 3 the limit is 300 px.
        float limit = 100 * activityRootView.getResources().getDisplayMetrics().density;
        // A gap exactly equal to the limit matches neither branch, so the state stays as it was.
        if (!isSoftKeyboardOpened && heightDiff > limit) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : listeners) listener.onSoftKeyboardOpened(heightDiff);
        } else if (isSoftKeyboardOpened && heightDiff < limit) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) listener.onSoftKeyboardClosed();
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }
}

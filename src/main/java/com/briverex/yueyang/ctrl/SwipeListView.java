/*
 * On each ACTION_DOWN, records the row under the finger and closes any other open row, then claims
 * the gesture once it turns mainly horizontal. While swiping, the row's own scroll X follows the
 * finger between 0 and the menu width, starting from the menu width if that row was already open.
 * On release the row snaps fully open or shut, and the open row is remembered.
 */
package com.briverex.yueyang.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows are wider than the list by a right-hand menu (getRightViewWidth px):
 * dragging a row to the left scrolls the menu in; a row opens when dragged past half the menu
 * and closes otherwise, or when another row is touched.
 */
public class SwipeListView extends ListView {
    private final int mRightViewWidth;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private View mRow, mOpenRow;
    private boolean mSwiping;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 80 dp, for example 240 px at density 3.
        mRightViewWidth = (int) (80 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int getRightViewWidth() {
        return mRightViewWidth;
    }

    /** Closes the row's menu before the row's entry is removed from the adapter. */
    public void deleteItem(View row) {
        if (row != null) row.scrollTo(0, 0);
        // Clearing the open row here keeps a later touch from closing a view that may by then show
        // another entry.
        mOpenRow = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mSwiping = false;
                int pos = pointToPosition((int) mDownX, (int) mDownY);
                // getChildAt counts from the first visible row, hence the offset; with no row
                // under the finger mRow stays null and this gesture cannot swipe.
                mRow = pos == INVALID_POSITION ? null : getChildAt(pos - getFirstVisiblePosition());
                // A touch anywhere but on the open row closes it at once; a touch on the open row
                // keeps it open so it can be dragged shut.
                if (mOpenRow != null && mOpenRow != mRow) {
                    mOpenRow.scrollTo(0, 0);
                    mOpenRow = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - mDownX;
                // Horizontal, in either direction, means |dx| passes the slop and is larger than
                // |dy|.
                if (mRow != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(e.getY() - mDownY)) {
                    mSwiping = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Applies the same horizontal test to moves that reach this method without passing through
        // the intercept check.
        if (!mSwiping && mRow != null && e.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = e.getX() - mDownX;
            mSwiping = Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(e.getY() - mDownY);
        }
        if (!mSwiping || mRow == null) return super.onTouchEvent(e);
        int start = mRow == mOpenRow ? mRightViewWidth : 0;
        // Example with a 240 px menu: a closed row dragged 100 left (dx -100) gives x = 0 + 100 =
        // 100; an open row dragged 100 right gives 240 - 100 = 140. Results are clamped to 0..240.
        int x = Math.max(0, Math.min(mRightViewWidth, start - (int) (e.getX() - mDownX)));
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mRow.scrollTo(x, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // More than half the menu opens the row: with 240, x 121 opens and x 120 closes.
                boolean open = x > mRightViewWidth / 2;
                mRow.scrollTo(open ? mRightViewWidth : 0, 0);
                mOpenRow = open ? mRow : null;
                mSwiping = false;
                break;
        }
        return true;
    }
}

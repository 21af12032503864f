/*
 * Passes every intercepted touch to a GestureDetector. On a single tap it finds the child under
 * the finger, maps it to an adapter position and reports only positions inside the adapter's data
 * list. The detector is built lazily and rebuilt whenever the listener sees a different
 * RecyclerView. Nothing is consumed, so scrolling and the row's own click handlers keep working.
 */
package com.briverex.yueyang.ui.recycle.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.briverex.yueyang.ui.recycle.BaseQuickAdapter;

/**
 * Touch listener for a RecyclerView fed by a BaseQuickAdapter: a single tap on a row reports the
 * row's view and adapter position. The touch is not consumed, so the row's own views still get it.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector mGestureDetector;
    private RecyclerView mRecyclerView;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector needs this RecyclerView's context, and its callback reads mRecyclerView, so
        // both are replaced together.
        if (mRecyclerView != rv) {
            mRecyclerView = rv;
            mGestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    View child = mRecyclerView.findChildViewUnder(ev.getX(), ev.getY());
                    int position = child == null ? RecyclerView.NO_POSITION : mRecyclerView.getChildAdapterPosition(child);
                    // The size check skips the footer (position equals size) and the empty view
                    // (position 0 with size 0).
                    if (position != RecyclerView.NO_POSITION && mRecyclerView.getAdapter() instanceof BaseQuickAdapter
                            && position < ((BaseQuickAdapter) mRecyclerView.getAdapter()).getData().size()) {
                        onSimpleItemClick((BaseQuickAdapter) mRecyclerView.getAdapter(), child, position);
                    }
                    return false;
                }
            });
        }
        mGestureDetector.onTouchEvent(e);
        // Returning false never takes over the stream, so the empty onTouchEvent below is never
        // called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

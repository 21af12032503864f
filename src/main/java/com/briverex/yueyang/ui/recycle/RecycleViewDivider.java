/*
 * Reserves a gap after every row and paints a filled rectangle in it. getItemOffsets and onDraw
 * branch on the same orientation value, so the reserved gap and the drawn line always match.
 * Painting happens in onDraw, beneath the rows.
 */
package com.briverex.yueyang.ui.recycle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A solid line of the given thickness (px) and colour after each row: under it for HORIZONTAL
 * (0) lines in a vertical list, right of it for VERTICAL (1).
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mOrientation;
    /**
     * Thickness in pixels, used both as the gap size and as the rectangle's depth.
     */
    private final int mDividerHeight;

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any value other than LinearLayoutManager.VERTICAL (1) takes the bottom-gap branch.
        if (mOrientation == LinearLayoutManager.VERTICAL) outRect.set(0, 0, mDividerHeight, 0);
        else outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Fills the gap from the child's right edge to right plus the thickness, over the
                // child's full height.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + mDividerHeight, child.getBottom(), mPaint);
            } else {
                // Spans the parent's width inside its padding; e.g. width 1080 with 16 px side
                // padding draws from x 16 to x 1064.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + mDividerHeight, mPaint);
            }
        }
    }
}

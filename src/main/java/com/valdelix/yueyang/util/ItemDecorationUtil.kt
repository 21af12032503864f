/*
 * Provides RecyclerView grid decorations that add gaps only between columns, and for
 * GridItemDecoration also above every row after the first; size acts as the column count.
 */
package com.valdelix.yueyang.util

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemDecorationUtil {
    class ShareGridItemDecoration(private val leftMargin:Float,private val rightMargin:Float,private val size:Int):RecyclerView.ItemDecoration(){
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Column is position % size: with size 3, position 4 sits in column 1 and gets both
            // margins, column 0 only a right one, column 2 only a left one.
            if (parent.getChildAdapterPosition(view) % size != 0) {
                outRect.left = leftMargin.toInt()
            }
            if (parent.getChildAdapterPosition(view) % size != size - 1) {
                outRect.right = rightMargin.toInt()
            }
        }
    }

    class GridItemDecoration(
        private val context: Context,
        private val topMargin: Float,
        private val leftMargin: Float,
        private val rightMargin: Float,
        private val size: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Row is position / size, so with size 3 positions 0–2 get no top margin.
            if (parent.getChildAdapterPosition(view) / size > 0) {
                //非首行产生上边距；非首列产生左边距，非末列产生右边距
                outRect.top = PixelUtil.dip2px(context, topMargin)
            }
            if (parent.getChildAdapterPosition(view) % size != 0) {
                // Values here go through PixelUtil.dip2px, while ShareGridItemDecoration uses its
                // floats as pixels directly.
                outRect.left = PixelUtil.dip2px(context, leftMargin)

            }
            if (parent.getChildAdapterPosition(view) % size != size - 1) {
                outRect.right = PixelUtil.dip2px(context, rightMargin)
            }
        }
    }
}

package com.valdelix.yueyang.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Keeps a view that sits at the bottom of the screen above the soft keyboard: while the keyboard
 * covers part of the view, the view is lifted by that much.
 */
class FloatViewUtil(private val activity: Activity) {

    private var root: View? = null
    private var listener: ViewTreeObserver.OnGlobalLayoutListener? = null

    fun setFloatView(root: ConstraintLayout, floatView: View) {
        clearFloatView()
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(visible)
            val location = IntArray(2)
            floatView.getLocationOnScreen(location)
            // Where the view's bottom would be without the lift; a covered part moves it up.
            val bottom = location[1] - floatView.translationY + floatView.height
            floatView.translationY = minOf(0f, visible.bottom - bottom)
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        this.root = root
        this.listener = layoutListener
    }

    fun clearFloatView() {
        val layoutListener = listener ?: return
        root?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        root = null
        listener = null
    }
}

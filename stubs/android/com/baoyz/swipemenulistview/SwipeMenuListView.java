/*
 * Stand-in for baoyz's SwipeMenuListView (not served by any registry). The code uses it only as a
 * ListView (no menu creator or menu listener is set), so it is a plain ListView.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {
    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Measures with a near-unlimited AT_MOST height whatever the parent allows, so the grid takes the
 * full height of all its rows; DragGrid inherits this measuring.
 */
package com.briverex.yueyang.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的宫格: 展开显示全部格子, 由外层布局滚动.
 */
public class OtherGridView extends GridView {

	public OtherGridView(Context context) {
		super(context);
	}

	public OtherGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

/*
 * Turns an unbounded height measure into a very large AT_MOST bound, so the list sizes itself to
 * all its rows; bounded measures pass through unchanged.
 */
package com.briverex.yueyang.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 首页列表: 放在可滚动的父布局里(高度不限)时展开显示全部行, 否则照常滚动.
 */
public class HomeListView extends ListView {

	public HomeListView(Context context) {
		super(context);
	}

	public HomeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// Shifting right by two keeps the size within the 30 bits a MeasureSpec holds.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}

/*
 * ImageView subclass that adds no behavior; the (Context, AttributeSet) constructor lets layout
 * XML inflate it.
 */
package com.briverex.yueyang.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 频道列表的图标控件.
 */
public class myImageView extends ImageView {

	public myImageView(Context context) {
		super(context);
	}

	public myImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

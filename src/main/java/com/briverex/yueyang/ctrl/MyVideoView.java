/*
 * Subclasses the Vitamio VideoView without changing its behavior, giving the two constructors used
 * from code and from layout inflation.
 */
package com.briverex.yueyang.ctrl;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.widget.VideoView;

/**
 * 直播页面的视频控件 (Vitamio VideoView).
 */
public class MyVideoView extends VideoView {

	public MyVideoView(Context context) {
		super(context);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

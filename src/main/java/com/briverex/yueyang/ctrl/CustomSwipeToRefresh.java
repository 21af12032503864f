/*
 * Decides at intercept time whether a gesture is horizontal, and once it is, keeps the refresh
 * layout from seeing the rest of that gesture.
 */
package com.briverex.yueyang.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新: 横向滑动(如首页轮播图)不当作下拉.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {
	private final int mTouchSlop;
	private float mStartX;
	private float mStartY;
	private boolean mHorizontal;

	public CustomSwipeToRefresh(Context context) {
		this(context, null);
	}

	public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// Each new gesture starts undecided.
		case MotionEvent.ACTION_DOWN:
			mStartX = ev.getX();
			mStartY = ev.getY();
			mHorizontal = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mStartX);
			// Horizontal means the X travel passed the touch slop and exceeds the Y travel; with
			// slop 16, dx 30 and dy 10 count as horizontal. Once set, the flag holds until the
			// next down, even if the finger turns vertical.
			if (mHorizontal || dx > mTouchSlop && dx > Math.abs(ev.getY() - mStartY)) {
				mHorizontal = true;
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}

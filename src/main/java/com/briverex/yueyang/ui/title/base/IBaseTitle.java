/*
 * Title bar contract with left, middle and right slots, set up by initView, redrawn by invalidate,
 * and exposing its container view.
 */
package com.briverex.yueyang.ui.title.base;

import android.widget.LinearLayout;

public interface IBaseTitle {
	void setLeftImage(int drawable, CharSequence text);// 左上角显示图片

	void setRightImageOrText(int drawable, CharSequence text);// 右上角显示

	void setMidText(CharSequence text);

	void initView();

	void invalidate();

	LinearLayout getTitleView();

}

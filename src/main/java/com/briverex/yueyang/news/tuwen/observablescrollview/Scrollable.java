package com.briverex.yueyang.news.tuwen.observablescrollview;

import android.view.ViewGroup;

/**
 * 添加滚动事件的接口
 */
public interface Scrollable {

	/**
	 * 设置滚动事件回调
	 */
	void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

	/**
	 * 滚动到指定的Y坐标
	 */
	void scrollVerticallyTo(int y);

	/**
	 * 得到当前的Y坐标
	 */
	int getCurrentScrollY();

	/**
	 * 设置拦截触摸事件的父视图
	 */
	void setTouchInterceptionViewGroup(ViewGroup viewGroup);

}

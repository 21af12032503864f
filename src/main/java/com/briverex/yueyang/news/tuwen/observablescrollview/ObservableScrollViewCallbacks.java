package com.briverex.yueyang.news.tuwen.observablescrollview;

/**
 * 滚动事件信息接口
 */
public interface ObservableScrollViewCallbacks {
    /**
     * 滚动事件回调
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * 按下
     */
    void onDownMotionEvent();

    /**
     * 放开
     */
    void onUpOrCancelMotionEvent(ScrollState scrollState);
}

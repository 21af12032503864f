package com.briverex.yueyang.news.tuwen.observablescrollview;

/**
 * 状态信息：停止，上，下
 */
public enum ScrollState {
	/**
	 * 停止
	 */
	STOP,

	/**
     * 上
     */
	UP,

	/**
     * 下
     */
	DOWN
}

/*
 * Creates the title object and the listener for a base activity.
 */
package com.briverex.yueyang.ui.title.base;

public interface IBaseFactory {
	IBaseTitle createTitle();

	IBaseListener createListener();
}

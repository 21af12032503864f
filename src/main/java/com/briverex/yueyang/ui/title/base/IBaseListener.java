/*
 * Contract for a listener that its owner registers and unregisters.
 */
package com.briverex.yueyang.ui.title.base;

public interface IBaseListener {
	void register();

	void unRegister();
}

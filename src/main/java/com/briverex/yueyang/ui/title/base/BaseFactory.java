/*
 * Creates a new BaseTitle for the given context on each call, and a BaseBroadcastReceiver that has
 * register() called on it before it is returned.
 */
package com.briverex.yueyang.ui.title.base;

import android.content.Context;

public class BaseFactory implements IBaseFactory {
	private Context mContext;

	public BaseFactory(Context context) {
		mContext = context;
	}

	@Override
	public IBaseTitle createTitle() {

		return new BaseTitle(mContext);
	}

	@Override
	public IBaseListener createListener() {
		BaseBroadcastReceiver recevier = new BaseBroadcastReceiver(mContext);
		recevier.register();
		return recevier;
	}

}

/*
 * Broadcast receiver that logs the action of each intent it receives at verbose level and serves
 * as the IBaseListener that BaseFactory hands out.
 */
package com.briverex.yueyang.ui.title.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.briverex.yueyang.log.Logcat;

public class BaseBroadcastReceiver extends BroadcastReceiver implements
		IBaseListener {
	private static final String TAG = "com.briverex.yueyang.MHubBaseBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logcat.v(TAG, "receive a Message,Action:" + action);
	}

	@Override
	public void register() {

	}

	@Override
	public void unRegister() {
	}

	public BaseBroadcastReceiver(Context context) {

	}

}

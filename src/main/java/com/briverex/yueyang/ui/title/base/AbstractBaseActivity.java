/*
 * Base activity that adds itself to the application's activity list on create and removes itself
 * on destroy. It marks itself as the current activity on start. It also reports page start, page
 * end, resume and pause to the MobclickAgent analytics, using the runtime class name as the page
 * name.
 */
package com.briverex.yueyang.ui.title.base;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;
import com.briverex.yueyang.application.YYApplication;

public abstract class AbstractBaseActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getBaseApplication().addActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Analytics failures are printed and swallowed so they do not interrupt pausing.
			MobclickAgent.onPageEnd(this.getClass().toString());
			MobclickAgent.onPause(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			MobclickAgent.onPageStart(this.getClass().toString());
			MobclickAgent.onResume(this);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		getBaseApplication().setCurrentActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getBaseApplication().removeActivity(this);
	}

	/**
	 * 获得当前的application，方便获取一些成员变量
	 */
	protected YYApplication getBaseApplication() {
		return YYApplication.getInstance();
	}

	protected boolean onBack() {
		// Sends a back key-down and key-up through normal dispatch and returns whether it was handled.
		boolean handled = super.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The |= keeps the result true if either the down or the up event was handled.
		handled |= super.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return handled;
	}

}

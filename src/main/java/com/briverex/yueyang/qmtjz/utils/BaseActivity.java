/*
 * Base screen for the app's activities. onCreate hides the title bar, locks the screen to portrait
 * and registers the activity with AppManager, and onDestroy removes it again. Each onResume copies
 * the saved login and push fields from preferences into the shared YYApplication, so every screen
 * reads the same session state. A click lock lets only one startActivityForResult call through
 * until the next onResume. mHandler starts background threads that send a log entry through DoReg.
 */
package com.briverex.yueyang.qmtjz.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.user.biz.DoReg;

public class BaseActivity extends Activity {

	public YYApplication appS;
	public Context mContext;

	protected boolean bUserCancel;
	protected boolean isDestroy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bUserCancel = false;
		isDestroy = false;

		mContext = this;
		appS = (YYApplication)getApplication();
		// Android accepts requestWindowFeature only before content is added, so subclasses must
		// call setContentView after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroy = true;
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the lock set by startActivityForResult, so a screen that was left and then shown
		// again can start activities again.
		clickable = true;

		try {
			// If any read throws, the exception is logged and the fields after it keep their
			// earlier values.
			appS.sIconFileName = appS.getPrefString("sIconFileName");
			appS.sFileName = appS.getPrefString("iconfile");
			appS.bLogin = appS.getPrefBoolean("prefLogin");
			appS.userId = appS.getPrefString("userId");
			appS.customerId = appS.getPrefString("customerId");
			appS.jifen = appS.getPrefString("jifen");
			appS.userName = appS.getPrefString("userName");
			appS.ispolice = appS.getPrefString("ispolice");
			appS.ispolice="0";

			Boolean bPush = appS.getPrefBoolean("regPus");
			// The push IDs are reloaded only when the "regPus" preference is true; otherwise the
			// values already in appS stay.
			if(bPush){
				appS.userPushId = appS.getPrefString("userPushId");
				appS.channelId = appS.getPrefString("channelId");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private boolean clickable = true;
	protected boolean isClickable(){
		return clickable;
	}

	protected void lockClick(){
		clickable = false;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		// Only the first launch passes; later calls through this overload are dropped until
		// onResume unlocks.
		if(isClickable()){
			lockClick();
			super.startActivityForResult(intent, requestCode, options);
		}
	}

	public void showToast(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * what 1 starts the foreground-change log, what 3 starts the close log, and any other value is
	 * ignored.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ThreadMaxMinLog getData = new ThreadMaxMinLog();
				getData.start();
				break;
			case 3:
				ThreadCloseLog threadlog = new ThreadCloseLog();
				threadlog.start();
				break;
			default:
				break;
			}
		};
	};

	public class ThreadMaxMinLog extends Thread{
		public void run() {
			String LogType = "";
			// The label depends on appS.isForground: one label when it is false, the other when it
			// is true.
			if(appS.isForground == false)
				LogType = "APP最大化";
			else
				LogType = "APP最小化";

			// Each thread makes its own blocking DoReg request off the main thread, tagged with
			// the device ID.
			DoReg regisApp = DoReg
					.getInstance(BaseActivity.this, LogType,"", appS.getDeviceID(),"");

			if(regisApp != null){
				try {
					Integer msg = 0;
					if(regisApp != null)
						msg = regisApp.size();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public class ThreadCloseLog extends Thread{
		public void run() {
			String LogType = "APP关闭";

			DoReg regisApp = DoReg
					.getInstance(BaseActivity.this, LogType,"", appS.getDeviceID(),"");

			if(regisApp != null){
				try {
					Integer msg = 0;
					if(regisApp != null)
						msg = regisApp.size();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}

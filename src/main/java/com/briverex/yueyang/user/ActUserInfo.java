/*
 * Account and settings screen that shows the user's points, name, cache size and app version, and
 * handles daily sign-in, logout, update checks, cache clearing and links to help, about, feedback
 * and favorites. Network calls run on worker threads. mHandler ties them to the screen: a click
 * posts a code, the handler starts the matching thread, and the sign-in thread posts code 46 back
 * so the result is applied on the UI thread. Logged-in state lives in appS. Login is started with
 * request code 1000, and onActivityResult redraws the logged-in view from appS when that screen
 * returns.
 */
package com.briverex.yueyang.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.main.fragment.ActMineFragment;
import com.briverex.yueyang.network.HttpUtil;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;
import com.briverex.yueyang.user.biz.AddLogHistory;
import com.briverex.yueyang.user.biz.AddSignin;
import com.briverex.yueyang.user.biz.DataCleanManager;
import com.briverex.yueyang.user.biz.DoReg;
import com.briverex.yueyang.user.biz.UnRegYunMSG;
import com.briverex.yueyang.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActUserInfo extends OtherBaseActivity {

	TextView tv_Title;
	TextView tv_version = null;
	TextView tv_Jifen;
	TextView tv_Info;
	LinearLayout llLogin;
	LinearLayout llLogOut;
	LinearLayout llMy;
	LinearLayout llVersion;
	ImageView iv_QianDao;
	Button btn_Logout;
	TextView cacheSizeTextView;
	List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
	YYApplication app;
	/**
	 * Copied from appS.customerId when logout is tapped, before appS.ClearData runs, and read
	 * later by ThreadUnReg.
	 */
	String CustomId;
	UnRegYunMSG unRegYun;
	/**
	 * Written by ThreadGetQiandao on a worker thread and read by setQianDao only after that thread
	 * posts code 46.
	 */
	AddSignin Signin;
	String doparams2 = "";

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				ActUserInfo.this.showLoading(ActUserInfo.this, "清除缓存");
				break;
			case 7:
				ActUserInfo.this.hideLoading();
				break;
			case 45:
				ThreadGetQiandao threadQiandao = new ThreadGetQiandao();
				threadQiandao.start();
				break;
			case 46:
				setQianDao();
				break;
			case 47:
				ThreadUnReg unThread = new ThreadUnReg();
				unThread.start();
				break;
			case 26:
				ThreadSharpLog SharpLog = new ThreadSharpLog();
				SharpLog.start();
				break;
			default:
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_info);
		initTitle(false, false, getResources().getString(R.string.msg_setting_title), this, "", 0);
		app = (YYApplication) getApplicationContext();
		llLogin = (LinearLayout) findViewById(R.id.ll_login);
		iv_QianDao = (ImageView) findViewById(R.id.iv_qiandao);
		btn_Logout = (Button) findViewById(R.id.btn_logout);
		tv_Title = (TextView) findViewById(R.id.tv_title);
		tv_Jifen = (TextView) findViewById(R.id.tv_jifen);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_Info = (TextView) findViewById(R.id.tv_info);
		cacheSizeTextView = (TextView) findViewById(R.id.tv_size);
		llMy = (LinearLayout) findViewById(R.id.ll_my);
		llLogOut = (LinearLayout) findViewById(R.id.ll_logout);
		llVersion = (LinearLayout) findViewById(R.id.ll_version);
		llLogin.setOnClickListener(btnClickListener);
		llVersion.setOnClickListener(btnClickListener);
		llMy.setOnClickListener(btnClickListener);
		btn_Logout.setOnClickListener(btnClickListener);
		iv_QianDao.setOnClickListener(btnClickListener);
		// The logged-out layout is the starting state. The block below reveals the logout row,
		// sign-in icon and user name only when appS.bLogin is set.
		llLogOut.setVisibility(View.GONE);
		iv_Backup.setOnClickListener(btnClickListener);
		if (appS.bLogin) {
			tv_Jifen.setText(String.format(getResources().getString(R.string.msg_my_point), appS.jifen));
			llLogOut.setVisibility(View.VISIBLE);
			btn_Logout.setVisibility(View.VISIBLE);
			iv_QianDao.setVisibility(View.VISIBLE);
			tv_Info.setText(appS.userName);
		}
		// A failure while measuring the cache is only logged, and the size label keeps its layout
		// text.
		try {
			cacheSizeTextView.setText(DataCleanManager.getTotalCacheSize(getApplication()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_version.setText("V" + Utils.getPackageVer(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void setQianDao() {
		// Only the first entry of the sign-in result is used. Its message is toasted, and its
		// points are shown and also saved under "jifen" so a later launch shows the new total.
		if (null != Signin && Signin.size() > 0) {
			final AddLogHistory item = Signin.get(0);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ActUserInfo.this.showToast(item.getMessage());
				}
			});
			tv_Jifen.setText(item.getJifen());
			appS.jifen = item.getJifen();
			appS.setPrefString("jifen", appS.jifen);
		}
	}

	private View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every click first resets llMy to white. The ll_my case then sets its pressed
			// background.
			llMy.setBackgroundColor(Color.rgb(255, 255, 255));
			switch (v.getId()) {
			case R.id.iv_qiandao:
				mHandler.sendEmptyMessage(45);
				break;
			case R.id.iv_backup:
				finish();
				break;
			case R.id.ll_version:
				// The update check reports back through the listener. When an update exists, a
				// custom dialog shows the version name and release notes, and its OK button starts
				// the download.
				PgyUpdateManager.register(ActUserInfo.this, new UpdateManagerListener() {
					@Override
					public void onUpdateAvailable(final String result) {
						// 将新版本信息封装到AppBean中
						final AppBean appBean = getAppBeanFromString(result);

						// show() is called before setContentView because AlertDialog installs its
						// own layout when first shown. Replacing the window content afterwards
						// keeps act_update_dialog on screen.
						final AlertDialog myDialog = new AlertDialog.Builder(ActUserInfo.this).create();
						myDialog.show();
						myDialog.getWindow().setContentView(R.layout.act_update_dialog);
						((ImageView) myDialog.getWindow().findViewById(R.id.umeng_update_wifi_indicator))
								.setVisibility(HttpUtil.isWifiDataEnable(ActUserInfo.this) ? View.GONE : View.VISIBLE);
						((TextView) myDialog.getWindow().findViewById(R.id.umeng_update_content))
								.setText("最新版本:" + appBean.getVersionName() + "\n\n更新内容\n" + appBean.getReleaseNote() + "\n");
						myDialog.getWindow().findViewById(R.id.umeng_update_id_ok).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								startDownloadTask(ActUserInfo.this, appBean.getDownloadURL());
							}
						});

						myDialog.getWindow().findViewById(R.id.umeng_update_id_cancel).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (null != myDialog) {
									myDialog.dismiss();
								}

							}
						});
					}

					@Override
					public void onNoUpdateAvailable() {

						Toast.makeText(ActUserInfo.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
					}
				});
				break;
			case R.id.btn_logout:
				// The id is captured before the preferences and appS data are wiped. The
				// unregister thread starts via code 47, then the UI resets to logged out, the
				// stored account fields are blanked, a logout broadcast is sent, and RESULT_OK is
				// returned to the caller.
				CustomId = appS.customerId;
				mHandler.sendEmptyMessage(47);
				llLogOut.setVisibility(View.GONE);
				tv_Jifen.setText("   0积分");
				tv_Info.setText(getResources().getString(R.string.real_login));
				iv_QianDao.setVisibility(View.GONE);
				appS.setPrefBoolean("prefLogin", false);
				appS.setPrefString("userId", "");
				appS.setPrefString("customerId", "");
				appS.setPrefString("jifen", "");
				appS.setPrefString("userName", "");
				appS.setPrefString("iconfile","");
				appS.setPrefString("sIconFileName", "");
				appS.setPrefString("isinoutmanger", "");
				appS.setPrefString("isreporter", "");
				Intent intTemp = new Intent();
				intTemp.setAction("com.lbs.apps.zhcs.login.logout");
				getApplicationContext().sendBroadcast(intTemp);
				appS.ClearData();
				Intent intentser = new Intent(ActUserInfo.this, ActMineFragment.class);
				setResult(Activity.RESULT_OK, intentser);
				finish();
				break;
			case R.id.ll_login:
				// Request code 1000 is the one onActivityResult checks to refresh the logged-in
				// view.
				startActivityForResult(new Intent(ActUserInfo.this, ActUserLogin.class), 1000);
				break;
			case R.id.ll_my:
				llMy.setBackgroundResource(R.drawable.bpush_list_item_bg);
				if (appS.bLogin) {
					Intent intentVersion = new Intent(getApplication(), ActFavorites.class);
					startActivity(intentVersion);
				} else {
					startActivityForResult(new Intent(ActUserInfo.this, ActUserLogin.class), 1000);
				}
			default:
				break;
			}

		}
	};

	/**
	 * Handles the remaining rows by view id. Help and about both open ActAbout, told apart by a
	 * msg_about extra of "1" or "0".
	 */
	public void onLinearLayoutOnclik(View view) {
		switch (view.getId()) {
		case R.id.ll_help: {
			Intent intent1 = new Intent(getApplication(), ActAbout.class);
			intent1.putExtra("msg_about", "1");
			startActivity(intent1);
			break;
		}
		case R.id.ll_yijian:
			if (appS.bLogin) {
				Intent intentFeedback = new Intent(this, ActFankui.class);
				startActivity(intentFeedback);
			} else {
				startActivityForResult(new Intent(this, ActUserLogin.class), 1000);
			}
			break;
		case R.id.ll_about: {
			Intent intent = new Intent(getApplication(), ActAbout.class);
			intent.putExtra("msg_about", "0");
			startActivity(intent);
			break;
		}
		case R.id.ll_memory:
			// The loading indicator appears after 500 ms and is hidden at 1000 ms through handler
			// codes 6 and 7. The cleanup itself runs synchronously here, and the label is set to
			// "0.0M" without measuring again.
			mHandler.sendEmptyMessageDelayed(6, 500);
			DataCleanManager.cleanApplicationData(getApplication());
			cacheSizeTextView.setText("0.0M");
			mHandler.sendEmptyMessageDelayed(7, 1000);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked. The view is refreshed whenever the user is logged in after
		// the login screen returns.
		if (requestCode == 1000 && appS.bLogin) {
			tv_Jifen.setText("   " + appS.jifen + "积分");
			llLogOut.setVisibility(View.VISIBLE);
			btn_Logout.setVisibility(View.VISIBLE);
			iv_QianDao.setVisibility(View.VISIBLE);
			tv_Info.setText(appS.userName);
		}
	}

	/**
	 * Shows a progress dialog before running and a toast afterwards. On completion it resets the
	 * size label and blanks the "currentData" preference; the background step returns at once.
	 */
	private class ClearTask extends AsyncTask<Void, Void, Void> {
		private Dialog dialog;

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			cacheSizeTextView.setText("0 Byte");
			appS.setPrefString("currentData", "");
			if (dialog != null)
				dialog.dismiss();
			showToast("清除完成");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(mContext, "正在清除...", "请您稍候");
		}
	}

	/**
	 * Skipped when bUserCancel is set. Code 46 is posted only for a non-null, non-empty result, so
	 * an empty response changes nothing on screen.
	 */
	public class ThreadGetQiandao extends Thread {
		@Override
		public void run() {
			if (!bUserCancel) {
				Signin = AddSignin.getInstance(ActUserInfo.this, appS.customerId);
				try {
					if (null != Signin && Signin.size() != 0) {
						mHandler.sendEmptyMessage(46);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends the captured CustomId with the application's push channel and user ids. The size()
	 * call only touches the result, and any exception is logged.
	 */
	public class ThreadUnReg extends Thread {
		@Override
		public void run() {
			if (!bUserCancel) {
				unRegYun = UnRegYunMSG.getInstance(ActUserInfo.this, CustomId, app.channelId, app.userPushId);
				try {
					if (null != unRegYun) {
						unRegYun.size();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public class ThreadSharpLog extends Thread {
		@Override
		public void run() {

			// Sends the fixed label "app推荐" with the current customer id and doparams2, which
			// starts as an empty string.
			DoReg reg = DoReg.getInstance(ActUserInfo.this, "app推荐", "", appS.customerId, doparams2);
			if (null != reg) {
				try {
					reg.size();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}

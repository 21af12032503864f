/*
 * Shows a start screen that fetches a start picture list on a worker thread, displays the first
 * picture sized to the screen, and then forwards to ActMainActivity. Control runs from onCreate to
 * intView, which posts message 49 to mHandler; that starts ThreadHomeStartData, whose result comes
 * back as message 51 on the main thread. Once the picture loads or fails, sleepToMain runs a task
 * that waits two seconds before redirecting. The bStart flag is shared by OnClikEvent and that
 * task so only the first of them redirects. getPushAct copies push and playback extras from the
 * launching intent onto the forward intent.
 */
package com.briverex.yueyang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.IntroItem;
import com.briverex.yueyang.entry.ShareParaItem;
import com.briverex.yueyang.log.Log;
import com.briverex.yueyang.network.HttpData;
import com.briverex.yueyang.user.biz.SearchSysParaValue;
import com.briverex.yueyang.utils.PreUtils;

import io.vov.vitamio.LibsChecker;

public class ActAppStart extends Activity implements View.OnClickListener {
	private RelativeLayout layout;
	ImageView imageview;
	int screenWidth;
	int screenHeight;
	/**
	 * Set to true by whichever of OnClikEvent or SeelpTextTask reaches the redirect first; each
	 * checks it before calling redirectTo.
	 */
	boolean bStart = false;
	private AlphaAnimation aa = null;
	YYApplication appS;
	SearchSysParaValue SysParaValueDetail;
	String startPicUrl = "";
	/**
	 * Filled from the picture item's paracode in message 51 or a share link in message 50, and
	 * passed to ActAppWebLink when the detail button is tapped.
	 */
	String detailLink = "";
	/**
	 * Kept so onClick can cancel the pending timed redirect before opening the detail page.
	 */
	SeelpTextTask task;
	private Button btnDetail;
	/**
	 * Version codes kept as strings; currentVersion comes from PackageInfo.versionCode and
	 * lastVersion from the stored "versionCode" preference.
	 */
	String lastVersion, currentVersion;
	SearchAppStartPicList searchappstartpiclist;

	/**
	 * Created on the main thread, so its messages run on the UI thread; the worker threads post
	 * here instead of touching views themselves.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 49:// 启动页图片
				ThreadHomeStartData getData = new ThreadHomeStartData();
				getData.start();
				break;
			case 50://启动页图片详情
				// An empty result hides the detail button rather than leaving it in its previous
				// state.
				if (SysParaValueDetail.size() > 0) {
					ShareParaItem entityItem = SysParaValueDetail.get(0);
					if (!TextUtils.isEmpty(entityItem.getShareLink())) {
						detailLink = entityItem.getShareLink();
						detailLink = detailLink.replace("<br>", "\n");
						btnDetail.setVisibility(View.VISIBLE);

					} else {
						btnDetail.setVisibility(View.GONE);
					}

				} else {
					btnDetail.setVisibility(View.GONE);
				}
				break;
			case 51:
				// Only the first item of the fetched list is used; an empty list shows an error
				// toast and still moves on to the main screen.
				if (searchappstartpiclist.size() > 0) {
					IntroItem entityItem = searchappstartpiclist.get(0);
					// The URL is trimmed and its "<br>" markers turned into newlines before the
					// size query is appended, so for a 1080x1920 screen "a.jpg" becomes
					// "a.jpg?w=1080&h=1920".
					if (!TextUtils.isEmpty(entityItem.getImgurl().trim())) {
						startPicUrl = entityItem.getImgurl().trim();
						startPicUrl = startPicUrl.replace("<br>", "\n");
						// Adjust to screen Pixels
						startPicUrl = startPicUrl + "?w=" + screenWidth + "&h=" + screenHeight;
						if (TextUtils.isEmpty(startPicUrl.trim())){
							sleepToMain();
						}else{
							// Both listener callbacks return false, so Glide still handles the
							// result itself, and each one calls sleepToMain; the two-second
							// countdown therefore starts only after the load ends, whether it
							// succeeded or failed.
							Glide.with(YYApplication.getContext()).load(startPicUrl.trim()).listener(new RequestListener<String, GlideDrawable>() {
								@Override
								public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
									Toast.makeText(getApplicationContext(), "图片加载出错", Toast.LENGTH_SHORT).show();
									sleepToMain();
									return false;
								}

								@Override
								public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
									sleepToMain();
									return false;
								}
							}).into(imageview);
						}
					} else {
						Toast.makeText(getApplicationContext(), "图片加载出错", Toast.LENGTH_SHORT).show();
						sleepToMain();
					}

					// The detail link comes from paracode independently of the picture outcome, so
					// the button can show even when the picture failed to load.
					if (!TextUtils.isEmpty(entityItem.getParacode())) {
						detailLink = entityItem.getParacode();
						btnDetail.setVisibility(View.VISIBLE);
					} else {
						btnDetail.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(getApplicationContext(), "图片加载出错", Toast.LENGTH_SHORT).show();
					sleepToMain();
				}
				break;
			}

		}
	};
	/**
	 * Written by the worker thread and read inside runOnUiThread runnables, which is why the
	 * message is kept in a field rather than a local.
	 */
	String strMsg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.act_start);
		// Setup runs only when the Vitamio check passes; otherwise the layout is shown but no
		// fetch or redirect is started here.
		if (LibsChecker.checkVitamioLibs(this)) {
			appS = (YYApplication) getApplicationContext();
			try {
				PackageManager pckMan = getPackageManager();
				PackageInfo packageInfo = pckMan.getPackageInfo(getPackageName(), 0);
				currentVersion = packageInfo.versionCode + "";
				lastVersion = appS.getPrefString("versionCode");
				// The current version code is stored only on the very first launch, when no
				// "versionCode" preference exists yet; later launches leave the stored value
				// unchanged.
				if (TextUtils.isEmpty(lastVersion)) {
					appS.setPrefString("versionCode", currentVersion);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// intView posts message 49 before the screen size is read below, but the handler
			// processes it only after onCreate returns, so screenWidth and screenHeight are set
			// before the picture URL is built.
			intView();
			appS.userPushId = appS.getPrefString("userPushId");
			appS.channelId = appS.getPrefString("channelId");
			appS.appid = appS.getPrefString("app_Id");

			// Push registration with the Baidu service starts only when PreUtils reports the
			// device as not yet bound.
			if (!PreUtils.isBind(getApplicationContext())){
				//注册百度推送服务
				PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");
			}

			//得到屏幕宽高
			WindowManager wm = this.getWindowManager();
			Display display = wm.getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}
	}

	/**
	 * Fades the layout in from 30% to full opacity over 100 ms. It then either starts the picture
	 * fetch or, with no network, goes straight to the main screen.
	 */
	private void intView() {
		layout = (RelativeLayout) findViewById(R.id.welcome);
		btnDetail = (Button) findViewById(R.id.btn_read_detail);
		btnDetail.setOnClickListener(this);
		imageview = (ImageView) findViewById(R.id.imageview);
		aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(100);
		layout.startAnimation(aa);

		YYApplication app = (YYApplication) this.getApplicationContext();
		if (app.hasNetWork()) {
			mHandler.sendEmptyMessage(49);
		} else {
			redirectTo();
			Toast.makeText(ActAppStart.this, "当前网络不可用", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Gives the user a way to skip the wait. Setting bStart first keeps the timed task from
	 * redirecting a second time.
	 */
	public void OnClikEvent(View v) {
		if (!bStart) {
			bStart = true;
			aa.cancel();
			redirectTo();
		}
	}

	/**
	 * Builds the forward intent, attaches the launch extras through getPushAct, and finishes this
	 * activity so it is removed from the back stack.
	 */
	private void redirectTo() {
		overridePendingTransition(R.anim.appear, 0);
		Intent intent = new Intent(ActAppStart.this, ActMainActivity.class);
		Log.i("bLogin", appS.getPrefBoolean("prefLogin") + "redirectTo1---------------");
		getPushAct(intent);
		startActivity(intent);
		finish();
	}

	/**
	 * Copies only the extras that are present. For push_type "0", "1", "2" and "5" the values
	 * travel as string extras; for "4" they are bundled, with notifyId read as an int.
	 */
	private void getPushAct(Intent intent) {
		if (this.getIntent().getSerializableExtra("newsItem") != null) {
			intent.putExtra("newsItem", this.getIntent().getSerializableExtra("newsItem"));
			Log.i("bLogin", appS.getPrefBoolean("prefLogin") + "getPushAct---------------");
		}
		//实况直播页面跳转过来的参数
		if (this.getIntent().getBundleExtra("ActLiveFromDetail") != null) {
			intent.putExtra("ActLiveFromDetail", this.getIntent().getBundleExtra("ActLiveFromDetail"));
		}
		//广播播放页面跳转过来的参数
		if (this.getIntent().getBundleExtra("ActLiveRadio") != null) {
			intent.putExtra("ActLiveRadio", this.getIntent().getBundleExtra("ActLiveRadio"));
		}
		//点推送点播
		if (this.getIntent().getStringExtra("playlink_type") != null) {
			intent.putExtra("playlink_type", this.getIntent().getStringExtra("playlink_type"));
			intent.putExtra("news_id", this.getIntent().getStringExtra("news_id"));
			// Marks playback launched from a push with the fixed source type "1003".
			intent.putExtra("sType", "1003");
			intent.putExtra("ismessage",this.getIntent().getStringExtra("ismessage"));
		}
		//按推送类型转交推送参数
		if (this.getIntent().getStringExtra("push_type") != null) {
			if ("0".equals(this.getIntent().getStringExtra("push_type"))) {
				intent.putExtra("msg_url", this.getIntent().getStringExtra("msg_url"));
				intent.putExtra("msg_contents", this.getIntent().getStringExtra("msg_contents"));
				intent.putExtra("type", this.getIntent().getStringExtra("type"));
				intent.putExtra("seq", this.getIntent().getStringExtra("seq"));
				intent.putExtra("news_id", this.getIntent().getStringExtra("news_id"));
				intent.putExtra("notifyId", this.getIntent().getStringExtra("notifyId"));
			} else if ("4".equals(this.getIntent().getStringExtra("push_type"))) {
				Bundle mybundle = new Bundle();
				mybundle.putString("msg_url", this.getIntent().getExtras().getString("msg_url"));
				mybundle.putString("type", this.getIntent().getExtras().getString("type"));
				mybundle.putString("seq", this.getIntent().getExtras().getString("seq"));
				mybundle.putString("title", this.getIntent().getExtras().getString("title"));
				mybundle.putInt("notifyId", this.getIntent().getExtras().getInt("notifyId"));
				mybundle.putString("news_id", this.getIntent().getExtras().getString("news_id"));
				intent.putExtras(mybundle);
			} else if ("5".equals(this.getIntent().getStringExtra("push_type"))) {
				//点击推送跳转到燃气公告
				String content=this.getIntent().getStringExtra("content");
				// A "5" push whose content holds an http link is passed on as an announcement page
				// with the link in "sharp" and an int type of 0. Any other "5" push forwards the
				// same fields as push_type "0".
				if (content != null && content.contains("http://")){
					intent.putExtra("title","燃气公告");
					intent.putExtra("date","");
					intent.putExtra("sharp",content);
					intent.putExtra("type", 0);
					intent.putExtra("seq", this.getIntent().getStringExtra("seq"));
				}else {
					intent.putExtra("msg_url", this.getIntent().getStringExtra("msg_url"));
					intent.putExtra("msg_contents", this.getIntent().getStringExtra("msg_contents"));
					intent.putExtra("type", this.getIntent().getStringExtra("type"));
					intent.putExtra("seq", this.getIntent().getStringExtra("seq"));
					intent.putExtra("news_id", this.getIntent().getStringExtra("news_id"));
					intent.putExtra("notifyId", this.getIntent().getStringExtra("notifyId"));
				}
			} else if ("2".equals(this.getIntent().getStringExtra("push_type"))) {
				intent.putExtra("msg_url", this.getIntent().getStringExtra("msg_url"));
				intent.putExtra("type", this.getIntent().getStringExtra("type"));
				intent.putExtra("seq", this.getIntent().getStringExtra("seq"));
				intent.putExtra("news_id", this.getIntent().getStringExtra("news_id"));
				intent.putExtra("notifyId", this.getIntent().getStringExtra("notifyId"));
			} else if ("1".equals(this.getIntent().getStringExtra("push_type"))) {
				intent.putExtra("msg_url", this.getIntent().getStringExtra("msg_url"));
				intent.putExtra("msg_contents", this.getIntent().getStringExtra("msg_contents"));
				intent.putExtra("type", this.getIntent().getStringExtra("type"));
				intent.putExtra("news_id", this.getIntent().getStringExtra("news_id"));
				intent.putExtra("seq", this.getIntent().getStringExtra("seq"));
			}
		}
	}

	/**
	 * Each call makes a new task and overwrites task, so onClick can cancel only the most recent
	 * one.
	 */
	protected void sleepToMain() {
		task = new SeelpTextTask(this);
		task.execute();
	}

	// APP启动时候加载背景图片
	class ThreadHomeStartData extends Thread {
		public ThreadHomeStartData() {
		}

		@Override
		public void run() {
			// The fetch is blocking, which is why it runs on this thread and not in the handler.
			searchappstartpiclist = SearchAppStartPicList.getInstance(ActAppStart.this);
			try {
				if (searchappstartpiclist == null || searchappstartpiclist.size() == 0) {

					// A null list is treated as having no error value, so it gets no error text
					// and no toast but still redirects below.
					HttpData.Error err = searchappstartpiclist == null ? null : searchappstartpiclist.getError();
					// NONE with an error code of 0 means the request worked but returned no
					// pictures, so the "no pictures" text is used.
					if (err == HttpData.Error.NONE) {
						if (searchappstartpiclist.getError().getCode() == 0) {
							strMsg = "没有图片";
						}
					} else {
						try {
							if (err == HttpData.Error.TIMEOUT) {
								strMsg = "连接超时";
							} else if (err == HttpData.Error.HTTP) {
								strMsg = "服务器连接失败";
							} else if (err == HttpData.Error.INVALID_URL) {
								strMsg = "服务器连接失败";
							}
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (!TextUtils.isEmpty(strMsg))
										Toast.makeText(getApplication(), strMsg, Toast.LENGTH_LONG).show();

								}
							});

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (err == HttpData.Error.NONE) runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (!TextUtils.isEmpty(strMsg))
								Toast.makeText(getApplication(), strMsg, Toast.LENGTH_LONG).show();

						}
					});
					// With no usable picture, the activity goes straight to the main screen
					// without the two-second wait.
					redirectTo();
				} else {
					// A non-empty list is handed to the main thread as message 51, where the
					// picture is shown.
					mHandler.sendEmptyMessage(51);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(7);
				e.printStackTrace();
			} finally {
				mHandler.sendEmptyMessage(7);
			}
		}
	}

	/**
	 * Delays the move to the main screen so the start picture stays visible.
	 */
	class SeelpTextTask extends AsyncTask<Void, Integer, Integer> {

		SeelpTextTask(Context context) {
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// cancel(true) in onClick interrupts this sleep; the InterruptedException skips
				// the redirect, so the detail page can open instead.
				Thread.sleep(2000); // 暂停2秒钟
				if (!bStart) {
					bStart = true;
					redirectTo();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer contenView) {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed, so the start screen cannot be left before it redirects.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 这里重写返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_read_detail:
			if (task!=null){
				task.cancel(true);
			}

			// With no link the tap still cancels the timed redirect, but the activity stays open.
			if (!TextUtils.isEmpty(detailLink)) {
				Intent intent = new Intent(this, ActAppWebLink.class);
				intent.putExtra("appweb", detailLink);
				startActivity(intent);
				finish();
			}
			break;

		default:
			break;
		}

	}

	// 启动页广告
	class ThreadHomeStartDetailData extends Thread {
		public ThreadHomeStartDetailData() {
		}

		@Override
		public void run() {

			// Looks up the system parameter "HOMEPAGE_DETAIL_URL"; a non-empty result is shown
			// through message 50, and an empty one leads straight to the main screen.
			SysParaValueDetail = SearchSysParaValue.getInstance(ActAppStart.this, "HOMEPAGE_DETAIL_URL", "");
			try {
				if (SysParaValueDetail == null || SysParaValueDetail.size() == 0) {
					btnDetail.setVisibility(View.GONE);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (!TextUtils.isEmpty(strMsg))
								Toast.makeText(getApplication(), strMsg, Toast.LENGTH_LONG).show();

						}
					});
					redirectTo();
				} else {
					mHandler.sendEmptyMessage(50);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(7);
				e.printStackTrace();
			} finally {
				mHandler.sendEmptyMessage(7);
			}
		}
	}
}

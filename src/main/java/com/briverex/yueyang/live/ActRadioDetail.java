/*
 * Shows one radio programme: onCreate reads the programme extras, prepares a WebView and sends
 * message 23, whose worker thread fetches the programme detail while messages 6 and 7 show and
 * hide the loading dialog. When the fetch returns items, message 2 copies the first item's
 * programme address into RadioUrl and loads its description HTML into the WebView. The play icon
 * runs UpdateTextTask, which hands RadioUrl to the shared AudioServiceController on the main
 * thread. Pausing, the back icon, a released touch on the page and onDestroy stop BroadcastService
 * or cancel notification 1. View changes made from worker threads go through mHandler or
 * runOnUiThread.
 */
package com.briverex.yueyang.live;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.briverex.yueyang.R;
import com.briverex.yueyang.entry.VideoDetailInfo;
import com.briverex.yueyang.live.biz.SearchPanelHistoryVideoDetailInfo;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;
import com.briverex.yueyang.utils.Utils;

import java.util.Calendar;

import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.LibVlcUtil;
import org.videolan.vlc.audio.AudioServiceController;
import org.videolan.vlc.util.VLCInstance;

public class ActRadioDetail extends OtherBaseActivity {
	protected static final String ACTION_SHOW_TEXTINFO = "org.videolan.vlc.gui.ShowTextInfo";
	protected static final String ACTION_SHOW_PROGRESSBAR = "org.videolan.vlc.gui.ShowProgressBar";
	protected static final String ACTION_HIDE_PROGRESSBAR = "org.videolan.vlc.gui.HideProgressBar";
	public static final String ACTION_SHOW_PLAYER = "org.videolan.vlc.gui.ShowPlayer";
	protected static final String ACTION_SHOW_PAUSE = "com.lbs.apps.zhcs.live.ShowPause";
	/**
	 * Result of the detail fetch, written by ThreadVideoDetail on its worker thread and read by
	 * setVideoDetail; only its first item is used.
	 */
	SearchPanelHistoryVideoDetailInfo VideoDetail;
	WebView wvContents;
	Dialog dialog;
	View layout;
	LinearLayout llWeb;
	ImageView ivPlay;
	ImageView ivPause;

	/**
	 * Programme address handed to the player; it keeps this initial value until setVideoDetail has
	 * run, so play pressed earlier loads this value.
	 */
	String RadioUrl = "";
	/**
	 * Key for the detail fetch, also passed to Utils.SetEvent; it stays null when the intent
	 * carries no extras.
	 */
	String programeID;
	String mainTitle;
	String videoUrl;
	String videoContents;
	String videoDefultImg;
	SharedPreferenceService mSharedPreferenceService;
	@Override
	protected void onResume() {
		super.onResume();
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_diantai);
		// On a CPU the player library reports as incompatible, or when its instance can't be
		// created, the screen keeps only its layout: no listeners, no WebView and no fetch are set
		// up.
		if (!LibVlcUtil.hasCompatibleCPU(this)) {
		} else {
			try {
				VLCInstance.getLibVlcInstance();
			} catch (LibVlcException e) {
				return;
			}
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				programeID = bundle.getString("programeID");
				mainTitle = bundle.getString("mainTitle");
				videoUrl = bundle.getString("videoUrl");
				videoDefultImg = bundle.getString("videoDefultImg");
				videoContents = bundle.getString("videoContents");
				initTitle(false, false, mainTitle, ActRadioDetail.this, "", 0);
			}
			Utils.SetEvent(this, programeID);
			layout = findViewById(R.id.ll_main);
			layout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						if (appS.context != null) {
				    		NotificationManager notifi = (NotificationManager)  appS.context.getSystemService(Context.NOTIFICATION_SERVICE);
				    		if(notifi!=null){
				    			notifi.cancel(1);
				    		}
						}	
						mHandler.sendEmptyMessage(32);
						PasueAudio pauseAudio = new PasueAudio(ActRadioDetail.this);
						pauseAudio.execute();
					}
					return false;
				}
			});
			initTitle(false, false, mainTitle, ActRadioDetail.this, "", 0);
			iv_Backup.setOnClickListener(btnClickListener);


			ivPlay = (ImageView)findViewById(R.id.iv_play_radio);
			ivPause = (ImageView)findViewById(R.id.iv_pause_radio);

			mSharedPreferenceService = new SharedPreferenceService(this);

			// Gives the appS.context checks in the touch, pause and back handlers a context to get
			// NotificationManager from.
			appS.context = this;

			ivPlay.setOnClickListener(btnClickListener);
			ivPause.setOnClickListener(btnClickListener);
			llWeb = (LinearLayout) this.findViewById(R.id.ll_web);

			// Built in code and added to ll_web only after its settings and client are configured.
			wvContents = new WebView(this);
			wvContents.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// Message 23 fetches the programme detail, showing the loading dialog until it is done.
			mHandler.sendEmptyMessage(23);

			WebSettings webSettings = wvContents.getSettings();
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setAllowFileAccess(false);
			webSettings.setGeolocationEnabled(false);
			webSettings.setSaveFormData(false);
			webSettings.setSupportZoom(false);
			webSettings.setJavaScriptEnabled(true);

			// Caching is off and onPageFinished clears the cache as well, so each description is
			// loaded without cached content.
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSettings.setAppCacheEnabled(false);
			wvContents.setWebViewClient(new WebViewClient() {
				// Returning false keeps links followed inside the description in this WebView.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					return false;
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// Message 7 hides the loading dialog once the description page has finished
					// rendering.
					super.onPageFinished(view, url);
					view.clearCache(true);
					mHandler.sendEmptyMessage(7);
				}
			});
			llWeb.addView(wvContents);
			// Records the programme title under play_name in the shared preferences.
			mSharedPreferenceService.put("play_name", mainTitle);
		}
	}
	@Override
	protected void onDestroy() {
		// Leaving the screen stops the same BroadcastService the pause icon stops.
		Intent svc = new Intent(this, BroadcastService.class);
		stopService(svc);
		super.onDestroy();
	}
	private View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Play swaps the icons first; UpdateTextTask then loads RadioUrl into the player
				// once its empty background step completes.
				case R.id.iv_play_radio:
					// The pause icon stays shown until something sends message 32.
					ivPlay.setVisibility(View.GONE);
					ivPause.setVisibility(View.VISIBLE);
					UpdateTextTask updateTextTask = new UpdateTextTask(ActRadioDetail.this);
					updateTextTask.execute();
					break;
				// Pause cancels notification 1 and stops BroadcastService before restoring the
				// play icon.
				case R.id.iv_pause_radio:
					if (appS.context != null) {
						NotificationManager notifi = (NotificationManager) appS.context.getSystemService(Context.NOTIFICATION_SERVICE);
						if (notifi != null) {
							notifi.cancel(1);
						}
					}
					Intent svc = new Intent(ActRadioDetail.this, BroadcastService.class);
					stopService(svc);
					ivPlay.setVisibility(View.VISIBLE);
					ivPause.setVisibility(View.GONE);
					break;
				case R.id.iv_backup:
					// Back cancels notification 1 when a context is stored, then closes the
					// screen.
					if (appS.context != null) {
						NotificationManager notifi = (NotificationManager) appS.context.getSystemService(Context.NOTIFICATION_SERVICE);
						if (notifi != null) {
							notifi.cancel(1);
						}
					}
					finish();
					break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 1 starts ThreadPlayer, 2 applies the fetched detail, 6 and 7 show and hide
			// the loading dialog, 23 starts the fetch thread and 32 restores the play icon.
			switch (msg.what) {
				case 1:
					ThreadPlayer player=new ThreadPlayer();
					player.start();
					break;
				case 2:
					setVideoDetail();
					break;
				case 6:
					showLoading(ActRadioDetail.this, "正在加载");
					break;
				case 7:
					hideLoading();
					break;
				case 23:
					// This local thread variable shadows the VideoDetail field only inside this
					// case; the field still receives the fetch result.
					ThreadVideoDetail VideoDetail = new ThreadVideoDetail();
					VideoDetail.start();
					break;
				case 32:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ivPlay.setVisibility(View.VISIBLE);
							ivPause.setVisibility(View.GONE);
						}
					});

					break;
				default:
					break;
			}
		}
	};

	public class ThreadPlayer extends Thread {
		public void run() {
			// When bUserCancel is false, starts UpdateTextTask, the same playback step the play
			// icon runs.
			if (!bUserCancel) {

				UpdateTextTask updateTextTask = new UpdateTextTask(ActRadioDetail.this);
				updateTextTask.execute();
			}
		}
	}
	private void setVideoDetail() {
		// Reached through message 2; with zero items nothing changes, otherwise the first item's
		// address goes to RadioUrl and its description is rendered as UTF-8 HTML against a fixed
		// base URL. Exceptions are printed and the screen is left as it was.
		if (VideoDetail.size() != 0) {
			try {
				final VideoDetailInfo item = VideoDetail.get(0);
				RadioUrl = item.getProgrameAdd();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						wvContents.loadDataWithBaseURL("http://app.example:8686/zhyy/%s.action", item.getProgrameDesc(), "text/html", "utf-8", null);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Stops BroadcastService in onPostExecute, on the main thread after an empty background step;
	 * the context argument is ignored.
	 */
	class PasueAudio extends AsyncTask<Void, Integer, Integer> {

		PasueAudio(Context context) {
		}

		protected void onPreExecute() {
		}

		protected Integer doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Integer integer) {
			Intent svc = new Intent(ActRadioDetail.this, BroadcastService.class);
			stopService(svc);
		}

		protected void onProgressUpdate(Integer... progress) {
		}
	}
	/**
	 * 电台播放任务
	 */
	class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {

		UpdateTextTask(Context context) {
		}

		protected void onPreExecute() {
		}

		protected Integer doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Integer integer) {
			// Runs on the main thread after the empty background step and loads RadioUrl into the
			// shared AudioServiceController instance.
			AudioServiceController c = AudioServiceController.getInstance();
			c.load(RadioUrl, false);
		}
		protected void onProgressUpdate(Integer... progress) {
		}
	}
	/**
	 * Fetches the programme detail of programeID off the main thread.
	 */
	public class ThreadVideoDetail extends Thread {
		public void run() {
			if (!bUserCancel) {
				// Message 6 goes out before the fetch; the finally block sends 7 on every exit
				// from the try block, including the early return after the no-programme toast.
				mHandler.sendEmptyMessage(6);
				Calendar calendar = Calendar.getInstance();
				calendar.getTime();
				// The fetch runs here on the worker thread; a null or empty result shows a toast
				// and skips message 2.
				VideoDetail = SearchPanelHistoryVideoDetailInfo.getInstance(ActRadioDetail.this, programeID);
				try {
					if (VideoDetail == null || VideoDetail.size() == 0) {
						// 没有新内容时显示提示
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "暂无节目信息", Toast.LENGTH_LONG).show();
							}
						});
						return;
					} else {
						mHandler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mHandler.sendEmptyMessage(7);
				}
			}
		}
	}
}

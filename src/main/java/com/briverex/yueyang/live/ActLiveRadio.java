/*
 * Shows one live radio program: a page of text or web content in a WebView, plus play and pause
 * buttons that start and stop BroadcastService. The program fields come from the launching
 * intent's extras. If those carry no stream URL, a worker thread looks the program up through
 * SearchPanelList, and mHandler then fills the screen and starts playback on the main thread.
 * Broadcasts from elsewhere switch which button is shown, and touching the background or web area
 * stops playback. Before any UI is built, onCreate checks the CPU and libVLC, and onDestroy stops
 * the service.
 */
package com.briverex.yueyang.live;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.PanelItem;
import com.briverex.yueyang.live.biz.SearchPanelList;
import com.briverex.yueyang.ui.title.base.OtherBaseActivity;
import com.briverex.yueyang.utils.Utils;

import java.util.Locale;

import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.LibVlcUtil;
import org.videolan.vlc.audio.AudioServiceController;
import org.videolan.vlc.interfaces.IAudioPlayer;
import org.videolan.vlc.util.VLCInstance;

/**
 * 电台实况
 * 
 */
public class ActLiveRadio extends OtherBaseActivity implements
		View.OnTouchListener, IAudioPlayer {
	/**
	 * Broadcast actions the receiver registered in onCreate listens for to switch the play/pause
	 * buttons.
	 */
	public static final String ACTION_SHOW_PLAYER = "com.lbs.apps.zhcs.live.ShowPlayer";
	protected static final String ACTION_SHOW_PAUSE = "com.lbs.apps.zhcs.live.ShowPause";
	WebView wvContents;
	View layout;
	LinearLayout llWeb;
	ImageView ivPlay;
	ImageView ivPause;
	/**
	 * Set by a touch that stops playback and cleared by exitHandler's message 8 a second later;
	 * while it is set, further touches do not repeat the stop.
	 */
	boolean bExitReady = false;
	Dialog dialog;

	/**
	 * Stays -1 when the package info lookup fails.
	 */
	private int mVersionNumber = -1;
	private static final String PREF_FIRST_RUN = "first_run";
	private static final String PREF_SHOW_INFO = "show_info";
	private SharedPreferences mSettings;
	private boolean mFirstRun = false;
	private boolean mDestroyed = false;
	/**
	 * Written by ThreadSearchRdaio on its worker thread and read by setDetailData on the main
	 * thread after message 2.
	 */
	SearchPanelList PaneList = null;
	int CurrentPage = 1;
	String programeID;
	String mainTitle;
	String videoUrl;
	String videoDefultImg;
	String videoContents;
	SharedPreferenceService mSharedPreferenceService;
	/**
	 * Shared by the back, play and pause buttons, told apart by view id.
	 */
	private android.view.View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_backup:
				// Cancels notification id 1 before leaving; the pause branch and onTouch do the
				// same.
				if (appS.context != null) {
					NotificationManager notifi = (NotificationManager) appS.context
							.getSystemService(appS.context.NOTIFICATION_SERVICE);
					if (notifi != null)
						notifi.cancel(1);
				}
				finish();
				break;
			case R.id.iv_play_radio:
				// A zero delay still posts the start to the main looper, so it runs after this
				// click returns.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						ivPlay.setVisibility(View.GONE);
						ivPause.setVisibility(View.VISIBLE);
						Intent intent = new Intent(ActLiveRadio.this,
								BroadcastService.class);
						intent.putExtra("play", "play");
						intent.putExtra("url", videoUrl);
						startService(intent);
					}
				}, 0l);
				break;
			case R.id.iv_pause_radio:
				if (appS.context != null) {
					NotificationManager notifi = (NotificationManager) appS.context
							.getSystemService(appS.context.NOTIFICATION_SERVICE);
					if (notifi != null)
						notifi.cancel(1);
				}
				// Stopping the service ends playback; the buttons are then swapped back by hand.
				Intent intent = new Intent(ActLiveRadio.this,
						BroadcastService.class);
				stopService(intent);
				ivPlay.setVisibility(View.VISIBLE);
				ivPause.setVisibility(View.GONE);
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 1 starts the lookup, 2 fills the page from the result, 6 shows and 7
			// hides the loading dialog. Handling runs on the main thread, so the views can be
			// touched here. Once the screen is destroyed, a late message is dropped.
			if (mDestroyed)
				return;
			switch (msg.what) {
			case 1:
				ThreadSearchRdaio thread1 = new ThreadSearchRdaio();
				thread1.start();
				break;
			case 2:
				hideLoading();
				setDetailData();
				break;
			case 6:
				showLoading(ActLiveRadio.this, "正在加载");
				break;
			case 7:
				hideLoading();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the loading dialog, queries category "1002" for programeID, and posts 2 only for a
	 * non-empty result. An empty or null result returns inside the try, yet the finally still
	 * posts 7, so the dialog is always closed.
	 */
	public class ThreadSearchRdaio extends Thread {
		public void run() {
			if (bUserCancel)
				return;
			mHandler.sendEmptyMessage(6);
			PaneList = SearchPanelList.getInstance(ActLiveRadio.this, "1002",
					programeID, "");
			try {
				if (PaneList == null || PaneList.size() == 0)
					return;
				mHandler.sendEmptyMessage(2);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				mHandler.sendEmptyMessage(7);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The audio service is bound again on every resume.
		AudioServiceController.getInstance().bindAudioService(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On an incompatible CPU the screen closes at once; super.onCreate is still called first
		// because Android requires it even when the activity finishes immediately.
		if (LibVlcUtil.hasCompatibleCPU(this) == false) {
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		// A NameNotFoundException leaves pinfo null and the version at -1.
		PackageInfo pinfo = null;
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (pinfo != null)
			mVersionNumber = pinfo.versionCode;

		// Get preferences
		mSettings = PreferenceManager.getDefaultSharedPreferences(this);

		// Remember the version on first run/update
		mFirstRun = mSettings.getInt(PREF_FIRST_RUN, -1) != mVersionNumber;
		// For example, a stored 5 and a current versionCode of 6 make this true and store 6; a
		// later launch of the same version reads 6 and skips the write.
		if (mFirstRun) {
			SharedPreferences.Editor editor = mSettings.edit();
			editor.putInt(PREF_FIRST_RUN, mVersionNumber);
			editor.commit();
		}

		// If the libVLC instance cannot be created, the activity closes the same way as for an
		// incompatible CPU.
		try {
			VLCInstance.getLibVlcInstance();
		} catch (LibVlcException e) {
			super.onCreate(savedInstanceState);
			finish();
			return;
		} // get libVLC instance

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_radio_live_detail);
		// Without extras every program field stays null, the title is not set and no lookup
		// starts.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			programeID = bundle.getString("programeID");
			mainTitle = bundle.getString("mainTitle");
			videoUrl = bundle.getString("videoUrl");
			videoDefultImg = bundle.getString("videoDefultImg");
			videoContents = bundle.getString("videoContents");

			// With no stream URL, message 1 starts the background lookup, which refills these
			// fields.
			if (videoUrl == null)
				mHandler.sendEmptyMessage(1);
			mSharedPreferenceService = new SharedPreferenceService(this);
			initTitle(false, false, mainTitle, this, "", 0);
			mSharedPreferenceService.put("play_name", mainTitle);
		}

		Utils.SetEvent(this, programeID);
		iv_Backup.setVisibility(View.VISIBLE);
		iv_Backup.setOnClickListener(btnClickListener);

		layout = findViewById(R.id.iv_radio_bg);
		layout.setOnTouchListener(this);
		ivPlay = (ImageView) findViewById(R.id.iv_play_radio);
		ivPause = (ImageView) findViewById(R.id.iv_pause_radio);

		YYApplication.getInstance().addActivity(this);
		// appS.context is what the notification-cancel code in this class reads.
		appS.context = this;
		ivPlay.setOnClickListener(btnClickListener);
		ivPause.setOnClickListener(btnClickListener);

		// Registered only on this path; the early-return paths above never reach it.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_SHOW_PAUSE);
		filter.addAction(ACTION_SHOW_PLAYER);
		registerReceiver(messageReceiver, filter);

		llWeb = (LinearLayout) findViewById(R.id.ll_web);
		llWeb.setOnTouchListener(this);
		// The WebView is built in code and added to llWeb so that it fills the container.
		wvContents = new WebView(this);
		wvContents.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		WebSettings mWebSettings = wvContents.getSettings();
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setAllowFileAccess(false);
		mWebSettings.setGeolocationEnabled(false);
		mWebSettings.setSaveFormData(false);
		mWebSettings.setSupportZoom(false);
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebSettings.setAppCacheEnabled(false);
		
		// With a URL already known, the loading dialog stays up until onPageFinished posts 7.
		if (videoUrl != null)
			mHandler.sendEmptyMessage(6);
		wvContents.setWebViewClient(new WebViewClient() {
			
			// Returning false lets the WebView itself follow every link.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String fallingUrl) {
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The cache is cleared after every page, on top of the no-cache settings above.
				view.clearCache(true);
				mHandler.sendEmptyMessage(7);
			}
		});
		llWeb.addView(wvContents);
		if (videoContents != null)
			if(videoContents.toLowerCase(Locale.CHINA).startsWith("http"))
				wvContents.loadUrl(videoContents);
			else
				wvContents.loadDataWithBaseURL("http://app.radio.example:8686/zhyy/%s.action", videoContents,
					"text/html", "utf-8", null);
	}

	@Override
	protected void onDestroy() {
		// Set first so that queued mHandler messages and the delayed start in setDetailData are
		// dropped.
		mDestroyed = true;
		Intent i = new Intent(this, BroadcastService.class);
		stopService(i);
		try {
			// Throws IllegalArgumentException when onCreate returned early and never registered
			// the receiver.
			unregisterReceiver(messageReceiver);
		} catch (IllegalArgumentException e) {
			// 忽略接收器未注册的异常
		}
		super.onDestroy();
		
	}

	/**
	 * Replaces all program fields from the first lookup result, retitles the screen, reloads the
	 * content and then starts playback. Any exception, such as from a null PaneList, is only
	 * printed.
	 */
	private void setDetailData() {
		try {
			if (PaneList.size() != 0) {
				PanelItem newsitem = PaneList.get(0);
				this.programeID = newsitem.getId();
				this.mainTitle = newsitem.getTitle();
				this.videoUrl = newsitem.getVideoUrl();
				this.videoDefultImg = newsitem.getImgUrl();
				this.videoContents = newsitem.getVideoVideoContents();
				initTitle(false, false, mainTitle, this, "", 0);
				if (videoContents != null)
					if(videoContents.toLowerCase(Locale.CHINA).startsWith("http"))
						wvContents.loadUrl(videoContents);
					else
						wvContents.loadDataWithBaseURL("http://app.radio.example:8686/zhyy/%s.action", videoContents,
							"text/html", "utf-8", null);
				// Playback starts on the next looper turn unless the screen has been destroyed by
				// then.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mDestroyed)
							return;
						Intent intent = new Intent(ActLiveRadio.this,
								BroadcastService.class);
						intent.putExtra("play", "play");
						intent.putExtra("url", videoUrl);
						startService(intent);
					}
				}, 0l);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs on the main thread, so it can change the buttons' visibility directly.
	 */
	private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// ACTION_SHOW_PLAYER shows the play button and ACTION_SHOW_PAUSE the pause button, each
			// hiding the other, compared without regard to case.
			if (action.equalsIgnoreCase(ACTION_SHOW_PLAYER)) {
				ivPlay.setVisibility(View.VISIBLE);
				ivPause.setVisibility(View.GONE);
			} else if (action.equalsIgnoreCase(ACTION_SHOW_PAUSE)) {
				ivPlay.setVisibility(View.GONE);
				ivPause.setVisibility(View.VISIBLE);
			}
		}

	};

	/**
	 * Every touch-down on the background or web container stops playback and shows the play
	 * button. The method returns true, so the event is always consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Each touch-down queues its own reset one second later. For example, downs at 0 ms
			// and 500 ms stop playback only once; the 0 ms message clears the flag at 1000 ms, and
			// the 500 ms one clears it again at 1500 ms.
			exitHandler.sendEmptyMessageDelayed(8, 1000);
			if (!bExitReady) {
				if (appS.context != null) {
					NotificationManager notifi = (NotificationManager) appS.context
							.getSystemService(appS.context.NOTIFICATION_SERVICE);
					if (notifi != null)
						notifi.cancel(1);
				}
				ivPlay.setVisibility(View.VISIBLE);
				ivPause.setVisibility(View.GONE);
				bExitReady = true;
				Intent intent = new Intent(this, BroadcastService.class);
				stopService(intent);
			}

		} else if (event.getAction() == MotionEvent.ACTION_UP) {

		}

		return true;
	}

	/**
	 * Handles only message 8, which re-arms the touch-to-stop behaviour.
	 */
	private Handler exitHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 8: {
				bExitReady = false;
				break;
			}
			}
		}

	};

	/**
	 * IAudioPlayer callbacks are implemented as no-ops, so service progress does not change this
	 * screen.
	 */
	@Override
	public void update() {
	}

	@Override
	public void updateProgress() {
	}
}

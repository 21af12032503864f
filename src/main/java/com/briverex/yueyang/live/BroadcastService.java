/*
 * Runs a background service that plays an audio stream through a LibVLC instance. Each start
 * intent carries a "play" command: "play", "pause", "playing" or "stop". The command saves its
 * state to shared preferences, updates the RadioNotification and broadcasts a ShowPause or
 * ShowPlayer action so the screens can switch their button. A phone-state listener pauses playback
 * when a call starts. The static flags isRun and playing are shared with the rest of the app, and
 * onDestroy clears the same stored playback keys that "stop" clears.
 */
package com.briverex.yueyang.live;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.briverex.yueyang.application.YYApplication;

import io.vov.vitamio.MediaPlayer;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.vlc.util.VLCInstance;

public class BroadcastService extends Service {

	private MediaPlayer player = null;
	private LibVLC mLibVLC;
	private TelephonyManager mTelephonyManager;
	private SharedPreferenceService mSharedPreferenceService;
	private RadioNotification mRadioNotification;
	/**
	 * Call state read just after a "play" command starts the stream; the listener treats a return
	 * to this state like idle and does not pause for it.
	 */
	private int mInitialCallState;
	/**
	 * Static, so other classes can read them. playing is true after a stream starts or resumes and
	 * false after pause, stop or destroy, and the call listener resumes playback only while it is
	 * true.
	 */
	public static Boolean isRun = true;
	public static Boolean playing = false;
	private Context context;
	private String play;
	private String url;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	public void onCreate() {
		try {
			// If this throws, mLibVLC stays null; the pause command and onDestroy check for that.
			mLibVLC = VLCInstance.getLibVlcInstance();
		} catch (LibVlcException e) {
			e.printStackTrace();
		}
		mRadioNotification = new RadioNotification(this);
		mSharedPreferenceService = SharedPreferenceService.getInstance(this);
		context = this;
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Registering for call state can throw SecurityException; catching it lets the service run
		// without pausing for calls.
		try { mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE); } catch (SecurityException e) { e.printStackTrace(); }
		super.onCreate();
	}

	public void onDestroy() {
		if (mLibVLC != null) mLibVLC.stop();
		// Unregisters the listener so it no longer fires once the service is gone.
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		isRun = false;
		mSharedPreferenceService.put("broadcast_module", "");
		mSharedPreferenceService.put("broadcast_play", "");
		mSharedPreferenceService.put("live_play_zone", 0);
		mSharedPreferenceService.put("live_play_position", -1);
		mSharedPreferenceService.put("live_play_id", "");
		mSharedPreferenceService.put("play_program", "");
		mSharedPreferenceService.put("vod_play_position", -1);
		mSharedPreferenceService.put("vod_play_id", "");
		playing = false;
		mRadioNotification.remove();
		Intent intent = new Intent();
		intent.setAction("com.lbs.apps.zhcs.live.ShowPlayer");
		context.getApplicationContext().sendBroadcast(intent);
		super.onDestroy();
	}

	// Pauses playback on an incoming or active call and resumes it once the line is idle again
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_IDLE
					|| state == mInitialCallState) {
				// Resumes only on idle with playing still true, so a stream the user paused stays
				// paused. If playback began during a call, the initial state is OFFHOOK, and later
				// OFFHOOK callbacks neither pause nor resume.
				if(state== TelephonyManager.CALL_STATE_IDLE&&playing){
					mLibVLC.play();
				}
			} else {if(mLibVLC!=null)mLibVLC.pause();
				Intent intent = new Intent("com.lbs.apps.zhcs.telephone");
				sendBroadcast(intent);
			}
		}
	};

	/**
	 * A null or empty URL does nothing: playing is unchanged and no notification is shown.
	 * Otherwise the notification is shown in mode 0, which displays its pause button.
	 */
	private void playMusic(String string, Context context) throws Exception {
		YYApplication mainLBS = ((YYApplication) getApplication());
		if (!TextUtils.isEmpty(string)) {
			mLibVLC.playMRL(string);
			playing = true;
			mRadioNotification.show(BroadcastService.this, 0);
		}

	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// play must be non-null because equals is called on it; url may be null.
		url = intent.getStringExtra("url");
		play = intent.getStringExtra("play");
		// The raw command is saved before any branch runs.
		mSharedPreferenceService.put("broadcast_play", play);

		if (play.equals("play")) {
			// Releases any Vitamio player before a new stream starts, so at most one player is
			// held.
			if (player != null) {
				player.stop();
				player.release();
				player = null;
			}
		}
		if (play.equals("play")) {
			try {
				playMusic(url, context);
				// Sampled after the stream starts, so a call already in progress does not trigger
				// an immediate pause.
				mInitialCallState = mTelephonyManager.getCallState();
				Intent intent2 = new Intent();
				intent2.setAction("com.lbs.apps.zhcs.live.ShowPause");
				context.getApplicationContext().sendBroadcast(intent2);

				// The system does not recreate the service after killing it.
				return START_NOT_STICKY;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (play.equals("pause")) {
			// With no LibVLC, pause returns early without a notification or broadcast.
			if (mLibVLC == null) return START_NOT_STICKY;
			// Mode 1 shows the play button, which sends "playing" back to this service.
			mRadioNotification.show(BroadcastService.this, 1);
			mLibVLC.pause();
			playing = false;
			Intent soundIntent1 = new Intent("com.lbs.apps.zhcs.media.state");
			soundIntent1.putExtra("state", play);
			this.sendBroadcast(soundIntent1);
			Intent intent1 = new Intent();
			intent1.setAction("com.lbs.apps.zhcs.live.ShowPlayer");
			context.getApplicationContext().sendBroadcast(intent1);
			return START_NOT_STICKY;
		}
		if (play.equals("playing")) {
			if (mLibVLC != null) {
				mRadioNotification.show(BroadcastService.this, 0);
				mLibVLC.play();
				playing = true;
				Intent soundIntent = new Intent("com.lbs.apps.zhcs.media.state");
				soundIntent.putExtra("state", play);
				this.sendBroadcast(soundIntent);
				Intent intent1 = new Intent();
				intent1.setAction("com.lbs.apps.zhcs.live.ShowPause");
				context.getApplicationContext().sendBroadcast(intent1);
				return START_NOT_STICKY;
			} else {
				try {
					playMusic(url, context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Clears the same keys as onDestroy. stopSelf then ends the service, so onDestroy repeats
		// the reset and the ShowPlayer broadcast.
		if (play.equals("stop")) {
			if (player != null) {
				player.release();
				player = null;
			}
			isRun = false;
			mSharedPreferenceService.put("broadcast_module", "");
			mSharedPreferenceService.put("broadcast_play", "");
			mSharedPreferenceService.put("live_play_zone", 0);
			mSharedPreferenceService.put("live_play_position", -1);
			mSharedPreferenceService.put("live_play_id", "");
			mSharedPreferenceService.put("play_program", "");
			mSharedPreferenceService.put("vod_play_position", -1);
			mSharedPreferenceService.put("vod_play_id", "");
			playing = false;
			stopSelf();
			Intent intent1 = new Intent();
			intent1.setAction("com.lbs.apps.zhcs.live.ShowPlayer");
			context.getApplicationContext().sendBroadcast(intent1);
			return START_STICKY;
		}
		// Any unknown command is ignored.
		return START_NOT_STICKY;
	}

}

/*
 * Polls PushActivity.loading_process every 500 ms on the main looper and redraws one notification
 * with that percentage, stopping the service at 100. Each start creates the channel on Android 8
 * and later and restarts the polling loop.
 */
package com.briverex.yueyang.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.briverex.yueyang.R;

/**
 * 更新包下载进度通知: PushActivity关闭后下载仍在继续(进度见PushActivity.loading_process),
 * 本服务在通知栏显示进度, 完成后结束.
 */
public class DownloadService extends Service {
	private static final int NOTIFY_ID = 1002;
	private static final String CHANNEL = "update_download";
	private final Handler handler = new Handler(Looper.getMainLooper());
	private NotificationManager manager;

	private final Runnable update = new Runnable() {
		@Override
		public void run() {
			int progress = PushActivity.loading_process;
			boolean done = progress >= 100;
			// The notification is ongoing only below 100, so the finished notice can be swiped
			// away.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(DownloadService.this, CHANNEL)
					.setSmallIcon(R.mipmap.ic_launcher)
					.setContentTitle(getString(R.string.app_name))
					.setContentText(done ? "下载完成" : "正在下载 " + progress + "%")
					.setProgress(100, progress, false)
					.setOngoing(!done);
			// The same id is used each time, so the notification is updated in place rather than
			// stacked.
			manager.notify(NOTIFY_ID, builder.build());
			if (done) {
				stopSelf();
			} else {
				handler.postDelayed(this, 500);
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
		}
		// Clearing first keeps a second start from running two loops at once.
		handler.removeCallbacks(update);
		handler.post(update);
		// The system does not restart the service if it is killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Stops the loop so it cannot post after the service is gone.
		handler.removeCallbacks(update);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

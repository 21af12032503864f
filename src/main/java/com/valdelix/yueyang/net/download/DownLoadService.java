/*
 * Android service that runs one download at a time and installs the result. startService passes
 * the URL and the download path as extras, and onStartCommand ignores new starts while a download
 * is pending or running. It hands the job to DownLoadUtil and relays start and progress to
 * EventBus subscribers. On finish it launches the installer, and onDestroy cancels any download in
 * progress.
 */
package com.valdelix.yueyang.net.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.valdelix.yueyang.R;
import com.valdelix.yueyang.data.eventbus.DownloadProgressEvent;
import com.valdelix.yueyang.data.eventbus.DownloadStartEvent;
import com.valdelix.yueyang.util.FileUtil;
import com.valdelix.yueyang.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class DownLoadService extends Service {

    private final String tag = getClass().getSimpleName();

    public static final String FILE_URL = "file_url";//下载的url
    public static final String LOCAL_PATH = "local_path";//下载文件存储的路径

    private final int NOTIFICATION_ID = 101;
    private boolean isDownloading = false;
    private boolean waitingDownload = false;
    private NotificationManager manager;
    private NotificationCompat.Builder builder;

    public static void startService(Context context, String url) {
        Intent intent = new Intent(context, DownLoadService.class);
        intent.putExtra(FILE_URL, url);
        // The target path is taken from FileUtil at the moment this is called.
        intent.putExtra(LOCAL_PATH, FileUtil.Companion.getDownloadPath(context));
        context.startService(intent);
    }

    public static void stopService(Context context){
        Intent intent =new Intent(context,DownLoadService.class);
        context.stopService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // waitingDownload is set immediately and isDownloading only once startDownload fires, so a
        // second start is dropped both before and after the first bytes arrive.
        if (isDownloading || waitingDownload) {
            // With START_NOT_STICKY the system does not recreate the service to redeliver this
            // start if it is killed.
            return START_NOT_STICKY;
        }
        waitingDownload = true;

        // Expects the intent built by startService, carrying both extras.
        String url = intent.getStringExtra(FILE_URL);
        String path = intent.getStringExtra(LOCAL_PATH);
        DownLoadUtil.getInstance().download(url, path, new DownLoadListener() {
            @Override
            public void startDownload(long contentLength) {
                LogUtil.i(tag, "startDownload!!!");
                Toast.makeText(getApplicationContext(), "开始下载安装包！", Toast.LENGTH_LONG).show();

                // Moves the state from waiting to downloading.
                isDownloading = true;
                waitingDownload = false;
                EventBus.getDefault().post(new DownloadStartEvent());
            }

            @Override
            public void onProgress(int progress) {
                LogUtil.i(tag, "onProgress!!! progress=" + progress);
                // Each progress value goes out as its own event.
                EventBus.getDefault().post(new DownloadProgressEvent(progress));
            }

            @Override
            public void finishDownLoad(String path) {
                LogUtil.i(tag, "finishDownLoad!!! path=" + path);
                // Clearing both flags lets the next start command begin a new download.
                isDownloading = false;
                waitingDownload = false;
                //安装apk
                InstallUtil.installApk(DownLoadService.this, path);
                stopForeground(true);
            }

            @Override
            public void onFail(String errMsg) {
                LogUtil.i(tag, "onFail errMsg=" + errMsg);
                isDownloading = false;
                waitingDownload = false;
                stopForeground(true);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDownloading = false;
        // Cancels through the shared DownLoadUtil instance, so destroying the service stops the
        // download it started.
        DownLoadUtil.getInstance().stopDownload();
        stopForeground(true);
    }

    private Notification createNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("download_channel_01", "download",
                    NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }

        builder = new NotificationCompat.Builder(this, "download_channel_01");
        builder.setContentTitle(getResources().getString(R.string.app_name));
        builder.setContentText("开始下载安装包...");
        builder.setProgress(100, 0, false);
        builder.setSmallIcon(R.mipmap.ic_launcher);

        return builder.build();
    }

}

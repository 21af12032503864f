/*
 * Builds and posts the single ongoing notification for the radio player, using a custom
 * RemoteViews layout. The title and description come from the stored "play_program" and
 * "play_name" values. The comefrom argument picks which of the play and pause buttons is visible
 * and which command it sends back to BroadcastService. The cancel button always sends "stop".
 * remove cancels the notification by the same fixed ID.
 */
package com.briverex.yueyang.live;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.briverex.yueyang.R;

public class RadioNotification {
    /**
     * With one fixed ID, each show replaces the previous notification and remove cancels it.
     */
    private static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    private RemoteViews mRemoteView;
    private SharedPreferenceService mSharedPreferenceService;

    public RadioNotification(Context context) {
        mSharedPreferenceService = SharedPreferenceService.getInstance(context);
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a channel is required; the builder below uses the same "radio" channel
        // ID, at low importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) mNotificationManager.createNotificationChannel(new NotificationChannel("radio", "电台", NotificationManager.IMPORTANCE_LOW));
    }

    public void remove() {
        mNotificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * comefrom 0 means playing: the pause button is shown and sends "pause". comefrom 1 means
     * paused: the play button is shown and sends "playing". Any other value binds neither button.
     */
    @SuppressWarnings("deprecation")
    public void show(Context context, int comefrom) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mRemoteView = new RemoteViews(context.getPackageName(),
                    R.layout.radio_notification_layout);
            // Each text is set only when the stored value is non-empty; otherwise the layout's
            // default text stays.
            if (!TextUtils.isEmpty(mSharedPreferenceService.get("play_program",
                    "")))
                mRemoteView.setTextViewText(R.id.notify_title,
                        mSharedPreferenceService.get("play_program", ""));
            if (!TextUtils
                    .isEmpty(mSharedPreferenceService.get("play_name", "")))
                mRemoteView.setTextViewText(R.id.notify_desc,
                        mSharedPreferenceService.get("play_name", ""));
            if (comefrom == 0) {
                Intent pauseitent = new Intent(context, BroadcastService.class);
                pauseitent.setAction(Intent.ACTION_MAIN);
                pauseitent.addCategory(Intent.CATEGORY_LAUNCHER);
                pauseitent.putExtra("play", "pause");
                // PendingIntents are matched by intent identity, not by extras. Request codes 1, 0
                // and 2 therefore keep the pause, play and cancel intents apart.
                // FLAG_CANCEL_CURRENT replaces an older intent with the same code, so its extras
                // are current.
                PendingIntent pendingIntent1 = PendingIntent.getService(
                        context, 1, pauseitent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                mRemoteView.setViewVisibility(R.id.notify_play, View.GONE);
                mRemoteView.setViewVisibility(R.id.notify_pause, View.VISIBLE);
                mRemoteView.setOnClickPendingIntent(R.id.notify_pause,
                        pendingIntent1);
            }
            if (comefrom == 1) {
                Intent playIntent = new Intent(context, BroadcastService.class);
                playIntent.putExtra("play", "playing");
                PendingIntent pendingIntent = PendingIntent.getService(context,
                        0, playIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                mRemoteView.setViewVisibility(R.id.notify_play, View.VISIBLE);
                mRemoteView.setViewVisibility(R.id.notify_pause, View.GONE);
                mRemoteView.setOnClickPendingIntent(R.id.notify_play,
                        pendingIntent);
            }

            Intent cancelIntent = new Intent(context, BroadcastService.class);
            cancelIntent.putExtra("play", "stop");
            PendingIntent pendingIntent2 = PendingIntent.getService(context, 2,
                    cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mRemoteView.setOnClickPendingIntent(R.id.notify_cancel,
                    pendingIntent2);

            // On O and later the builder attaches the channel; earlier versions use the plain
            // constructor. The fields below are then set directly on the notification.
            mNotification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, "radio").build() : new Notification();
            mNotification.icon = R.drawable.ic_launcher;
            // Ongoing and no-clear, so the user cannot swipe the notification away; only remove or
            // the cancel button ends it.
            mNotification.flags = Notification.FLAG_ONGOING_EVENT
                    | Notification.FLAG_NO_CLEAR;
            mNotification.contentView = mRemoteView;
        }
        Intent mIntent = new Intent(context, ActLiveRadio.class);
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }
}

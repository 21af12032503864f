/*
 * Sends the push library's message and notification-click broadcasts to this app's package, the
 * way the push service delivers them, and checks which screen the app's receiver opens. deliver()
 * lets the looper run the broadcast and asserts the class of the next activity started from the
 * application context. It then builds that activity from the intent the receiver produced, so each
 * screen sees exactly the extras the receiver put on it.
 */
package com.briverex.yueyang.push;

import static com.briverex.yueyang.user.UserFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The push service's broadcasts to the app's declared receiver open the popup and the detail screens. */
@RunWith(HostRunner.class)
public class PushReceiverTest {

    /** Sends the push service's broadcast and starts the screen that the app opened. */
    private static <T extends Activity> T deliver(Intent push, Class<T> screen) {
        // setPackage makes the broadcast explicit to this app, so it reaches the app's declared
        // receiver.
        app().sendBroadcast(push.setPackage(app().getPackageName()));
        tick(100);
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void messageOpensThePopup() {
        // The message payload is a JSON string; its notifyId must arrive on the popup intent as an
        // int extra.
        PushActivity p = deliver(new Intent(PushMessageReceiver.ACTION_MESSAGE)
                .putExtra("message", "{\"type\":\"0\",\"msg_contents\":\"明日南湖大道封路施工\",\"seq\":\"7\",\"notifyId\":3}"),
                PushActivity.class);
        assertEquals("明日南湖大道封路施工", text(p, R.id.tv_msg));
        assertEquals(3, p.getIntent().getIntExtra("notifyId", 0));
    }

    @Test
    public void notificationClickOpensItsDetail() {
        // A click whose custom content has type "0" opens ActPushDetail, with the title, the
        // description and the content's date placed in its fields.
        ActPushDetail detail = deliver(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICK)
                .putExtra("title", "停水通知").putExtra("description", "停水通知正文")
                .putExtra("custom_content", "{\"type\":\"0\",\"date\":\"2025-12-05\",\"messagepushseq\":\"1\"}"),
                ActPushDetail.class);
        assertEquals("停水通知", text(detail, R.id.tv_push_title));
        assertEquals("停水通知正文", text(detail, R.id.tv_msg));
        assertEquals("2025-12-05", text(detail, R.id.tv_push_date));

        // A click with type "4" opens ActCFDetail instead; its web view, the first child of
        // ll_web, loads the url from the custom content.
        ActCFDetail web = deliver(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICK).putExtra("title", "公告")
                .putExtra("custom_content", "{\"type\":\"4\",\"url\":\"https://h5.portal.example/notice.html\",\"messagepushseq\":\"1\"}"),
                ActCFDetail.class);
        ViewGroup page = web.findViewById(R.id.ll_web);
        assertEquals("https://h5.portal.example/notice.html", shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
    }
}

/*
 * Drives PushActivity directly with the extras the push host would put on its intent, one test per
 * message type: "3" for news, "0" for a plain message, "2" for an update and "9" for a forced
 * logout. popup() builds the activity from a Bundle made by push(), which sets only the type and
 * the text, and each test adds the extras its type reads. seenTime() searches the signed-in
 * customer's list from SearchMyMessage for a sequence number and returns its seen time, or null
 * when no row has that sequence.
 */
package com.briverex.yueyang.push;

import static com.briverex.yueyang.user.UserFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.briverex.yueyang.Host;
import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;
import com.briverex.yueyang.main.utils.HomeClickEventModule;
import com.briverex.yueyang.news.ActNewsWebDetail;
import com.briverex.yueyang.user.ActUserLogin;
import com.briverex.yueyang.user.biz.SearchMyMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** The push popup by type, as the host starts it with its extras. */
@RunWith(HostRunner.class)
public class PushPopupTest {

    private static PushActivity popup(Bundle extras) {
        return Robolectric.buildActivity(PushActivity.class, new Intent().putExtras(extras)).setup().get();
    }

    private static Bundle push(String type, String text) {
        Bundle b = new Bundle();
        b.putString("type", type);
        b.putString("msg_contents", text);
        return b;
    }

    private static String seenTime(String seq) {
        SearchMyMessage mine = SearchMyMessage.getInstance(app(), app().customerId, "0", "0");
        for (int i = 0; i < mine.size(); i++) {
            if (mine.get(i).getMessagepushseq().equals(seq)) return mine.get(i).getSeetime();
        }
        return null;
    }

    @Test
    public void newsPushOpensTheNewsAndComesBackToThisApp() {
        register();
        // The list must hold at least one message for the new customer, since get(0) is taken; the
        // news popup marks that message as read.
        String seq = SearchMyMessage.getInstance(app(), app().customerId, "0", "0").get(0).getMessagepushseq();
        Bundle news = push("3", "岳阳楼景区延长冬季开放时间");
        news.putString("news_id", "5002");
        news.putString("seq", seq);
        PushActivity p = popup(news);
        assertEquals("岳阳楼景区延长冬季开放时间", ((TextView) p.findViewById(R.id.tv_msg)).getText().toString());
        // The read mark is set on the server while the popup stays open, so the test polls until
        // the seen time is filled in.
        Host.waitUntil("the read mark", () -> !seenTime(seq).isEmpty());

        // Confirming starts two activities in order: first an intent addressed to this app's own
        // package, then the news detail carrying the news id inside a HomeClickEventModule. The
        // popup then finishes.
        p.findViewById(R.id.btn_push_ok).performClick();
        Intent home = shadowOf(p).getNextStartedActivity();
        assertEquals(app().getPackageName(), home.getPackage());
        Intent detail = shadowOf(p).getNextStartedActivity();
        assertEquals(ActNewsWebDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("5002", ((HomeClickEventModule) detail.getSerializableExtra("newsItem")).getNewsid());
        assertTrue(p.isFinishing());
    }

    @Test
    public void messagePushShowsTheNewestOfItsKind() {
        PushActivity p = popup(push("0", "第一条"));
        // A later broadcast of the same type replaces the shown text; tick lets the main looper
        // deliver it.
        p.sendBroadcast(new Intent(PushActivity.ACTION_PUSH_LIST).putExtra("content", "第二条").putExtra("sType", "0"));
        tick(100);
        assertEquals("第二条", ((TextView) p.findViewById(R.id.tv_msg)).getText().toString());
    }

    @Test
    public void updatePushDownloadsAndInstalls() {
        Bundle update = push("2", "发现新版本");
        update.putString("msg_url", "http://app.server.example:8686/zhyy/download/yueyang.apk");
        PushActivity p = popup(update);
        // The update type starts downloading as soon as the popup is created; the install intent
        // appears only when the download is done, by which point the progress reads 100.
        Host.waitUntil("the download", () -> shadowOf(p).peekNextStartedActivity() != null);
        Intent install = shadowOf(p).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("from the app's own folder", "content://com.briverex.yueyang.fileprovider/download/zhcs.apk", install.getData().toString());
        assertEquals(100, PushActivity.loading_process);

        shadowOf(p).clearStartedServices(); // the app's start started LogService
        p.findViewById(R.id.btn_push_ok).performClick();
        Intent service = shadowOf(p).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // Robolectric records a started service without running it, so the recorded intent is
        // replayed into a DownloadService built here; startCommand(0, 1) passes no flags and start
        // id 1.
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        tick(100);
        NotificationManager nm = (NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertEquals("下载完成", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text"));
        // After the download the service's notification shows the completion text, and the service
        // has stopped itself.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void logoutPushLogsOutAndOffersTheLogin() {
        register();
        // The logout type clears the login state and the stored customer id when the popup is
        // created, before any button is pressed.
        PushActivity p = popup(push("9", "您的账号已在其他设备登录"));
        assertFalse(app().bLogin);
        assertEquals("", app().getPrefString("customerId"));
        p.findViewById(R.id.btn_push_ok).performClick();
        assertEquals(ActUserLogin.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }
}

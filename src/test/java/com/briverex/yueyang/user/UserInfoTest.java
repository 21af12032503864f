/*
 * Checks the settings screen through UserFlow's helpers. Sign-in adds points once a day. Logout
 * finishes the screen, clears the login preferences and sends a logout broadcast. The version row
 * opens an update dialog whose OK button hands the download to a viewer. The cache size is read
 * and cleared. While logged out, the feedback row leads to the login screen and the about row
 * leads to ActAbout.
 */
package com.briverex.yueyang.user;

import static com.briverex.yueyang.user.UserFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.briverex.yueyang.Host;
import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;

/** Settings: points and name, daily sign-in, cache size and clearing, update check, logout. */
@RunWith(HostRunner.class)
public class UserInfoTest {

    private static String text(ActUserInfo a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void signsInOnceADayThenLogsOut() {
        register();
        ActUserInfo a = Robolectric.buildActivity(ActUserInfo.class).setup().get();
        assertEquals(app().userName, text(a, R.id.tv_info));
        // Before any sign-in, the label carries leading spaces and a unit. After a sign-in it
        // shows just the number.
        assertEquals("   0积分", text(a, R.id.tv_jifen));

        tap(a, R.id.iv_qiandao);
        // The sign-in goes to the server, so the test polls the latest toast rather than checking
        // right after the tap.
        Host.waitUntil("the sign-in", () -> toast().startsWith("签到成功"));
        assertEquals("5", text(a, R.id.tv_jifen));
        assertEquals("5", app().getPrefString("jifen"));
        // A second sign-in on the same day must be refused and leave the points at 5.
        tap(a, R.id.iv_qiandao);
        Host.waitUntil("the second sign-in", () -> toast().equals("今天已经签到"));
        assertEquals("5", app().jifen);

        tap(a, R.id.btn_logout);
        // No wait is needed, because the 600 ms tick inside tap() already lets the logout run.
        assertTrue(a.isFinishing());
        assertFalse(app().bLogin);
        assertEquals("", app().getPrefString("customerId"));
        assertFalse(app().getPrefBoolean("prefLogin"));
        // Every broadcast sent so far is searched, so the logout intent does not have to be the
        // latest one.
        assertTrue(shadowOf(app()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.lbs.apps.zhcs.login.logout".equals(i.getAction())));
    }

    @Test
    public void versionRowOffersTheNewerReleaseAndItsOkHandsOnTheDownload() {
        ActUserInfo a = Robolectric.buildActivity(ActUserInfo.class).setup().get();
        assertEquals("V5.2.4", text(a, R.id.tv_version));
        tap(a, R.id.ll_version);
        // The dialog is built from the server's reply, so it is polled for.
        Host.waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog text is the newest version followed by each change line, each ending in a
        // newline.
        assertEquals("最新版本:5.3.0\n\n更新内容\n1. 新增短视频频道\n2. 修复已知问题\n",
                ((TextView) shown.findViewById(R.id.umeng_update_content)).getText().toString());
        shown.findViewById(R.id.umeng_update_id_ok).performClick();
        // OK starts no download itself. It starts an ACTION_VIEW intent carrying the file's link.
        Intent download = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://update.pgyer.example/download/yueyang-5.3.0.apk", download.getDataString());
    }

    @Test
    public void showsAndClearsTheCache() throws Exception {
        // The file sits in a subfolder, so the size shown has to count nested folders.
        File junk = new File(app().getCacheDir(), "junk/pic.bin");
        junk.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(junk, "rw")) {
            // 3 × 512 × 1024 = 1,572,864 bytes, which is 1.5 × 1024 × 1024 and is shown with one
            // decimal as "1.5M".
            f.setLength(3 * 512 * 1024);
        }
        ActUserInfo a = Robolectric.buildActivity(ActUserInfo.class).setup().get();
        assertEquals("1.5M", text(a, R.id.tv_size));

        tap(a, R.id.ll_memory);
        // A further second on top of tap()'s 600 ms lets the clearing and the relabel run.
        tick(1000);
        assertFalse(junk.exists());
        assertEquals("0.0M", text(a, R.id.tv_size));
    }

    @Test
    public void loggedOutRowsAskForTheLogin() {
        app().ClearData();
        ActUserInfo a = Robolectric.buildActivity(ActUserInfo.class).setup().get();
        // Without a login, the feedback row starts the login screen instead of its own page.
        tap(a, R.id.ll_yijian);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActUserLogin.class.getName(), next.getComponent().getClassName());
        tap(a, R.id.ll_about);
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActAbout.class.getName(), next.getComponent().getClassName());
        // The about row needs no login and passes "0" as its extra.
        assertEquals("0", next.getStringExtra("msg_about"));
    }
}

/*
 * Calls the methods of the "Android" JavaScript interface directly, as a page's script would, on a
 * web screen opened over the main screen. The checks cover the activities started, the toolbar
 * title and share button, the token preference, the clipboard, the saved picture with its toast,
 * the update and loading dialogs, and exit.
 */
package com.valdelix.yueyang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;

import com.briverex.yueyang.Host;
import com.valdelix.yueyang.activity.WebActivity;
import com.valdelix.yueyang.dialog.LoadingDialog;
import com.valdelix.yueyang.dialog.UpdateDialog;
import com.valdelix.yueyang.net.js.JsBridge;
import com.valdelix.yueyang.util.FileUtil;
import com.valdelix.yueyang.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The methods of window.Android as a page calls them (appShowMenu, switchNavbar: MainScreenTest; wxLogin: WxLoginTest). */
public class JsBridgeTest extends NewAppCase {

    @Test
    public void pagesCallTheApp() {
        openMain();
        WebActivity web = openWeb("https://h5.news-portal.example/#/home");
        JsBridge js = bridge(web.findViewById(R.id.activity_webview));
        // The fragment is joined onto the host of the current page. The new page opens without a
        // title bar, and the default of true makes a missing extra fail.
        js.appShowPage("#/news/detail?id=3");
        Intent page = shadowOf(web).getNextStartedActivity();
        assertEquals("https://h5.news-portal.example/#/news/detail?id=3", page.getStringExtra("url"));
        assertFalse(page.getBooleanExtra("isTitle", true));
        js.showExtenalLink("https://share.example/outside", "ignored");
        // An external link opens with a title bar, the opposite of appShowPage.
        assertTrue(shadowOf(web).getNextStartedActivity().getBooleanExtra("isTitle", false));
        js.appOpenShortVideo("9002");
        assertEquals("9002", shadowOf(web).getNextStartedActivity().getStringExtra("video_id"));
        js.checkNewVersion();
        // The version check asks the server, so the dialog is polled for.
        waitDialog(UpdateDialog.class);

        View bar = web.findViewById(R.id.activity_web_toolbar);
        // With both pageTitle and title present, pageTitle is shown. Without a url the share
        // button stays hidden.
        js.showNavigationBar("{\"pageTitle\":\"专题\",\"title\":\"x\"}");
        // The toolbar change is posted to the main looper, so 10 ms are run before reading it.
        idle(10);
        assertEquals("专题", text(bar, R.id.activity_web_title));
        assertEquals(View.GONE, web.findViewById(R.id.activity_web_share).getVisibility());
        // Giving a url shows the share button and uses title as the heading.
        js.showNavigationBar("{\"url\":\"https://share.example/a\",\"title\":\"分享标题\"}");
        idle(10);
        assertEquals("分享标题", text(bar, R.id.activity_web_title));
        assertEquals(View.VISIBLE, web.findViewById(R.id.activity_web_share).getVisibility());

        js.appGetToken("token-1");
        assertEquals("token-1", PreferenceUtil.Companion.getInstance().getString("user_token", ""));
        js.copyLink("https://share.example/copied");
        assertEquals("https://share.example/copied", web.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        String pic = "https://api.news-app.example/media/saved.png";
        js.appSavePic(pic);
        // The picture is saved in the app's picture folder, named by the MD5 of its address plus
        // ".png".
        File saved = new File(FileUtil.Companion.getPicPath(web), FileUtil.Companion.toMd5(pic) + ".png");
        // The download runs off the main thread, so the test waits until the file has bytes, then
        // for the toast naming the folder.
        Host.waitUntil("the saved picture", () -> saved.length() > 0);
        waitToast("保存成功！已保存到" + saved.getParent() + "目录下");

        js.shareToWXSession("{\"url\":\"https://share.example/t\",\"title\":\"t\"}");
        // Sharing shows a loading dialog while it works.
        waitDialog(LoadingDialog.class);
        js.clearCache();
        // exit() finishes the web screen at once, with no looper run needed.
        js.exit();
        assertTrue(web.isFinishing());
    }
}

/*
 * Drives ActAppWebLink in Robolectric and calls its JavaScript bridges directly, the way script in
 * the page would. open builds the activity from a page link and a comefrom value, and bridge takes
 * a named interface object from the shadow of the page's WebView. The first test runs signed out
 * and checks the loaded URL, the user, version and share-count bridges, the share board and the
 * title-bar close. The second test sets the application's login flag and stored user before
 * opening, so the same bridges answer as a signed-in user and back only finishes.
 */
package com.briverex.yueyang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.user.ActUserLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** The in-app web page: the link it was given, the page's JS bridges, sharing, close. */
@RunWith(HostRunner.class)
public class ActAppWebLinkTest {
    private static final String PAGE = "https://h5.portal.example/start/1.html";

    /**
     * comefrom decides where closing goes: with 0 the left title button starts ActMainActivity and
     * finishes, and with 1 back only finishes, as the two tests show. setup runs create, start and
     * resume, so the link is already loaded when this returns.
     */
    private static ActAppWebLink open(int comefrom) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ActAppWebLink.class)
                .putExtra("appweb", PAGE).putExtra("comefrom", comefrom);
        return Robolectric.buildActivity(ActAppWebLink.class, in).setup().get();
    }

    /**
     * Names match those passed to WebView.addJavascriptInterface; each caller casts the result to
     * the matching nested bridge type.
     */
    private static Object bridge(ActAppWebLink page, String name) {
        return ((ShadowWebView) shadowOf((WebView) page.findViewById(R.id.mywebview))).getJavascriptInterface(name);
    }

    @Test
    public void loadsTheLinkServesThePageSharesAndClosesToMain() throws Exception {
        ActAppWebLink page = open(0);
        assertEquals(PAGE, shadowOf((WebView) page.findViewById(R.id.mywebview)).getLastLoadedUrl());

        // Signed out, the user bridge answers with loginStatus 0 and nothing else.
        assertEquals("{\"loginStatus\":\"0\"}", ((ActAppWebLink.GetMyUser) bridge(page, "getmyuser")).getUserInfo());
        assertEquals(page.getPackageManager().getPackageInfo(page.getPackageName(), 0).versionName,
                ((ActAppWebLink.MyVersion) bridge(page, "getmyversion")).getVer());
        ((ActAppWebLink.SetShareCount) bridge(page, "setmysharecount")).setShareCount(3);
        assertEquals(3, ((ActAppWebLink.GetShareCount) bridge(page, "getmysharecount")).getShareCount());
        ((ActAppWebLink.MyUserInfo) bridge(page, "getuserinfo")).getUserInfo("yes");
        assertEquals(ActUserLogin.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The comment icon opens the share board: five targets with QQ first, and item 1 is
        // chosen.
        page.findViewById(R.id.iv_comment).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(5, shadowOf(board).getItems().length);
        assertEquals("QQ", shadowOf(board).getItems()[0].toString());
        shadowOf(board).clickOnItem(1);
        // The share finishes off the test thread, so the main looper is pumped until the board
        // closes; the count then stays at 3.
        Host.waitUntil("the share to end", () -> !board.isShowing());
        assertEquals("the stand-in share fails, so nothing is counted", 3,
                ((ActAppWebLink.GetShareCount) bridge(page, "getmysharecount")).getShareCount());

        // With comefrom 0, the left title button starts the main screen and finishes the page.
        page.findViewById(R.id.tv_left).performClick();
        assertEquals(ActMainActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    /** Opened from another screen (comefrom 1) by a signed-in user: back just closes it. */
    @Test
    public void signedInFromAnotherScreenBackOnlyFinishes() {
        YYApplication app = (YYApplication) RuntimeEnvironment.getApplication();
        // Flag and stored user are set before open so the page reads them when it is created.
        app.bLogin = true;
        app.setPrefString("myuserinfo", "{\"loginStatus\":\"1\",\"username\":\"lily\"}");
        ActAppWebLink page = open(1);

        // The bridge returns the stored JSON string as it was saved.
        assertEquals("{\"loginStatus\":\"1\",\"username\":\"lily\"}",
                ((ActAppWebLink.GetMyUser) bridge(page, "getmyuser")).getUserInfo());
        ((ActAppWebLink.MyUserInfo) bridge(page, "getuserinfo")).getUserInfo("yes");
        // The null check below covers both the signed-in user-info call and back: neither starts
        // an activity.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(page.isFinishing());
    }
}

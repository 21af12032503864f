/*
 * Checks MainActivity. Its bottom tabs are built from the server's menu, and each tab shows a
 * fragment with a WebView. Switching tabs hides the old fragment and adds or shows the new one.
 * Back asks once, then exits on the second press. The screen also shows an ad overlay from a
 * cached splash entry, whose skip button triggers an update check. Two bridge calls act on the
 * tabs: appShowMenu's channel result reloads the page, and switchNavbar from a web screen selects
 * a tab. Fragments are indexed in the order they were opened, not by tab position.
 */
package com.valdelix.yueyang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valdelix.yueyang.activity.MainActivity;
import com.valdelix.yueyang.activity.WebActivity;
import com.valdelix.yueyang.dialog.UpdateDialog;
import com.valdelix.yueyang.util.FileUtil;
import com.valdelix.yueyang.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The main screen: ad overlay, tabs from the server's menu, tab switch, back, switchNavbar, channel result. */
public class MainScreenTest extends NewAppCase {

    /** The n-th tab opened so far, and its page. */
    static View tab(MainActivity main, int n) {
        // For example, if tab 3 is the second one opened, its fragment sits at index 1.
        return main.getSupportFragmentManager().getFragments().get(n).getView();
    }

    static WebView page(MainActivity main, int n) {
        return tab(main, n).findViewById(R.id.fragment_webview);
    }

    static boolean pressed(MainActivity main, int tab) {
        // A selected tab is recognised only by its label colour being the main red.
        return ((TextView) tabs(main).getChildAt(tab).findViewById(R.id.bottom_name)).getCurrentTextColor()
                == main.getResources().getColor(R.color.color_mainly_red);
    }

    @Test
    public void tabsComeFromTheServerMenuSwitchAndBackTwiceExits() {
        MainActivity main = openMain();
        assertEquals(4, tabs(main).getChildCount());
        assertEquals("我的", text(tabs(main).getChildAt(3), R.id.bottom_name));
        assertTrue(pressed(main, 0));
        // The first tab's page is loaded through the looper, so 10 ms are run before reading its
        // URL.
        idle(10);
        assertEquals("https://h5.news-app.example/#/home", loaded(page(main, 0)));

        tabs(main).getChildAt(3).performClick();
        idle(10);
        assertTrue(pressed(main, 3));
        assertFalse(pressed(main, 0));
        // The old tab is hidden, not removed, so its page and state stay in the list.
        assertTrue(main.getSupportFragmentManager().getFragments().get(0).isHidden());
        // This is the "我的" tab, but it was the second one opened, so its page is index 1.
        assertEquals("https://h5.news-app.example/#/mine", loaded(page(main, 1)));
        assertEquals("我的 has no toolbar", View.GONE, tab(main, 1).findViewById(R.id.home_toolbar).getVisibility());

        main.onBackPressed();
        // The first back only shows this toast and leaves the screen open.
        assertEquals("再次点击退出App！", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void cachedAdTapOpensItsPage() throws Exception {
        String img = "https://api.news-app.example/media/adv/test.png";
        // A splash entry is written before the screen opens, so the screen finds an ad at start.
        PreferenceUtil.Companion.getInstance().pushString("splash_data",
                "{\"data\":[{\"img_path\":\"" + img + "\",\"show_time\":2,\"path\":\"https://share.example/ad\"}]}");
        // The image is placed where the screen looks for it, named by the MD5 of its address plus
        // ".png". An 8×8 PNG is enough to count as present.
        File pic = new File(FileUtil.Companion.getPicPath(app()), FileUtil.Companion.toMd5(img) + ".png");
        pic.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", pic);

        MainActivity main = open(MainActivity.class);
        idle(10);
        main.findViewById(R.id.main_splash_icon).performClick();
        // Tapping the ad opens its path in a web screen with a title bar.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals("https://share.example/ad", web.getStringExtra("url"));
        assertTrue(web.getBooleanExtra("isTitle", false));
        // One more second runs, after which the overlay is expected to be gone.
        idle(1000);
        assertEquals(View.GONE, main.findViewById(R.id.main_splash_icon).getVisibility());
    }

    @Test
    public void skipHidesTheAdAndChecksForAnUpdateAtOnce() {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.main_splash_jump).performClick();
        // The skip is handled through the looper, so 10 ms are run before the overlay is checked.
        idle(10);
        assertEquals(View.GONE, main.findViewById(R.id.main_splash_icon).getVisibility());
        // The update check starts right after the skip, and its dialog is polled for.
        waitDialog(UpdateDialog.class);
    }

    @Test
    public void switchNavbarAndTheChannelResultActOnTheTabs() {
        MainActivity main = openMain();
        idle(10);
        bridge(page(main, 0)).appShowMenu();
        // appShowMenu opens the channel screen for a result with request code 101.
        var asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(101, asked.requestCode);
        // A positive result with is_refresh makes the first tab's page reload exactly once.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("is_refresh", true));
        assertEquals(1, shadowOf(page(main, 0)).getReloadInvocations());

        main.findViewById(R.id.home_search).performClick();
        WebActivity web = openNext(main, WebActivity.class);
        // switchNavbar finishes the web screen. The main screen selects tab 2 within the 150 ms
        // run next.
        bridge(web.findViewById(R.id.activity_webview)).switchNavbar(2);
        assertTrue(web.isFinishing());
        idle(150);
        assertTrue(pressed(main, 2));
        // Tab 2 is the second tab opened in this test, so its page is at index 1.
        assertEquals("https://h5.news-app.example/#/live", loaded(page(main, 1)));
    }
}

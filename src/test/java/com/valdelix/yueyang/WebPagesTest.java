/*
 * Tests WebActivity and the home tab's WebView. visitAndGoBack fills the shadow history with two
 * entries and sends the back key twice through the view's own key listener; only the first press
 * may call goBack. linksOffTheSiteLeave checks that a link to another site is handed to an outside
 * activity while a link on the same site stays in the WebView. Both helpers run on the WebActivity
 * page and on the tab fragment's page, after checks of the title, the share icon, the cached theme
 * and the search and fusion buttons.
 */
package com.valdelix.yueyang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.valdelix.yueyang.activity.MainActivity;
import com.valdelix.yueyang.activity.WebActivity;
import com.valdelix.yueyang.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** WebActivity and the tab WebFragment: URL, title, theme, share icon, search and fusion buttons, history. */
public class WebPagesTest extends NewAppCase {

    /** A second page visited, then the back key as the web engine hands it to the view's key listener. */
    static void visitAndGoBack(WebView page) {
        // With two entries the current page is the second, so one back step is possible before the
        // history runs out.
        shadowOf(page).pushEntryToHistory(loaded(page));
        shadowOf(page).pushEntryToHistory(loaded(page) + "/next");
        // View keeps its listeners in the private ListenerInfo object, and there is no getter, so
        // the key listener is read by reflection.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "mListenerInfo"), "mOnKeyListener");
        // Only ACTION_DOWN events are sent, and the listener is called directly.
        for (int i = 0; i < 2; i++) keys.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("back once; the second back leaves the page", 1, shadowOf(page).getGoBackInvocations());
    }

    /** A link off the page's site, as the web engine hands it over, opens outside; one on the site stays. */
    static void linksOffTheSiteLeave(Activity screen, WebView page) {
        WebViewClient client = shadowOf(page).getWebViewClient();
        // True means the app takes over the load; the started activity must carry the URL as its
        // data.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://elsewhere.example/a"));
        assertEquals("https://elsewhere.example/a", shadowOf(screen).getNextStartedActivity().getDataString());
        // False lets the WebView load a same-site link in place.
        assertFalse(client.shouldOverrideUrlLoading(page, loaded(page) + "/b"));
    }

    @Test
    public void webActivityLoadsItsPageWithTitleShareIconAndHistory() {
        MainActivity main = open(MainActivity.class);
        WebActivity.Companion.startWebActivity(main, "#/news/detail?id=7", true);
        WebActivity portal = openNext(main, WebActivity.class);
        WebView page = portal.findViewById(R.id.activity_webview);
        assertEquals("https://h5.news-portal.example/#/news/detail?id=7", loaded(page));
        assertEquals("the portal's pages share through the page", View.GONE, portal.findViewById(R.id.activity_web_share).getVisibility());
        // Calls the chrome client directly, as the web engine would when a page title arrives.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "岳阳新闻");
        assertEquals("岳阳新闻", text(portal.findViewById(R.id.activity_web_toolbar), R.id.activity_web_title));
        visitAndGoBack(page);
        linksOffTheSiteLeave(portal, page);
    }

    @Test
    public void tabToolbarTakesTheCachedThemeAndOpensSearchAndFusion() {
        // Cached in the {"data":{"app_theme":...}} shape; "gray" must select the grey icon and
        // toolbar background.
        PreferenceUtil.Companion.getInstance().pushString("theme_color", "{\"data\":{\"app_theme\":\"gray\"}}");
        MainActivity main = openMain();
        // getCreatedFromResId identifies the resource the drawable was loaded from.
        assertEquals(R.mipmap.top_icon_grey, shadowOf(((ImageView) main.findViewById(R.id.home_top_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.top_bg_grey, shadowOf(main.findViewById(R.id.home_toolbar).getBackground()).getCreatedFromResId());

        main.findViewById(R.id.home_search).performClick();
        var search = shadowOf(main).getNextStartedActivity();
        assertEquals("https://web.portal.example/#/search", search.getStringExtra("url"));
        // The default is true, so a missing isTitle extra also fails this check.
        assertFalse(search.getBooleanExtra("isTitle", true));
        main.findViewById(R.id.home_ronghehao).performClick();
        assertEquals("https://web.portal.example/#/fusion", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        visitAndGoBack(main.findViewById(R.id.fragment_webview));
        linksOffTheSiteLeave(main, main.findViewById(R.id.fragment_webview));
    }
}

/*
 * Checks how OkHttpUtil reports failures through its callback code, and that a web page's version
 * check offers no update when the installed version equals the server's.
 */
package com.valdelix.yueyang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.valdelix.yueyang.net.response.BaseResp;
import com.valdelix.yueyang.net.response.UpdateBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Rules and error paths the newer app's jobs rest on. */
public class NewAppRulesTest extends NewAppCase {

    @Test
    public void failuresReachTheCallerWithTheirCode() {
        Map<String, String> like = Map.of("info_id", "9004");
        // The first like is accepted. The identical second one is refused inside the reply, and
        // that refusal becomes code 409 and its message.
        call("https://api.newsapp.example/v1/like/opt", like, BaseResp.class);
        assertEquals("refused in the envelope", "409 已经点过赞", call("https://api.newsapp.example/v1/like/opt", like, BaseResp.class));
        // An HTTP 404 reaches the caller with that status as its code.
        assertTrue(String.valueOf(call("https://news.example/v1/no/such", null, BaseResp.class)).startsWith("404 "));
        // An image reply instead of the bean ends with code -2.
        assertTrue(String.valueOf(call("https://api.news-app.example/media/x.png", null, BaseResp.class)).startsWith("-2 "));
        // A host under .invalid never resolves, and that network failure ends with code -1.
        assertTrue(String.valueOf(call("https://nowhere.invalid/v1/index/theme", null, BaseResp.class)).startsWith("-1 "));
    }

    @Test
    public void noUpdateOfferedWhenTheServersVersionIsNotNewer() {
        UpdateBean offer = (UpdateBean) call("https://api.news-app.example/api/download/android", null, UpdateBean.class);
        // The installed versionName is set to the server's, so the server's version is not newer.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = offer.data.version;
        bridge(openWeb("https://h5.news-portal.example/#/mine").findViewById(R.id.activity_webview)).checkNewVersion();
        waitToast("已经是最新版！");
        // Only the toast appears, and no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }
}

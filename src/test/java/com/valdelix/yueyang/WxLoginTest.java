package com.valdelix.yueyang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.briverex.yueyang.Host;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valdelix.yueyang.activity.WebActivity;
import com.valdelix.yueyang.data.eventbus.WxLoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/**
 * WeChat login: the page's wxLogin goes to WeChat's SDK, which finds no WeChat app in the host; from
 * WXEntryActivity's WxLoginEvent on: code, token, user info, the page's login3rd; other pages reload.
 */
public class WxLoginTest extends NewAppCase {

    @Test
    public void wechatSignInReachesThePage() {
        openMain();
        WebActivity login = openWeb("https://h5.news-portal.example/#/login");
        WebView page = login.findViewById(R.id.activity_webview);
        bridge(page).wxLogin();
        idle(10);
        assertFalse(WXAPIFactory.createWXAPI(login, "YOUR_WX_APP_ID", true).isWXAppInstalled());
        assertNull(shadowOf(login).getNextStartedActivity());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-" + System.nanoTime(); // the server takes each code once
        resp.state = "test";
        EventBus.getDefault().post(new WxLoginEvent(resp));
        // every open WebActivity takes the event and spends the code, so the other page opens after it
        WebView other = openWeb("https://h5.news-portal.example/#/mine").findViewById(R.id.activity_webview);
        Host.waitUntil("login3rd", () -> loaded(page).startsWith("javascript:login3rd('WEI_XIN'"));
        String js = loaded(page);
        assertTrue(js, js.contains("\"openid\":\"o") && js.contains("测试用户") && js.contains(resp.code));
        assertEquals(1, shadowOf(other).getReloadInvocations());
        assertEquals(0, shadowOf(page).getReloadInvocations());
    }
}

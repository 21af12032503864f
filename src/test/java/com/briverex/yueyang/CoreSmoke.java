package com.briverex.yueyang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.briverex.yueyang.network.volley.RequestParams;
import com.briverex.yueyang.network.volley.VolleyRequest;
import com.briverex.yueyang.network.volley.IRequestListener;
import com.android.volley.VolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class CoreSmoke {
    @org.junit.Before
    public void log() { org.robolectric.shadows.ShadowLog.stream = System.out; }

    @Test
    public void start() {
        Activity a = Robolectric.buildActivity(ActAppStart.class).setup().get();
        Host.waitUntil("next", () -> shadowOf(a).peekNextStartedActivity() != null || a.findViewById(R.id.btn_read_detail).getVisibility() == View.VISIBLE);
        System.out.println("== start\n" + Host.screen(a));
        System.out.println("next: " + shadowOf(a).peekNextStartedActivity());
        Host.waitUntil("main", () -> shadowOf(a).peekNextStartedActivity() != null);
        System.out.println("next: " + shadowOf(a).peekNextStartedActivity() + " toast " + ShadowToast.getTextOfLatestToast());
        SearchAppStartPicList l = ((ActAppStart) a).searchappstartpiclist;
        System.out.println("pics " + (l == null ? null : l.size() + " " + l.getError() + " " + l.get(0).getImgurl() + " [" + l.get(0).getParacode() + "]"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h720dp")
    public void detail() {
        Activity a = Robolectric.buildActivity(ActAppStart.class).setup().get();
        Host.waitUntil("button", () -> a.findViewById(R.id.btn_read_detail).getVisibility() == View.VISIBLE || shadowOf(a).peekNextStartedActivity() != null);
        System.out.println("== detail\n" + Host.screen(a));
        a.findViewById(R.id.btn_read_detail).performClick();
        Intent n = shadowOf(a).getNextStartedActivity();
        System.out.println("detail next: " + n + " " + (n == null ? null : n.getStringExtra("appweb")) + " finishing " + a.isFinishing());
        try { Thread.sleep(2500); } catch (InterruptedException e) { }
        Host.waitUntil("x", () -> true);
        System.out.println("detail after: " + shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void main() {
        Activity a = Robolectric.buildActivity(ActMainActivity.class).setup().get();
        Host.waitUntil("weather", () -> { View v = a.findViewById(R.id.tv_left); return v != null && ((android.widget.TextView) v).getText().length() > 0; });
        System.out.println("== main\n" + Host.screen(a));
        ((RadioButton) a.findViewById(R.id.rbServices)).setChecked(true);
        Host.waitUntil("x", () -> true);
        System.out.println("== services\n" + Host.screen(a));
        a.sendBroadcast(new Intent("home_check").putExtra("home", "news").putExtra("title", "T"));
        Host.waitUntil("news", () -> ((RadioButton) a.findViewById(R.id.rbNews)).isChecked());
        System.out.println("== news\n" + Host.screen(a));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("== dialog\n" + (d == null ? null : Host.screen(d)));
    }

    @Test
    public void web() {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActAppWebLink.class).putExtra("appweb", "https://h5.portal.example/start/1.html");
        Activity a = Robolectric.buildActivity(ActAppWebLink.class, i).setup().get();
        System.out.println("== web\n" + Host.screen(a) + " url " + shadowOf((android.webkit.WebView) a.findViewById(R.id.mywebview)).getLastLoadedUrl());
        a.findViewById(R.id.iv_comment).performClick();
        a.findViewById(R.id.tv_left).performClick();
        System.out.println("next: " + shadowOf(a).peekNextStartedActivity() + " finishing " + a.isFinishing());
    }
}

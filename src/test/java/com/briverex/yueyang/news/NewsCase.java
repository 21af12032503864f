package com.briverex.yueyang.news;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.main.utils.HomeClickEventModule;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowToast;

/** What the news area's tests share: a signed-in reader, a news item to open, waiting with the clock running. */
public final class NewsCase {
    private NewsCase() {
    }

    /** Signs a fresh reader in (fields and prefs, as ActUserLogin leaves them); returns the customer id. */
    public static String login(String customerId) {
        YYApplication app = YYApplication.getInstance();
        app.bLogin = true;
        app.customerId = customerId;
        app.setPrefBoolean("prefLogin", true);
        app.setPrefString("customerId", customerId);
        return customerId;
    }

    public static String freshReader() {
        return login("r" + System.nanoTime());
    }

    public static HomeClickEventModule item(String id, String type, String title) {
        HomeClickEventModule item = new HomeClickEventModule();
        item.setNewsid(id);
        item.setNewstype(type);
        item.setAb0102(title);
        item.setSubject_sign("1001");
        item.setShare("http://share.example:8686/zhyy/news.html?ab0101=" + id);
        return item;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper, moving its clock (the screens post delayed work), until the condition holds; 10 s at most. */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                if (condition.getAsBoolean()) return;
            } catch (RuntimeException e) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

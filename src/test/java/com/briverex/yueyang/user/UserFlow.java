package com.briverex.yueyang.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.briverex.yueyang.Host;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.UserApi;

/** Steps the user-area tests share: typing, tapping (the screens post delayed messages), accounts. */
public final class UserFlow {
    public static final String PASSWORD = "abc123";
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 1_000_000));

    private UserFlow() {
    }

    public static YYApplication app() {
        return (YYApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper's clock on, so delayed messages are handled. */
    public static void tick(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        tick(600);
    }

    public static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** A new account, registered on the login screen with the code the server sent; logged in after. */
    public static String register() {
        String phone = String.format("136%08d", NEXT.incrementAndGet() % 100_000_000);
        ActUserLogin a = Robolectric.buildActivity(ActUserLogin.class).setup().get();
        tap(a, R.id.tv_reg);
        type(a, R.id.met_phone_num, phone);
        tap(a, R.id.btn_reg_code);
        Host.waitUntil("the registration code", () -> UserApi.smsCode(phone, "1001") != null);
        type(a, R.id.met_code, UserApi.smsCode(phone, "1001"));
        type(a, R.id.met_reg_new_password, PASSWORD);
        type(a, R.id.met_reg_one_new_password, PASSWORD);
        tap(a, R.id.btn_reg);
        Host.waitUntil("the registration", () -> app().bLogin && phone.equals(app().userId));
        return phone;
    }

    /** Logs in on the login screen; returns it (finishing when the login succeeded). */
    public static ActUserLogin login(String phone, String password) {
        app().ClearData();
        ActUserLogin a = Robolectric.buildActivity(ActUserLogin.class).setup().get();
        type(a, R.id.met_id, phone);
        type(a, R.id.met_password, password);
        int toasts = ShadowToast.shownToastCount();
        tap(a, R.id.btn_userlogin);
        Host.waitUntil("the login answer", () -> ShadowToast.shownToastCount() > toasts);
        return a;
    }
}

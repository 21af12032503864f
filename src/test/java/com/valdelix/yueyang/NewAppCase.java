package com.valdelix.yueyang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.briverex.yueyang.Host;
import com.briverex.yueyang.HostRunner;
import com.valdelix.yueyang.activity.MainActivity;
import com.valdelix.yueyang.activity.WebActivity;
import com.valdelix.yueyang.net.OkHttpUtil;
import com.valdelix.yueyang.net.js.JsBridge;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the newer app's job tests share: screens opened as the system would, and closed after each test. */
@RunWith(HostRunner.class)
public abstract class NewAppCase {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Each test starts as a fresh process would: the JVM keeps Glide and FileProvider bound to the folders of
     * the test that first used them (Glide's loader for background threads also to that test's unfinished
     * downloads), and EventBus holding screens other tests left open.
     */
    @Before
    public void freshProcess() {
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        ReflectionHelpers.setField(RequestManagerRetriever.get(), "applicationManager", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** The server's replies still on their way are taken, then what the test opened is closed. */
    @After
    public void closeAll() {
        OkHttpClient client = ReflectionHelpers.getField(OkHttpUtil.Companion.getInstance(), "client");
        Host.waitUntil("the replies", () -> client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0);
        idle(0);
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) opened.get(i).pause().stop().destroy();
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app(), type));
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Opens the screen that the given one started. */
    protected <T extends Activity> T openNext(Activity from, Class<T> type) {
        return open(type, shadowOf(from).getNextStartedActivity());
    }

    protected void leaveAndReturn(Activity screen) {
        opened.stream().filter(c -> c.get() == screen).forEach(c -> c.pause().resume());
    }

    protected WebActivity openWeb(String url) {
        return open(WebActivity.class, new Intent(app(), WebActivity.class).putExtra("url", url).putExtra("isTitle", true));
    }

    /** The main screen, once its tabs are built from the server's menu. */
    protected MainActivity openMain() {
        MainActivity main = open(MainActivity.class);
        Host.waitUntil("the tabs", () -> tabs(main).getChildCount() > 0);
        return main;
    }

    /** What OkHttpUtil hands back: the bean, or "code msg" of a failure told on the main thread. */
    static Object call(String url, Map<String, String> post, Class<?> type) {
        List<Object> out = new ArrayList<>();
        OkHttpUtil.RespCallBack<Object> back = new OkHttpUtil.RespCallBack<Object>() {
            @Override public void onSuccess(Object resp) { out.add(resp); }
            @Override public void onFail(int code, String msg) { out.add(Looper.myLooper() == Looper.getMainLooper() ? code + " " + msg : "off main"); }
        };
        @SuppressWarnings("unchecked") Class<Object> as = (Class<Object>) type;
        if (post == null) OkHttpUtil.Companion.getInstance().get(url, as, back);
        else OkHttpUtil.Companion.getInstance().post(url, new HashMap<>(post), as, back);
        Host.waitUntil(url, () -> !out.isEmpty());
        return out.get(0);
    }

    static LinearLayout tabs(MainActivity main) {
        return main.findViewById(R.id.main_bottom_menu);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    static JsBridge bridge(WebView page) {
        return (JsBridge) shadowOf(page).getJavascriptInterface("Android");
    }

    static String loaded(WebView page) {
        return shadowOf(page).getLastLoadedUrl();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void waitToast(String text) {
        Host.waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @SuppressWarnings("unchecked")
    static <T extends Dialog> T waitDialog(Class<T> type) {
        Host.waitUntil(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return (T) ShadowDialog.getLatestDialog();
    }

    /** A row of a list, laid out so that it can be clicked. */
    static View row(ViewGroup list, int i) {
        int exactly = View.MeasureSpec.EXACTLY;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(1920, exactly));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(i);
    }
}

/*
 * Builds ActMainActivity and checks its startup: the home fragment first, an update dialog showing
 * the server's version, and the weather in the left title. Tabs are switched by clicking radio
 * buttons or by sending a HOME_CHECK broadcast with a home extra. shown idles the main looper so
 * pending fragment transactions commit before the container is read. The third test leaves the
 * news tab soon after its pager appears and records any uncaught exception from threads declared
 * inside NewsFragment, failing if one died.
 */
package com.briverex.yueyang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.briverex.yueyang.main.fragment.ActHomeFragment;
import com.briverex.yueyang.main.fragment.ActMineFragment;
import com.briverex.yueyang.main.fragment.ActServicesFragment;
import com.briverex.yueyang.main.fragment.NewsFragment;
import com.briverex.yueyang.news.ActNewsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The main shell: four tabs, the title bar with the weather, the update check, the exit dialog.
 * Tabs are tapped before their replies arrive; a tab left behind drops its reply.
 */
@RunWith(HostRunner.class)
public class ActMainActivityTest {

    /**
     * Each test assigns this before calling the helpers, which all read it.
     */
    private ActMainActivity main;

    private Fragment shown() {
        // Fragment commits run on the main looper, so without this idle the previous tab's
        // fragment could still be found.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private String title(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void tab(int id) {
        ((RadioButton) main.findViewById(id)).performClick();
    }

    @Test
    public void tabsSwitchTheirFragmentsUnderTheWeatherTitleAndBackAsksToExit() {
        main = Robolectric.buildActivity(ActMainActivity.class).setup().get();
        assertTrue(shown() instanceof ActHomeFragment);
        // The update check replies asynchronously, and its dialog appears only then.
        Host.waitUntil("the update check's dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) update.findViewById(R.id.umeng_update_content)).getText().toString().startsWith("最新版本:5.3.0"));
        update.findViewById(R.id.umeng_update_id_cancel).performClick();
        assertFalse(update.isShowing());
        Host.waitUntil("the weather", () -> title(R.id.tv_left).length() > 0);
        // Only the shape is checked, such as 21℃ or -2℃, since the value varies.
        assertTrue(title(R.id.tv_left), title(R.id.tv_left).matches("-?\\d+℃"));
        assertNotNull(((ImageView) main.findViewById(R.id.img_tianqi)).getDrawable());

        tab(R.id.rbServices);
        assertTrue(shown() instanceof ActServicesFragment);
        assertEquals("服务", title(R.id.tv_mid));
        assertEquals("定制", title(R.id.tv_right));
        tab(R.id.rbMine);
        assertTrue(shown() instanceof ActMineFragment);
        assertEquals("个人主页", title(R.id.tv_mid));
        tab(R.id.rbNews);
        assertTrue(shown() instanceof ActNewsList);
        assertEquals("岳阳新闻", title(R.id.tv_mid));
        tab(R.id.rbHome);
        assertTrue(shown() instanceof ActHomeFragment);
        assertEquals("智慧岳阳", title(R.id.tv_mid));
        ListView modules = main.findViewById(R.id.act_news_type);
        // The home modules fill in asynchronously; three are expected from the server's reply.
        Host.waitUntil("the home modules", () -> modules.getAdapter() != null && modules.getAdapter().getCount() == 3);

        // Back on the main screen asks before exiting; the positive button confirms, and the
        // activity then finishes.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.dialog_msg_app_exit), shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil("the app to exit", main::isFinishing);
    }

    /** Other screens switch the tab by broadcast; a news title given that way is shown once. */
    @Test
    public void homeCheckBroadcastSwitchesTabs() {
        main = Robolectric.buildActivity(ActMainActivity.class).setup().get();

        // home=service selects the services tab and checks its radio button, the same state a tap
        // would leave.
        main.sendBroadcast(new Intent(ActMainActivity.HOME_CHECK).putExtra("home", "service"));
        assertTrue(shown() instanceof ActServicesFragment);
        assertTrue(((RadioButton) main.findViewById(R.id.rbServices)).isChecked());

        // A title extra replaces the news tab's title; switching away and back restores the
        // default, so the given title lasts for that one switch.
        main.sendBroadcast(new Intent(ActMainActivity.HOME_CHECK).putExtra("home", "news").putExtra("title", "专题"));
        assertTrue(shown() instanceof ActNewsList);
        assertEquals("专题", title(R.id.tv_mid));

        tab(R.id.rbHome);
        tab(R.id.rbNews);
        assertEquals("岳阳新闻", title(R.id.tv_mid));
        assertFalse(main.isFinishing());
    }

    /** Leaving 新闻 before its loads start: the news pages' late messages start no thread that dies. */
    @Test
    public void leavingTheNewsTabAtOnceKillsNoThread() throws InterruptedException {
        // A concurrent list, because the handler runs on whichever thread dies.
        List<Throwable> died = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler sees exceptions from threads without their own handler; the old one
        // is restored in finally so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
        try {
            main = Robolectric.buildActivity(ActMainActivity.class).setup().get();
            tab(R.id.rbNews);
            Host.waitUntil("the news pages", () -> ((ViewPager) main.findViewById(R.id.news_list_pager)).getAdapter() != null);
            // 300 ms of looper time plus 300 ms of real time give the news pages time to post
            // their messages before the tab is left.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(300);
            tab(R.id.rbHome);
            // Looper time after the switch lets late messages reach the pages that were left
            // behind.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // getEnclosingClass matches threads declared as nested or anonymous classes of
                // NewsFragment; each is joined for up to ten seconds so any crash lands before the
                // assertion.
                if (thread.getClass().getEnclosingClass() == NewsFragment.class) {
                    thread.join(10_000);
                }
            }
            // A final idle delivers whatever those threads posted before they ended.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(died.toString(), died.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }
}

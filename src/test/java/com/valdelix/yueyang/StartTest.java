/*
 * Runs under HostRunner without the NewAppCase base. The splash screen, after one second of
 * main-looper time, must be showing a CheckSignDialog and must not have started any activity. A
 * MainActivity built straight from Robolectric must contain its bottom menu and fragment
 * container.
 */
package com.valdelix.yueyang;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.briverex.yueyang.HostRunner;
import com.valdelix.yueyang.activity.MainActivity;
import com.valdelix.yueyang.activity.SplashActivity;
import com.valdelix.yueyang.dialog.CheckSignDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The start: the launcher's signature check stays in force under the host; the main screen opens behind it. */
@RunWith(HostRunner.class)
public class StartTest {

    @Test
    public void launcherStopsAtTheSignatureCheck() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by one second, so tasks posted with delays up to that
        // time run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CheckSignDialog);
        assertTrue(dialog.isShowing());
        // Null means the splash never asked to start another activity, so startup stops at the
        // check.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void mainScreenOpensWithItsLayout() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNotNull(main.findViewById(R.id.main_bottom_menu));
        assertNotNull(main.findViewById(R.id.main_fragment_container));
    }
}

package com.briverex.yueyang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.valdelix.yueyang.activity.MainActivity;
import com.valdelix.yueyang.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): starts the launcher in the host and prints what each screen shows.
 * Not a test of its own (its name keeps it out of the test run); run it with -Dtest=Launch.
 */
@RunWith(HostRunner.class)
public class Launch {

    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        long settled = System.currentTimeMillis() + 1000;
        Host.waitUntil("the splash screen to settle", () -> System.currentTimeMillis() > settled);
        System.out.println("== SplashActivity\n" + Host.screen(splash));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== " + dialog.getClass().getSimpleName() + "\n" + Host.screen(dialog));
        }
        System.out.println("== started next: " + shadowOf(splash).getNextStartedActivity());

        System.out.println("(the signature check stops the launcher here; the newer app runs on from MainActivity)");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        long loaded = System.currentTimeMillis() + 3000;
        Host.waitUntil("the main screen to settle", () -> System.currentTimeMillis() > loaded);
        System.out.println("== MainActivity\n" + Host.screen(main));
    }
}

package com.briverex.yueyang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.valdelix.yueyang.activity.MainActivity;
import com.valdelix.yueyang.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): starts the launcher in the host and prints what each screen shows,
 * then the older app's own start and the main screen it leads to.
 * Not a test of its own (its name keeps it out of the test run); run it with -Dtest=Launch.
 */
@RunWith(HostRunner.class)
public class Launch {

    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle("the splash screen", 1000);
        System.out.println("== SplashActivity\n" + Host.screen(splash));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== " + dialog.getClass().getSimpleName() + "\n" + Host.screen(dialog));
        }
        System.out.println("== started next: " + shadowOf(splash).getNextStartedActivity());

        System.out.println("(the signature check stops the launcher here; the newer app runs on from MainActivity)");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle("the main screen", 3000);
        System.out.println("== MainActivity\n" + Host.screen(main));

        System.out.println("(the older app starts at its own start screen, ActAppStart)");
        Activity start = Robolectric.buildActivity(ActAppStart.class).setup().get();
        Host.waitUntil("the start screen to move on", () -> shadowOf(start).peekNextStartedActivity() != null);
        System.out.println("== ActAppStart\n" + Host.screen(start));
        Intent next = shadowOf(start).getNextStartedActivity();
        System.out.println("== started next: " + next);
        Activity oldMain = Robolectric.buildActivity(ActMainActivity.class, next).setup().get();
        settle("the older main screen", 3000);
        System.out.println("== ActMainActivity\n" + Host.screen(oldMain));
    }

    /** Runs the app's threads and main looper for the given time, so a screen shows what it loaded. */
    private static void settle(String what, long ms) {
        long settled = System.currentTimeMillis() + ms;
        Host.waitUntil(what + " to settle", () -> System.currentTimeMillis() > settled);
    }
}

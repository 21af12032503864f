/*
 * Static helpers with no state. waitUntil pumps the Robolectric main looper while the app's real
 * background threads run, polling a condition every 20 ms until a ten-second deadline. screen
 * renders a view tree as indented text, one visible view a line, for printing.
 */
package com.briverex.yueyang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

/** What tests and the start command share: waiting on the app's threads, and what a screen shows. */
public final class Host {

    private Host() {
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline uses wall-clock time because the app's worker threads run in real time.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Each pass first runs whatever the workers posted to the main thread since the last
            // pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The timeout is checked after the condition, so a condition that becomes true by the
            // last pass still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The short sleep gives worker threads time to progress between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure instead of a checked exception.
                throw new AssertionError(e);
            }
        }
    }

    /** The shown views of an activity, one a line: class, id and text. */
    public static String screen(Activity activity) {
        return screen(activity.getWindow().getDecorView());
    }

    public static String screen(Dialog dialog) {
        return screen(dialog.getWindow().getDecorView());
    }

    public static String screen(View root) {
        StringBuilder out = new StringBuilder();
        print(root, "", out);
        return out.toString();
    }

    private static void print(View view, String indent, StringBuilder out) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Prints the resource entry name; an id with no resource entry falls back to its
                // number.
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent.
                print(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}

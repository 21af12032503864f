package com.briverex.yueyang.main;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.briverex.yueyang.ActMainActivity;
import com.briverex.yueyang.Host;
import com.briverex.yueyang.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Steps the tabs-area tests share: the main screen loaded, the clock run on, what was started. */
public final class Tabs {
    private Tabs() {
    }

    /** The main screen with its home tab loaded (header and two modules). */
    public static ActMainActivity main() {
        ActMainActivity main = Robolectric.buildActivity(ActMainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.act_news_type);
        Host.waitUntil("the home modules", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return main;
    }

    /** Runs the main looper's clock on, so delayed messages and animations are handled. */
    public static void tick(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static Intent next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("an activity was started", next);
        return next;
    }

    public static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The first view of the type under root, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}

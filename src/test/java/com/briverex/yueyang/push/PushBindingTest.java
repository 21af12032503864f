package com.briverex.yueyang.push;

import static com.briverex.yueyang.user.UserFlow.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import com.briverex.yueyang.ActAppStart;
import com.briverex.yueyang.Host;
import com.briverex.yueyang.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** The older app's start binds the push service (the Baidu stand-in) unless it is bound already. */
@RunWith(HostRunner.class)
public class PushBindingTest {

    private static int bindings(boolean bound) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("bind_flag", bound).commit();
        ShadowLog.clear();
        ActAppStart start = Robolectric.buildActivity(ActAppStart.class).setup().get();
        int calls = ShadowLog.getLogsForTag("PushManager").size();
        Host.waitUntil("the start to go on", () -> shadowOf(start).peekNextStartedActivity() != null);
        return calls;
    }

    @Test
    public void startBindsOnlyWhenNotBound() {
        assertEquals(1, bindings(false));
        assertEquals(0, bindings(true));
    }
}

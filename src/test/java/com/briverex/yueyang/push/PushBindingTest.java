/*
 * Checks that starting ActAppStart binds the push service once. The bind flag in PreUtils is false
 * before the first start and true after it, and the numeric channel and push user ids reach both
 * the application's fields and its preferences, together with the app id. start() builds the start
 * screen and waits until it launches its next screen, which marks that start's work as done. A
 * second start must keep the same channel id, which shows that the bind is not repeated.
 */
package com.briverex.yueyang.push;

import static com.briverex.yueyang.user.UserFlow.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.briverex.yueyang.ActAppStart;
import com.briverex.yueyang.Host;
import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.utils.PreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The older app's start binds the push service unless it is bound already; the bind's ids reach the app. */
@RunWith(HostRunner.class)
public class PushBindingTest {

    private static void start() {
        ActAppStart start = Robolectric.buildActivity(ActAppStart.class).setup().get();
        Host.waitUntil("the start to go on", () -> shadowOf(start).peekNextStartedActivity() != null);
    }

    @Test
    public void startBindsOnceAndKeepsTheIds() {
        assertFalse(PreUtils.isBind(app()));
        start();
        assertTrue(PreUtils.isBind(app()));
        String channelId = app().channelId;
        // The ids must be non-empty strings of digits; "\\d+" also fails on an empty id.
        assertTrue(channelId.matches("\\d+"));
        assertTrue(app().userPushId.matches("\\d+"));
        assertEquals(channelId, app().getPrefString("channelId"));
        assertEquals(app().userPushId, app().getPrefString("userPushId"));
        assertEquals(app().appid, app().getPrefString("app_Id"));

        start();
        assertEquals(channelId, app().channelId);
    }
}

/*
 * Robolectric tests of the start screen, run under HostRunner so the server it loads from is up.
 * Each test builds ActAppStart, waits for the picture or for the next screen, then checks which
 * activity was started. The cases are the web link when the picture has a detail page, the main
 * screen after the wait, the main screen after a tap, and the main screen at once when offline.
 * Two tests wait past the delay to check that no second screen opens.
 */
package com.briverex.yueyang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The start screen: the server's start picture, its detail link, or on to the main screen. */
@RunWith(HostRunner.class)
public class ActAppStartTest {

    /** A tall phone gets the tall picture, whose paracode is a detail page. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void detailButtonOpensThePicturesPageInsteadOfMain() throws Exception {
        // setup() runs create, start and resume, so the screen begins its load as it would on a
        // device.
        ActAppStart start = Robolectric.buildActivity(ActAppStart.class).setup().get();
        View detail = start.findViewById(R.id.btn_read_detail);
        // The drawable is set only once the load has finished, and the button's state is checked
        // after that.
        Host.waitUntil("the picture", () -> ((ImageView) start.findViewById(R.id.imageview)).getDrawable() != null);
        assertEquals(View.VISIBLE, detail.getVisibility());

        detail.performClick();
        // getNextStartedActivity removes the intent it returns, so a later call sees only screens
        // started after this one.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(ActAppWebLink.class.getName(), next.getComponent().getClassName());
        assertEquals("https://h5.portal.example/start/1.html", next.getStringExtra("appweb"));
        assertTrue(start.isFinishing());

        Thread.sleep(2500); // past the picture's wait: the main screen must not open as well
        // waitUntil runs the main looper while it checks, so the messages that fell due during the
        // sleep are handled before the check below.
        Host.waitUntil("the looper", () -> true);
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    /** The default phone gets a picture without a detail page: main opens after the wait. */
    @Test
    public void withoutDetailTheMainScreenOpensAfterTheWait() {
        // Taken before the build, so the elapsed time below covers the screen's whole wait.
        long begun = System.currentTimeMillis();
        ActAppStart start = Robolectric.buildActivity(ActAppStart.class).setup().get();
        // peek leaves the intent in place for the getNextStartedActivity check below.
        Host.waitUntil("the main screen", () -> shadowOf(start).peekNextStartedActivity() != null);

        // Main must not open before 2000 ms have passed: the picture is held at least that long.
        assertTrue(System.currentTimeMillis() - begun >= 2000);
        assertEquals(View.GONE, start.findViewById(R.id.btn_read_detail).getVisibility());
        assertNotNull(((ImageView) start.findViewById(R.id.imageview)).getDrawable());
        assertEquals(ActMainActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // No toast at all: the network check passed.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** A tap on the picture skips the wait; the wait's end then opens nothing more. */
    @Test
    public void tappingThePictureOpensMainOnce() throws Exception {
        ActAppStart start = Robolectric.buildActivity(ActAppStart.class).setup().get();
        ImageView picture = start.findViewById(R.id.imageview);
        Host.waitUntil("the picture", () -> picture.getDrawable() != null);

        // The tap opens main at once, without waiting for the timer.
        picture.performClick();
        assertEquals(ActMainActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        Thread.sleep(2500);
        Host.waitUntil("the looper", () -> true);
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void offlineItToastsAndGoesStraightOn() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees no connection, so setup alone must lead straight to
        // main, with no picture and no wait.
        shadowOf(cm).setActiveNetworkInfo(null);

        ActAppStart start = Robolectric.buildActivity(ActAppStart.class).setup().get();

        assertEquals(ActMainActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
        // The start screen closes itself when it hands over to main.
        assertTrue(start.isFinishing());
    }
}

/*
 * Drives the live radio screen, with Android's services, notifications and broadcasts simulated so
 * the test can check the requests the screen makes. The first test gives no stream, so the station
 * is looked up by id and the answer starts BroadcastService. The test then builds that service
 * itself and presses the notification's pause, play and close buttons. The second test leaves
 * before the lookup's answer is handled and checks that nothing starts. The third gives a stream,
 * so play waits for a tap, and a background touch stops it at most once a second. The broadcasts()
 * helper keeps a count of broadcasts already read in a field.
 */
package com.briverex.yueyang.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.briverex.yueyang.Host;
import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/** Live radio opened by id: the lookup starts BroadcastService; its notification pauses, plays and closes it. */
@RunWith(HostRunner.class)
public class ActLiveRadioTest {
    private final YYApplication app = YYApplication.getInstance();
    private final ShadowApplication shadowApp = shadowOf(app);

    /**
     * Reads notification id 1 and inflates its remote views into a spare FrameLayout, so its
     * buttons can be found and clicked. Returns null when no notification with that id is posted,
     * which is how the close step is checked.
     */
    private View notification() {
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        return n == null ? null : n.contentView.apply(app, new FrameLayout(app));
    }

    /** Taps a notification button and hands its intent to the service, as the system does. */
    private void tap(View shown, int button, ServiceController<BroadcastService> service) {
        assertEquals(View.VISIBLE, shown.findViewById(button).getVisibility());
        shown.findViewById(button).performClick();
        // The click only records a start request in the simulated application, so the test hands
        // that intent to the same running service. This fails if the click recorded no start
        // request.
        service.withIntent(shadowApp.getNextStartedService()).startCommand(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * How many broadcast intents broadcasts() has already reported. JUnit makes a new instance for
     * each test, so it starts at 0 in each one.
     */
    private int seen;

    @Before
    public void startedServicesFromHereOn() {
        shadowApp.clearStartedServices(); // the app's start started LogService
    }

    /** The broadcasts sent since the last call: action (and state). */
    private String broadcasts() {
        List<Intent> sent = shadowApp.getBroadcastIntents();
        StringBuilder out = new StringBuilder();
        // Only intents from index seen onward are shown, with the action's package prefix removed
        // and "=state" added when that extra is present. For example, an action ending in
        // "live.ShowPause" with no state gives "live.ShowPause", joined to the others by spaces.
        for (Intent i : sent.subList(seen, sent.size())) {
            out.append(i.getAction().replace("com.lbs.apps.zhcs.", "")).append(i.hasExtra("state") ? "=" + i.getStringExtra("state") : "").append(' ');
        }
        // Moving the count forward makes the next call report only the broadcasts sent since this
        // one, so each assertion covers just one step.
        seen = sent.size();
        return out.toString().trim();
    }

    /**
     * Sends only an ACTION_DOWN at (1,1), stamped with the current uptime, which is the timestamp
     * the one-second check below depends on.
     */
    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void playsPausesResumesAndClosesFromTheNotification() {
        // A null videoUrl makes the screen look the station up by programeID.
        Intent i = new Intent(app, ActLiveRadio.class).putExtra("programeID", "3002").putExtra("mainTitle", "直播").putExtra("videoUrl", (String) null);
        ActLiveRadio a = Robolectric.buildActivity(ActLiveRadio.class, i).setup().get();
        // The lookup's answer arrives later, so the test polls for the start request instead of
        // checking it at once.
        Host.waitUntil("the station to start", () -> shadowApp.peekNextStartedService() != null);
        Intent play = shadowApp.getNextStartedService();
        assertEquals("play", play.getStringExtra("play"));
        // The URL, the title and the page HTML all come from the lookup's answer, not from the
        // intent.
        assertEquals("http://www.live-host.example:8686/live/3002.mp4", play.getStringExtra("url"));
        assertEquals("岳阳交通广播 FM90.4", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        WebView page = (WebView) ((ViewGroup) a.findViewById(R.id.ll_web)).getChildAt(0);
        assertEquals("<p>FM90.4 岳阳交通广播，实时路况和出行服务。</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);

        // The simulated application only records the start, so the service is built from that same
        // play intent and given start id 1.
        ServiceController<BroadcastService> service = Robolectric.buildService(BroadcastService.class, play).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        View ivPlay = a.findViewById(R.id.iv_play_radio);
        // The play button hides once the service's ShowPause broadcast reaches the screen.
        assertEquals(View.GONE, ivPlay.getVisibility());
        assertEquals("live.ShowPause", broadcasts());
        // The notification shows the intent's mainTitle, "直播", not the station name the lookup
        // returned.
        assertEquals("直播", ((TextView) notification().findViewById(R.id.notify_desc)).getText().toString());

        tap(notification(), R.id.notify_pause, service);
        assertEquals(View.VISIBLE, ivPlay.getVisibility());
        // Pausing sends a media state of "pause" first and then ShowPlayer, which shows the play
        // button again.
        assertEquals("media.state=pause live.ShowPlayer", broadcasts());
        tap(notification(), R.id.notify_play, service);
        assertEquals(View.GONE, ivPlay.getVisibility());
        assertEquals("media.state=playing live.ShowPause", broadcasts());
        // Close makes the service stop itself. Together, close and destroy send two ShowPlayer
        // broadcasts and remove notification 1.
        tap(notification(), R.id.notify_cancel, service);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(View.VISIBLE, ivPlay.getVisibility());
        service.destroy();
        assertNull(notification());
        assertEquals("live.ShowPlayer live.ShowPlayer", broadcasts());

        a.findViewById(R.id.iv_backup).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void leavingBeforeTheLookupEndsPlaysNothing() throws InterruptedException {
        Intent i = new Intent(app, ActLiveRadio.class).putExtra("programeID", "3002").putExtra("mainTitle", "直播");
        // The screen is driven through create, start and resume without setup(), so the test can
        // run the main looper one task at a time.
        ActivityController<ActLiveRadio> screen = Robolectric.buildActivity(ActLiveRadio.class, i).create().start().resume();
        ActLiveRadio a = screen.get();
        while (a.mHandler.hasMessages(1)) { // the lookup starts; its answer waits in the queue
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Waits up to 10 seconds of real time for message 7 to be queued, because the answer is
        // posted from another thread. The assertTrue fails the test once the deadline has passed.
        for (long end = System.currentTimeMillis() + 10_000; !a.mHandler.hasMessages(7); Thread.sleep(10)) {
            assertTrue("the lookup's answer", System.currentTimeMillis() < end);
        }
        while (a.mHandler.hasMessages(6)) { // the loading dialog shows
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Back is pressed while the answer is still queued. The destroy and the idle then deliver
        // it, and it must start no service.
        a.findViewById(R.id.iv_backup).performClick();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowApp.peekNextStartedService());
    }

    @Test
    public void aListedStationWaitsForTheTapAndATouchStopsIt() {
        String url = "http://www.live-host.example:8686/live/3001.mp4";
        Intent i = new Intent(app, ActLiveRadio.class).putExtra("programeID", "3001").putExtra("mainTitle", "岳阳新闻广播 FM92.8")
                .putExtra("videoUrl", url).putExtra("videoContents", "<p>FM92.8</p>");
        // A videoUrl and its contents are given, so no lookup runs and nothing starts until the
        // tap.
        ActLiveRadio a = Robolectric.buildActivity(ActLiveRadio.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowApp.peekNextStartedService());
        View ivPlay = a.findViewById(R.id.iv_play_radio);
        ivPlay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, shadowApp.getNextStartedService().getStringExtra("url"));
        assertEquals(View.GONE, ivPlay.getVisibility());

        View background = a.findViewById(R.id.iv_radio_bg);
        // The first touch stops the service and shows the play button again.
        touch(background);
        assertEquals(View.VISIBLE, ivPlay.getVisibility());
        assertEquals(BroadcastService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        touch(background); // within a second: once only
        assertNull(shadowApp.getNextStoppedService());
        // Moving the looper clock on one second also moves SystemClock uptime. A touch at t+1000
        // ms is therefore accepted, while the touch at t was ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(background);
        assertEquals(BroadcastService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
    }
}

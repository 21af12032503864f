/*
 * Opens the radio programme detail screen with only a programme id and title, so the description
 * and the stream URL must come from the server. The test checks both, taps play, and sends a touch
 * beside the button that shows play again and stops the stream. Back then finishes the screen.
 */
package com.briverex.yueyang.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.briverex.yueyang.Host;
import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Radio programme detail: the programme's description and stream from the server, play, and a touch that stops it. */
@RunWith(HostRunner.class)
public class ActRadioDetailTest {

    @Test
    public void showsTheProgrammeAndPlaysIt() {
        YYApplication app = YYApplication.getInstance();
        Intent i = new Intent(app, ActRadioDetail.class).putExtra("programeID", "8001").putExtra("mainTitle", "新闻早高峰");
        ActRadioDetail a = Robolectric.buildActivity(ActRadioDetail.class, i).setup().get();
        WebView page = (WebView) ((ViewGroup) a.findViewById(R.id.ll_web)).getChildAt(0);
        // The programme is fetched later, so the test polls until the WebView has loaded HTML.
        Host.waitUntil("the programme", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>本期：岳阳楼景区延长冬季开放时间。</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
        // RadioUrl is read straight from the activity's field after the fetch has filled it in.
        assertEquals("http://www.live-host.example:8686/live/vod/8001.mp4", a.RadioUrl);

        View play = a.findViewById(R.id.iv_play_radio);
        play.performClick();
        assertEquals(View.GONE, play.getVisibility());
        // A touch on the page's background (beside the button) stops the stream.
        ViewGroup main = a.findViewById(R.id.ll_main);
        // The point sits 5 px down from the top of the play button's parent and 5 px from the left
        // edge, so it lands on ll_main beside the button rather than on it.
        int y = ((View) play.getParent()).getTop() + 5;
        long t = SystemClock.uptimeMillis();
        // A full down and up pair is sent to ll_main, so the screen gets a complete touch.
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
        // Both effects happen later, so each is polled for.
        Host.waitUntil("the play button", () -> play.getVisibility() == View.VISIBLE);
        Host.waitUntil("the stream to stop", () -> shadowOf(app).getNextStoppedService() != null);

        a.findViewById(R.id.iv_backup).performClick();
        assertTrue(a.isFinishing());
    }
}

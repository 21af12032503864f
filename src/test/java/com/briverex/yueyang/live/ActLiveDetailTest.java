/*
 * Opens ActLiveDetail by news id and sType, waits for the channel lookup to set the video URI,
 * then checks the title, the on-air line, the description HTML in a WebView inside ll_web and
 * today's schedule list. Full screen switches to landscape and hides the title bar; the first back
 * undoes that, and only the second finishes the activity. An id with no channel shows the empty
 * page and a toast, and no video URI is set.
 */
package com.briverex.yueyang.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.briverex.yueyang.Host;
import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.PanelColumnItem;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Live TV opened by id (as a home news item opens it): the channel lookup, full screen and back, the description and schedule. */
@RunWith(HostRunner.class)
public class ActLiveDetailTest {

    private static ActLiveDetail open(String id) {
        // The id goes under news_id with sType 1001, as a home news item passes them.
        Intent i = new Intent(YYApplication.getInstance(), ActLiveDetail.class).putExtra("news_id", id).putExtra("sType", "1001");
        return Robolectric.buildActivity(ActLiveDetail.class, i).setup().get();
    }

    private static String text(ActLiveDetail a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void looksUpTheChannelPlaysItAndGoesFullScreenAndBack() {
        ActLiveDetail a = open("2001");
        VideoView video = a.findViewById(R.id.surface_view);
        // The URI is set only after the asynchronous channel lookup replies.
        Host.waitUntil("the channel", () -> shadowOf(video).getVideoURIString() != null);
        assertEquals("http://www.live-host.example:8686/live/2001.mp4", shadowOf(video).getVideoURIString());
        assertEquals("岳阳新闻综合频道", text(a, R.id.tv_title));
        assertEquals("正在直播：岳阳新闻综合频道", text(a, R.id.tv_comment));
        // The description WebView is ll_web's first child rather than a view found by id.
        WebView page = (WebView) ((ViewGroup) a.findViewById(R.id.ll_web)).getChildAt(0);
        // The description is loaded as data with a base URL, not from a URL.
        assertEquals("<p>岳阳新闻综合频道全天播出本地新闻、民生和专题节目。</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_web).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_detail).getVisibility());
        // Beside the description, the channel's schedule for today, in start order, and what is on air.
        ListView schedule = a.findViewById(R.id.lv_live_list);
        // Five children: four programmes and a footer row.
        Host.waitUntil("the schedule", () -> schedule.getAdapter() != null && schedule.getChildCount() == 5);
        // The schedule is dated today, compared with LocalDate.now(), so the check holds on any
        // day.
        assertEquals(LocalDate.now().toString(), ((PanelColumnItem) schedule.getAdapter().getItem(0)).getRunndingDate());
        String[] rows = {"07:00 早安岳阳 李明", "12:00 洞庭新闻 王芳", "18:00 民生热线 赵强", "19:30 洞庭新闻 王芳"};
        for (int k = 0; k < rows.length; k++) {
            ViewGroup row = (ViewGroup) schedule.getChildAt(k);
            // Each row's time, programme and host are joined with spaces, then compared in start
            // order.
            assertEquals(rows[k], text(row, R.id.iv_time) + " " + text(row, R.id.tv_program_name) + " " + text(row, R.id.tv_master));
        }
        // The fifth child is a plain TextView footer with the end-of-list text.
        assertEquals("已全部加载", ((TextView) schedule.getChildAt(4)).getText().toString());
        assertTrue(schedule.isShown() && a.findViewById(R.id.tv_current).isShown());
        assertTrue(text(a, R.id.tv_current).startsWith("正在播出:"));

        a.findViewById(R.id.ib_full).performClick();
        // Full screen requests landscape and hides the title bar.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(View.GONE, a.findViewById(R.id.ll_title).getVisibility());
        // This first back only leaves full screen; the activity keeps running until the second
        // back.
        a.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_title).getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void anUnknownChannelShowsTheEmptyPage() {
        ActLiveDetail a = open("2999");
        Host.waitUntil("the empty page", () -> a.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals("暂无节目信息", ShadowToast.getTextOfLatestToast());
        // With no channel found, the video never gets a URI.
        assertNull(shadowOf((VideoView) a.findViewById(R.id.surface_view)).getVideoURIString());
    }
}

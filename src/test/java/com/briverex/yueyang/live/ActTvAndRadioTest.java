/*
 * Tests the TV and radio list screen, whose two tabs each hold a fragment that fills its list from
 * the server. start() opens the screen with a service code from resources. list() finds a tab's
 * ListView through the fragment's "arg" argument, and open() clicks a row and returns the activity
 * it started. The first test checks the tab labels, the starting tab and the row counts, opens a
 * radio row and a TV row, and checks the live page that the TV row opens. The second test starts
 * offline and checks the reload control before and after the network returns.
 */
package com.briverex.yueyang.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.briverex.yueyang.Host;
import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** TV and radio lists: two tabs of channels from the server; a channel opens its live page. */
@RunWith(HostRunner.class)
public class ActTvAndRadioTest {

    private static ActTvAndRadio start(int code, String title) {
        YYApplication app = YYApplication.getInstance();
        // sType takes the resource string for the code, so a code picks both the service and the
        // first tab shown.
        Intent start = new Intent(app, ActTvAndRadio.class).putExtra("sType", app.getString(code)).putExtra("title", title);
        return Robolectric.buildActivity(ActTvAndRadio.class, start).setup().get();
    }

    private static ListView list(ActTvAndRadio a, int tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // This assumes every fragment has arguments. A tab with no matching fragment fails
            // with an AssertionError.
            if (f.getArguments().getInt("arg") == tab) return f.getView().findViewById(R.id.ll_content);
        }
        throw new AssertionError("no tab " + tab);
    }

    private static Intent open(ActTvAndRadio a, int tab, int row) {
        ListView lv = list(a, tab);
        // The row's view is made from the adapter so the click carries a real view. If the click
        // started nothing, the result is null.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void listsTvAndRadioChannelsAndOpensOne() {
        ActTvAndRadio a = start(R.string.sub_radio_live_code, "电台");
        assertEquals("电台", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        ViewPager pager = a.findViewById(R.id.tv_and_radio_indicator_pager);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tv_and_radio_indicator)).getChildAt(0);
        assertEquals("电视", ((TextView) tabs.getChildAt(0)).getText().toString());
        // A radio code opens the pager on tab 1, the second tab.
        assertEquals(1, pager.getCurrentItem());
        // Each tab fetches its own list, so the test waits until both adapters are set.
        Host.waitUntil("both channel lists", () -> list(a, 0).getAdapter() != null && list(a, 1).getAdapter() != null);
        assertEquals(3, list(a, 0).getAdapter().getCount());
        assertEquals(2, list(a, 1).getAdapter().getCount());

        Intent radio = open(a, 1, 0);
        assertEquals(ActLiveRadio.class.getName(), radio.getComponent().getClassName());
        assertEquals("岳阳新闻广播 FM92.8", radio.getStringExtra("mainTitle"));
        // The radio row passes its stream URL on, so ActLiveRadio plays it without a lookup.
        assertEquals("http://www.live-host.example:8686/live/3001.mp4", radio.getStringExtra("videoUrl"));

        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        Intent tv = open(a, 0, 1);
        assertEquals(ActLiveDetail.class.getName(), tv.getComponent().getClassName());
        assertEquals("2002", tv.getStringExtra("programeID"));
        // The live page plays the channel's stream at once, without a lookup.
        ActLiveDetail live = Robolectric.buildActivity(ActLiveDetail.class, tv).setup().get();
        VideoView video = live.findViewById(R.id.surface_view);
        Host.waitUntil("the stream", () -> shadowOf(video).getVideoURIString() != null);
        assertEquals("http://www.live-host.example:8686/live/2002.mp4", shadowOf(video).getVideoURIString());
        assertEquals("岳阳公共频道", ((TextView) live.findViewById(R.id.tv_title)).getText().toString());
        ListView schedule = live.findViewById(R.id.lv_live_list);
        Host.waitUntil("its schedule", () -> schedule.getAdapter() != null);
        // Footer views are not counted, so this checks that the schedule has two entries.
        assertEquals(2, schedule.getCount() - schedule.getFooterViewsCount());

        a.findViewById(R.id.iv_backup).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void offlineAListOffersAReloadThatFetchesAgainOnceOnline() {
        ConnectivityManager cm = (ConnectivityManager) YYApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the tab shows its reload control at once.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActTvAndRadio a = start(R.string.sub_tv_live_code, "电视");
        assertEquals(0, ((ViewPager) a.findViewById(R.id.tv_and_radio_indicator_pager)).getCurrentItem());
        View reload = ((View) list(a, 0).getParent()).findViewById(R.id.loading_failure_layout);
        assertEquals(View.VISIBLE, reload.getVisibility());
        // Even offline, the first fetch still ends with an adapter being set. That adapter is kept
        // so the reload can be recognised by a different instance.
        Host.waitUntil("the first fetch", () -> list(a, 0).getAdapter() != null);
        ListAdapter first = list(a, 0).getAdapter();
        reload.performClick();
        // A reload while still offline keeps the control visible.
        assertEquals(View.VISIBLE, reload.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        reload.performClick();
        // Once online, the reload hides the control and, after an idle, shows the "Loading" dialog
        // fragment.
        assertEquals(View.GONE, reload.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("Loading") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Success means a new adapter instance is in place and the dialog is gone. After that the
        // list again has three rows.
        Host.waitUntil("the reload", () -> list(a, 0).getAdapter() != first && a.getSupportFragmentManager().findFragmentByTag("Loading") == null);
        assertEquals(3, list(a, 0).getAdapter().getCount());
    }
}

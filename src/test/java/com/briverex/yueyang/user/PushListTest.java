/*
 * Covers ActPushList against the stub server. open() builds the screen and waits until the adapter
 * has at least the given number of rows, and that count includes the footer row the adapter adds.
 * row() gets a row view straight from the adapter, so its text can be read without layout. The
 * first test reads a new customer's welcome message, marks it read, reads it again from the local
 * log after the data is cleared, then clears the list. The second logs in as a seeded customer and
 * finds the news and live rows by their text.
 */
package com.briverex.yueyang.user;

import static com.briverex.yueyang.user.UserFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briverex.yueyang.Host;
import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;
import com.briverex.yueyang.live.ActLiveDetail;
import com.briverex.yueyang.main.utils.HomeClickEventModule;
import com.briverex.yueyang.news.ActNewsWebDetail;
import com.briverex.yueyang.push.DialogPushView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The message list: pages from the server kept in the local log, read marks, deletion, each type's screen. */
@RunWith(HostRunner.class)
public class PushListTest {

    private static ListView open(int atLeast) {
        ActPushList a = Robolectric.buildActivity(ActPushList.class).setup().get();
        ListView list = a.findViewById(R.id.lv_list);
        Host.waitUntil("the messages", () -> list.getAdapter() != null && list.getAdapter().getCount() >= atLeast);
        return list;
    }

    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void readsCachesAndDeletesMessages() {
        String phone = register();
        ListView list = open(1 + 1); // the welcome message and the footer
        assertEquals("欢迎注册智慧岳阳", row(list, 0, R.id.tv_contents));
        assertEquals("未读", row(list, 0, R.id.tv_statas));
        list.performItemClick(null, 1, 0); // the footer opens nothing
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogPushView);

        list.performItemClick(null, 0, 0);
        // Clicking a message shows its DialogPushView and marks the row read locally at once. The
        // server's copy is checked by reopening the screen until it agrees.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPushView);
        assertEquals("已读", row(list, 0, R.id.tv_statas));
        Host.waitUntil("the read mark on the server", () -> "已读".equals(row(open(2), 0, R.id.tv_statas)));

        app().ClearData();
        assertEquals("欢迎注册智慧岳阳", row(open(1), 0, R.id.tv_contents)); // from the local log
        // After logging back in, the clear-all control's success toast and a new screen that shows
        // only the empty layout confirm the deletion.
        login(phone, UserFlow.PASSWORD);

        ActPushList a = (ActPushList) open(2).getContext();
        tap(a, R.id.ll_clear);
        Host.waitUntil("the deletion", () -> toast().equals("删除成功"));
        ActPushList empty = Robolectric.buildActivity(ActPushList.class).setup().get();
        Host.waitUntil("the empty list", () -> empty.findViewById(R.id.ll_empty).isShown());
    }

    @Test
    public void newsAndLiveMessagesOpenTheirScreens() {
        login("13800000001", "123456");
        ListView list = open(3);
        ActPushList a = (ActPushList) list.getContext();
        int news = -1, live = -1;
        // The loop stops before the last row, which is the footer. An index stays -1 when its text
        // is not found.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            String text = row(list, i, R.id.tv_contents);
            if (text.equals("洞庭湖候鸟迎来越冬高峰")) news = i;
            if (text.equals("岳阳新闻综合频道正在直播")) live = i;
        }
        list.performItemClick(null, news, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ActNewsWebDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("5001", ((HomeClickEventModule) detail.getSerializableExtra("newsItem")).getNewsid());

        // The test waits for the live row to start ActLiveDetail, and the channel id arrives in
        // the programeID extra.
        list.performItemClick(null, live, 0);
        Host.waitUntil("the live channel", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent player = shadowOf(a).getNextStartedActivity();
        assertEquals(ActLiveDetail.class.getName(), player.getComponent().getClassName());
        assertEquals("2001", player.getStringExtra("programeID"));
        tick(100);
    }
}

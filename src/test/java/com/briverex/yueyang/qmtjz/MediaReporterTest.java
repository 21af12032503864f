/*
 * Logs in through NewsCase as customer 10001 and follows MediaReporter's uploaded-news entry to
 * SearchMediaNews. The row count on that screen is checked against a direct SearchMediaNewsInfo
 * query with the same ids. The first row's delete control is then confirmed in its dialog, after
 * which both the adapter and a fresh query must be one item shorter.
 */
package com.briverex.yueyang.qmtjz;

import static com.briverex.yueyang.news.NewsCase.toast;
import static com.briverex.yueyang.news.NewsCase.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.news.NewsCase;
import com.briverex.yueyang.qmtjz.utils.SearchMediaNewsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The reporter's media news: the uploaded ones listed, one deleted after confirming. */
@RunWith(HostRunner.class)
public class MediaReporterTest {

    @Test
    public void reporterListsUploadedNewsAndDeletesOne() {
        NewsCase.login("10001");
        YYApplication app = YYApplication.getInstance();
        MediaReporter entry = Robolectric.buildActivity(MediaReporter.class).setup().get();
        entry.findViewById(R.id.tv_uploaded).performClick();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals("已上传的媒体新闻", next.getStringExtra("type"));

        // The expected count comes from the same query the screen relies on and is taken before
        // the screen is built, so the test needs no fixed number of items on the server.
        int uploaded = SearchMediaNewsInfo.getInstance(app, "10001", "1002").size();
        // visible() attaches the views so the ListView lays out its rows and getChildAt(0) is not
        // null.
        SearchMediaNews list = Robolectric.buildActivity(SearchMediaNews.class, next).setup().visible().get();
        ListView rows = list.findViewById(R.id.act_media_news_list);
        until("the list", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == uploaded);

        rows.getChildAt(0).findViewById(R.id.item_right).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion runs asynchronously; the success toast marks its completion before the
        // counts are checked.
        until("deleted", () -> "删除成功".equals(toast()));
        assertEquals(uploaded - 1, rows.getAdapter().getCount());
        assertEquals(uploaded - 1, SearchMediaNewsInfo.getInstance(app, "10001", "1002").size().intValue());
    }
}

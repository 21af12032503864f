/*
 * Tests the topic screen. It takes the topic's ids and title from its intent and fills arNewsItem
 * page by page. It opens each item through the same HomeClickEventModule extra the home lists use.
 * The activity is made visible so the ListView lays out children, because the footer and the first
 * row are reached as views.
 */
package com.briverex.yueyang.news;

import static com.briverex.yueyang.news.NewsCase.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.main.utils.HomeClickEventModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A topic: its news, ten at a time after the last one shown, each opening as the home lists open it. */
@RunWith(HostRunner.class)
public class ActSpecialTest {

    /**
     * Searches depth first, in child order, for the first TextView whose text equals the given
     * string. contentEquals compares against any CharSequence, including styled text. Returns null
     * when no view matches.
     */
    private static TextView withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = withText(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void topicListsItsNewsPageByPageAndOpensThem() {
        Intent i = new Intent(YYApplication.getInstance(), ActSpecial.class)
                .putExtra("news_id", "6001").putExtra("id", "1401").putExtra("specialtitle", "冬季专题");
        ActSpecial a = Robolectric.buildActivity(ActSpecial.class, i).setup().visible().get();
        assertEquals("冬季专题", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // The first request fills ten items. The next page adds only two more, twelve in all,
        // ending with news 5001.
        until("the first page", () -> a.arNewsItem.size() == 10);
        assertEquals("老渔船改造记", a.arNewsItem.get(0).getTitle());

        ListView list = a.findViewById(R.id.listview);
        // The footer is the adapter's last position, and its "加载更多" text is the view that takes
        // the click.
        withText(list.getAdapter().getView(list.getCount() - 1, null, list), "加载更多").performClick();
        until("the next page", () -> a.arNewsItem.size() == 12);
        assertEquals("5001", a.arNewsItem.get(11).getId());

        // The first item carries a web link, and the detail screen loads that link directly
        // instead of the bundled page.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        HomeClickEventModule item = (HomeClickEventModule) next.getSerializableExtra("newsItem");
        assertEquals("https://h5.portal.example/topic/boat.html", item.getWeb_link());
        ActNewsWebDetail detail = Robolectric.buildActivity(ActNewsWebDetail.class, next).setup().get();
        assertEquals("https://h5.portal.example/topic/boat.html",
                shadowOf((WebView) detail.findViewById(R.id.news_webview)).getLastLoadedUrl());
    }
}

/*
 * Walks the news tab. Selecting it builds a ViewPager of columns with a tab strip. The first
 * column's page holds a ListView with a banner header, the news rows and a "load more" footer. The
 * test opens an item, checks that the click was counted, then asks for a next page that turns out
 * to be empty.
 */
package com.briverex.yueyang.news;

import static com.briverex.yueyang.main.Tabs.find;
import static com.briverex.yueyang.main.Tabs.main;
import static com.briverex.yueyang.main.Tabs.next;
import static com.briverex.yueyang.main.Tabs.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.briverex.yueyang.ActMainActivity;
import com.briverex.yueyang.Host;
import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;
import com.briverex.yueyang.ctrl.ImageCycleView;
import com.briverex.yueyang.entry.NewsItem;
import com.briverex.yueyang.main.utils.HomeClickEventModule;

import org.junit.Test;
import org.junit.runner.RunWith;

/** News tab: a tab per column (SearchNewsClass), each a banner over its news, paged by SearchNewsList. */
@RunWith(HostRunner.class)
public class ActNewsListTest {

    @Test
    public void columnsAsTabsWithBannerListAndPaging() {
        ActMainActivity main = main();
        main.findViewById(R.id.rbNews).performClick();
        Host.waitUntil("the column tabs", () -> main.findViewById(R.id.news_list_pager) != null
                && ((ViewPager) main.findViewById(R.id.news_list_pager)).getAdapter() != null);
        // The indicator's first child is the container of tab titles, one TextView per column in
        // server order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.news_list_indicator)).getChildAt(0);
        assertEquals("本地", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("民生", ((TextView) tabs.getChildAt(1)).getText().toString());

        ViewPager pager = main.findViewById(R.id.news_list_pager);
        // A one-element array lets the waiting lambda pass the ListView it found back out.
        ListView[] list = new ListView[1];
        Host.waitUntil("the first column's news", () -> {
            tick(100);
            list[0] = find(pager.getChildAt(0), ListView.class);
            // Four adapter positions means the banner header at 0, two news items at 1 and 2, and
            // the footer at 3.
            return list[0] != null && list[0].getHeaderViewsCount() == 1 && list[0].getAdapter() != null
                    && list[0].getAdapter().getCount() == 4;
        });
        ListView news = list[0];
        assertEquals("newest first", "5002", ((NewsItem) news.getAdapter().getItem(1)).getId());
        assertNotNull("the banner header", find(news.getAdapter().getView(0, null, news), ImageCycleView.class));
        // Position 2 is the second news item, so the detail screen gets id 5001. Its click count
        // then reads 121 in the same adapter row.
        news.performItemClick(null, 2, 0);
        HomeClickEventModule opened = (HomeClickEventModule) next(main).getSerializableExtra("newsItem");
        assertEquals("5001", opened.getNewsid());
        assertEquals("the click is counted", "121", ((NewsItem) news.getAdapter().getItem(2)).getClickCount());

        View footer = news.getAdapter().getView(3, null, news);
        TextView more = find(footer, TextView.class);
        more.performClick();
        // With no further page, the footer's text hides itself and the adapter keeps the same four
        // positions.
        Host.waitUntil("no next page", () -> {
            tick(100);
            return more.getVisibility() == View.GONE;
        });
        assertEquals(4, news.getAdapter().getCount());
    }
}

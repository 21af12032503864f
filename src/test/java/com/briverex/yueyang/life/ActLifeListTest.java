/*
 * Opens ActLifeList with extras naming a column type, a title, a default column or a gov flag,
 * then checks which column pages the pager holds and which news each page shows. firstNews polls a
 * page's view tree, ticking time on each pass, until its list has more than two entries, then
 * returns the id of the first item after the header rows. The last test watches the refresh
 * spinner start and then stop for a column that has no news.
 */
package com.briverex.yueyang.life;

import static com.briverex.yueyang.main.Tabs.find;
import static com.briverex.yueyang.main.Tabs.tick;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.briverex.yueyang.Host;
import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;
import com.briverex.yueyang.entry.NewsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Column list: the columns under type_code as tabs, news_defflag's chosen; gov shows the one column. */
@RunWith(HostRunner.class)
public class ActLifeListTest {

    private static ActLifeList open(Intent extras) {
        // putExtras copies every extra of the given intent onto the launch intent.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ActLifeList.class).putExtras(extras);
        return Robolectric.buildActivity(ActLifeList.class, in).setup().get();
    }

    private static String firstNews(View page) {
        // A one-element array lets the lambda hand the found list out of the wait.
        ListView[] list = new ListView[1];
        Host.waitUntil("the column's news", () -> {
            tick(100);
            list[0] = find(page, ListView.class);
            // The adapter count includes header rows, so more than two entries is required before
            // reading.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 2;
        });
        // Position getHeaderViewsCount is the first news row; with one header that is position 1.
        return ((NewsItem) list[0].getAdapter().getItem(list[0].getHeaderViewsCount())).getId();
    }

    @Test
    public void theDefaultColumnIsChosenAmongItsSiblings() {
        ActLifeList life = open(new Intent().putExtra("type_code", "1100").putExtra("title", "新闻").putExtra("news_defflag", "1102"));
        assertEquals("新闻", ((TextView) life.findViewById(R.id.tv_title)).getText().toString());
        ViewPager pager = life.findViewById(R.id.news_list_pager);
        Host.waitUntil("the tabs", () -> pager.getAdapter() != null);
        // type_code 1100 has two columns, and news_defflag 1102 selects the second one, at index
        // 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", and the
        // pages live in the child manager of the fragment in life_list_content.
        Host.waitUntil("the chosen column", () -> life.getSupportFragmentManager().findFragmentById(R.id.life_list_content)
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.news_list_pager + ":1") != null);
        assertEquals("5004", firstNews(life.getSupportFragmentManager().findFragmentById(R.id.life_list_content)
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.news_list_pager + ":1").getView()));
    }

    @Test
    public void aGovernmentColumnIsShownAloneWithoutTabs() {
        ActLifeList life = open(new Intent().putExtra("type_code", "1101").putExtra("title", "本地").putExtra("gov", true));
        ViewPager pager = life.findViewById(R.id.news_list_pager);
        // With gov set, the single page and the hidden indicator are already in place right after
        // setup, with no wait.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.GONE, life.findViewById(R.id.news_list_indicator).getVisibility());
        assertEquals("5002", firstNews(pager));
    }

    @Test
    public void aColumnWithoutNewsStopsItsSpinner() {
        ActLifeList life = open(new Intent().putExtra("type_code", "1200").putExtra("title", "政务"));
        SwipeRefreshLayout[] spinner = new SwipeRefreshLayout[1];
        // The assignment inside the condition keeps the found spinner for the second wait.
        Host.waitUntil("the column loading", () -> (spinner[0] = find(life.getWindow().getDecorView(), SwipeRefreshLayout.class)) != null
                && spinner[0].isRefreshing());
        // The spinner must stop even though the column returns no news.
        Host.waitUntil("the empty column", () -> {
            tick(100);
            return !spinner[0].isRefreshing();
        });
    }
}

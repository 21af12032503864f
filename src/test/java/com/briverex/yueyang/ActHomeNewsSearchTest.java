/*
 * Reaches the search screen from the home title's right button, types a query and submits it with
 * an Enter key-down while the input has focus. Results come back as a sectioned list in which each
 * section row holds its own inner ListView. Tapping the first entry of an inner list opens either
 * a service page or a news detail. Blank input and a query with no match are each answered by a
 * toast.
 */
package com.briverex.yueyang;

import static com.briverex.yueyang.main.Tabs.main;
import static com.briverex.yueyang.main.Tabs.next;
import static com.briverex.yueyang.main.Tabs.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.briverex.yueyang.main.fragment.ActSubWebLink;
import com.briverex.yueyang.main.utils.HomeClickEventModule;
import com.briverex.yueyang.news.ActNewsWebDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Search (home title's right button): services and news found by SearchHomePageByPara; a tap opens one. */
@RunWith(HostRunner.class)
public class ActHomeNewsSearchTest {

    /**
     * Checking the target first makes a changed title button fail here rather than at the build.
     */
    private static ActHomeNewsSearch open() {
        ActMainActivity main = main();
        main.findViewById(R.id.image_right).performClick();
        Intent in = next(main);
        assertEquals(ActHomeNewsSearch.class.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(ActHomeNewsSearch.class, in).setup().get();
    }

    private static void search(ActHomeNewsSearch search, String text) {
        EditText input = search.findViewById(R.id.act_home_input_edt);
        input.setText(text);
        // Nothing was tapped, so the input is given focus on the shadow before the Enter key-down
        // is sent to it.
        shadowOf(search).setCurrentFocus(input);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void findsServicesAndNewsAndOpensTheTappedOne() {
        ActHomeNewsSearch search = open();
        search(search, "公交");
        ListView sections = search.findViewById(R.id.lv_act_home_search);
        Host.waitUntil("the results", () -> sections.getAdapter() != null);
        // Section 0 holds the most-clicked services and section 1 holds news, going by their
        // headers.
        assertEquals("最常点选", sections.getAdapter().getItem(0));
        assertEquals("新闻", sections.getAdapter().getItem(1));
        // getView with no recycled view inflates a fresh section row, whose inner list is then
        // clicked.
        ListView apps = sections.getAdapter().getView(0, null, sections).findViewById(R.id.listview_search_item);
        apps.performItemClick(null, 0, 0);
        Intent web = next(search);
        assertEquals(ActSubWebLink.class.getName(), web.getComponent().getClassName());
        assertEquals("公交查询", web.getStringExtra("sub_name"));
        // Opening a service finishes the search screen, so the news half needs a fresh open.
        assertTrue(search.isFinishing());

        ActHomeNewsSearch again = open();
        search(again, "公交");
        ListView found = again.findViewById(R.id.lv_act_home_search);
        Host.waitUntil("the results", () -> found.getAdapter() != null);
        ListView news = found.getAdapter().getView(1, null, found).findViewById(R.id.listview_search_item);
        news.performItemClick(null, 0, 0);
        Intent detail = next(again);
        assertEquals(ActNewsWebDetail.class.getName(), detail.getComponent().getClassName());
        // The tapped news is passed as a Serializable HomeClickEventModule under newsItem.
        assertEquals("5003", ((HomeClickEventModule) detail.getSerializableExtra("newsItem")).getNewsid());
    }

    @Test
    public void nothingFoundOrNothingTypedIsSaid() {
        ActHomeNewsSearch search = open();
        // Whitespace-only input counts as empty, and its toast is checked at once, without
        // waiting.
        search(search, "   ");
        assertEquals("请输入搜索内容", toast());
        search(search, "没有这条");
        // The no-match answer comes back asynchronously, so the toast is awaited; the results area
        // stays hidden.
        Host.waitUntil("the reply", () -> toast().equals("暂未搜索到相关内容"));
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_data).getVisibility());
    }
}

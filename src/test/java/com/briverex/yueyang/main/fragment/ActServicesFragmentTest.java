/*
 * Tests the services tab. After switching to it, the test waits for the three category rows, then
 * makes row views through the adapter. A 广电 grid item opens the TV and radio lists with sType
 * 1001, and a grid item in the third category opens a web page named 违章查询.
 */
package com.briverex.yueyang.main.fragment;

import static com.briverex.yueyang.main.Tabs.find;
import static com.briverex.yueyang.main.Tabs.main;
import static com.briverex.yueyang.main.Tabs.next;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.briverex.yueyang.ActMainActivity;
import com.briverex.yueyang.Host;
import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;
import com.briverex.yueyang.live.ActTvAndRadio;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Services tab: the categories from SearchAllSubApp, each service opening its screen. */
@RunWith(HostRunner.class)
public class ActServicesFragmentTest {

    @Test
    public void servicesAreListedByCategoryAndOpen() {
        ActMainActivity main = main();
        main.findViewById(R.id.rbServices).performClick();
        // The tab's view is created after the click, so the list may be null at first. The test
        // polls until the list exists and has three rows.
        Host.waitUntil("the categories", () -> {
            ListView list = main.findViewById(R.id.lv_service);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 3;
        });
        ListView list = main.findViewById(R.id.lv_service);
        View media = list.getAdapter().getView(1, null, list);
        assertEquals("广电", ((TextView) media.findViewById(R.id.tv_service_title)).getText().toString());
        GridView tv = find(media, GridView.class);
        tv.performItemClick(null, 0, 0);
        Intent live = next(main);
        assertEquals(ActTvAndRadio.class.getName(), live.getComponent().getClassName());
        assertEquals("1001", live.getStringExtra("sType"));

        GridView life = find(list.getAdapter().getView(2, null, list), GridView.class);
        // Item 1 of the third category opens a web page rather than a native screen.
        life.performItemClick(null, 1, 1);
        Intent web = next(main);
        assertEquals(ActSubWebLink.class.getName(), web.getComponent().getClassName());
        assertEquals("违章查询", web.getStringExtra("sub_name"));
    }
}

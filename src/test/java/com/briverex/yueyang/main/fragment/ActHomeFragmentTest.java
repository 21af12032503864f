/*
 * Tests the home tab of the main screen through Tabs.main(), which waits for the header and two
 * modules. The first test clicks the top buttons, the banner, a module's cover, its grid and its
 * "more" link, and the service icons. It checks the screen or tab each one opens. The second test
 * loads online, then opens a new main screen offline and checks that it shows the earlier content.
 * The third builds a HomeListViewAdapter by hand to check a module cover when the first module is
 * empty.
 */
package com.briverex.yueyang.main.fragment;

import static com.briverex.yueyang.main.Tabs.find;
import static com.briverex.yueyang.main.Tabs.main;
import static com.briverex.yueyang.main.Tabs.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.briverex.yueyang.ActMainActivity;
import com.briverex.yueyang.Host;
import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;
import com.briverex.yueyang.entry.HomeNewInfo;
import com.briverex.yueyang.entry.News;
import com.briverex.yueyang.main.Tabs;
import com.briverex.yueyang.main.utils.HomeClickEventModule;
import com.briverex.yueyang.news.ActNewsWebDetail;
import com.briverex.yueyang.ui.adapter.HomeListViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Home tab: top buttons, banner, service icons and module news, each opening its screen; the offline copy. */
@RunWith(HostRunner.class)
public class ActHomeFragmentTest {

    /**
     * Asserts that the intent opens the news detail screen, then returns the id of its serialized
     * newsItem.
     */
    private static String newsId(Intent intent) {
        assertEquals(ActNewsWebDetail.class.getName(), intent.getComponent().getClassName());
        return ((HomeClickEventModule) intent.getSerializableExtra("newsItem")).getNewsid();
    }

    @Test
    public void homeShowsItsPartsAndEachOpensItsScreen() {
        ActMainActivity main = main();
        LinearLayout buttons = main.findViewById(R.id.linear);
        // The top buttons are added after the load, so the test waits for all three.
        Host.waitUntil("the top buttons", () -> buttons.getChildCount() == 3);
        assertEquals("便民服务", ((TextView) ((LinearLayout) buttons.getChildAt(1)).getChildAt(0)).getText().toString());
        buttons.getChildAt(1).performClick();
        Intent web = next(main);
        assertEquals(ActSubWebLink.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.portal.example/service/index.html", web.getStringExtra("web_link"));
        assertEquals("便民服务", web.getStringExtra("sub_name"));

        Gallery banner = find(main.findViewById(R.id.viewpager), Gallery.class);
        // The banner is a Gallery inside the viewpager. Clicking one position past the selected
        // item opens news 5004.
        banner.performItemClick(null, banner.getSelectedItemPosition() + 1, 0);
        assertEquals("5004", newsId(next(main)));

        ListView list = main.findViewById(R.id.act_news_type);
        View module = list.getAdapter().getView(1, null, list);
        module.findViewById(R.id.fl_item_layout).performClick();
        // In module row 1 the cover is the newest item, 5002, and the grid holds the rest,
        // starting with 5001.
        assertEquals("the newest news is the cover", "5002", newsId(next(main)));
        GridView others = module.findViewById(R.id.listview_item_gridview);
        others.getAdapter().getView(0, null, others).performClick();
        assertEquals("5001", newsId(next(main)));
        module.findViewById(R.id.news_more).performClick();
        Host.waitUntil("the news tab", () -> ((RadioButton) main.findViewById(R.id.rbNews)).isChecked());

        main.findViewById(R.id.rbHome).performClick();
        Host.waitUntil("the home modules again", () -> main.findViewById(R.id.ll_sub_ico) != null
                && find(main.findViewById(R.id.ll_sub_ico), GridView.class) != null);
        GridView icons = find(main.findViewById(R.id.ll_sub_ico), GridView.class);
        // There are four service icons plus a "更多" entry at index 4, and that entry switches to
        // the services tab.
        assertEquals("4 services and 更多", 5, icons.getAdapter().getCount());
        icons.performItemClick(null, 4, 4);
        Host.waitUntil("the services tab", () -> ((RadioButton) main.findViewById(R.id.rbServices)).isChecked());
    }

    @Test
    public void offlineTheHomeTabShowsTheCopyOfItsLastLoad() {
        // A full online load comes first, so there is a stored copy for the offline screen to
        // show.
        main();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ActMainActivity offline = Robolectric.buildActivity(ActMainActivity.class).setup().get();
        Host.waitUntil("the offline notice", () -> Tabs.toast().equals("当前网络不可用"));
        ListView list = offline.findViewById(R.id.act_news_type);
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 of the offline list is the first module, and it still holds its two news items.
        assertEquals(2, ((HomeNewInfo) list.getAdapter().getItem(1)).getList().size());
    }

    /** A module row opens its cover even when the first module has no news. */
    @Test
    public void aModuleCoverOpensWhateverTheFirstModuleHolds() {
        ActMainActivity main = main();
        HomeNewInfo empty = new HomeNewInfo();
        empty.setList(new ArrayList<News>());
        HomeNewInfo full = new HomeNewInfo();
        News news = new News();
        news.setNewsid("5003");
        news.setNewstype("news");
        news.setSubject_sign("");
        full.setList(new ArrayList<>(Arrays.asList(news)));
        // The adapter is given an empty module at index 0 and a module holding news 5003 at index
        // 1. An empty subject_sign and a newstype of "news" send the click to the news detail
        // screen.
        HomeListViewAdapter adapter = new HomeListViewAdapter(new ArrayList<>(Arrays.asList(empty, full)), main);
        ListView list = main.findViewById(R.id.act_news_type);
        adapter.getView(1, null, list).findViewById(R.id.fl_item_layout).performClick();
        assertEquals("5003", newsId(next(main)));
    }
}

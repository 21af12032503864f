/*
 * Tests the click router HomeOnClickEvent.NewsCellOnClickEvent with hand-built items. service()
 * routes a service item and news() routes a news item, and both return the intent the main screen
 * started. They return null for the cases that start nothing straight away: the news service,
 * which switches tabs, and on-demand video with ad0106 "1003", which first needs a lookup. Each
 * test sets the shared main field before calling either helper.
 */
package com.briverex.yueyang.main.utils;

import static com.briverex.yueyang.main.Tabs.main;
import static com.briverex.yueyang.main.Tabs.next;
import static com.briverex.yueyang.main.Tabs.tick;
import static com.briverex.yueyang.main.Tabs.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.briverex.yueyang.ActMainActivity;
import com.briverex.yueyang.Host;
import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;
import com.briverex.yueyang.life.ActLifeList;
import com.briverex.yueyang.live.ActLiveDetail;
import com.briverex.yueyang.live.ActLiveRadio;
import com.briverex.yueyang.live.ActTvAndRadio;
import com.briverex.yueyang.main.fragment.ActSubWebLink;
import com.briverex.yueyang.news.ActSpecial;
import com.briverex.yueyang.news.tuwen.ActTuWenMain;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The router: each kind of service and news item opens its screen. */
@RunWith(HostRunner.class)
public class HomeOnClickEventTest {
    private ActMainActivity main;

    /**
     * Every service has the name "名称", the code "1300" and the same link. Only its id, button type
     * and default flag change from case to case.
     */
    private Intent service(String aa0201, String btnType, String defflag) {
        SubInfoTemp sub = new SubInfoTemp();
        sub.setAa0201(aa0201);
        sub.setAa0202("名称");
        sub.setAa0216("1300");
        sub.setBtn_type(btnType);
        sub.setWeb_link("https://h5.portal.example/x.html");
        sub.setNews_defflag(defflag);
        HomeClickEventModule item = new HomeClickEventModule();
        item.setSubInfo(sub);
        HomeOnClickEvent.NewsCellOnClickEvent(main, item);
        // When the button type is "1" and the id is the news service, the route switches tab
        // instead of starting a screen, so null is returned in place of next()'s assertion.
        return btnType.equals("1") && aa0201.equals(main.getString(R.string.main_sub_news)) ? null : next(main);
    }

    private Intent news(String subjectSign, String newstype, String ad0106, String ad0101) {
        HomeClickEventModule item = new HomeClickEventModule();
        item.setNewsid("5001");
        item.setAb0102("标题");
        item.setSubject_sign(subjectSign);
        item.setNewstype(newstype);
        item.setAd0106(ad0106);
        item.setAd0101(ad0101);
        item.setAa0216("1101");
        HomeOnClickEvent.NewsCellOnClickEvent(main, item);
        // An ad0106 of "1003" starts a lookup that answers later, so the caller waits for the
        // result itself.
        return ad0106.equals("1003") ? null : next(main);
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void servicesOpenTheirKindOfScreen() {
        main = main();
        // Button type "3" opens the web page with the service's link.
        Intent web = service("00000000060001", "3", "");
        assertOpens(ActSubWebLink.class, web);
        assertEquals("https://h5.portal.example/x.html", web.getStringExtra("web_link"));
        // The radio service with button type "2" opens the TV and radio lists with sType 1002.
        Intent radio = service(main.getString(R.string.main_sub_radio), "2", "");
        assertOpens(ActTvAndRadio.class, radio);
        assertEquals("1002", radio.getStringExtra("sType"));
        Intent topic = service(main.getString(R.string.main_sub_zhuanti), "1", "");
        assertOpens(ActLifeList.class, topic);
        assertEquals("zhuanti", topic.getStringExtra("mytitle"));
        // The topic service passes the service code, 1300, through as type_code.
        assertEquals("1300", topic.getStringExtra("type_code"));
        Intent column = service("00000000070001", "1", "1302");
        assertOpens(ActLifeList.class, column);
        // Any other type-"1" service opens the same list screen and passes its default flag, here
        // 1302, through as news_defflag.
        assertEquals("1302", column.getStringExtra("news_defflag"));

        // The news service with flag 1102 switches to the news tab and moves its pager to page 1.
        // This happens later, so the test waits for it.
        service(main.getString(R.string.main_sub_news), "1", "1102");
        Host.waitUntil("the news tab on its column", () -> ((RadioButton) main.findViewById(R.id.rbNews)).isChecked()
                && main.findViewById(R.id.news_list_pager) != null
                && ((ViewPager) main.findViewById(R.id.news_list_pager)).getCurrentItem() == 1);
    }

    @Test
    public void newsOpenTheirKindOfScreen() {
        main = main();
        Intent topic = news("1001", "news", "", "");
        assertOpens(ActSpecial.class, topic);
        // Subject sign "1001" with newstype "news" opens the topic screen, whose id is the item's
        // aa0216 code, 1101.
        assertEquals("1101", topic.getStringExtra("id"));
        assertOpens(ActTuWenMain.class, news("1001", "piclivenew", "", ""));
        // For video news, ad0106 picks the screen: "1001" opens the live detail screen with ad0101
        // as news_id, and "1002" opens live radio.
        Intent live = news("", "video", "1001", "2001");
        assertOpens(ActLiveDetail.class, live);
        assertEquals("2001", live.getStringExtra("news_id"));
        assertOpens(ActLiveRadio.class, news("", "video", "1002", "3001"));

        news("", "video", "1003", "4999"); // the lookup finds nothing: nothing opens
        news("", "video", "1003", "4001");
        // The 4001 lookup opens the on-demand live detail screen with sType 1003 once its answer
        // arrives.
        Host.waitUntil("the on-demand lookup", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent vod = next(main);
        assertOpens(ActLiveDetail.class, vod);
        assertEquals("1003", vod.getStringExtra("sType"));
        news("", "video", "1003", "4002");
        // Item 4002 is withdrawn, so only a toast appears.
        Host.waitUntil("the withdrawn notice", () -> toast().equals("岳阳楼下话文旅：该视频已下架"));
        // Running the clock on another 500 ms checks that no screen opens late.
        tick(500);
        assertNull(shadowOf(main).peekNextStartedActivity());
    }
}

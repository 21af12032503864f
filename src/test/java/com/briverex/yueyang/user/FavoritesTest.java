/*
 * Registers a customer, adds favourites through AddFavorites, then reaches ActFavorites the way a
 * user does, through the count row on ActMyFavorites. favourites() builds both screens, passes the
 * started intent on, and waits until the list has either an adapter or an empty view, so it serves
 * both the filled case and the empty one. When the list has items, its adapter carries one extra
 * footer row, which is why the expected counts are written as n + 1.
 */
package com.briverex.yueyang.user;

import static com.briverex.yueyang.user.UserFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.briverex.yueyang.Host;
import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;
import com.briverex.yueyang.main.utils.HomeClickEventModule;
import com.briverex.yueyang.news.ActNewsWebDetail;
import com.briverex.yueyang.news.biz.AddFavorites;
import com.briverex.yueyang.news.biz.CancelFavorites;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** My favourites: the list from the server, opening an item, an item cancelled there leaves the list. */
@RunWith(HostRunner.class)
public class FavoritesTest {

    private static ListView favourites() {
        ActMyFavorites my = Robolectric.buildActivity(ActMyFavorites.class).setup().get();
        tap(my, R.id.ll_news_count);
        Intent open = shadowOf(my).getNextStartedActivity();
        ActFavorites list = Robolectric.buildActivity(ActFavorites.class, open).setup().get();
        tick(200);
        ListView lv = list.findViewById(R.id.lv_fav);
        Host.waitUntil("the favourites", () -> lv.getAdapter() != null || lv.getEmptyView() != null);
        return lv;
    }

    @Test
    public void listsOpensAndDropsCancelledItems() {
        register();
        AddFavorites.getInstance(app(), "5002", app().customerId);
        AddFavorites.getInstance(app(), "5004", app().customerId);
        ListView lv = favourites();
        assertEquals(2 + 1, lv.getAdapter().getCount()); // and the "loaded" footer

        Activity list = (Activity) lv.getContext();
        // Position 0 is the first favourite; the news id in its detail intent is the one the test
        // then cancels on the server.
        lv.performItemClick(null, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ActNewsWebDetail.class.getName(), detail.getComponent().getClassName());
        String first = ((HomeClickEventModule) detail.getSerializableExtra("newsItem")).getNewsid();

        assertTrue(CancelFavorites.getInstance(app(), first, app().customerId).get(0).getSuccess());
        // Returning RESULT_OK with that news id makes the open list drop the item locally. A
        // freshly opened list must then agree with the server and show the same count.
        shadowOf(list).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("news_id", first));
        assertEquals(1 + 1, lv.getAdapter().getCount());
        assertEquals(1 + 1, favourites().getAdapter().getCount());
    }

    @Test
    public void noFavouritesShowsTheEmptyNote() {
        register();
        ListView lv = favourites();
        assertEquals("暂无信息", ((android.widget.TextView) lv.getEmptyView()).getText().toString());
    }
}

/*
 * Drives the services-customising screen end to end. A signed-in main screen opens ModuleManager
 * from the services tab. The test moves one service between the manager's two grids and saves. It
 * then checks the saved order in a reopened manager and on the home screen's icon grid. open must
 * be called on a main activity whose services tab can be selected, and it returns the manager only
 * after both grids have laid out children, because the item clicks below address children by
 * index.
 */
package com.briverex.yueyang.module;

import static com.briverex.yueyang.main.Tabs.find;
import static com.briverex.yueyang.main.Tabs.main;
import static com.briverex.yueyang.main.Tabs.next;
import static com.briverex.yueyang.main.Tabs.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.briverex.yueyang.ActMainActivity;
import com.briverex.yueyang.Host;
import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.entry.SubSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Customising services (services tab's "定制", logged in): tap moves a service over; "完成" saves the order. */
@RunWith(HostRunner.class)
public class ModuleManagerTest {

    /**
     * Reads each adapter item as a SubSystem and collects its getAa0202 value in adapter order, so
     * a whole grid can be compared as one list.
     */
    private static List<String> names(ListAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) out.add(((SubSystem) adapter.getItem(i)).getAa0202());
        return out;
    }

    private static ModuleManager open(ActMainActivity main) {
        main.findViewById(R.id.rbServices).performClick();
        main.findViewById(R.id.tv_right).performClick();
        // The tap starts the manager through an intent rather than creating it, so the test takes
        // that intent and builds the activity from it.
        Intent in = next(main);
        assertEquals(ModuleManager.class.getName(), in.getComponent().getClassName());
        ModuleManager m = Robolectric.buildActivity(ModuleManager.class, in).setup().get();
        // Children must exist, not just adapters: performItemClick below is given getChildAt
        // results, and those are null before layout.
        Host.waitUntil("both grids", () -> ((GridView) m.findViewById(R.id.userGridView)).getAdapter() != null
                && ((GridView) m.findViewById(R.id.otherGridView)).getChildCount() > 0
                && ((GridView) m.findViewById(R.id.userGridView)).getChildCount() > 0);
        return m;
    }

    @Test
    public void aTappedServiceMovesOverAndTheNewOrderIsKept() {
        YYApplication app = YYApplication.getInstance();
        // A customer id unique to this run stops any order saved by an earlier run from being
        // loaded, so the grids start from the same defaults.
        app.setPrefString("customerId", "tabs-" + System.nanoTime());
        app.setPrefBoolean("prefLogin", true);
        ActMainActivity main = main();
        ModuleManager m = open(main);
        GridView mine = m.findViewById(R.id.userGridView), others = m.findViewById(R.id.otherGridView);
        assertEquals(List.of("新闻", "民生", "电视", "公交查询"), names(mine.getAdapter()));
        assertEquals(List.of("专题", "电台", "违章查询"), names(others.getAdapter()));

        // The first of "my" services is fixed, so the tap leaves the count at four. tick(1000)
        // gives any move animation time to finish before the count is checked.
        mine.performItemClick(mine.getChildAt(0), 0, 0);
        tick(1000);
        assertEquals("a fixed service stays", 4, mine.getAdapter().getCount());
        // Index 1 of the other grid is "电台". The move is complete once that grid drops from three
        // items to two.
        others.performItemClick(others.getChildAt(1), 1, 1);
        Host.waitUntil("the move", () -> {
            tick(100);
            return others.getAdapter().getCount() == 2;
        });
        assertEquals(List.of("新闻", "民生", "电视", "公交查询", "电台"), names(mine.getAdapter()));
        // The save replaces the other grid's adapter, so seeing a different adapter object shows
        // that saving has finished.
        ListAdapter before = others.getAdapter();
        m.findViewById(R.id.tv_right).performClick();
        assertTrue(m.isFinishing());
        Host.waitUntil("the save", () -> others.getAdapter() != before);

        ModuleManager again = open(main);
        Host.waitUntil("the saved order", () -> names(((GridView) again.findViewById(R.id.userGridView)).getAdapter()).size() == 5);
        // A fresh main screen shows the saved order. Its icon grid holds six items, and "电台" at
        // index 4 comes right after the four services it followed in the manager.
        ActMainActivity home = main();
        Host.waitUntil("the home icons", () -> find(home.findViewById(R.id.ll_sub_ico), GridView.class) != null
                && find(home.findViewById(R.id.ll_sub_ico), GridView.class).getAdapter().getCount() == 6);
        GridView icons = find(home.findViewById(R.id.ll_sub_ico), GridView.class);
        assertEquals("电台", ((SubSystem) icons.getAdapter().getItem(4)).getAa0202());
    }
}

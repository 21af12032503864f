/*
 * Checks ChannelDataActivity. Its top list holds the user's channels and its bottom list the
 * recommended ones. The edit button turns on dragging and shows close buttons. A tapped
 * recommended channel joins the end of the user's list, and a closed one goes back to the end of
 * the recommended list. Tapping edit again saves to the server. The back result carries
 * is_refresh, and a reopened screen shows the saved order. The helpers lay the lists out at a
 * fixed size before reading rows, because RecyclerView only binds rows that have been laid out.
 */
package com.valdelix.yueyang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.briverex.yueyang.Host;
import com.valdelix.yueyang.activity.ChannelDataActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Channel management: both lists, edit mode, moves both ways, drag, save in order, result. */
public class ChannelDataTest extends NewAppCase {

    static List<String> names(RecyclerView list) {
        // Laying out at 1080×1920 first gives each visible position a holder. A row below that
        // height would still give null.
        row(list, 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView fixed = at(list, i).itemView.findViewById(R.id.my_channel_name);
            // Fixed rows and movable rows use different layouts, so the name is looked up under
            // either id.
            TextView name = fixed != null ? fixed : at(list, i).itemView.findViewById(R.id.recommend_channel_name);
            names.add(name.getText().toString());
        }
        return names;
    }

    static RecyclerView.ViewHolder at(RecyclerView list, int i) {
        row(list, 0);
        return list.findViewHolderForAdapterPosition(i);
    }

    /** The drag rules the screen gave its ItemTouchHelper, which takes the finger's moves. */
    static ItemTouchHelper.Callback drag(RecyclerView list) {
        // ItemTouchHelper attaches itself to the list as an item decoration, so scanning the
        // decorations finds it. Its callback is then read from a private field by reflection.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            Object helper = list.getItemDecorationAt(i);
            if (helper instanceof ItemTouchHelper) return ReflectionHelpers.getField(helper, "mCallback");
        }
        throw new AssertionError("no drag on the list");
    }

    ChannelDataActivity openChannels() {
        ChannelDataActivity screen = open(ChannelDataActivity.class);
        RecyclerView mine = screen.findViewById(R.id.channel_data_my_recyclerview);
        // The channels load from the server, so opening waits until the user's list has rows.
        Host.waitUntil("the channels", () -> mine.getAdapter().getItemCount() > 0);
        return screen;
    }

    @Test
    public void channelsAreEditedMovedDraggedAndSavedInOrder() {
        ChannelDataActivity screen = openChannels();
        RecyclerView mine = screen.findViewById(R.id.channel_data_my_recyclerview);
        RecyclerView recommended = screen.findViewById(R.id.channel_data_recommend_recyclerview);
        assertEquals(List.of("推荐", "岳阳"), names(mine).subList(0, 2));
        ItemTouchHelper.Callback drag = drag(mine);
        // Dragging is off outside edit mode and is switched on by the edit button.
        assertFalse("no drag outside edit mode", drag.isLongPressDragEnabled());
        Button edit = screen.findViewById(R.id.channel_data_edit);
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        assertTrue(drag.isLongPressDragEnabled());

        String joined = names(recommended).get(0);
        at(recommended, 0).itemView.performClick();
        // The count is read after the join, so last is the index of the joined channel.
        int last = mine.getAdapter().getItemCount() - 1;
        assertEquals(joined, names(mine).get(last));
        assertFalse(names(recommended).contains(joined));

        // The first move takes the joined channel from the end to index 2. The second tries to put
        // it at index 0, which the fixed head refuses, so it stays third.
        drag.onMove(mine, at(mine, last), at(mine, 2));
        drag.onMove(mine, at(mine, 2), at(mine, 0));
        assertEquals("the fixed head stays", List.of("推荐", "岳阳", joined), names(mine).subList(0, 3));

        // After the move, the last row is whichever channel came before the joined one.
        String dropped = names(mine).get(last);
        at(mine, last).itemView.findViewById(R.id.recommend_channel_close).performClick();
        assertFalse(names(mine).contains(dropped));
        assertEquals(dropped, names(recommended).get(recommended.getAdapter().getItemCount() - 1));

        // A snapshot is taken before saving, to compare against what the server returns later.
        List<String> saved = names(mine);
        edit.performClick();
        waitToast("保存成功！");
        // Back only sets the result here. The flag tells the caller to refresh.
        screen.onBackPressed();
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("is_refresh", false));
        // A freshly opened screen reloads from the server, so matching lists prove the order was
        // stored.
        assertEquals("the server keeps the order", saved, names(openChannels().findViewById(R.id.channel_data_my_recyclerview)));
    }
}

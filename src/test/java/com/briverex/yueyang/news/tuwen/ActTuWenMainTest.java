/*
 * Tests the picture-text live screen, a ViewPager whose fragments hold the feed and the comments.
 * Both lists are RecyclerViews fed by BaseQuickAdapter. Each test starts with a fresh reader and a
 * visible live screen for item 7001. It reaches a tab's fragment by type through the fragment
 * manager and reads rows straight from the adapter's data. More rows are loaded by calling
 * onLoadMoreRequested directly, and input goes through the dialogs the screen shows, found with
 * ShadowDialog.
 */
package com.briverex.yueyang.news.tuwen;

import static com.briverex.yueyang.news.NewsCase.item;
import static com.briverex.yueyang.news.NewsCase.toast;
import static com.briverex.yueyang.news.NewsCase.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.news.NewsCase;
import com.briverex.yueyang.news.tuwen.entry.CommentItem;
import com.briverex.yueyang.news.tuwen.entry.TuWenItem;
import com.briverex.yueyang.ui.recycle.BaseQuickAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Picture-text live: the feed, a picture on its own, and the comments tab (pages, likes, comments, replies). */
@RunWith(HostRunner.class)
public class ActTuWenMainTest {
    /**
     * The screen opened for the current test by open.
     */
    private ActTuWenMain live;

    @Before
    public void open() {
        NewsCase.freshReader();
        Intent i = new Intent(YYApplication.getInstance(), ActTuWenMain.class)
                .putExtra("newsItem", item("7001", "piclivenew", "图文直播：环洞庭湖自行车赛"));
        // visible() lets the RecyclerViews lay out rows, which the tests reach by child index.
        live = Robolectric.buildActivity(ActTuWenMain.class, i).setup().visible().get();
    }

    private <T extends Fragment> T tab(Class<T> type) {
        // Returns the first attached fragment of the given type and fails with the type's simple
        // name when none is attached.
        for (Fragment f : live.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(RecyclerView list) {
        // Unchecked: the list's adapter is assumed to be a BaseQuickAdapter. The list getData
        // returns is handed back with no copy made here.
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    private static void tap(RecyclerView list, View target) {
        int[] at = new int[2], origin = new int[2];
        target.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // The target's window position minus the list's gives a point relative to the list. Moving
        // 5 px in keeps that point inside the target's edge.
        float x = at[0] - origin[0] + 5, y = at[1] - origin[1] + 5;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart are sent to the list rather than the target, so the tap
        // passes through the RecyclerView's own touch handling as a finger's would.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private RecyclerView comments() {
        // Page 1 of the pager is the comments tab, and its first ten comments are awaited before
        // the list is used.
        live.<androidx.viewpager.widget.ViewPager>findViewById(R.id.viewpager).setCurrentItem(1);
        RecyclerView list = tab(ActCommentFragment.class).getRvList();
        until("the first comments", () -> rows(list).size() == 10);
        return list;
    }

    @Test
    public void feedShowsTheNewestPostsThenOlderOnes() {
        ActTuWenFragment feed = tab(ActTuWenFragment.class);
        until("the newest posts", () -> feed.getRvList().getAdapter() != null && rows(feed.getRvList()).size() == 10);
        List<TuWenItem> posts = rows(feed.getRvList());
        // Newest first: post 112 leads the first ten.
        assertEquals("112", posts.get(0).getPicliveid());
        assertEquals("颁奖仪式在岳阳楼广场举行。", posts.get(0).getContent());
        feed.onLoadMoreRequested();
        until("older posts", () -> rows(feed.getRvList()).size() == 12);
        // posts was taken before the load, so this reads the twelfth item, post 101, through the
        // same data list.
        assertEquals("101", posts.get(11).getPicliveid());
    }

    @Test
    public void aPictureOpensOnItsOwnToShare() {
        RecyclerView feed = tab(ActTuWenFragment.class).getRvList();
        until("the posts", () -> feed.getAdapter() != null && feed.getChildCount() > 0);
        LinearLayout pics = feed.getChildAt(0).findViewById(R.id.ll_pics);
        pics.getChildAt(0).performClick();
        Intent next = shadowOf(live).getNextStartedActivity();
        assertEquals("http://img.host.example:8686/zhyy/images/news/live12a.png", next.getStringExtra("mUrl"));
        assertEquals("图文直播：环洞庭湖自行车赛", next.getStringExtra("title"));

        ActLookSinglePic pic = Robolectric.buildActivity(ActLookSinglePic.class, next).setup().get();
        pic.findViewById(R.id.iv_comment).performClick();
        Dialog board = ShadowDialog.getLatestDialog();
        assertNotNull(board);
        assertTrue(board.isShowing());
    }

    @Test
    public void commentsComePageByPageAndTakeLikes() {
        RecyclerView list = comments();
        tab(ActCommentFragment.class).onLoadMoreRequested();
        until("the older comments", () -> rows(list).size() > 10);
        Set<String> ids = new HashSet<>();
        // Collecting ids in a set and comparing sizes shows that no comment came twice across the
        // page boundary.
        for (Object c : rows(list)) ids.add(((CommentItem) c).getAb0601());
        assertEquals(rows(list).size(), ids.size());
        assertEquals("4", ((CommentItem) rows(list).get(rows(list).size() - 1)).getAb0601());

        // Liking the first visible row raises its count by one and sets the comment's islike to
        // "1".
        TextView like = list.getChildAt(0).findViewById(R.id.zan);
        int before = Integer.parseInt(like.getText().toString());
        like.performClick();
        until("liked", () -> like.getText().toString().equals(String.valueOf(before + 1)));
        assertEquals("1", ((CommentItem) rows(list).get(0)).getIslike());
    }

    @Test
    public void aCommentAndAReplyReloadTheirLists() {
        RecyclerView list = comments();
        // nanoTime keeps the text unique across runs, so a match at the top of the list can only
        // be this comment.
        String text = "冲啊" + System.nanoTime() + "\n加油"; // a line break stays
        // The comment bar responds to a touch UP, so a bare UP event is enough to open the input
        // dialog.
        live.findViewById(R.id.tv_comment).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.input_comment)).setText(text);
        box.findViewById(R.id.btn_publish_comment).performClick();
        // The fragment and its list are looked up again on every check, because posting reloads
        // the list.
        until("the new comment on top", () -> text.equals(((CommentItem) rows((RecyclerView) tab(ActCommentFragment.class).getRvList()).get(0)).getAb0604()));
        assertEquals("评论成功", toast());

        RecyclerView again = tab(ActCommentFragment.class).getRvList();
        tab(ActCommentFragment.class).onLoadMoreRequested();
        // The older comments include thread "4" as the last row, which has two replies before this
        // one.
        until("the thread with replies", () -> rows(again).size() > 10);
        int thread = rows(again).size() - 1;
        assertEquals("4", ((CommentItem) rows(again).get(thread)).getAb0601());
        // Scrolling binds the row, so a view holder exists to tap.
        again.scrollToPosition(thread);
        until("its row", () -> again.findViewHolderForAdapterPosition(thread) != null);
        View reply = again.findViewHolderForAdapterPosition(thread).itemView.findViewById(R.id.layout_comment_item_bg);
        tap(again, reply);
        // The reply box is a new dialog, so a latest dialog different from the comment box shows
        // it opened. Its tip names the author being replied to.
        until("the reply box", () -> ShadowDialog.getLatestDialog() != box);
        Dialog replyBox = ShadowDialog.getLatestDialog();
        assertEquals("回复: 观鸟爱好者", ((TextView) replyBox.findViewById(R.id.tv_tip)).getText().toString());
        ((EditText) replyBox.findViewById(R.id.input_comment)).setText("也来" + text);
        replyBox.findViewById(R.id.btn_publish_comment).performClick();
        // The replies reload with three entries, and the new reply comes last.
        until("the replies reloaded", () -> ((CommentItem) rows(again).get(thread)).getChildComments().size() == 3);
        assertEquals("也来" + text, ((CommentItem) rows(again).get(thread)).getChildComments().get(2).getAb0604());
    }
}

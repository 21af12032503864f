/*
 * Exercises the short-video screen against the server. Each test opens VideoDetailActivity for a
 * video id and waits until the list has rows. The first row's ItemViewHolder gives access to the
 * title, player, counters and buttons. PacedAudioTrack replaces Robolectric's audio shadow so that
 * played time follows the clock, which lets the player's isPlaying state settle while the test
 * idles. number reads the like or comment counter, so checks can compare counts before and after
 * server calls.
 */
package com.valdelix.yueyang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.briverex.yueyang.Host;
import com.valdelix.yueyang.activity.VideoDetailActivity;
import com.valdelix.yueyang.adapter.VideoDetailAdapter.ItemViewHolder;
import com.valdelix.yueyang.dialog.ShareDialog;
import com.valdelix.yueyang.manager.VideoPlayerManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** Short videos: list, playback with pause and play, like/unlike, comment, comments page, share, next page. */
@Config(shadows = VideoDetailTest.PacedAudioTrack.class)
public class VideoDetailTest extends NewAppCase {

    /** The device's sound output plays at the pace of the host's clock (Robolectric's takes each write as played at once). */
    @Implements(AudioTrack.class)
    public static class PacedAudioTrack extends ShadowAudioTrack {
        /**
         * Robolectric injects the AudioTrack instance this shadow belongs to.
         */
        @RealObject private AudioTrack track;
        /**
         * Frames counted as played so far.
         */
        private long played;
        /**
         * Uptime of the previous position query; it starts when the shadow is created.
         */
        private long asked = SystemClock.uptimeMillis();

        @Implementation
        @Override
        protected int getPlaybackHeadPosition() {
            // The head advances by elapsed time times the sample rate. For example, 50 ms at 44100
            // Hz is 50 * 44100 / 1000 = 2205 frames, counted only while the track is playing.
            long now = SystemClock.uptimeMillis();
            if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) played += (now - asked) * track.getSampleRate() / 1000;
            // Updated even when paused, so time spent paused is never counted later.
            asked = now;
            // Capped at the base shadow's position, which counts each write as played, so the head
            // never passes the data written.
            played = Math.min(played, super.getPlaybackHeadPosition());
            return (int) played;
        }
    }

    VideoDetailActivity openVideo(String id) {
        VideoDetailActivity screen = open(VideoDetailActivity.class, new Intent(app(), VideoDetailActivity.class).putExtra("video_id", id));
        // Polled until the RecyclerView has laid out at least one row, so first() has a holder.
        Host.waitUntil("the videos", () -> list(screen).getChildCount() > 0);
        return screen;
    }

    static RecyclerView list(VideoDetailActivity screen) {
        return screen.findViewById(R.id.video_detail_recyclerview);
    }

    static ItemViewHolder first(RecyclerView list) {
        return (ItemViewHolder) list.findViewHolderForAdapterPosition(0);
    }

    static int number(ItemViewHolder row, boolean likes) {
        // Integer.parseInt throws on any counter text that is not a plain integer.
        return Integer.parseInt((likes ? row.getLike() : row.getComment()).getText().toString());
    }

    @Test
    public void videosPlayThroughTheProxyAndPageOn() {
        RecyclerView list = list(openVideo("9001"));
        assertEquals("航拍洞庭湖晨景", first(list).getTitle().getText().toString());
        var player = first(list).getPlayerView().getPlayer();
        // The player's source must be the proxy URL made for the video's mp4, so playback goes
        // through the proxy and not the direct link.
        assertEquals(VideoPlayerManager.Companion.getInstance().getProxyUrl(app(), "https://api.news-app.example/media/video/9001.mp4"),
                player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(player.getPlayWhenReady());
        // Each poll idles 100 ms, which moves the player and the paced audio track forward.
        Host.waitUntil("the video to play", () -> { idle(100); return player.isPlaying(); });
        assertEquals(View.GONE, first(list).getCover().getVisibility());
        // The play control toggles: the first click pauses and shows the play icon, the second
        // resumes and hides it.
        first(list).getPlayControl().performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, first(list).getPlayIcon().getVisibility());
        first(list).getPlayControl().performClick();
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, first(list).getPlayIcon().getVisibility());

        int firstPage = list.getAdapter().getItemCount();
        // Scrolling to three rows from the end of the first page must cause more items to load.
        list.smoothScrollToPosition(firstPage - 3);
        Host.waitUntil("the next page", () -> list.getAdapter().getItemCount() > firstPage);
    }

    @Test
    public void likeUnlikeAndCommentReachTheServer() {
        VideoDetailActivity screen = openVideo("9002");
        ItemViewHolder row = first(list(screen));
        int likes = number(row, true);
        Set<String> said = new HashSet<>();
        for (int i = 0; i < 2; i++) { // whichever state the server holds, both ways are taken
            ShadowToast.reset();
            row.getLike().performClick();
            Host.waitUntil("the like", () -> ShadowToast.getLatestToast() != null);
            said.add(ShadowToast.getTextOfLatestToast());
            // The expected count follows the toast: +1 after a like, -1 after an unlike. For
            // example, starting from 10 with the video already liked, the counts are 9, then 10.
            likes += "点赞成功！".equals(ShadowToast.getTextOfLatestToast()) ? 1 : -1;
            assertEquals(likes, number(row, true));
        }
        // Seeing both messages proves both directions reached the server.
        assertEquals(Set.of("点赞成功！", "取消点赞成功！"), said);

        int comments = number(row, false);
        row.getWriteComment().performClick();
        View box = screen.findViewById(R.id.video_detail_comment_layout);
        assertEquals(View.VISIBLE, box.getVisibility());
        ((EditText) screen.findViewById(R.id.video_detail_comment_edit)).setText("好看");
        screen.findViewById(R.id.video_detail_comment_send).performClick();
        waitToast("发表评论成功！");
        // A successful comment raises the counter by one and hides the input box.
        assertEquals(comments + 1, number(row, false));
        assertEquals(View.GONE, box.getVisibility());

        row.getComment().performClick();
        // The comment counter opens the comment record page for this video's id.
        assertEquals("https://h5.newsapp.example/#/comment/record?info_id=9002", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void shareSheetOfAVideoTakesComplaints() {
        first(list(openVideo("9003"))).getShare().performClick();
        ShareDialog sheet = waitDialog(ShareDialog.class);
        RecyclerView items = sheet.findViewById(R.id.share_dialog_recyclerview);
        // A video's sheet has five items, one more than a web page's four; index 3 is the
        // complaint item.
        assertEquals(5, items.getAdapter().getItemCount());
        assertEquals("投诉", text(row(items, 3), R.id.share_item_name));
        row(items, 3).performClick();
        assertEquals("投诉成功，我们会尽快处理！", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
    }
}

/*
 * Starts the picture-news detail for news 5001 with a signed-in reader and checks its title and
 * its source-and-date line. It then follows the comment icon into ActCommentList and checks that
 * two known comments appear. Both activities are driven through create, start and resume only.
 */
package com.briverex.yueyang.news;

import static com.briverex.yueyang.news.NewsCase.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The older picture-news detail and its comment list, as the host starts them (nothing in the app
 * does). Not made visible: its keyboard watcher restyles the box on every layout, so layout never
 * settles under the host.
 */
@RunWith(HostRunner.class)
public class ActTPDetailTest {

    @Test
    public void detailShowsTheNewsAndOpensItsComments() {
        NewsCase.freshReader();
        Intent i = new Intent(YYApplication.getInstance(), ActTPDetail.class).putExtra("news_id", "5001");
        ActTPDetail a = Robolectric.buildActivity(ActTPDetail.class, i).create().start().resume().get();
        TextView title = a.findViewById(R.id.tv_news_title);
        // The detail fills in only after its data arrives, so the title is awaited before it is
        // read.
        until("the detail", () -> title.getText().length() > 0);
        assertEquals("洞庭湖候鸟迎来越冬高峰", title.getText().toString());
        // Source and time appear together as one line in a single TextView.
        assertEquals("岳阳台 2025-12-01 09:30", ((TextView) a.findViewById(R.id.tv_news_date)).getText().toString());

        a.findViewById(R.id.iv_comment).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("5001", next.getStringExtra("news_id"));
        ActCommentList list = Robolectric.buildActivity(ActCommentList.class, next).create().start().resume().get();
        LinearLayout rows = list.findViewById(R.id.ll_content);
        // Each comment is a row inflated into ll_content, and at least two rows are awaited before
        // reading.
        until("the comments", () -> rows.getChildCount() >= 2);
        StringBuilder texts = new StringBuilder();
        for (int k = 0; k < rows.getChildCount(); k++) {
            texts.append(((TextView) rows.getChildAt(k).findViewById(R.id.tv_contents)).getText()).append('|');
        }
        // Joining with '|' and matching one substring checks both texts and also that they are
        // adjacent in this order.
        assertTrue(texts.toString(), texts.toString().contains("东洞庭湖保护区最好。|今年的候鸟真多。|"));
    }
}

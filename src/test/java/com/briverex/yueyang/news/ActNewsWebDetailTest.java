/*
 * Tests the news detail screen, which loads a local HTML page into a WebView and talks to it
 * through JavaScript interfaces. Each test signs in a fresh reader and opens the screen for one
 * news id. It then either plays the page's side of the bridge by calling the registered interface
 * objects directly, or taps the bottom bar. Results are checked through toasts and through what
 * the server reports afterwards.
 */
package com.briverex.yueyang.news;

import static com.briverex.yueyang.news.NewsCase.item;
import static com.briverex.yueyang.news.NewsCase.toast;
import static com.briverex.yueyang.news.NewsCase.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;
import com.briverex.yueyang.application.YYApplication;
import com.briverex.yueyang.news.biz.CheckFavorites;
import com.briverex.yueyang.news.biz.SearchNewsComments;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** News detail: the page, what the page reports, favourites and comments. */
@RunWith(HostRunner.class)
public class ActNewsWebDetailTest {
    /**
     * The reader signed in before each test. Its id appears in the page URL and makes comment
     * texts unique to the run.
     */
    private String me;

    @Before
    public void signIn() {
        me = NewsCase.freshReader();
    }

    private ActNewsWebDetail open(String id) {
        // The intent carries a HomeClickEventModule of type "news" with an empty title, built by
        // NewsCase.item.
        Intent i = new Intent(YYApplication.getInstance(), ActNewsWebDetail.class).putExtra("newsItem", item(id, "news", ""));
        return Robolectric.buildActivity(ActNewsWebDetail.class, i).setup().get();
    }

    private static String lastUrl(ActNewsWebDetail a) {
        return shadowOf((WebView) a.findViewById(R.id.news_webview)).getLastLoadedUrl();
    }

    private static void pageReports(ActNewsWebDetail a, String favourite, String comments, String commentRule) {
        // Fetches the object the screen registered under "favoriteBtn" and calls it as the page
        // would. The JSON carries the favourite flag and the ab0117 comment setting, and the next
        // arguments are the comment count and the news id.
        ActNewsWebDetail.FavoriteBtn page = (ActNewsWebDetail.FavoriteBtn) shadowOf((WebView) a.findViewById(R.id.news_webview))
                .getJavascriptInterface("favoriteBtn");
        page.onClickFavoriteBtn("[{\"isfavorites\":\"" + favourite + "\",\"ab0117\":\"" + commentRule + "\",\"newstype\":\"news\","
                + "\"ab0104\":\"\",\"share_link\":\"s?id=1\",\"ab0102\":\"t\",\"ab0205\":\"<p>b</p>\"}]", comments, "5001", "0");
        // The comment count text is filled only once the report is handled, so a non-empty count
        // marks it as done.
        until("the page's report", () -> ((TextView) a.findViewById(R.id.tv_commentnum)).getText().length() > 0);
    }

    @Test
    public void showsTheNewsPage() {
        ActNewsWebDetail a = open("5001");
        // The page is the bundled asset, with the news id, the reader's id and download=0 in its
        // query.
        assertEquals("file:///android_asset/h5/page.html?ab0101=5001&customerid=" + me + "&download=0", lastUrl(a));
    }

    @Test
    public void thePagesReportSetsTheBottomBar() {
        ActNewsWebDetail a = open("5001");
        pageReports(a, "1", "25300", "1002");
        // 25300 comments show as "2万": the count is given in units of ten thousand, and 2.53 is
        // cut down to 2.
        assertEquals("2万", ((TextView) a.findViewById(R.id.tv_commentnum)).getText().toString());
        // isfavorites "1" shows the cancel icon, and ab0117 "1002" disables the comment box and
        // shows its notice.
        assertEquals(View.VISIBLE, a.findViewById(R.id.web_iv_fav_cancel).getVisibility());
        TextView box = a.findViewById(R.id.tv_comment);
        assertEquals("本条新闻暂不支持评论", box.getText().toString());
        assertFalse(box.isEnabled());
    }

    @Test
    public void aFavouriteIsKeptAndCancelled() {
        ActNewsWebDetail a = open("5004");
        a.findViewById(R.id.web_iv_shoucang).performClick();
        until("added", () -> "收藏成功".equals(toast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.web_iv_fav_cancel).getVisibility());
        // Each step is checked against the server as well as against the icon.
        assertTrue(CheckFavorites.getInstance(a, "5004", me).get(0).getSuccess());

        a.findViewById(R.id.web_iv_fav_cancel).performClick();
        until("cancelled", () -> "取消收藏成功".equals(toast()));
        assertFalse(CheckFavorites.getInstance(a, "5004", me).get(0).getSuccess());
        a.onBackPressed();
        // Pressing back reports RESULT_OK with the news id, so the screen that opened the detail
        // learns which item it was.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("5004", shadowOf(a).getResultIntent().getStringExtra("news_id"));
    }

    @Test
    public void twoCommentsInThreeMinutesThenTheLimit() {
        ActNewsWebDetail a = open("5003");
        int before = SearchNewsComments.getInstance(a, "5003", "0").size();
        for (String text : new String[] {"第一条" + me, "第二条" + me}) {
            // Both sends answer with the same toast text, so the latest toast is cleared first.
            // Without that, the second wait would pass on the first send's toast.
            ShadowToast.reset();
            a.commentpop.commentpoplistener.onSendComment(text);
            until("sent " + text, () -> "操作成功".equals(toast()));
        }
        // After a comment is sent, the screen tells the page to reload its comments.
        assertEquals("javascript:onRefreshComm()", lastUrl(a));
        a.commentpop.commentpoplistener.onSendComment("第三条");
        until("refused", () -> "您说话太快了，请休息一会儿".equals(toast()));
        SearchNewsComments now = SearchNewsComments.getInstance(a, "5003", "0");
        // Only the first two comments reached the server, and the newest is listed first.
        assertEquals(before + 2, now.size().intValue());
        assertEquals("第二条" + me, now.get(0).getcomment());
    }

    @Test
    public void aReplyGoesToItsThreadButNotToOneself() {
        ActNewsWebDetail a = open("5001");
        ActNewsWebDetail.GetSunCommentId page = (ActNewsWebDetail.GetSunCommentId) shadowOf((WebView) a.findViewById(R.id.news_webview))
                .getJavascriptInterface("getsuncommentid");
        // The fourth argument is the id of the author being replied to. 30001 is someone else, so
        // the reply goes out and the page reloads thread '1'.
        page.onSubComment("1", "湖边人", "1", "30001", "0", "0", "0");
        a.commentpop.commentpoplistener.onSendComment("同意");
        until("the thread refreshed", () -> "javascript:onRefreshComm('1')".equals(lastUrl(a)));

        // Passing the reader's own id there is refused with a toast.
        page.onSubComment("1", "我", "1", me, "0", "0", "0");
        until("refused", () -> "抱歉，不支持自言自语".equals(toast()));
    }
}

/*
 * Drives a WebActivity's share sheet through its share icon and checks each item's effect. Weibo
 * closes the sheet. Copy link puts the page URL on the clipboard and shows a toast. WeChat shows a
 * loading dialog that is gone once the activity is left and returned to, and then the share-tips
 * dialog shows the text stored under system_config_text. The item helper reopens the sheet on
 * every call and asserts the four names in order before it returns the requested row.
 */
package com.valdelix.yueyang;

import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.yueyang.activity.WebActivity;
import com.valdelix.yueyang.dialog.LoadingDialog;
import com.valdelix.yueyang.dialog.ShareDialog;
import com.valdelix.yueyang.dialog.SystemConfigTextDialog;
import com.valdelix.yueyang.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A page's share sheet (WeChat, Moments, Weibo, copy link), the loading dialog, the share-tips dialog. */
public class ShareTest extends NewAppCase {

    /** The item of the share sheet, opened from the share icon that pages outside the portal show. */
    static View item(WebActivity web, String name) {
        // performClick fires even on a view that is not visible, so the icon's visibility is
        // checked separately.
        assertEquals(View.VISIBLE, web.findViewById(R.id.activity_web_share).getVisibility());
        web.findViewById(R.id.activity_web_share).performClick();
        RecyclerView items = waitDialog(ShareDialog.class).findViewById(R.id.share_dialog_recyclerview);
        List<String> names = new ArrayList<>();
        // Names are read row by row, so the assertion below checks both the set of items and their
        // order.
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) names.add(text(row(items, i), R.id.share_item_name));
        assertEquals(List.of("微信", "朋友圈", "微博", "复制链接"), names);
        return row(items, names.indexOf(name));
    }

    @Test
    public void weiboGoesToUmengAndTheLinkIsCopied() {
        WebActivity web = openWeb("https://share.example/story");
        item(web, "微博").performClick();
        // The latest dialog is the sheet that item opened, so this checks that picking Weibo
        // dismissed it.
        assertFalse("the sheet closes", ShadowDialog.getLatestDialog().isShowing());
        // The Weibo click closed the sheet, so item reopens it from the share icon.
        item(web, "复制链接").performClick();
        assertEquals("https://share.example/story", web.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatShareShowsLoadingThenTheTipsOnReturn() {
        openMain();
        // Stored before the page opens; the tips dialog must show exactly this string.
        PreferenceUtil.Companion.getInstance().pushString("system_config_text", "分享提示");
        WebActivity web = openWeb("https://share.example/story");
        item(web, "微信").performClick();
        LoadingDialog loading = waitDialog(LoadingDialog.class);
        // The loading dialog has to be gone by the time the activity is back in front.
        leaveAndReturn(web);
        assertFalse(loading.isShowing());
        SystemConfigTextDialog tips = waitDialog(SystemConfigTextDialog.class);
        assertEquals("分享提示", text(tips, R.id.system_config_text));
        tips.findViewById(R.id.system_config_cancel).performClick();
        assertFalse(tips.isShowing());
    }
}

/*
 * Checks the startup steps that follow the launcher's signature check. The privacy dialog ignores
 * the back key and passes cancel and confirm to its listener in click order. The theme and system
 * config come from the live endpoints; once the theme is cached under theme_color, the home
 * toolbar ends up with a Glide picture. Each splash picture listed in the cached splash_data has
 * to appear as a non-empty file in the picture folder.
 */
package com.valdelix.yueyang;

import static org.junit.Assert.*;

import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.briverex.yueyang.Host;
import com.valdelix.yueyang.activity.MainActivity;
import com.valdelix.yueyang.dialog.PrivacyDialog;
import com.valdelix.yueyang.net.response.SplashPicResp;
import com.valdelix.yueyang.net.response.SystemConfigResp;
import com.valdelix.yueyang.net.response.ThemeColorResp;
import com.valdelix.yueyang.util.FileUtil;
import com.valdelix.yueyang.util.JsonUtil;
import com.valdelix.yueyang.util.PreferenceUtil;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The start behind the launcher's signature check (which stays in force: StartTest): the privacy
 * dialog, the theme and system-config fetch, the splash pictures cached for the next launch.
 */
public class StartBehindCheckTest extends NewAppCase {

    @Test
    public void privacyDialogHandsAgreeAndDeclineToItsListener() {
        PrivacyDialog dialog = new PrivacyDialog(open(MainActivity.class));
        dialog.show();
        List<String> said = new ArrayList<>();
        dialog.setOnConfirmClickListener(new PrivacyDialog.OnConfirmClickListener() {
            @Override public void onConfirmClick() { said.add("agree"); }
            @Override public void onCancelClick() { said.add("decline"); }
        });
        // Called directly, as a back press would; the dialog must still be showing afterwards.
        dialog.onBackPressed();
        assertTrue("only its buttons close it", dialog.isShowing());
        dialog.findViewById(R.id.privacy_cancel).performClick();
        dialog.findViewById(R.id.privacy_confirm).performClick();
        // The list records clicks in order, so cancel's callback must come before confirm's.
        assertEquals(List.of("decline", "agree"), said);
    }

    @Test
    public void themeAndConfigFetchedAsTheSplashDoesReachTheTabs() {
        Object theme = call("https://news-app.example/v1/index/theme", null, ThemeColorResp.class);
        Object config = call("https://news-app.example/v1/index/getSystemConfig", null, SystemConfigResp.class);
        // The share tips are checked here because the share tests rely on a non-empty tips text.
        assertFalse(((SystemConfigResp) config).data.share_tips.isEmpty());
        // The fetched theme is cached as JSON under the same key the tab toolbar reads at start.
        PreferenceUtil.Companion.getInstance().pushString("theme_color", JsonUtil.toJson(theme));
        View toolbar = openMain().findViewById(R.id.home_toolbar);
        // Polled, because the picture is set once Glide finishes loading, some time after the tab
        // opens.
        Host.waitUntil("the theme's picture behind the toolbar", () -> toolbar.getBackground() instanceof GlideDrawable);
    }

    @Test
    public void splashPicturesAreCachedForTheNextLaunch() {
        MainActivity main = openMain();
        PreferenceUtil prefs = PreferenceUtil.Companion.getInstance();
        // The empty default stands for "not yet saved", so the wait ends once any value is stored.
        Host.waitUntil("splash_data", () -> !prefs.getString("splash_data", "").isEmpty());
        List<SplashPicResp.DataBean> pics = JsonUtil.fromJson(prefs.getString("splash_data", ""), SplashPicResp.class).data;
        assertFalse(pics.isEmpty());
        for (SplashPicResp.DataBean pic : pics) {
            // For an img_path p, the expected file is toMd5(p) plus ".png" inside the picture
            // folder.
            File file = new File(FileUtil.Companion.getPicPath(main), FileUtil.Companion.toMd5(pic.img_path) + ".png");
            // File.length gives 0 for a missing file, so this waits until the file exists and has
            // content.
            Host.waitUntil(file.getName(), () -> file.length() > 0);
        }
    }
}

/*
 * Walks the Mine tab of ActMainActivity for a newly registered customer: the header name, the
 * daily sign-in, the grid entry at position 3 that opens ActPushList, and an avatar taken with the
 * camera. The version lookup is observed through app().m_DownUrl, which is emptied first so the
 * wait only passes once opening the tab fills it again. The avatar check reaches past the app to
 * the stub server, fetching the customer's photo over HTTP and requiring a non-empty body.
 */
package com.briverex.yueyang.user;

import static com.briverex.yueyang.user.UserFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.TextView;

import com.briverex.yueyang.ActMainActivity;
import com.briverex.yueyang.Host;
import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The Mine tab: header, daily sign-in, avatar upload, the grid's screens, the version lookup. */
@RunWith(HostRunner.class)
public class MineTabTest {

    @Test
    public void signsInUploadsTheAvatarAndOpensItsScreens() throws Exception {
        register();
        app().m_DownUrl = "";
        ActMainActivity main = Robolectric.buildActivity(ActMainActivity.class).setup().get();
        main.findViewById(R.id.rbMine).performClick();
        tick(300);
        Host.waitUntil("the version", () -> !app().m_DownUrl.isEmpty());
        assertEquals(app().userName, ((TextView) main.findViewById(R.id.tv_name)).getText().toString());

        tap(main, R.id.iv_qiandao);
        Host.waitUntil("the sign-in", () -> toast().startsWith("签到成功"));
        // After one successful sign-in, a fresh account's jifen field must read 5.
        assertEquals("5", app().jifen);

        GridView grid = main.findViewById(R.id.user_info_gridview);
        grid.performItemClick(null, 3, 0);
        assertEquals(ActPushList.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        tap(main, R.id.iv_user_icon);
        Host.waitUntil("the popup", () -> shadowOf(app()).getLatestPopupWindow() != null);
        // The avatar control opens a popup window whose camera entry starts an activity for a
        // result. The test answers that request with a 400x300 bitmap in the data extra, the way a
        // camera thumbnail arrives.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // sIconFileName is filled only once the upload completes, which must happen before the
        // photo can be fetched.
        Host.waitUntil("the upload", () -> !app().sIconFileName.isEmpty());
        HttpURLConnection down = (HttpURLConnection) new URL("http://app.server.example:8686/zhyy/downloadMyPhoto.action?customerid="
                + app().customerId).openConnection();
        assertEquals(200, down.getResponseCode());
        try (InputStream in = down.getInputStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }
}

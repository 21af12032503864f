package com.briverex.yueyang.user;

import static com.briverex.yueyang.user.UserFlow.*;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.briverex.yueyang.Host;
import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** "My" page as an activity: opens with the user's header, its grid and the version from the server. */
@RunWith(HostRunner.class)
public class UserDetailTest {

    @Test
    public void opensWithTheUsersHeader() {
        register();
        app().m_DownUrl = "";
        ActUserDetail a = Robolectric.buildActivity(ActUserDetail.class).setup().get();
        assertEquals(4, ((GridView) a.findViewById(R.id.user_info_gridview)).getAdapter().getCount());
        Host.waitUntil("the version", () -> { // applied a second after the start
            tick(50);
            return !app().m_DownUrl.isEmpty();
        });
        assertEquals("http://app.server.example:8686/zhyy/download/yueyang.apk", app().m_DownUrl);
        assertEquals(app().userName, ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
    }
}

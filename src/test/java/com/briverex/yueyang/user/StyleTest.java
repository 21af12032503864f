/*
 * Checks the private-settings screen against the server through the shared UserFlow steps. The
 * first test registers an account and picks an alarm sound. It then wipes the local preferences
 * and logs in again, so the sound can only come back from the server. The second test picks a
 * refresh time from a popup. Both rely on tap() running the main looper 600 ms on, so that the
 * screens' delayed messages are handled.
 */
package com.briverex.yueyang.user;

import static com.briverex.yueyang.user.UserFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briverex.yueyang.Host;
import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Private settings: the alarm sound (kept on the server, restored at login) and the refresh time. */
@RunWith(HostRunner.class)
public class StyleTest {

    @Test
    public void alarmSoundIsKeptAndRestoredAtLogin() {
        // The phone number is kept for the later login, and the account makes the sound update
        // reach the server under a user.
        String phone = register();
        ActUserStyle style = Robolectric.buildActivity(ActUserStyle.class).setup().get();
        tap(style, R.id.ll_my_alarm_sound);
        Intent pick = shadowOf(style).getNextStartedActivity();
        // A default of -1 makes a missing extra fail as well as a wrong one.
        assertEquals(0, pick.getIntExtra("type", -1));
        ActAlarmSound sounds = Robolectric.buildActivity(ActAlarmSound.class, pick).setup().get();
        ListView list = sounds.findViewById(R.id.pub_list);
        // A ListView makes no child rows until it is populated, so getChildAt would return null
        // without this.
        shadowOf(list).populateItems();
        // Five rows in all, and the assertions tie row 2 to "alarm2".
        assertEquals(1 + 4, list.getAdapter().getCount()); // the system sound and the app's four
        list.getChildAt(2).findViewById(R.id.cb_alarm_sound).performClick();
        assertEquals("alarm2", app().getPrefString("alarmName"));
        // The update is answered off the main thread, so the test waits for the first log line
        // under that tag.
        Host.waitUntil("the server update", () -> !ShadowLog.getLogsForTag("更新铃声设置").isEmpty());
        assertEquals("设置成功", ShadowLog.getLogsForTag("更新铃声设置").get(0).msg);

        // Clearing both preferences means the values checked after login can only have come from
        // the server.
        app().setPrefString("alarmName", "");
        app().setPrefBoolean("alarmsound", false);
        login(phone, PASSWORD);
        // The settings arrive after the login answer that login() waits for, so a second wait is
        // needed.
        Host.waitUntil("the settings from the server", () -> "alarm2".equals(app().getPrefString("alarmName")));
        assertTrue(app().getPrefBoolean("alarmsound"));
        // A new screen is built so that it reads the restored flag at start.
        ActUserStyle again = Robolectric.buildActivity(ActUserStyle.class).setup().get();
        assertEquals("已开启", ((TextView) again.findViewById(R.id.tv_is_alarm_sound)).getText().toString());
    }

    @Test
    public void refreshTimeChoiceIsStored() {
        ActUserStyle style = Robolectric.buildActivity(ActUserStyle.class).setup().get();
        tap(style, R.id.ll_my_alarm_refresh);
        // The popup appears through the main looper, so the test polls until it is registered.
        Host.waitUntil("the popup", () -> shadowOf(app()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_refresh_t).performClick();
        // Picking this row stores "2" and updates the label of the open screen in place.
        assertEquals("2", app().getPrefString("refreshtime"));
        assertEquals("30s", ((TextView) style.findViewById(R.id.tv_refresh_time)).getText().toString());
    }
}

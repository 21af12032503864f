/*
 * Checks the update flow. After 3000 ms the update dialog shows the current and latest version.
 * Confirming starts DownLoadService, which downloadAndInstall runs by hand with the app's own
 * intent, then waits for the install activity. The downloaded file must open as a zip, and the
 * dialog's buttons change to the install wording once the download is done.
 */
package com.valdelix.yueyang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.briverex.yueyang.Host;
import com.valdelix.yueyang.dialog.UpdateDialog;
import com.valdelix.yueyang.net.download.DownLoadService;
import com.valdelix.yueyang.util.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

/** Version check after the splash time, UpdateDialog, DownLoadService's download with progress, install intent. */
public class UpdateTest extends NewAppCase {

    /** Runs the service the app started, as the system would; returns the installer's intent. */
    static Intent downloadAndInstall() {
        // This takes the oldest queued service start, which is why the test clears the earlier
        // ones first.
        Intent asked = shadowOf(app()).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), asked.getComponent().getClassName());
        // Called with flags 0 and start id 1, as for the first start of the service.
        Robolectric.buildService(DownLoadService.class, asked).create().startCommand(0, 1);
        // peek leaves the start queued, so the next line can still take and return it.
        Host.waitUntil("the installer", () -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        openMain();
        idle(3000);
        UpdateDialog dialog = waitDialog(UpdateDialog.class);
        assertEquals("当前版本：5.2.4", text(dialog, R.id.update_old_version));
        assertEquals("最新版本：5.3.0", text(dialog, R.id.update_new_version));

        shadowOf(app()).clearStartedServices(); // the app's start started LogService
        dialog.findViewById(R.id.update_confirm).performClick();
        Intent install = downloadAndInstall();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Rebuilds the file path from the download folder and the URI's last segment; a data URI
        // ending in /a.apk maps to that folder's a.apk.
        File apk = new File(FileUtil.Companion.getDownloadPath(app()), install.getData().getLastPathSegment());
        try (var zip = new ZipInputStream(new FileInputStream(apk))) {
            // An APK is a zip archive, so a readable first entry shows a real package was written.
            assertNotNull("the package the server sent", zip.getNextEntry());
        }
        // Polled, because the button text changes only when the progress reports completion.
        Host.waitUntil("progress at 100", () -> "立即安装".equals(text(dialog, R.id.update_confirm)));
        assertEquals("稍后安装", text(dialog, R.id.update_cancel));
    }
}

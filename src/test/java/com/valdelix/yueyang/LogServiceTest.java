package com.valdelix.yueyang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valdelix.yueyang.service.LogService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * Log capture: the app's start starts LogService, declared so the system can run it; it
 * starts LogPrinter, which opens the log folder in the app's temp (cache) folder and says that the
 * host has no logcat to run in it.
 */
public class LogServiceTest extends NewAppCase {

    @Test
    public void theAppsStartStartsTheLogPrinter() {
        Intent asked = shadowOf(app()).getNextStartedService();
        assertNotNull("the app's start started a service", asked);
        assertEquals(LogService.class.getName(), app().getPackageManager().resolveService(asked, 0).serviceInfo.name);
        String tmp = System.setProperty("java.io.tmpdir", app().getCacheDir().getPath()); // as on Android
        try {
            Robolectric.buildService(LogService.class, asked).create().startCommand(0, 1);
            assertTrue(new File(app().getCacheDir(), "log").isDirectory());
            assertTrue(ShadowLog.getLogsForTag("LogPrinter").stream().anyMatch(l -> l.msg.equals("can't start logcat")));
        } finally {
            System.setProperty("java.io.tmpdir", tmp);
        }
    }
}

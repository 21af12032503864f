package com.valdelix.yueyang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valdelix.yueyang.service.LogService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/**
 * Job 10, log capture: LogService, declared so the system can start it, starts LogPrinter, which
 * opens the log folder in the app's temp (cache) folder; the host has no logcat to run in it.
 */
public class LogServiceTest extends NewAppCase {

    @Test
    public void logServiceStartsTheLogPrinter() {
        String tmp = System.setProperty("java.io.tmpdir", app().getCacheDir().getPath()); // as on Android
        try {
            LogService.Companion.startService(app());
            Intent asked = shadowOf(app()).getNextStartedService();
            assertEquals(LogService.class.getName(), app().getPackageManager().resolveService(asked, 0).serviceInfo.name);
            Robolectric.buildService(LogService.class, asked).create().startCommand(0, 1);
            assertTrue(new File(app().getCacheDir(), "log").isDirectory());
        } finally {
            System.setProperty("java.io.tmpdir", tmp);
        }
    }
}

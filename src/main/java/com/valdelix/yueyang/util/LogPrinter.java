package com.valdelix.yueyang.util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Copies the app's log to a file: one logcat process writes this process's lines to
 * log/&lt;yyyyMMdd&gt;.log under java.io.tmpdir, which Android points at the app's cache folder.
 */
public class LogPrinter {

    private static final String TAG = "LogPrinter";
    private static final LogPrinter instance = new LogPrinter();

    private Process process;

    public static LogPrinter getInstance() {
        return instance;
    }

    /**
     * Starts the logcat process unless one is already running.
     */
    public synchronized void start() {
        if (process != null && process.isAlive()) {
            return;
        }
        File dir = new File(System.getProperty("java.io.tmpdir"), "log");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LogUtil.w(TAG, "can't create " + dir);
            return;
        }
        String name = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + ".log";
        String[] command = {"logcat", "-v", "time", "--pid=" + android.os.Process.myPid(),
                "-f", new File(dir, name).getAbsolutePath()};
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            LogUtil.e(TAG, "can't start logcat", e);
        }
    }
}

/*
 * Splits long log messages into chunks so no single Android log call gets more than 3500
 * characters. Each public method maps its level to a code (1 info, 2 debug, 3 warn, 4 error), and
 * all of them call log, which prints the message in one call or in numbered chunks.
 */
package com.valdelix.yueyang.util;

import android.util.Log;

/**
 * 日志工具：超过 3500 字符的日志按段打印，每段标签后附加段号；
 * e 级别的异常信息只随最后一段打印。
 */

public class LogUtil {

    public static void i(String tag, String msg) {
        log(1, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        log(2, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        log(3, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(4, tag, msg, tr);
    }

    /**
     * A type outside 1 to 4 logs nothing. msg must not be null, because its length is read first.
     */
    private static void log(int type, String tag, String msg, Throwable tr) {
        int maxLogSize = 3500;
        // A message of exactly 3500 characters still goes to the single-call branch below, so
        // chunking starts at 3501.
        if (msg.length() > maxLogSize) {
            int end;
            // Example: an 8000-character message gives starts 0, 3500 and 7000, tags tag0, tag1
            // and tag2, and a last chunk of 1000 characters.
            for (int start = 0; start < msg.length(); start = end) {
                end = start + maxLogSize;

                // Full chunks use substring(start, end), and the final chunk takes the rest, so
                // end never indexes past msg.length().
                if (end < msg.length()) {
                    if (type == 1) {
                        Log.i(tag + start / maxLogSize, msg.substring(start, end));
                    } else if (type == 2) {
                        Log.d(tag + start / maxLogSize, msg.substring(start, end));
                    } else if (type == 3) {
                        Log.w(tag + start / maxLogSize, msg.substring(start, end));
                    } else if (type == 4) {
                        Log.e(tag + start / maxLogSize, msg.substring(start, end));
                    }
                } else {
                    if (type == 1) {
                        Log.i(tag + start / maxLogSize, msg.substring(start));
                    } else if (type == 2) {
                        Log.d(tag + start / maxLogSize, msg.substring(start));
                    } else if (type == 3) {
                        Log.w(tag + start / maxLogSize, msg.substring(start));
                    } else if (type == 4) {
                        Log.e(tag + start / maxLogSize, msg.substring(start), tr);
                    }
                }
            }
        } else if (type == 1) {
            Log.i(tag, msg);
        } else if (type == 2) {
            Log.d(tag, msg);
        } else if (type == 3) {
            Log.w(tag, msg);
        } else if (type == 4) {
            Log.e(tag, msg, tr);
        }
    }

}

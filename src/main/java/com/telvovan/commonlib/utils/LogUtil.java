/*
 * Writes debug and error lines under one tag, and drops all output until setDebug(true) is called.
 */
package com.telvovan.commonlib.utils;

import android.util.Log;

/**
 * The app's log, silent unless debugging is switched on.
 */
public class LogUtil {
    private static final String TAG = "DingDing";
    private static boolean debug;

    public static void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    public static void d(String msg) {
        if (debug) {
            // String.valueOf logs a null message as the text "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (debug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        d(msg);
    }

    public static void printException(Throwable e) {
        if (debug) {
            // An empty message together with the throwable logs its stack trace.
            Log.e(TAG, "", e);
        }
    }
}

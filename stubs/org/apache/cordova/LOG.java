// Stands in for Apache Cordova's Android framework (cordova-android): LOG, a level filter over android.util.Log.
package org.apache.cordova;

import android.util.Log;

public class LOG {
    private static int logLevel = Log.ERROR;

    /** "VERBOSE", "DEBUG", "INFO", "WARN" or "ERROR". */
    public static void setLogLevel(String level) {
        // Null throws in this switch and an unknown name sets ERROR; cordova-android compares with
        // equals and keeps the current level for both.
        switch (level) {
            case "VERBOSE": logLevel = Log.VERBOSE; break;
            case "DEBUG": logLevel = Log.DEBUG; break;
            case "INFO": logLevel = Log.INFO; break;
            case "WARN": logLevel = Log.WARN; break;
            default: logLevel = Log.ERROR;
        }
    }

    public static void d(String tag, String s) {
        if (logLevel <= Log.DEBUG) Log.d(tag, s);
    }

    public static void i(String tag, String s) {
        if (logLevel <= Log.INFO) Log.i(tag, s);
    }

    public static void w(String tag, String s) {
        if (logLevel <= Log.WARN) Log.w(tag, s);
    }

    public static void e(String tag, String s) {
        Log.e(tag, s);
    }

    public static void e(String tag, String s, Throwable e) {
        Log.e(tag, s, e);
    }
}

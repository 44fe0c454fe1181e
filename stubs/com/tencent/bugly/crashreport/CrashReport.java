// Stand-in for Tencent Bugly's CrashReport. The served 4.1.9.3 AAR initialises under Robolectric, but
// its uncaught-exception handler ends the JVM (System.exit) on any background-thread exception and it
// uploads to Bugly's servers. This one keeps the strategy and user data in memory and writes an
// uncaught exception to the log with them before passing it on to the previous handler.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CrashReport {

    private static final Map<String, String> userData = new ConcurrentHashMap<>();
    private static volatile String userId;
    private static volatile String appId;
    private static volatile UserStrategy strategy;
    private static boolean installed;

    public static void setUserId(Context context, String id) {
        userId = id;
    }

    public static void putUserData(Context context, String key, String value) {
        if (key != null && value != null) userData.put(key, value);
    }

    public static synchronized void initCrashReport(Context context, String id, boolean isDebug, UserStrategy userStrategy) {
        appId = id;
        strategy = userStrategy;
        if (installed) return;
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                UserStrategy s = strategy;
                Log.e("CrashReport", "crash in " + t.getName() + " app=" + appId
                        + (s == null ? "" : " channel=" + s.appChannel + " version=" + s.appVersion + " device=" + s.deviceId)
                        + " user=" + userId + " data=" + userData, e);
                if (previous != null) previous.uncaughtException(t, e);
            }
        });
    }

    public static class UserStrategy {
        private String appChannel;
        private String appVersion;
        private String deviceId;

        public UserStrategy(Context context) {
        }

        public UserStrategy setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public UserStrategy setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public UserStrategy setDeviceID(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }
    }
}

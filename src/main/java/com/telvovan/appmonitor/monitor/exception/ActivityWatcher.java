package com.telvovan.appmonitor.monitor.exception;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.telvovan.appmonitor.Monitor;

/**
 * Keeps the class name of the activity that was resumed last, the page a report is filed under.
 */
public class ActivityWatcher implements Application.ActivityLifecycleCallbacks {

    private static volatile String sCurrentPage = "";
    private static boolean sStarted = false;

    /**
     * Registers the watcher once on the application held by Monitor.
     */
    static synchronized void start() {
        if (!sStarted && Monitor.getContext() instanceof Application) {
            sStarted = true;
            ((Application) Monitor.getContext()).registerActivityLifecycleCallbacks(new ActivityWatcher());
        }
    }

    public static String getCurrentPage() {
        return sCurrentPage;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        sCurrentPage = activity.getClass().getName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

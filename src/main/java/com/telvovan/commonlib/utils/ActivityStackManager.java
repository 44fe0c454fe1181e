/*
 * Keeps a list of activities that callers register and unregister, and exitApp finishes every one
 * that is still running.
 */
package com.telvovan.commonlib.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens, so that leaving the app can close them all.
 */
public class ActivityStackManager {
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes one occurrence only, so an activity added twice stays listed once.
        activities.remove(activity);
    }

    public void exitApp(Context context) {
        // Walks a copy, so the list can change while activities are being finished.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}

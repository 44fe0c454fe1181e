/*
 * Shows short toasts through the application context stored by init. Nothing is shown before init
 * runs, or for empty text.
 */
package com.telvovan.commonlib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts from anywhere, with the application context given at start-up; a new toast replaces the
 * one showing.
 */
public class ToastUtil {
    private static Context appContext;
    private static Toast toast;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void showToast(String msg) {
        if (appContext == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Cancelling the previous toast first makes the new one appear at once instead of queuing
        // behind it.
        cancelToast();
        toast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void show(String msg) {
        showToast(msg);
    }

    public static void showMsg(String msg) {
        showToast(msg);
    }

    /**
     * Does nothing when no toast is showing.
     */
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}

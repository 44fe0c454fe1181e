package com.telvovan.util;

import android.util.Log;

/**
 * Debug log of the vehicle and city components.
 */
public class WdBdLogUtil {
    private static final String TAG = "WdBigData";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}

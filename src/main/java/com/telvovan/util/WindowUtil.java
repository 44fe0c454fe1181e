/*
 * Reads the default display's real metrics into a fresh DisplayMetrics and returns its pixel
 * height; unlike getMetrics, getRealMetrics does not subtract the system decorations.
 */
package com.telvovan.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class WindowUtil {

    /**
     * The full screen height in pixels, including system bars.
     */
    public static int getRealHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}

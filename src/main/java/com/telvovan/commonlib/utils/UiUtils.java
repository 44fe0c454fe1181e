/*
 * Converts dp to whole pixels, rounded: 10 dp at density 2.75 gives 28.
 */
package com.telvovan.commonlib.utils;

import android.content.Context;

public class UiUtils {

    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

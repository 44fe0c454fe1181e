/*
 * Keeps one Toast for the whole process, created lazily from the application context, and reuses
 * it for every message. Each call sets new text and centers the toast before showing it again.
 */
package com.privezo.library;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class WDToast {

    private static Toast mToast;

    public static synchronized Toast getToast(Context context) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        return mToast;
    }

    public static void showToast(Context context, String text) {
        checkToastNull(context);
        mToast.setText(text);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * 检查mToast是否为Null
     */
    private static void checkToastNull(Context context) {
        if (mToast == null) {
            getToast(context);
        }
    }

}

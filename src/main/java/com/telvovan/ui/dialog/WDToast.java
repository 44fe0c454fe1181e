/*
 * Shows centered short text toasts through one shared Toast, created lazily from the application
 * context.
 */
package com.telvovan.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class WDToast {

    private static Toast mToast;

    public static synchronized Toast getToast(Context context) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(),"", Toast.LENGTH_SHORT);
        }
        return mToast;
    }

    public static void showToast(Context context, String text) {
        checkToastNull(context);
        // Reusing the single Toast replaces the text of one already on screen instead of queuing
        // another.
        mToast.setText(text);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    private static void checkToastNull (Context context){
        if (mToast == null) {
            mToast = getToast(context);
        }
    }
}

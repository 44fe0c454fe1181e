/*
 * Tests a touch against an input view's on-screen box and hides the keyboard through the input
 * method service.
 */
package com.telvovan.base.architecture.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the soft keyboard when the user touches outside the focused input.
 */
public class SoftKeyboardHelper {
    private final Activity activity;

    public SoftKeyboardHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Compares the touch with the view's box in window coordinates, with the edges counting as
     * inside. For an EditText at (100, 200) sized 300×80, x 50 returns true, while x 250, y 240
     * returns false. Any view that is not an EditText returns false.
     */
    public boolean isShouldHideInput(View view, MotionEvent event) {
        if (!(view instanceof EditText)) {
            return false;
        }
        int[] location = {0, 0};
        view.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        return event.getX() < left || event.getX() > left + view.getWidth()
                || event.getY() < top || event.getY() > top + view.getHeight();
    }

    public void hideSoftInput(IBinder token) {
        if (token == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}

/*
 * Touch listener that, when the finger lifts, makes the touched field current, hides the custom
 * keyboard at once and hides it again 300 ms later. It never consumes the event.
 */
package com.telvovan.keyboardlibrary;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

class HideKeyboardTouchListener implements View.OnTouchListener {
    WDKeyboardUtil keyboardUtil;

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // delay 300 millisecond
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        HideKeyboardTouchListener.this.keyboardUtil.hideKeyboard();
                    }
                }, 300L);
                // hideKeyboard does nothing unless the keyboard is showing, and when it does run
                // it clears currentEditText again.
                this.keyboardUtil.currentEditText = (EditText) v;
                this.keyboardUtil.hideKeyboard();
            default:
                return false;
        }
    }
}

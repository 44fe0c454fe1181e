package com.telvovan.keyboardlibrary;

import android.os.Handler;
import android.os.Message;

/**
 * the scrollHandler.
 */
class ScrollHandler extends Handler {
    WDKeyboardUtil keyboardUtil;

    /**
     * Same check as the inline scroll handler: the message id must still equal the current field's
     * id; a scroll that arrives after the keyboard was hidden is dropped.
     */
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (this.keyboardUtil.currentEditText != null && msg.what == this.keyboardUtil.currentEditText.getId()) {
            if (this.keyboardUtil.scrollView != null) {
                this.keyboardUtil.scrollView.smoothScrollTo(0, this.keyboardUtil.scrollOffset);
            }
        }

    }
}

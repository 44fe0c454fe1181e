/*
 * Holds the settings of an iOS-style dialog in one process-wide instance, created on first access
 * through the holder class, which the builder fills and the dialog reads.
 */
package com.privezo.library.ios;

import android.content.DialogInterface;

class IosStyleConfig {

    CharSequence title;
    CharSequence message;
    CharSequence commit;
    CharSequence cancel;

    int commitColor;
    int cancelColor;
    int messageColor;
    int buttonTextSize;

    boolean visibleCancel;

    DialogInterface.OnClickListener onClickCommit;
    DialogInterface.OnClickListener onClickCancel;

    public static IosStyleConfig getConfig() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the same instance as getConfig after resetting it, so any earlier holder of that
     * instance sees the cleared values too.
     */
    public static IosStyleConfig getClearConfig() {
        IosStyleConfig config = getConfig();
        config.reset();
        return config;
    }

    /**
     * Restores the texts, cancel visibility, colours, text size and listeners to their initial
     * values.
     */
    private void reset() {
        title = "";
        message = "";
        cancel = "取消";
        commit = "确定";
        visibleCancel = false;
        // A colour or size of 0 means unset, and the dialog then keeps its layout value.
        commitColor = 0;
        cancelColor = 0;
        messageColor = 0;
        buttonTextSize = 0;
        onClickCommit = null;
        onClickCancel = null;
    }

    private IosStyleConfig() {
        reset();
    }

    private static final class InstanceHolder {
        private static final IosStyleConfig INSTANCE = new IosStyleConfig();
    }
}

package com.telvovan.ui.actionsheet;

public interface ActionSheetCallback {

    /**
     * Receives the chosen row's text and its list position; the sheet is already dismissed.
     */
    void callback(CharSequence text, int position);

}

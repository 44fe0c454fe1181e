package com.telvovan.ui.actionsheet;

/**
 * One row of the action sheet.
 */
public class ActionSheetData {

    private CharSequence text;

    public ActionSheetData(CharSequence text) {
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }
}

package com.privezo.library.actionsheet;

/**
 * One row of the action sheet.
 */
public class ActionSheetData {

    private String text;

    public ActionSheetData(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

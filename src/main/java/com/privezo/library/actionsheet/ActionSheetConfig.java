/*
 * A single mutable settings object shared by ActionSheetBuilder, which writes it, and
 * ActionSheetDialog, which reads it. Only one action sheet configuration exists at a time.
 */
package com.privezo.library.actionsheet;

import java.util.ArrayList;
import java.util.List;

class ActionSheetConfig {

    String title;
    int maxShowItem;
    List<ActionSheetData> list;
    String cancel;
    ActionSheetCallback actionSheetCallback;

    private ActionSheetConfig() {
        reset();
    }

    public static ActionSheetConfig getConfig() {
        return InstanceHolder.INSTANCE;
    }

    public static ActionSheetConfig getClearConfig() {
        ActionSheetConfig instance = getConfig();
        instance.reset();
        return instance;
    }

    /**
     * Defaults are an empty item list, at most five rows before the list height is capped, an
     * empty title (which the dialog hides), the default cancel text and no callback. A new list
     * object is created each time rather than clearing the old one.
     */
    private void reset() {
        this.list = new ArrayList<>();
        this.maxShowItem = 5;
        this.title = "";
        this.cancel = "取消";
        this.actionSheetCallback = null;
    }

    /**
     * Holder-class idiom: INSTANCE is created on the first call to getConfig, and class
     * initialization makes that creation thread-safe.
     */
    private static final class InstanceHolder {
        private final static ActionSheetConfig INSTANCE = new ActionSheetConfig();
    }
}

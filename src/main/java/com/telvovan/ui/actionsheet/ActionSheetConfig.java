/*
 * Holds one action sheet's settings as package-visible fields that the builder writes and the
 * dialog reads directly.
 */
package com.telvovan.ui.actionsheet;

import java.util.ArrayList;
import java.util.List;

class ActionSheetConfig {

    List<ActionSheetData> list;
    /**
     * 显示的最大条目
     */
    int maxShowItem;

    /**
     * 头部提醒
     */
    CharSequence title;

    /**
     * 取消按钮文字
     */
    CharSequence cancel;

    /**
     * 点击按键回调
     */
    ActionSheetCallback actionSheetCallback;

    private ActionSheetConfig() {
        reset();
    }

    private static final class InstanceHolder {
        private static final ActionSheetConfig INSTANCE = new ActionSheetConfig();
    }

    public static ActionSheetConfig getClearConfig() {
        ActionSheetConfig actionSheetConfig = new ActionSheetConfig();
        actionSheetConfig.reset();
        return actionSheetConfig;
    }

    /**
     * The defaults are up to 5 rows before the list height is capped, an empty title (which the
     * dialog hides), the default cancel label and no callback, so a tap on an entry only dismisses
     * the sheet.
     */
    private void reset() {
        this.list = new ArrayList<>();
        this.maxShowItem = 5;
        this.title = "";
        this.cancel = "取消";
        this.actionSheetCallback = null;
    }
}

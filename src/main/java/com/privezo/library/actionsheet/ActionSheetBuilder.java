/*
 * Fluent builder that writes its settings straight into the shared ActionSheetConfig singleton,
 * which ActionSheetDialog reads when it creates its view. Constructing a builder resets that
 * singleton, so settings from an earlier builder are lost. All setters need to run before show.
 */
package com.privezo.library.actionsheet;

import android.support.v4.app.FragmentActivity;

import java.util.List;

public class ActionSheetBuilder {

    private ActionSheetConfig mConfig;

    public ActionSheetBuilder() {
        // getClearConfig returns the singleton after a reset, so mConfig is the same object the
        // dialog will read.
        mConfig = ActionSheetConfig.getClearConfig();
    }

    public ActionSheetBuilder setTitle(String title) {
        mConfig.title = title;
        return this;
    }

    public ActionSheetBuilder setCancelText(String cancel) {
        mConfig.cancel = cancel;
        return this;
    }

    public ActionSheetBuilder setMaxShowItem(int maxShowItem) {
        mConfig.maxShowItem = maxShowItem;
        return this;
    }

    public ActionSheetBuilder setActionSheetCallback(ActionSheetCallback actionSheetCallback) {
        mConfig.actionSheetCallback = actionSheetCallback;
        return this;
    }

    public ActionSheetBuilder addData(String data) {
        mConfig.list.add(new ActionSheetData(data));
        return this;
    }

    /**
     * Replaces all earlier items, including those from addData, with one entry per string in
     * order. A null list throws during iteration.
     */
    public ActionSheetBuilder setData(List<String> data) {
        mConfig.list.clear();
        for (String str : data) {
            mConfig.list.add(new ActionSheetData(str));
        }
        return this;
    }

    /**
     * The new dialog carries no settings of its own; it picks up the shared config when its view
     * is created.
     */
    public ActionSheetDialog show(FragmentActivity activity) {
        ActionSheetDialog dialog = ActionSheetDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "ActionSheetDialog");
        return dialog;
    }

}

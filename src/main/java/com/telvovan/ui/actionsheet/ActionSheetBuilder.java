/*
 * Collects action sheet settings and entries into a fresh config through chained setters, then
 * shows an ActionSheetDialog with that config. Each builder owns its own config from the
 * constructor on. show hands that same object to the dialog, so builder calls made afterwards
 * change the config the dialog reads on its next refresh.
 */
package com.telvovan.ui.actionsheet;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class ActionSheetBuilder {

    private ActionSheetConfig mConfig;

    public ActionSheetBuilder() {
        mConfig = ActionSheetConfig.getClearConfig();
    }

    public ActionSheetBuilder setTitle(CharSequence title) {
        mConfig.title = title;
        return this;
    }

    public ActionSheetBuilder setCancelText(CharSequence cancel) {
        mConfig.cancel = cancel;
        return this;
    }

    public ActionSheetBuilder setMaxShowItem(int maxShowItemNumber) {
        mConfig.maxShowItem = maxShowItemNumber;
        return this;
    }

    public ActionSheetBuilder setActionSheetCallback(ActionSheetCallback actionSheetCallback) {
        mConfig.actionSheetCallback = actionSheetCallback;
        return this;
    }

    /**
     * Appends to the entries already present, whereas setData first clears them.
     */
    public ActionSheetBuilder addData(CharSequence data) {
        ActionSheetData actionSheetData = new ActionSheetData(data);
        mConfig.list.add(actionSheetData);
        return this;
    }

    public <T extends CharSequence> ActionSheetBuilder setData(List<T> data) {
        mConfig.list.clear();
        for (CharSequence csq : data) {
            ActionSheetData actionSheetData = new ActionSheetData(csq);
            mConfig.list.add(actionSheetData);
        }
        return this;
    }

    public ActionSheetDialog show(FragmentActivity activity) {
        ActionSheetDialog actionSheetDialog = ActionSheetDialog.newInstance();
        actionSheetDialog.setConfig(mConfig);
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        // The dialog is shown through the activity's support fragment manager under a fixed tag,
        // so several sheets shown at once share that tag.
        actionSheetDialog.show(supportFragmentManager, "ActionSheetDialog");
        return actionSheetDialog;
    }
}

/*
 * Collects dialog settings through chained setters and then shows an IosStyleFragmentDialog
 * through the activity's support fragment manager. The setters write straight into the shared
 * IosStyleConfig instance rather than into builder-local state. Nothing is passed to the fragment
 * itself; the fragment reads that instance when its activity is created.
 */
package com.privezo.library.ios;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

public class IosDialogBuilder {

    // Shared singleton config; the dialog reads it back when it is shown.
    private IosStyleConfig mConfig = IosStyleConfig.getClearConfig();

    public IosDialogBuilder setTitle(CharSequence title) {
        this.mConfig.title = title;
        return this;
    }

    public IosDialogBuilder setMessage(CharSequence message) {
        this.mConfig.message = message;
        return this;
    }

    public IosDialogBuilder setCommit(CharSequence commit) {
        this.mConfig.commit = commit;
        return this;
    }

    public IosDialogBuilder setCancel(CharSequence cancel) {
        this.mConfig.cancel = cancel;
        // Giving a cancel text also shows the cancel button, but a later setVisibleCancel(false)
        // hides it again, so call order decides.
        this.mConfig.visibleCancel = true;
        return this;
    }

    public IosDialogBuilder setButtonTextSize(int buttonTextSize) {
        this.mConfig.buttonTextSize = buttonTextSize;
        return this;
    }

    public IosDialogBuilder setCommitColor(int commitColor) {
        this.mConfig.commitColor = commitColor;
        return this;
    }

    public IosDialogBuilder setCancelColor(int cancelColor) {
        this.mConfig.cancelColor = cancelColor;
        return this;
    }

    public IosDialogBuilder setMessageColor(int messageColor) {
        this.mConfig.messageColor = messageColor;
        return this;
    }

    public IosDialogBuilder setVisibleCancel(boolean visibleCancel) {
        this.mConfig.visibleCancel = visibleCancel;
        return this;
    }

    public IosDialogBuilder setCommitListener(DialogInterface.OnClickListener onClickCommit) {
        this.mConfig.onClickCommit = onClickCommit;
        return this;
    }

    public IosDialogBuilder setCancelListener(DialogInterface.OnClickListener onClickCancel) {
        this.mConfig.onClickCancel = onClickCancel;
        return this;
    }

    public IosStyleFragmentDialog show(FragmentActivity activity) {
        IosStyleFragmentDialog fragment = IosStyleFragmentDialog.newInstance();
        fragment.show(activity.getSupportFragmentManager(), "IosStyleFragmentDialog");
        return fragment;
    }
}

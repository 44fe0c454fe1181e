/*
 * Shows a progress dialog while a subscription runs: onStart shows it, and onCompleted or onError
 * hide it. A dialog supplied through IProgressDialog is used when it yields an AlertDialog.
 * Otherwise the shared WDDialog progress dialog is used, shown for the context held by
 * BaseSubscriber. Passing isShowProgress as false turns off both showing and hiding.
 */
package com.telvovan.base.architecture.base.subscriber;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.telvovan.ui.dialog.WDDialog;

public abstract class ProgressSubscriber<T> extends BaseSubscriber<T> implements ProgressCancelListener{
    private IProgressDialog progressDialog;
    /**
     * Taken from progressDialog once in init; null selects the WDDialog path in showProgress and
     * dismissProgress.
     */
    private AlertDialog mDialog;
    /**
     * 是否显示 进度条框，默认显示
     */
    private boolean isShowProgress = true;

    public ProgressSubscriber(Context context) {
        super(context);
        init(false);
    }

    public ProgressSubscriber(Context context,IProgressDialog dialog) {
        super(context);
        progressDialog = dialog;
        init(false);
    }


    public ProgressSubscriber(Context context, IProgressDialog progressDialog, boolean isShowProgress, boolean isDialogCancel) {
        super(context);
        this.progressDialog = progressDialog;
        this.isShowProgress = isShowProgress;
        init(isDialogCancel);
    }

    /**
     * Only the four-argument constructor can make the dialog cancelable; the others pass false.
     * Cancelling calls onCancelProgress, which is empty here and can be overridden by subclasses.
     */
    private void init(boolean isDialogCancel) {
        if (null == progressDialog) {
            return;
        }
        mDialog = progressDialog.getDialog();
        if (null == mDialog) {
            return;
        }
        mDialog.setCancelable(isDialogCancel);
        if (isDialogCancel) {
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onCancelProgress();
                }
            });
        }
    }

    private void showProgress() {
        if(!isShowProgress){
            return;
        }

        if(null != mDialog) {
            if(!mDialog.isShowing()){
                mDialog.show();
            }
        }else {
            // The context is held weakly, so nothing is shown once it has been released.
            if (contextWeakReference != null && contextWeakReference.get() != null) {
                WDDialog.showProgressDialog(contextWeakReference.get(), false, "");
            }
        }
    }

    private void dismissProgress() {
        if(!isShowProgress){
            return;
        }

        if(null != mDialog) {
            if(mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }else{
            // This path does not check the weak reference, so hiding runs even after the context
            // is gone.
            WDDialog.dismissProgressDialog();
        }
    }

    @Override
    public void onCancelProgress() {
    }


    @Override
    public void onStart() {
        showProgress();
    }


    @Override
    public void onCompleted() {
        dismissProgress();
    }

    @Override
    public void onError(final Throwable e) {
        // BaseSubscriber's error handling runs first, then the dialog is hidden.
        super.onError(e);
        dismissProgress();
    }
}

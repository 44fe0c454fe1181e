/*
 * UI helper bound to one context. It sets view visibility and routes toasts and the progress
 * dialog through WDToast and WDDialog. Its lifecycle hooks are empty and are called by the base
 * components.
 */
package com.telvovan.base.architecture.base;

import android.content.Context;
import android.view.View;

import com.telvovan.ui.dialog.WDDialog;
import com.telvovan.ui.dialog.WDToast;

/**
 * Ui operation tool
 */

public class WDBaseUiDelegate implements WDUiDelegate {
    public Context mContext;
    private WDBaseUiDelegate(Context context) {
        this.mContext = context;
    }

    public static WDBaseUiDelegate create(Context context){
        return new WDBaseUiDelegate(context);
    }

    @Override
    public void visible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void gone(View view) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void inVisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showToast(String s) {
        WDToast.showToast(mContext,s);
    }

    @Override
    public void showLoading(String msg) {
        // The message goes straight to WDDialog, along with the fixed false flag, using the stored
        // context.
        WDDialog.showProgressDialog(mContext,false, msg);
    }

    @Override
    public void hideLoading() {
        // No context is passed; dismissal is left entirely to WDDialog.
        WDDialog.dismissProgressDialog();
    }

    /**
     * destory, pause and resume do nothing here; the base components call them from their own
     * lifecycle methods.
     */
    @Override
    public void destory() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}

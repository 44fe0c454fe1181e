/*
 * Contract through which presenters drive a screen: context, loading dialog, toasts, error
 * dialogs, fragment manager and no-network state. BasePresenter's view type must implement it.
 */
package com.telvovan.libcore.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

import com.trello.rxlifecycle.LifecycleTransformer;

public interface IBaseView {
    <T> LifecycleTransformer<T> bindToLifecycle();

    Activity getContext();

    void showLoadingDialog(String msg);

    boolean hideLoadingDialog();

    void showToast(String msg);

    void hideToast();

    void showErrorHintDialog(String msg, DialogInterface.OnClickListener listener);

    FragmentManager getViewFragmentManager();

    void showNoNetworkStatus();
}

/*
 * Base dialog fragment that creates a presenter for each view lifetime and forwards every
 * IBaseView call to the host activity, so it shares the host's loading count, toasts and error
 * dialogs. It also sizes its window from an anchor view and offers a way to show itself after
 * state has been saved.
 */
package com.telvovan.libcore.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.telvovan.libcore.base.internal.BaseDialogFragment;

import java.lang.reflect.Field;

public abstract class AppBaseDlgFrag<T> extends BaseDialogFragment implements IBaseView {
    private T mBasePresenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created after super.onViewCreated, once per view; onDestroyView detaches and clears it,
        // so getPresenter returns null between views.
        mBasePresenter = createPresenter();
        if (mBasePresenter != null && mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).attachView(this);
        }
    }

    @Override
    public void onDestroyView() {
        if (mBasePresenter != null && mBasePresenter instanceof BasePresenter) {
            ((BasePresenter) mBasePresenter).detachView();
            mBasePresenter = null;
        }
        super.onDestroyView();
        // Releases one count of the host activity's loading dialog as the view goes away.
        hideLoadingDialog();
    }

    @Override
    public Activity getContext() {
        return getActivity();
    }

    @Override
    public void showLoadingDialog(String string) {
        getBaseActivity().showLoadingDialog(string);
    }

    @Override
    public boolean hideLoadingDialog() {
        return getBaseActivity().hideLoadingDialog();
    }

    @Override
    public void showToast(String message) {
        getBaseActivity().showToast(message);
    }

    @Override
    public void hideToast() {
        getBaseActivity().hideToast();
    }

    @Override
    public void showErrorHintDialog(String msg, DialogInterface.OnClickListener listener) {
        getBaseActivity().showErrorHintDialog(msg, listener);
    }

    @Override
    public FragmentManager getViewFragmentManager() {
        return getBaseActivity().getViewFragmentManager();
    }

    protected AppBaseActivity getBaseActivity() {
        // The host must be an AppBaseActivity or the cast throws ClassCastException; when detached
        // this returns null and the forwarding methods above throw NullPointerException.
        return (AppBaseActivity) getActivity();
    }

    protected abstract T createPresenter();

    protected T getPresenter() {
        return mBasePresenter;
    }

    @Override
    protected void setupWindowAttr(final View anchorView) {

        Window window = getDialog().getWindow();
        // A transparent background leaves only the anchor layout's own drawing visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window takes the anchor's layout params, which may be exact sizes or
        // MATCH_PARENT/WRAP_CONTENT; the anchor must already have layout params.
        window.setLayout(
                anchorView.getLayoutParams().width,
                anchorView.getLayoutParams().height
        );
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 允许状态丢失地显示dialog，避免在onSaveInstanceState之后显示时报错
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            // Sets the same DialogFragment fields that show() sets, because the transaction is
            // committed directly instead of through show(). If a field cannot be found or set, the
            // trace is printed and the commit still happens.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        try {
            Field shownByMe  = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}

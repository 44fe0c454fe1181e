package com.telvovan.libcore.base.internal;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;

import rx.subjects.PublishSubject;

/**
 * Older base dialog: once shown, setupWindowAttr sizes the window after the content view.
 * Streams bound with bindToLifecycle end with the view.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    private final PublishSubject<Boolean> mViewDestroyed = PublishSubject.create();

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getView() != null)
            setupWindowAttr(getView());
    }

    @Override
    public void onDestroyView() {
        mViewDestroyed.onNext(true);
        super.onDestroyView();
    }

    protected void setupWindowAttr(View anchorView) {
    }

    public <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycle.bindUntilEvent(mViewDestroyed, true);
    }
}

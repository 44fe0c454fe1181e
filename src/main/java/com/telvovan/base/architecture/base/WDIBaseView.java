package com.telvovan.base.architecture.base;

import android.content.Context;

import com.telvovan.base.architecture.framework.lifecycle.IContextLifecycle;

import rx.Observable;

/**
 * The view side of an MVP contract: loading and toast feedback, and the bindings to the view's
 * lifecycle that presenters use.
 */
public interface WDIBaseView {
    void showLoading();

    void hideLoading();

    void showToast(String s);

    Context getContext();

    <T> Observable.Transformer<T, T> bindUntilEvent(IContextLifecycle until);

    <T> Observable.Transformer<T, T> bindDefault();

    void executeWhen(Observable o, IContextLifecycle until);
}

package com.telvovan.base.architecture.base.subscriber;

import android.content.Context;

import java.lang.ref.WeakReference;

import rx.Subscriber;

/**
 * A subscriber that holds its context weakly and hands errors on as {@link ApiException}s with
 * their client codes.
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {
    protected WeakReference<Context> contextWeakReference;

    public BaseSubscriber(Context context) {
        contextWeakReference = new WeakReference<>(context);
    }

    @Override
    public void onError(Throwable e) {
        onError(ApiException.handleException(e));
    }

    public abstract void onError(ApiException e);
}

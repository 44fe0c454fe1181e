/*
 * Presenter base that keeps its view strongly until attachView, then hands it out wrapped in a
 * weak reference. The constructor also registers the presenter and its view with AutoLifecycle.
 */
package com.telvovan.base.architecture.base;

import com.telvovan.base.architecture.framework.AutoLifecycle;

/**
 *Basic adapter for mvpPresenter
 */

public class WDBasePresenter<T extends WDIBaseView> implements WDIPresenter<T> {
    private WeakViewReference<T> mWeakViewReference;

    private T mView;

    public WDBasePresenter( T view) {
        AutoLifecycle.getInstance().init(this,view);
        mView = view;
    }



    /**
     * Null until attachView has been called.
     */
    public WeakViewReference<T> getView() {
        return mWeakViewReference;
    }


    @Override
    public void attachView() {
        mWeakViewReference = new WeakViewReference<>(mView);
    }

    @Override
    public void detachView() {
        mView = null;
        // Replaced with an empty reference rather than null, so safeExecute simply does nothing
        // after detach.
        mWeakViewReference = new WeakViewReference<>(null);
    }


}

package com.telvovan.libcore.base;

/**
 * @描述: Base layer of interface
 */

public interface IPresenter<T extends IBaseView> {
    /**
     * attachView must come before any request. detachView ends the work started for that view.
     */
    void attachView(T view);
    void detachView();
}

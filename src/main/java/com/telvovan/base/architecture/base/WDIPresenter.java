/*
 * A presenter for view type T, attached to and detached from its view.
 */
package com.telvovan.base.architecture.base;

public interface WDIPresenter<T extends WDIBaseView> {
    void attachView();

    void detachView();
}

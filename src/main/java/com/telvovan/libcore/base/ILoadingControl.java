/*
 * Declares a lifecycle binding and a callback for when loading finishes.
 */
package com.telvovan.libcore.base;

import com.trello.rxlifecycle.LifecycleTransformer;

public interface ILoadingControl {
    <T> LifecycleTransformer<T> bindToLifecycle();
    void onLoadFinish();
}

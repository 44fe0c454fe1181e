/*
 * Builds reusable transformers for compose that subscribe on the io scheduler and deliver results
 * on the Android main thread.
 */
package com.telvovan.libcore.util;

import com.telvovan.libcore.base.IBaseView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxUtils {
    public static <T> Observable.Transformer<T, T> rxSchedulerHelper() { //compose简化线程
        return observable -> observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * bindToLifecycle is called on basePresenter when the transformer is applied, so the view must
     * be non-null; compose then ties the stream to that view's lifecycle.
     */
    public static <T> Observable.Transformer<T, T> rxSchedulerHelper(IBaseView basePresenter) { //compose简化线程
        return observable -> observable.subscribeOn(Schedulers.io())
                .filter(t -> basePresenter!=null)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(basePresenter.bindToLifecycle());
    }
}

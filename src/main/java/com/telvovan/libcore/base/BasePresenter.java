/*
 * Holds the view a presenter talks to and a lazily created CompositeSubscription that detachView
 * cancels. It also builds Rx transformers that show the view's loading dialog on subscribe and
 * hide it on unsubscribe.
 */
package com.telvovan.libcore.base;

import android.support.annotation.CallSuper;

import com.telvovan.libcore.net.RemoteTransformer;
import com.telvovan.libcore.net.base.BaseBean;

import retrofit2.Response;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

public class BasePresenter<T extends IBaseView> implements IPresenter<T> {
    private T mView;
    private CompositeSubscription mCompositeSubscription;

    @CallSuper
    @Override
    public void attachView(T view) {
        mView = view;
    }

    @CallSuper
    @Override
    public void detachView() {
        // Only cancels subscriptions; mView keeps its reference, so isViewAttached stays true
        // afterwards.
        onUnsubscribe();
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    public T getView() {
        return mView;
    }

    public void checkViewAttached() {
        if (!isViewAttached()) {
            throw new MvpViewNotAttachedException();
        }
    }

    public void onUnsubscribe() {
        // The composite is unsubscribed only when it holds something; once unsubscribed, RxJava
        // cancels at once any subscription added to it later.
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    public void addSubscription(Subscription subscription) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    public static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("Please call Presenter.attachView(MvpView) before requesting data to the Presenter");
        }
    }

    public <K extends BaseBean> RemoteTransformer<K> applyLoading() {
        // Reads the view's context when called, so a view must be attached by then.
        return new RemoteTransformer<K>(mView.getContext()) {
            @Override
            public Observable<K> call(Observable<Response<K>> observable) {
                return super.call(observable).compose(applyProgressBar());
            }
        };
    }

    public <K> Observable.Transformer<K, K> applyProgressBar() {
        return new Observable.Transformer<K, K>() {
            @Override
            public Observable<K> call(Observable<K> observable) {
                // Hiding is tied only to unsubscription, which RxJava also performs after
                // completion or error for a subscribe() call; the null checks cover a view that
                // was never attached.
                return observable.doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (mView != null)
                            mView.showLoadingDialog("");
                    }
                }).doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (mView != null)
                            mView.hideLoadingDialog();
                    }
                });
            }
        };
    }
}

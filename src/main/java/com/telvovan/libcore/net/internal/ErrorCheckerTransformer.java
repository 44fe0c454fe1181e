/*
 * Passes a Retrofit response on as its body when it has a 2xx status and a body, and otherwise
 * turns it into an ErrorResponseException that carries the HTTP status code. The body's own r code
 * is not checked here.
 */
package com.telvovan.libcore.net.internal;

import android.content.Context;

import com.telvovan.libcore.net.base.BaseBean;
import com.telvovan.libcore.net.base.ErrorResponseException;

import retrofit2.Response;
import rx.Observable;

/**
 * Turns an unsuccessful Retrofit response into an ErrorResponseException and a successful one
 * into its body.
 */
public class ErrorCheckerTransformer<R extends BaseBean> implements Observable.Transformer<Response<R>, R> {
    private final Context context;

    public ErrorCheckerTransformer(Context context) {
        this.context = context;
    }

    @Override
    public Observable<R> call(Observable<Response<R>> observable) {
        // A 2xx response with a null body also fails, so a 204 becomes an error with code 204.
        return observable.flatMap(response -> response.isSuccessful() && response.body() != null
                ? Observable.just(response.body())
                : Observable.<R>error(new ErrorResponseException(response.code(), "服务器异常(" + response.code() + ")")));
    }
}

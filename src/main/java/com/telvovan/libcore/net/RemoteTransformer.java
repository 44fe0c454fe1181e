/*
 * Turns an Observable of Retrofit responses into an Observable of their bodies by applying the
 * scheduler transformer first and then the error checker, which is built with the stored Context.
 */
package com.telvovan.libcore.net;

import android.content.Context;

import com.telvovan.libcore.net.base.BaseBean;
import com.telvovan.libcore.net.internal.ErrorCheckerTransformer;
import com.telvovan.libcore.net.internal.SchedulerTransformer;

import retrofit2.Response;

import rx.Observable;


public class RemoteTransformer<R extends BaseBean> implements Observable.Transformer<Response<R>, R> {
    private Context mContext;

    public RemoteTransformer(Context context) {
        this.mContext = context;
    }

    @Override
    public Observable<R> call(Observable<Response<R>> responseObservable) {
        return responseObservable.compose(new SchedulerTransformer<Response<R>>())
                .compose(new ErrorCheckerTransformer<R>(mContext));
    }
}

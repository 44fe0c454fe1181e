/*
 * Subscriber base that holds its Context only weakly and turns stream errors into
 * ErrorResponseException values for onWrong, which by default shows a toast. Errors are dropped if
 * the Context has been collected by the time onError runs.
 */
package com.telvovan.libcore.net.base;

import android.content.Context;
import android.text.TextUtils;

import com.telvovan.commonlib.utils.ToastUtil;

import java.lang.ref.WeakReference;

import rx.Subscriber;

/**
 * 持有Context弱引用的Subscriber，Context已被回收时不再处理错误
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {
    private WeakReference<Context> contextRef;

    public BaseSubscriber(Context context){
        contextRef = new WeakReference<>(context);
    }

    protected Context getContext() {
        // Returns null once the Context has been garbage-collected.
        return contextRef == null ? null : contextRef.get();
    }

    @Override
    public void onCompleted() {
    }


    @Override
    public void onError(Throwable e) {

        /** 判断上下文还存在 */
        if (contextRef.get() != null) {
            // An ErrorResponseException passed directly, or as the direct cause, is forwarded as
            // is; anything else, including null, becomes code -10086 with a fixed message.
            if (e != null && e instanceof ErrorResponseException) {
                onWrong(((ErrorResponseException) e));
            } else if (e != null
                    && e.getCause() != null
                    && e.getCause() instanceof ErrorResponseException) {
                onWrong(((ErrorResponseException) e.getCause()));
            } else {
                //服务器正在开小差
                onWrong(new ErrorResponseException(-10086, "服务器正在开小差,请稍后再试"));
            }
        }
    }

    public void onWrong(ErrorResponseException e) {
        if (getContext() != null && e != null) {
                // Emptiness is tested on getMessage, but the toast shows getDetailMessage.
                if(!TextUtils.isEmpty(e.getMessage())){
                    ToastUtil.showToast(e.getDetailMessage());
                }

        }
    }

}

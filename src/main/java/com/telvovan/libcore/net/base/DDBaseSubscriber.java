package com.telvovan.libcore.net.base;

import android.content.Context;

import com.telvovan.base.architecture.base.subscriber.ApiException;
import com.telvovan.base.architecture.base.subscriber.BaseSubscriber;
import com.telvovan.libcore.model.LoginAgain;

import org.greenrobot.eventbus.EventBus;

/**
 * Unwraps an API answer: r == 0 goes to onSuccess with the payload; an expired login (9055) is
 * announced with a LoginAgain event and failed with its own message; other codes, and transport
 * errors with their client codes (7000-7010, or the HTTP status), go to onFail.
 */
public abstract class DDBaseSubscriber<T> extends BaseSubscriber<DataResponse<T>> {

    public DDBaseSubscriber(Context context) {
        super(context);
    }

    public abstract void onSuccess(T data);

    public abstract void onFail(int code, String msg);

    @Override
    public void onNext(DataResponse<T> response) {
        if (response.r == 0) {
            onSuccess(response.getData());
        } else if (response.r == 9055) {
            EventBus.getDefault().post(new LoginAgain(response.r, response.m));
            onFail(response.r, "登录已过期，请重新登录");
        } else {
            onFail(response.r, response.m == null ? "" : response.m);
        }
    }

    @Override
    public void onError(ApiException e) {
        onFail(e.getCode(), e.getMessage() == null ? "" : e.getMessage());
    }

    @Override
    public void onCompleted() {
    }
}

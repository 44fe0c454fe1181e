/*
 * Turns each DataResponse from an RxJava stream into success or failure callbacks for subclasses.
 * onNext routes by the response code r: zero goes to onSuccess with the payload cast to T; 9055
 * posts a LoginAgain event on the default EventBus and then calls onFail; other codes go to
 * onFail, or to onFailWithData once failWithData() has been called. onError maps stream exceptions
 * to onFail with fixed codes and messages, and records that an error arrived, which isNetError()
 * reports.
 */
package com.telvovan.libcore.net.base;

import com.telvovan.libcore.model.LoginAgain;
import com.telvovan.libcore.model.MsgException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * =================================
 * 基类：数据观察者
 * =================================
 */

public abstract class BaseObjectObserver<T> extends Subscriber<DataResponse>{

    /**
     * 这个是可以在错误的回调方法里面获取数据
     */
    private boolean failWithData = false;
    
    /**
     * whether onError has been received
     */
    private boolean isNetError = false;


    public BaseObjectObserver() {
    }

    /**
     * Call this before subscribing, so that non-zero codes other than 9055 pass the payload to
     * onFailWithData instead of calling onFail.
     */
    public BaseObjectObserver<T> failWithData() {
        this.failWithData = true;
        return this;
    }
    
    @Override
    public void onStart() {
    }

    public abstract void onSuccess(T t);

    @Override
    public void onNext(DataResponse response) {
        if (response.r==0){
            // The cast of the payload to T is unchecked at this point.
            onSuccess((T) response.getData());
        }else if (9055 == response.r){
            /** 通知登录 */
            EventBus.getDefault().post(new LoginAgain(response.r, response.m));

            /** 显示失败 */
            onFail(response.r,"登录已过期，请重新登录");
        } else {
            if (this.failWithData){
                onFailWithData(response.r,response.m,(T)response.getData());
            } else {
                onFail(response.r,response.m);
            }
        }
    }

    public abstract void onFail(int code, String msg);
    
    /**
     * Does nothing by default; subclasses override it to receive failure payloads when
     * failWithData is set.
     */
    public void onFailWithData(int code,String msg,T t){

    }
    
    @Override
    public void onError(Throwable e) {
        // A null throwable returns early, so onFail does not run and isNetError stays false.
        if (e == null)
            return;
        isNetError = true;
        // MsgException gets code -99998 with its own message. Every other type gets -999 with a
        // fixed text chosen by exception class, and unknown-host and HTTP errors share one text.
        if (e instanceof MsgException) {
            MsgException ex = (MsgException) e;
            onFail(-99998, ex.getMsg());
        } else if (e instanceof SocketTimeoutException) {
            onFail(-999, "请求超时，请稍后再试");
        } else if (e instanceof ConnectException) {
            onFail(-999, "连接似乎有问题，请检查网络");
        } else if (e instanceof UnknownHostException) {
            onFail(-999, "服务器开小差了，请稍后重试");
        }else if (e instanceof HttpException) {
            onFail(-999, "服务器开小差了，请稍后重试");
        }else {
            onFail(-999, "系统繁忙，请稍后再试");
        }

    }

    /**
     * True once a non-null error has reached onError; a failure code delivered through onNext
     * leaves it false.
     */
    public boolean isNetError() {
        return isNetError;
    }

    @Override
    public void onCompleted() {

    }
}

/*
 * Event with no fields or arguments; its arrival alone is the signal.
 */
package com.renrorex.dingding.model.event;

/**
 * cordova页面处理完毕，回调给cordova事件
 */
public class DDCordovaFinishEvent {


    public DDCordovaFinishEvent(){

    }
}

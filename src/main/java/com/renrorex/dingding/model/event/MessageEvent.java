/*
 * DDGtIntentService posts this for each push shown while the user is logged in and the app is in
 * front.
 */
package com.renrorex.dingding.model.event;

/**
 * @Description: 推送消息事件
 */
public class MessageEvent {
    public MessageEvent() {
    }
}

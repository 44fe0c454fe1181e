/*
 * Empty event with no fields; posting it is the whole signal.
 */
package com.renrorex.dingding.model.event;

/**
 * 登录后需要刷新的fragment事件
 */

public class LoginEvent {

    public LoginEvent() {}
}

/*
 * Empty event with no fields; posting it is the whole signal.
 */
package com.renrorex.dingding.model.event;

/**
 * 主页-我的
 */
public class UserInfoEvent {
    public UserInfoEvent() {
    }
}

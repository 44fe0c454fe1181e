/*
 * Empty event with no fields; posting it is the whole signal.
 */
package com.renrorex.dingding.model.event;

/**
 * 设置密码成功
 */
public class SetPwSuccessEvent {
    public SetPwSuccessEvent() {
    }
}

/*
 * Empty event with no fields; posting it is the whole signal.
 */
package com.renrorex.dingding.model.event;

/**
 * 修改电话号码成功
 */
public class ModifyPhoneSuccessEvent {
    public ModifyPhoneSuccessEvent() {
    }
}

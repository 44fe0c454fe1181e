/*
 * Empty event with no fields; posting it is the whole signal.
 */
package com.renrorex.dingding.model.event;

/**
 * @desc 修改个人资料的事件
 */
public class DDUpdateInfoEvent {

    public DDUpdateInfoEvent(){}
}

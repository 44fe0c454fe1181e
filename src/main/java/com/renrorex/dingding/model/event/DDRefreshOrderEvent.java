/*
 * Empty event with no fields; posting it is the whole signal.
 */
package com.renrorex.dingding.model.event;

/**
 * @desc 刷新表
 */

public class DDRefreshOrderEvent {

    public DDRefreshOrderEvent() {
    }
}

/*
 * Event carrying one integer type value, fixed at construction by the sender.
 */
package com.renrorex.dingding.model.event;

/**
 * @desc 须知认证步骤的type
 */

public class DDAuthTypeEvent {

    public int type;

    public DDAuthTypeEvent(int type){
        this.type = type;
    }
}

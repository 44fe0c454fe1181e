/*
 * Event carrying one integer status, set once by its constructor.
 */
package com.renrorex.dingding.model.event;

public class DDAuthStatusEvent {

    public int status;

    public DDAuthStatusEvent(int status){
        this.status = status;
    }
}

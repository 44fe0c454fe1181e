package com.renrorex.dingding.model.event;

/**
 * Switches my-orders to the order type given (2 seek, 3 collect) and reloads it.
 */
public class OrderEvent {

    public int type;

    public OrderEvent(int type) {
        this.type = type;
    }
}

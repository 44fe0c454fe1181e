/*
 * Empty event object; receivers act on its type alone, since it carries no data.
 */
package com.renrorex.dingding.model.event;

public class DDAuthAgainEvent {

    public DDAuthAgainEvent(){

    }
}

/*
 * Event carrying an integer position, which the constructor stores in a public field.
 */
package com.renrorex.dingding.model.event;

/**
 * 更改fragment fragment的position
 */
public class DDMainPositionEvent {


    public int position;

    public DDMainPositionEvent(int position){

        this.position = position;
    }
}

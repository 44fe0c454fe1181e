/*
 * Event carrying one integer position chosen by the sender, set at construction.
 */
package com.renrorex.dingding.model.event;

/**
 * 根据id获取 投保年龄段/车船使用税的列表条目
 */
public class OptionSelectEvent {

    public int position;

    public OptionSelectEvent(int position){
        this.position = position;
    }
}

/*
 * Event type with no fields and an empty constructor; an instance carries no data, so its type
 * alone is the signal.
 */
package com.telvovan.libcore.model;

/**
 * 贴片失败后需要发送此广播，刷新列表
 */
public class DDPasteGpsFailEvent {

    public DDPasteGpsFailEvent() {
    }
}

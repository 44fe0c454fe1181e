/*
 * Carries no fields, so a receiver learns only from its type.
 */
package com.telvovan.libcore.model;

/**
 * 退出二维码再次扫码刷新
 */
public class ScanAgainEvent {
    public ScanAgainEvent() {
    }
}

package com.renrorex.dingding.model.event;

/**
 * 商圈认证事件
 */
public class AuthEvent {
}

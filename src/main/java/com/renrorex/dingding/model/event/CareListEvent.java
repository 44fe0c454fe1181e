package com.renrorex.dingding.model.event;

/**
 * @desc 关注列表事件
 */
public class CareListEvent {
}

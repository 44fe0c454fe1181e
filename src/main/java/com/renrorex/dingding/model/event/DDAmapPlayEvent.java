package com.renrorex.dingding.model.event;

/**
 * @desc 地图选择器
 */
public class DDAmapPlayEvent {
}

/*
 * Empty event with no fields; posting it is the whole signal.
 */
package com.renrorex.dingding.model.event;

/**
 * @desc 团队列表刷新通知
 */
public class DDTeamRefreshEvent {

    public DDTeamRefreshEvent(){}
}

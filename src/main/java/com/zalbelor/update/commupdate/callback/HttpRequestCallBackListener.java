/*
 * Single callback that lets each update step hand control back when it ends.
 */
package com.zalbelor.update.commupdate.callback;

/**
 * 描述：检查结束（无更新、更新完成或请求失败）的回调
 */
public interface HttpRequestCallBackListener {
    void success();
}

/*
 * Contract letting the app exclude chosen URLs from network interception.
 */
package com.telvovan.appmonitor.model;

public interface IRuleFilter {

    /**
     * 判断是否忽略该url的网络拦截
     */
    boolean isIgnoreNetIntercept(String url);
}

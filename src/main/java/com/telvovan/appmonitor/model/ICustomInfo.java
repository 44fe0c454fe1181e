/*
 * Contract for app-supplied identity and tuning values read by the monitor; CustomInfo is the
 * shown default, returning TEST, empty strings and the default threshold.
 */
package com.telvovan.appmonitor.model;

import com.telvovan.appmonitor.common.Constants;

public interface ICustomInfo {

    /**
     * app环境标识
     */
    Constants.ENV getAppEnvironment();

    /**
     * 用户唯一标识
     */
    String getUserId();

    /**
     * 设备唯一标识
     */
    String getVid();

    /**
     * 当前产品名，主代码中的产品名(非服务器返回)
     */
    String getProductName();

    /**
     * APP卡顿上报阀值，单位毫秒
     */
    long getBlockThreshold();
}

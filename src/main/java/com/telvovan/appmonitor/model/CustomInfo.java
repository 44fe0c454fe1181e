/*
 * Default ICustomInfo: reports the TEST environment, empty user id, vid and product name, and
 * Constants.DEFAULT_BLOCK_THRESHOLD as the block report threshold in milliseconds.
 */
package com.telvovan.appmonitor.model;

import com.telvovan.appmonitor.common.Constants;

public class CustomInfo implements ICustomInfo {
    @Override
    public Constants.ENV getAppEnvironment() {
        return Constants.ENV.TEST;
    }

    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public String getVid() {
        return "";
    }

    @Override
    public String getProductName() {
        return "";
    }

    @Override
    public long getBlockThreshold() {
        return Constants.DEFAULT_BLOCK_THRESHOLD;
    }
}

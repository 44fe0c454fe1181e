/*
 * Holds the body of a composite performance report: product name, platform, environment and device
 * id, plus one NetworkBean per request URL. The class has only setters, so any reader must use the
 * fields themselves.
 */
package com.telvovan.appmonitor.model;

import java.util.List;

/**
 * Body of the composite report: the product and device, and per request url the average response
 * time and the request count.
 */
public class CompositeInfo {

    private String productName;
    private String platform;
    private String env;
    private String deviceId;
    /**
     * One entry per URL; the numbers are carried as strings, not numeric types.
     */
    private List<NetworkBean> network;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setNetwork(List<NetworkBean> network) {
        this.network = network;
    }

    public static class NetworkBean {
        private String url;
        private String responseTime;    // 平均响应时间，单位s
        private String requestCount;    // 请求次数

        public void setUrl(String url) {
            this.url = url;
        }

        public void setResponseTime(String responseTime) {
            this.responseTime = responseTime;
        }

        public void setRequestCount(String requestCount) {
            this.requestCount = requestCount;
        }
    }
}

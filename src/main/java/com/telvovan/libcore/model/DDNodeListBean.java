/*
 * Holds one status node of a GPS order: a status code, its description and a timestamp.
 */
package com.telvovan.libcore.model;

public class DDNodeListBean {

    /**
     * gpsOrderStatusDesc : string
     * gpsOrderStatus : 0
     * timestamp : 0
     */
    private String gpsOrderStatusDesc;
    private String gpsOrderStatus;
    /**
     * A primitive long, so an unset timestamp reads as 0 instead of null; the status code, by
     * contrast, is a String that can be null.
     */
    private long timestamp;

    public String getGpsOrderStatusDesc() {
        return gpsOrderStatusDesc;
    }

    public void setGpsOrderStatusDesc(String gpsOrderStatusDesc) {
        this.gpsOrderStatusDesc = gpsOrderStatusDesc;
    }

    public String getGpsOrderStatus() {
        return gpsOrderStatus;
    }

    public void setGpsOrderStatus(String gpsOrderStatus) {
        this.gpsOrderStatus = gpsOrderStatus;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}

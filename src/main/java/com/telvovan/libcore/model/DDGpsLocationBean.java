package com.telvovan.libcore.model;

/**
 * A sighting of a plate.
 */
public class DDGpsLocationBean {
    private long alertTime;
    private String alertAddress;

    public long getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(long alertTime) {
        this.alertTime = alertTime;
    }

    public String getAlertAddress() {
        return alertAddress;
    }

    public void setAlertAddress(String alertAddress) {
        this.alertAddress = alertAddress;
    }
}

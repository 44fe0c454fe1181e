/*
 * Serializable record of when and where a plate was seen. alertTime is a long that reads 0 until
 * set, and alertAddress is null until set.
 */
package com.telvovan.libcore.model;

import java.io.Serializable;

/**
 * A sighting of a plate.
 */
public class DDGpsLocationBean implements Serializable {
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

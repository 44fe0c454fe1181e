/*
 * Asks for the track of one device between two dates. The dates are strings whose format is not
 * fixed here, and nothing checks that the start comes before the end.
 */
package com.telvovan.libcore.model;

/**
 * A GPS device and the time range of its track.
 */
public class DDGpsQueryParam {
    /**
     * Matches the imei of DDGpsListBean.
     */
    private String imei;
    private String startDate;
    private String endDate;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}

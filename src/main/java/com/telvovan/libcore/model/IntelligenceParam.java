/*
 * Collects a member id and the place of a scan (province, city, area, a position text, and its
 * latitude and longitude) as strings set one by one. Nothing is required or validated, so any
 * unset field stays null.
 */
package com.telvovan.libcore.model;

/**
 * Where and by whom a clue was found.
 */
public class IntelligenceParam {
    private String memberId;
    private String province;
    private String city;
    private String area;
    private String scanPosition;
    /**
     * Latitude and longitude are kept as strings, so no numeric range such as -90 to 90 is checked
     * here; whatever text the caller formats is what is stored.
     */
    private String scanLatitude;
    private String scanLongitude;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getScanPosition() {
        return scanPosition;
    }

    public void setScanPosition(String scanPosition) {
        this.scanPosition = scanPosition;
    }

    public String getScanLatitude() {
        return scanLatitude;
    }

    public void setScanLatitude(String scanLatitude) {
        this.scanLatitude = scanLatitude;
    }

    public String getScanLongitude() {
        return scanLongitude;
    }

    public void setScanLongitude(String scanLongitude) {
        this.scanLongitude = scanLongitude;
    }
}

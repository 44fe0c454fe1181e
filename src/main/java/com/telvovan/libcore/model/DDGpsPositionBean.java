/*
 * Every field is a string, including latitude, longitude, speed and mileage, so parse them before
 * doing maths or drawing on a map. dateTime is text, not a number.
 */
package com.telvovan.libcore.model;

/**
 * A GPS position of a car.
 */
public class DDGpsPositionBean {
    private String latitude;
    private String longitude;
    private String carSpeed;
    private String dateTime;
    private String position;
    private String mileage;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCarSpeed() {
        return carSpeed;
    }

    public void setCarSpeed(String carSpeed) {
        this.carSpeed = carSpeed;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * mileage has a getter and no setter, so code here can read it but not set it.
     */
    public String getMileage() {
        return mileage;
    }
}

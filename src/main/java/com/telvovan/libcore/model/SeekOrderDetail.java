/*
 * Holds the detail record of a single seek order: identifying values for the order and its
 * vehicle, an amount, and a numeric type and status with a separate description. It is a
 * Serializable data holder with no logic; each getter returns the stored value and each setter
 * overwrites it without checks.
 */
package com.telvovan.libcore.model;

import java.io.Serializable;

public class SeekOrderDetail implements Serializable {

    private String orderSeekId;
    private String plateNumber;
    private int orderSeekType;
    /**
     * status and statusDesc are stored independently, so setting one never updates the other, and
     * the two can disagree.
     */
    private int status;
    /**
     * Held as a string; no numeric parsing or formatting happens here.
     */
    private String seekAmt;
    private String vin;
    private String engineNumber;
    /**
     * Defaults to null; the parameter classes in this package also take orderSeekCatcherId as a
     * plain string.
     */
    private String orderSeekCatcherId;
    private String statusDesc;
    private String carModel;

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public void setEngineNumber(String engineNumber) {
        this.engineNumber = engineNumber;
    }

    public String getOrderSeekCatcherId() {
        return orderSeekCatcherId;
    }

    public void setOrderSeekCatcherId(String orderSeekCatcherId) {
        this.orderSeekCatcherId = orderSeekCatcherId;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public int getOrderSeekType() {
        return orderSeekType;
    }

    public void setOrderSeekType(int orderSeekType) {
        this.orderSeekType = orderSeekType;
    }

    public String getOrderSeekId() {
        return orderSeekId;
    }

    public void setOrderSeekId(String orderSeekId) {
        this.orderSeekId = orderSeekId;
    }

    public String getSeekAmt() {
        return seekAmt;
    }

    public void setSeekAmt(String seekAmt) {
        this.seekAmt = seekAmt;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

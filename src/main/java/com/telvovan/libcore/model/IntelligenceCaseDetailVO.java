/*
 * Plain holder for one intelligence case. It carries an int id and status with a status name, GPS
 * platform login fields, an audit failure reason, and the car's plate and model.
 */
package com.telvovan.libcore.model;

public class IntelligenceCaseDetailVO {

    /**
     * An int, so an unset id reads as 0, whereas DDCordovaParam.ExtendObject keeps intelligenceId
     * as a String. Copying between them needs String.valueOf or Integer.parseInt.
     */
    private int intelligenceId;
    /**
     * The GPS account and password are held as plain strings in this object and returned as is by
     * their getters.
     */
    private String gpsPassword;
    private String gpsAccount;
    private String gpsPlatform;
    /**
     * Free text, null until set.
     */
    private String auditFailReason;
    private String plateNumber;
    private String carModel;
    /**
     * Display text paired with the intelligenceStatus code below; nothing keeps the two in step.
     */
    private String intelligenceStatusName;
    private int intelligenceStatus;

    public int getIntelligenceId() {
        return intelligenceId;
    }

    public void setIntelligenceId(int intelligenceId) {
        this.intelligenceId = intelligenceId;
    }

    public String getGpsPassword() {
        return gpsPassword;
    }

    public void setGpsPassword(String gpsPassword) {
        this.gpsPassword = gpsPassword;
    }

    public String getGpsAccount() {
        return gpsAccount;
    }

    public void setGpsAccount(String gpsAccount) {
        this.gpsAccount = gpsAccount;
    }

    public int getIntelligenceStatus() {
        return intelligenceStatus;
    }

    public void setIntelligenceStatus(int intelligenceStatus) {
        this.intelligenceStatus = intelligenceStatus;
    }

    public String getGpsPlatform() {
        return gpsPlatform;
    }

    public void setGpsPlatform(String gpsPlatform) {
        this.gpsPlatform = gpsPlatform;
    }

    public String getAuditFailReason() {
        return auditFailReason;
    }

    public void setAuditFailReason(String auditFailReason) {
        this.auditFailReason = auditFailReason;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getIntelligenceStatusName() {
        return intelligenceStatusName;
    }

    public void setIntelligenceStatusName(String intelligenceStatusName) {
        this.intelligenceStatusName = intelligenceStatusName;
    }
}

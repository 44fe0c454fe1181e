/*
 * Bundles a plate number, a success flag and an IntelligenceRes result. success defaults to false
 * and data to null, and nothing forces data to be set when success is true.
 */
package com.telvovan.libcore.model;

/**
 * The answer to a reported sighting.
 */
public class UploadFinishEvent {
    private String plateNumber;
    private IntelligenceRes data;
    private boolean success;

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public IntelligenceRes getData() {
        return data;
    }

    public void setData(IntelligenceRes data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}

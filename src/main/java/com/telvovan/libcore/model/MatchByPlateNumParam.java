package com.telvovan.libcore.model;

/**
 * A plate number to look a seek order up by.
 */
public class MatchByPlateNumParam {
    private String plateNumber;

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public MatchByPlateNumParam() {
    }

    public MatchByPlateNumParam(String plateNumber) {
        this.plateNumber = plateNumber;
    }
}

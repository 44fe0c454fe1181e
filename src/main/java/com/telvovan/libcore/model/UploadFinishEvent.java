package com.telvovan.libcore.model;

import java.util.Map;
import okhttp3.RequestBody;

/**
 * The answer to a reported sighting.
 */
public class UploadFinishEvent {
    private String plateNumber;
    private Map<String, RequestBody> map;
    private IntelligenceRes data;
    private boolean success;

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public Map<String, RequestBody> getMap() {
        return map;
    }

    public void setMap(Map<String, RequestBody> map) {
        this.map = map;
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

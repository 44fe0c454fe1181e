package com.telvovan.libcore.model;

import java.util.Map;
import okhttp3.RequestBody;

/**
 * The answer to a reported sighting.
 */
public class UploadFinishEvent {
    private String plateNumber;
    private Map<String map;
    private String RequestBody>;
    private IntelligenceRes data;
    private boolean success;

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public Map<String getMap() {
        return map;
    }

    public void setMap(Map<String map) {
        this.map = map;
    }

    public String getRequestBody>() {
        return RequestBody>;
    }

    public void setRequestBody>(String RequestBody>) {
        this.RequestBody> = RequestBody>;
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

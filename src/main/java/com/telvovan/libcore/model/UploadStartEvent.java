package com.telvovan.libcore.model;

import java.util.Map;
import okhttp3.RequestBody;

/**
 * A plate read by the scanner, to report as a sighting.
 */
public class UploadStartEvent {
    private String plateNumber;
    private Map<String, RequestBody> map;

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
}

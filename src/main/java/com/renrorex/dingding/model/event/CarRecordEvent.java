package com.renrorex.dingding.model.event;

/**
 * A web page asks for the sightings of a plate.
 */
public class CarRecordEvent {

    public String plateNumber;

    public CarRecordEvent(String plateNumber) {
        this.plateNumber = plateNumber;
    }
}

/*
 * Serializable, so a device can be handed to another screen as an extra. All four fields are
 * strings, null until set, including the status and type, which are not parsed.
 */
package com.telvovan.libcore.model;

import java.io.Serializable;

/**
 * A GPS device on a car.
 */
public class DDGpsListBean implements Serializable {
    private String equipmentName;
    /**
     * The IMEI this device is known by. DDGpsQueryParam takes the same string to ask for its
     * track.
     */
    private String imei;
    private String equipmentStatus;
    private String equipmentType;

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getEquipmentStatus() {
        return equipmentStatus;
    }

    public void setEquipmentStatus(String equipmentStatus) {
        this.equipmentStatus = equipmentStatus;
    }

    public String getEquipmentType() {
        return equipmentType;
    }

    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }
}

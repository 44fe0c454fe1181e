/*
 * Wraps a single case id. The no-argument constructor leaves it null until setCaseId fills it,
 * while the other constructor sets it at once.
 */
package com.telvovan.libcore.model;

/**
 * The car whose GPS devices are listed.
 */
public class GpsEquipmentParam {
    private String caseId;

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public GpsEquipmentParam() {
    }

    public GpsEquipmentParam(String caseId) {
        this.caseId = caseId;
    }
}

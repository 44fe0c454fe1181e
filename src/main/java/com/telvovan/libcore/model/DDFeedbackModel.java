/*
 * Identifies an overdue collect order by plate, collect order id and catcher id. All three are
 * strings that stay null until set.
 */
package com.telvovan.libcore.model;

/**
 * A collect order whose follow-up report is overdue.
 */
public class DDFeedbackModel {
    private String plateNumber;
    private String orderCollectId;
    /**
     * Spelled catcherId here, while AppOrderFeedbackLogParam uses catherId, so copying the value
     * between them is done by hand.
     */
    private String catcherId;

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getOrderCollectId() {
        return orderCollectId;
    }

    public void setOrderCollectId(String orderCollectId) {
        this.orderCollectId = orderCollectId;
    }

    public String getCatcherId() {
        return catcherId;
    }

    public void setCatcherId(String catcherId) {
        this.catcherId = catcherId;
    }
}

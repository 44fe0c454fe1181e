/*
 * Carries an assignment id, order id, target status and business id, all as strings, plus a list
 * of node type strings. Every field is set on its own and none is checked.
 */
package com.telvovan.libcore.model;

import java.util.List;

/**
 * An order whose evidence is complete and whose status moves on.
 */
public class OrderChangeParam {
    private String assignId;
    private String orderId;
    private String orderStatus;
    private String businessId;
    /**
     * setNodeTypes keeps the caller's list itself, so changing that list afterwards also changes
     * what this object holds.
     */
    private List<String> nodeTypes;

    public String getAssignId() {
        return assignId;
    }

    public void setAssignId(String assignId) {
        this.assignId = assignId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public List<String> getNodeTypes() {
        return nodeTypes;
    }

    public void setNodeTypes(List<String> nodeTypes) {
        this.nodeTypes = nodeTypes;
    }
}

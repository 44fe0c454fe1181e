/*
 * Holds one string id, orderCollectId, with a getter and setter and no other logic.
 */
package com.telvovan.libcore.model;

public class CollectCarParam {
    private String orderCollectId;

    public String getOrderCollectId() {
        return orderCollectId;
    }

    public void setOrderCollectId(String orderCollectId) {
        this.orderCollectId = orderCollectId;
    }
}

/*
 * Holds one string id, orderSeekId, with a getter and setter; it is null until set.
 */
package com.telvovan.libcore.model;

public class CaseIdBean {

    /**
     * orderSeekId : 1255d87c998f470a8e2d41a24e4edde9
     */

    private String orderSeekId;

    public String getOrderSeekId() {
        return orderSeekId;
    }

    public void setOrderSeekId(String orderSeekId) {
        this.orderSeekId = orderSeekId;
    }
}

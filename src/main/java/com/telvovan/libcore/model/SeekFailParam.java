/*
 * Holds a numeric reason, a free-text remark and the orderSeekCatcherId for a seek failure report;
 * nothing is validated.
 */
package com.telvovan.libcore.model;

public class SeekFailParam {
    private String seekFaiRemark;
    /**
     * Defaults to 0 when never set; this class gives no meaning to any value.
     */
    private int seekFailReason;
    private String orderSeekCatcherId;

    public String getSeekFaiRemark() {
        return seekFaiRemark;
    }

    public void setSeekFaiRemark(String seekFaiRemark) {
        this.seekFaiRemark = seekFaiRemark;
    }

    public int getSeekFailReason() {
        return seekFailReason;
    }

    public void setSeekFailReason(int seekFailReason) {
        this.seekFailReason = seekFailReason;
    }

    public String getOrderSeekCatcherId() {
        return orderSeekCatcherId;
    }

    public void setOrderSeekCatcherId(String orderSeekCatcherId) {
        this.orderSeekCatcherId = orderSeekCatcherId;
    }
}

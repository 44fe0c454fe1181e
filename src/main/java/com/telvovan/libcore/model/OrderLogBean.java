/*
 * Holds one log entry: status and type descriptions, a creation time, a remark, an audit reason
 * and int audit status, and a list of attachments whose Bean holds only a URL. Every field has a
 * getter and setter and no checks.
 */
package com.telvovan.libcore.model;

import java.util.List;

/**
 * A follow-up report and its audit.
 */
public class OrderLogBean {
    private String statusDesc;
    private String typeDesc;
    private long createTime;
    private String remark;
    private String auditReason;
    /**
     * auditStatus defaults to 0 when not set, so an unset status cannot be told apart from a
     * stored 0.
     */
    private int auditStatus;
    /**
     * Null when no attachments were set, so readers must check it before iterating.
     */
    private List<Bean> feedbackAttachment;

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAuditReason() {
        return auditReason;
    }

    public void setAuditReason(String auditReason) {
        this.auditReason = auditReason;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public List<Bean> getFeedbackAttachment() {
        return feedbackAttachment;
    }

    public void setFeedbackAttachment(List<Bean> feedbackAttachment) {
        this.feedbackAttachment = feedbackAttachment;
    }

    public static class Bean {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

/*
 * Request body for a follow-up report, with plain getters and setters and no checks. The int codes
 * type and status pass through unchanged. The key-request and recipient fields stay null or false
 * until set. Attachments are a list of Bean, each holding one file URL.
 */
package com.telvovan.libcore.model;

import java.util.List;

/**
 * A follow-up report on a collect order, with an optional key request.
 */
public class AppOrderFeedbackLogParam {
    /**
     * The field is spelled catherId, while DDFeedbackModel spells it catcherId, so the value has
     * to be copied between the two by hand.
     */
    private String catherId;
    /**
     * type and status are 0 until set. This class does not define their codes.
     */
    private int type;
    private int status;
    private String remark;
    /**
     * Defaults to false, so no key is requested unless this is set.
     */
    private boolean needKey;
    private String keyApplyReason;
    private String recipient;
    private String recipientAddress;
    private String recipientMobile;
    /**
     * The list is null until set and is stored as given, not copied.
     */
    private List<Bean> feedbackAttachment;

    public String getCatherId() {
        return catherId;
    }

    public void setCatherId(String catherId) {
        this.catherId = catherId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean getNeedKey() {
        return needKey;
    }

    public void setNeedKey(boolean needKey) {
        this.needKey = needKey;
    }

    public String getKeyApplyReason() {
        return keyApplyReason;
    }

    public void setKeyApplyReason(String keyApplyReason) {
        this.keyApplyReason = keyApplyReason;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getRecipientAddress() {
        return recipientAddress;
    }

    public void setRecipientAddress(String recipientAddress) {
        this.recipientAddress = recipientAddress;
    }

    public String getRecipientMobile() {
        return recipientMobile;
    }

    public void setRecipientMobile(String recipientMobile) {
        this.recipientMobile = recipientMobile;
    }

    public List<Bean> getFeedbackAttachment() {
        return feedbackAttachment;
    }

    public void setFeedbackAttachment(List<Bean> feedbackAttachment) {
        this.feedbackAttachment = feedbackAttachment;
    }

    /**
     * One attached file, named by its URL. The empty constructor leaves url null.
     */
    public static class Bean {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Bean() {
        }

        public Bean(String url) {
            this.url = url;
        }
    }
}

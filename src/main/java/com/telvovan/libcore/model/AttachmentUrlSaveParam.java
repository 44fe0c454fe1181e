/*
 * Adds a list of uploaded file URLs under one node type of one business, which is named by both
 * its id and its type. Every field is null until set, and nothing is checked here.
 */
package com.telvovan.libcore.model;

import java.util.List;

/**
 * Uploaded files to attach to a business node.
 */
public class AttachmentUrlSaveParam {
    private String businessId;
    private String businessType;
    private String nodeType;
    /**
     * Carries URLs only, never file contents. The list is stored as given.
     */
    private List<String> attachmentUrls;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public List<String> getAttachmentUrls() {
        return attachmentUrls;
    }

    public void setAttachmentUrls(List<String> attachmentUrls) {
        this.attachmentUrls = attachmentUrls;
    }
}

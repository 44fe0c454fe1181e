/*
 * Asks for one business's attachments, narrowed to the listed node types. Both fields are null
 * until set and nothing is checked here.
 */
package com.telvovan.libcore.model;

import java.util.List;

/**
 * The attachments of a business, by node type.
 */
public class AttachmentQueryParam {
    private String businessId;
    private List<String> nodeTypes;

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

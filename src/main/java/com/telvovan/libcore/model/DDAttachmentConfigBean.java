/*
 * Serializable, so a list of slots can travel between screens as an extra. Every field is plain:
 * strings are null, ints 0 and ok false until set.
 */
package com.telvovan.libcore.model;

import java.io.Serializable;

/**
 * One evidence slot: its node type, name, photo (1) or video, and whether it is required; ok marks a filled slot on the client.
 */
public class DDAttachmentConfigBean implements Serializable {
    private String nodeType;
    private String attachmentName;
    private int attachmentType;
    /**
     * Kept as the int that was received. This class does not interpret it.
     */
    private int required;
    /**
     * Null until set.
     */
    private String url;
    /**
     * ok and url are set separately, so neither one implies the other.
     */
    private boolean ok;

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }
}

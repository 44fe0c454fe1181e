/*
 * Serializable pair of a node type and a file URL, both null until set. DDRealInfoBean holds a
 * list of these.
 */
package com.telvovan.libcore.model;

import java.io.Serializable;

/**
 * A file attached to a business node.
 */
public class AttachBean implements Serializable {
    private String nodeType;
    private String url;

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

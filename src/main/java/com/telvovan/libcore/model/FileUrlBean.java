/*
 * Pairs a URL with a node type string. The two-argument constructor fills both at once, while the
 * empty one leaves both null for the setters to fill later.
 */
package com.telvovan.libcore.model;

import java.io.Serializable;

/**
 * An uploaded photo and the document it shows.
 */
public class FileUrlBean implements Serializable {
    private String url;
    private String nodeType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public FileUrlBean() {
    }

    public FileUrlBean(String url, String nodeType) {
        this.url = url;
        this.nodeType = nodeType;
    }
}

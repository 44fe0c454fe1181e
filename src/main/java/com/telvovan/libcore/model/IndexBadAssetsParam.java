package com.telvovan.libcore.model;

/**
 * Asks for the latest bad-asset cars shown on the home list, at most pageSize of them.
 */
public class IndexBadAssetsParam {
    private String pageSize;

    public IndexBadAssetsParam(String pageSize) {
        this.pageSize = pageSize;
    }
}

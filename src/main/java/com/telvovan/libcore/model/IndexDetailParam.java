package com.telvovan.libcore.model;

/**
 * Asks for one clue's car and a page of its scan records.
 */
public class IndexDetailParam {
    private String intelligenceId;
    private int pageSize;
    private int page;

    public IndexDetailParam(String intelligenceId, int pageSize, int page) {
        this.intelligenceId = intelligenceId;
        this.pageSize = pageSize;
        this.page = page;
    }
}

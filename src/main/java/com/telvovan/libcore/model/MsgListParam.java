/*
 * Holds page, page size and a letter id, all as strings, so paging numbers are passed as text.
 * Each field is independent and stays null unless set.
 */
package com.telvovan.libcore.model;

/**
 * Paging of the station letters, or the letter to mark read.
 */
public class MsgListParam {
    private String page;
    private String pageSize;
    private String letterId;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getLetterId() {
        return letterId;
    }

    public void setLetterId(String letterId) {
        this.letterId = letterId;
    }
}

/*
 * Carries page, page size and a status string with plain accessors. Left unset, page and pageSize
 * are 0 and status is null, and status accepts any string, not only "1" or "2".
 */
package com.telvovan.libcore.model;

/**
 * Paging and status ("1" open, "2" finished) of the key orders.
 */
public class KeyOrderParam {
    private int page;
    private int pageSize;
    private String status;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

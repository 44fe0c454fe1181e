/*
 * Carries page and page size as ints plus two status filters, a list of integer codes and a single
 * string, each set independently. Nothing here decides which filter applies or stops both from
 * being set.
 */
package com.telvovan.libcore.model;

import java.util.List;

/**
 * Paging and status filter of my seek and collect orders.
 */
public class SeekOrderParam {
    private int page;
    private int pageSize;
    private List<Integer> statusSet;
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

    public List<Integer> getStatusSet() {
        return statusSet;
    }

    public void setStatusSet(List<Integer> statusSet) {
        this.statusSet = statusSet;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

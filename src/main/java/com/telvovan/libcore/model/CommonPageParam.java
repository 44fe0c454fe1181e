/*
 * Page number and page size for a list request. The empty constructor leaves both at 0.
 */
package com.telvovan.libcore.model;

/**
 * Paging of a plain list request.
 */
public class CommonPageParam {
    private int page;
    private int pageSize;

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

    public CommonPageParam() {
    }

    /**
     * Sets both values at once, for example new CommonPageParam(1, 20). No range is checked.
     */
    public CommonPageParam(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }
}

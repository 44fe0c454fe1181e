/*
 * Filters and paging for the order lists. Every field is a plain property with no checks: the ints
 * are 0 and the list is null until set.
 */
package com.telvovan.libcore.model;

import java.util.List;

/**
 * Filters and paging of the orders to grab and the normal orders.
 */
public class CompeteQueryParam {
    private int page;
    private int pageSize;
    /**
     * orderType and orderStatusType are int codes that this class does not interpret.
     */
    private int orderType;
    private int orderStatusType;
    /**
     * Region codes, stored as given. The list is null until set.
     */
    private List<String> adCodes;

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

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getOrderStatusType() {
        return orderStatusType;
    }

    public void setOrderStatusType(int orderStatusType) {
        this.orderStatusType = orderStatusType;
    }

    public List<String> getAdCodes() {
        return adCodes;
    }

    public void setAdCodes(List<String> adCodes) {
        this.adCodes = adCodes;
    }
}

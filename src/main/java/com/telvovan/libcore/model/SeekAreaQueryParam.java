/*
 * Bundles the paging and filter values for an area query of seek orders; the class only stores
 * them and applies no checks or defaults beyond Java's own.
 */
package com.telvovan.libcore.model;

import java.util.List;

public class SeekAreaQueryParam {
    /**
     * Both paging ints start at 0 until they are set, and no range is enforced here.
     */
    private int    page;
    private int    pageSize;
    private int   orderTimeType;
    private int orderSeekType;
    /**
     * Both filter lists stay null until they are set, and the getters return the stored list
     * itself rather than a copy.
     */
    private List<Integer> statusSet;
    private List<String> provinceCodeSet;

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

    public int getOrderTimeType() {
        return orderTimeType;
    }

    public void setOrderTimeType(int orderTimeType) {
        this.orderTimeType = orderTimeType;
    }

    public int getOrderSeekType() {
        return orderSeekType;
    }

    public void setOrderSeekType(int orderSeekType) {
        this.orderSeekType = orderSeekType;
    }

    public List<Integer> getStatusSet() {
        return statusSet;
    }

    public void setStatusSet(List<Integer> statusSet) {
        this.statusSet = statusSet;
    }

    public List<String> getProvinceCodeSet() {
        return provinceCodeSet;
    }

    public void setProvinceCodeSet(List<String> provinceCodeSet) {
        this.provinceCodeSet = provinceCodeSet;
    }
}

/*
 * Holds one page of seek-order rows with its paging numbers, built like OrderSeekClientVO but with
 * a wider row type. The outer class stores count, pageSize, page and totalPage as given and
 * computes none of them. Each Bean row carries identifiers, amounts, a dispatch time, status
 * values and key-application fields, all set and read through plain accessors with no checks. Both
 * levels implement Serializable, so a page or a single row can pass through Java serialization.
 */
package com.telvovan.libcore.model;

import java.io.Serializable;
import java.util.List;

public class SeekOrderBean implements Serializable {

    private int          count;
    private int          pageSize;
    private int          page;
    private int          totalPage;
    /**
     * Null until setRows is called; getRows returns this same list, not a copy, so edits made
     * through it change this page.
     */
    private List<Bean> rows;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<Bean> getRows() {
        return rows;
    }

    public void setRows(List<Bean> rows) {
        this.rows = rows;
    }

    /**
     * Static nested and not a MultiItemEntity, so unlike the row class of OrderSeekClientVO it
     * gives a list adapter no view type.
     */
    public static class Bean implements Serializable {

        private String catcherId;
        private String orderSeekCatcherId;
        private String orderSeekId;
        /**
         * Named commissionAm, unlike commissionAmt in OrderSeekClientVO.Bean, so code that reads
         * or writes this value must use getCommissionAm and setCommissionAm.
         */
        private String commissionAm;
        /**
         * This value, like commissionFix and dispatchAmt below, is a string, so no parsing or
         * rounding happens in this class.
         */
        private String seekAmt;
        private String appearPlace;
        private String carModel;
        /**
         * A raw long, stored and returned unchanged, with no unit or time zone conversion here.
         */
        private long   dispatchTime;
        private String statusDesc;
        private String plateNumber;
        private String memberName;
        private String commissionFix;
        private String orderCollectId;
        private String dispatchAmt;
        /**
         * Both ints default to 0; statusDesc is a separate string that is never derived from
         * status.
         */
        private int    orderSeekType;
        private int    status;
        /**
         * The explicit 0 equals Java's default for an int, so a Bean whose keyStatus is never set
         * reads 0 either way.
         */
        private int keyStatus=0;
        /**
         * An int, unlike the string identifiers above, so an unset value reads 0 rather than null.
         */
        private int keyApplyId;

        public String getCatcherId() {
            return catcherId;
        }

        public void setCatcherId(String catcherId) {
            this.catcherId = catcherId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getKeyApplyId() {
            return keyApplyId;
        }

        public void setKeyApplyId(int keyApplyId) {
            this.keyApplyId = keyApplyId;
        }

        public int getKeyStatus() {
            return keyStatus;
        }

        public void setKeyStatus(int keyStatus) {
            this.keyStatus = keyStatus;
        }

        public String getDispatchAmt() {
            return dispatchAmt;
        }

        public void setDispatchAmt(String dispatchAmt) {
            this.dispatchAmt = dispatchAmt;
        }

        public String getOrderCollectId() {
            return orderCollectId;
        }

        public void setOrderCollectId(String orderCollectId) {
            this.orderCollectId = orderCollectId;
        }

        public String getCommissionFix() {
            return commissionFix;
        }

        public void setCommissionFix(String commissionFix) {
            this.commissionFix = commissionFix;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public int getOrderSeekType() {
            return orderSeekType;
        }

        public void setOrderSeekType(int orderSeekType) {
            this.orderSeekType = orderSeekType;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }

        public String getCommissionAm() {
            return commissionAm;
        }

        public void setCommissionAm(String commissionAm) {
            this.commissionAm = commissionAm;
        }

        public String getOrderSeekCatcherId() {
            return orderSeekCatcherId;
        }

        public void setOrderSeekCatcherId(String orderSeekCatcherId) {
            this.orderSeekCatcherId = orderSeekCatcherId;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        public long getDispatchTime() {
            return dispatchTime;
        }

        public void setDispatchTime(long dispatchTime) {
            this.dispatchTime = dispatchTime;
        }

        public String getOrderSeekId() {
            return orderSeekId;
        }

        public void setOrderSeekId(String orderSeekId) {
            this.orderSeekId = orderSeekId;
        }

        public String getSeekAmt() {
            return seekAmt;
        }

        public void setSeekAmt(String seekAmt) {
            this.seekAmt = seekAmt;
        }

        public String getAppearPlace() {
            return appearPlace;
        }

        public void setAppearPlace(String appearPlace) {
            this.appearPlace = appearPlace;
        }

        public String getCarModel() {
            return carModel;
        }

        public void setCarModel(String carModel) {
            this.carModel = carModel;
        }
    }
}

/*
 * One page of followed cars: a count and the rows of this page. Only the nested Bean is
 * Serializable, so a single row can go into an Intent or Bundle extra but the page object cannot.
 */
package com.telvovan.libcore.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the cars the member follows.
 */
public class AttentionListBean {
    /**
     * count is a separate field from rows, so it need not equal rows.size(). It is 0 until set.
     */
    private int count;
    /**
     * Null until set. Check for null before iterating.
     */
    private List<Bean> rows;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Bean> getRows() {
        return rows;
    }

    public void setRows(List<Bean> rows) {
        this.rows = rows;
    }

    /**
     * One followed car. Each field is a plain property with no checks, and strings stay null while
     * numbers stay 0 until filled.
     */
    public static class Bean implements Serializable {
        private String attentionId;
        private String businessId;
        /**
         * businessType and carBusinessType are int codes that this class passes through without
         * interpreting.
         */
        private int businessType;
        private int carBusinessType;
        private String carModel;
        private String plateNumber;
        /**
         * statusDesc is display text kept next to the numeric status. Updating one does not update
         * the other.
         */
        private String statusDesc;
        private int status;
        /**
         * Another int code, kept as received.
         */
        private int orderCompeteStatus;
        private String appearPlace;
        /**
         * The three times are longs that read 0 until filled. Their unit is not fixed here.
         */
        private long appearTime;
        private long dispatchTime;
        private long publishTime;
        /**
         * The amounts are strings, so they are shown exactly as sent. Parse them before doing any
         * arithmetic.
         */
        private String seekAmt;
        private String commissionAmt;
        private String commissionFix;

        public String getAttentionId() {
            return attentionId;
        }

        public void setAttentionId(String attentionId) {
            this.attentionId = attentionId;
        }

        public String getBusinessId() {
            return businessId;
        }

        public void setBusinessId(String businessId) {
            this.businessId = businessId;
        }

        public int getBusinessType() {
            return businessType;
        }

        public void setBusinessType(int businessType) {
            this.businessType = businessType;
        }

        public int getCarBusinessType() {
            return carBusinessType;
        }

        public void setCarBusinessType(int carBusinessType) {
            this.carBusinessType = carBusinessType;
        }

        public String getCarModel() {
            return carModel;
        }

        public void setCarModel(String carModel) {
            this.carModel = carModel;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getOrderCompeteStatus() {
            return orderCompeteStatus;
        }

        public void setOrderCompeteStatus(int orderCompeteStatus) {
            this.orderCompeteStatus = orderCompeteStatus;
        }

        public String getAppearPlace() {
            return appearPlace;
        }

        public void setAppearPlace(String appearPlace) {
            this.appearPlace = appearPlace;
        }

        public long getAppearTime() {
            return appearTime;
        }

        public void setAppearTime(long appearTime) {
            this.appearTime = appearTime;
        }

        public long getDispatchTime() {
            return dispatchTime;
        }

        public void setDispatchTime(long dispatchTime) {
            this.dispatchTime = dispatchTime;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(long publishTime) {
            this.publishTime = publishTime;
        }

        public String getSeekAmt() {
            return seekAmt;
        }

        public void setSeekAmt(String seekAmt) {
            this.seekAmt = seekAmt;
        }

        public String getCommissionAmt() {
            return commissionAmt;
        }

        public void setCommissionAmt(String commissionAmt) {
            this.commissionAmt = commissionAmt;
        }

        public String getCommissionFix() {
            return commissionFix;
        }

        public void setCommissionFix(String commissionFix) {
            this.commissionFix = commissionFix;
        }
    }
}

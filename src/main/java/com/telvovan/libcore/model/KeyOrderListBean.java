/*
 * Holds one page of key-order rows from a paged query: four paging counters plus a list of Bean
 * rows. Each Bean is a flat record of one order's member, status, application, car, logistics and
 * recipient details. All of it is read and written only through plain accessors with no
 * validation. Nothing in the file computes or cross-checks values, so page, pageSize, count and
 * totalPage agree only if whoever fills them makes them agree.
 */
package com.telvovan.libcore.model;

import java.io.Serializable;
import java.util.List;

/**
 * 重要订单
 ********************************************************************/
public class KeyOrderListBean {

    /**
     * The paging counters are ints, so any that are never set read as 0, and an empty result looks
     * like page 0 of 0 unless the source supplies values.
     */
    private int totalPage;
    private int count;
    private int pageSize;
    private int page;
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

    /**
     * Returns the stored list itself, not a copy, so edits by the caller change this page; it is
     * null until setRows runs.
     */
    public List<Bean> getRows() {
        return rows;
    }

    public void setRows(List<Bean> rows) {
        this.rows = rows;
    }

    /**
     * Bean declares no serialVersionUID, so Java derives one from the class shape, and adding or
     * removing a field makes rows serialized before the change unreadable.
     */
    public static class Bean implements Serializable {

        private String memberId;
        //order status Desc
        private String statusDesc;
        /**
         * status is the numeric code and statusDesc its text; the two are stored separately and
         * nothing here keeps them consistent.
         */
        private int status;
        private String cancelReason;
        /**
         * applyTime, returnTime and modifiedTime are long primitives, so an absent time reads as
         * 0, and callers have to treat 0 as no time rather than a real moment.
         */
        private long applyTime;//申请时间
        private String applyReason;//申请拒绝或取消订单原因
        private String orderCatcherId;
        /**
         * 车型
         */
        private String carModel;
        /**
         * 提交时间
         */
        private long modifiedTime;
        /**
         * 报单人电话
         */
        private String keeperMobile;
        /**
         * certificatesUrl is kept as a plain string and is not parsed or checked as a URL here.
         */
        private String certificatesUrl;
        private String memberName;
        /**
         * 报单渠道
         */
        private String garageName;
        private String keeperName;
        /**
         * orderPrice is text, not a number, so any arithmetic or comparison needs parsing by the
         * caller, and a null or non-numeric value must be handled there.
         */
        private String orderPrice;
        private long returnTime;//退车时间
        /**
         * The recipient fields and the send and return logistics names and numbers are independent
         * strings; nothing requires a logistics number to come with a logistics name.
         */
        private String recipientAddress;//收件人地址
        private String recipient;
        private String recipientMobile;
        private String sendLogistics;//发送物流
        private String sendLogisticsNo;
        private String returnLogistics;//返回物流
        private String returnLogisticsNo;
        private String returnType;
        /**
         * carId is an int and reads as 0 when unset, while id below is an Integer and stays null,
         * so only id can tell a missing value from zero.
         */
        private int carId;
        private String plateNumber;
        private Integer id;

        public String getCarModel() {
            return carModel;
        }

        public void setCarModel(String carModel) {
            this.carModel = carModel;
        }

        public long getModifiedTime() {
            return modifiedTime;
        }

        public void setModifiedTime(long modifiedTime) {
            this.modifiedTime = modifiedTime;
        }

        public String getKeeperMobile() {
            return keeperMobile;
        }

        public void setKeeperMobile(String keeperMobile) {
            this.keeperMobile = keeperMobile;
        }

        public String getOrderCatcherId() {
            return orderCatcherId;
        }

        public void setOrderCatcherId(String orderCatcherId) {
            this.orderCatcherId = orderCatcherId;
        }

        public String getCertificatesUrl() {
            return certificatesUrl;
        }

        public void setCertificatesUrl(String certificatesUrl) {
            this.certificatesUrl = certificatesUrl;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public String getKeeperName() {
            return keeperName;
        }

        public void setKeeperName(String keeperName) {
            this.keeperName = keeperName;
        }

        public String getOrderPrice() {
            return orderPrice;
        }

        public void setOrderPrice(String orderPrice) {
            this.orderPrice = orderPrice;
        }

        public long getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(long applyTime) {
            this.applyTime = applyTime;
        }

        public String getCancelReason() {
            return cancelReason;
        }

        public void setCancelReason(String cancelReason) {
            this.cancelReason = cancelReason;
        }

        /**
         * Returns the boxed id, which may be null; unboxing it into an int without a check throws
         * NullPointerException.
         */
        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getRecipientAddress() {
            return recipientAddress;
        }

        public void setRecipientAddress(String recipientAddress) {
            this.recipientAddress = recipientAddress;
        }

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getSendLogistics() {
            return sendLogistics;
        }

        public void setSendLogistics(String sendLogistics) {
            this.sendLogistics = sendLogistics;
        }

        public long getReturnTime() {
            return returnTime;
        }

        public void setReturnTime(long returnTime) {
            this.returnTime = returnTime;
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

        public String getGarageName() {
            return garageName;
        }

        public void setGarageName(String garageName) {
            this.garageName = garageName;
        }

        public String getApplyReason() {
            return applyReason;
        }

        public void setApplyReason(String applyReason) {
            this.applyReason = applyReason;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        public String getRecipientMobile() {
            return recipientMobile;
        }

        public void setRecipientMobile(String recipientMobile) {
            this.recipientMobile = recipientMobile;
        }

        public String getSendLogisticsNo() {
            return sendLogisticsNo;
        }

        public void setSendLogisticsNo(String sendLogisticsNo) {
            this.sendLogisticsNo = sendLogisticsNo;
        }

        public String getRecipient() {
            return recipient;
        }

        public void setRecipient(String recipient) {
            this.recipient = recipient;
        }

        public String getReturnLogisticsNo() {
            return returnLogisticsNo;
        }

        public void setReturnLogisticsNo(String returnLogisticsNo) {
            this.returnLogisticsNo = returnLogisticsNo;
        }

        public String getReturnLogistics() {
            return returnLogistics;
        }

        public void setReturnLogistics(String returnLogistics) {
            this.returnLogistics = returnLogistics;
        }

        public String getReturnType() {
            return returnType;
        }

        public void setReturnType(String returnType) {
            this.returnType = returnType;
        }

        public int getCarId() {
            return carId;
        }

        public void setCarId(int carId) {
            this.carId = carId;
        }
    }
}

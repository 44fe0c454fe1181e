/*
 * Holds one page of compete-order rows for a list screen: paging counters and a list of Bean
 * items. Each Bean carries ids, times, place, fee, type and status fields. It implements the
 * adapter library's MultiItemEntity, so a multi-item list adapter can ask each row for its view
 * type. getItemType is the only method with logic, mapping competeStatus to one of two view types;
 * everything else is plain storage.
 */
package com.telvovan.libcore.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Unlike KeyOrderListBean, this wrapper is Serializable too, so the whole page, rows included, can
 * go through Java serialization when the list implementation supports it.
 */
public class OrderCompeteListVO implements Serializable {

    /**
     * Paging counters are ints that read 0 when unset and are not checked against the size of
     * rows.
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

    public List<Bean> getRows() {
        return rows;
    }

    public void setRows(List<Bean> rows) {
        this.rows = rows;
    }

    /**
     * The adapter library uses the value from getItemType to choose each row's layout, so the 0
     * and 1 returned below each need a layout on the adapter side.
     */
    public static class Bean implements Serializable, MultiItemEntity {
        /**
         * 收车单id
         */
        private String orderCollectId;
        /**
         * 扣押单id
         */
        private String orderCompeteId;
        /**
         * 扣押时间
         */
        private long competeTime;
        /**
         * 车辆原地点
         */
        private String appearPlaceDesc;
        /**
         * 扣押费用
         */
        private String commissionFix;

        /**
         * 是否填写定金
         */
        private String preSettledAmount;
        /**
         * 业务处理类型:1:常规、2:加急
         */
        private int businessType;
        /**
         * businessTypeDesc is stored apart from businessType and is not derived from it, so the
         * two can disagree if the source sends mismatched values.
         */
        private String businessTypeDesc;//加急或常规
        /**
         * 下单时间
         */
        private long orderTime;
        /**
         * 车辆类型
         */
        private String carModel;
        /**
         * 车牌号码
         */
        private String plateNumber;

        /**
         * competeStatus drives the row view type in getItemType; it is distinct from status below,
         * which getItemType never reads.
         */
        private int competeStatus;
        /**订单状态*/
        private int status;
        private String statusDesc;

        /**
         * trailerTime, like the other times here, is a long that reads 0 when unset.
         */
        private long trailerTime;//过户时间

        public long getTrailerTime() {
            return trailerTime;
        }

        public void setTrailerTime(long trailerTime) {
            this.trailerTime = trailerTime;
        }

        /**
         * preSettledAmount is a string that nothing here parses, so whether it counts as filled in
         * is judged by the caller.
         */
        public String getPreSettledAmount() {
            return preSettledAmount;
        }

        public void setPreSettledAmount(String preSettledAmount) {
            this.preSettledAmount = preSettledAmount;
        }

        public String getBusinessTypeDesc() {
            return businessTypeDesc;
        }

        public void setBusinessTypeDesc(String businessTypeDesc) {
            this.businessTypeDesc = businessTypeDesc;
        }

        /**
         * 1：进行中
         * 2：审核失败
         * 3：审核成功
         * 审核成功返回1，其余返回0
         */
        @Override
        public int getItemType() {
            // Traced: competeStatus 3 gives 1; 1 or 2 gives 0 through the first branch; 0, 4 or
            // any other value falls to the last branch and also gives 0, so only 3 yields the
            // second view type.
            if (competeStatus == 1 || competeStatus == 2)
                return 0;
            else if (competeStatus == 3)
                return 1;
            else
                return 0;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        public String getAppearPlaceDesc() {
            return appearPlaceDesc;
        }

        public void setAppearPlaceDesc(String appearPlaceDesc) {
            this.appearPlaceDesc = appearPlaceDesc;
        }

        public String getCommissionFix() {
            return commissionFix;
        }

        public void setCommissionFix(String commissionFix) {
            this.commissionFix = commissionFix;
        }

        public long getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(long orderTime) {
            this.orderTime = orderTime;
        }

        public String getOrderCompeteId() {
            return orderCompeteId;
        }

        public void setOrderCompeteId(String orderCompeteId) {
            this.orderCompeteId = orderCompeteId;
        }

        public long getCompeteTime() {
            return competeTime;
        }

        public void setCompeteTime(long competeTime) {
            this.competeTime = competeTime;
        }

        public String getOrderCollectId() {
            return orderCollectId;
        }

        public void setOrderCollectId(String orderCollectId) {
            this.orderCollectId = orderCollectId;
        }

        public int getBusinessType() {
            return businessType;
        }

        public void setBusinessType(int businessType) {
            this.businessType = businessType;
        }

        public int getCompeteStatus() {
            return competeStatus;
        }

        public void setCompeteStatus(int competeStatus) {
            this.competeStatus = competeStatus;
        }

        public String getCarModel() {
            return carModel;
        }

        public void setCarModel(String carModel) {
            this.carModel = carModel;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }
    }
}

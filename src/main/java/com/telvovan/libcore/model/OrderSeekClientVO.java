/*
 * Holds one page of order-seek rows for a client list, together with its paging numbers, and lets
 * each row tell a multi-item list adapter which layout to use. The outer class stores count,
 * pageSize, page and totalPage exactly as given and derives none of them from the others. Rows are
 * Bean objects, and Bean.getItemType is the only method here with logic: it maps orderSeekType to
 * a view type. Both classes implement Serializable, so a whole page or a single row can go through
 * Java serialization.
 */
package com.telvovan.libcore.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class OrderSeekClientVO implements Serializable {

    private int          count;
    private int          pageSize;
    private int          page;
    private int          totalPage;
    /**
     * Stays null until setRows is called; getRows hands back this same list rather than a copy, so
     * changes made through it show up here.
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
     * Static nested row type, so a Bean can be created and serialized without an outer instance;
     * MultiItemEntity is the BaseRecyclerViewAdapterHelper interface whose multi-item adapters
     * read getItemType to choose a row layout.
     */
    public static class Bean implements Serializable,MultiItemEntity{

        private String orderSeekId;
        /**
         * Amounts are kept as strings, so this class does no parsing, rounding or arithmetic on
         * them.
         */
        private String commissionAmt;
        private String seekAmt;
        private String appearPlace;
        private String carModel;
        private int    status;
        private long appearTime;
        private int orderSeekType;
        private String plateNumber;
        private String orderSeekCatcherId;
        private String statusDesc;
        private int orderTimeType;

        public int getOrderTimeType() {
            return orderTimeType;
        }

        public void setOrderTimeType(int orderTimeType) {
            this.orderTimeType = orderTimeType;
        }

        /**
         * Type 2 or 4 gives view type 0 and type 5 gives view type 1; every other value, including
         * the default 0 of an unset field, falls through to 0, so only type 5 gets the second
         * layout. Example: orderSeekType 5 returns 1, while 3 returns 0.
         */
        @Override
        public int getItemType() {
            if (this.orderSeekType==2||this.orderSeekType==4) {
                return 0;
            } else if (this.orderSeekType==5){
                return 1;
            }
            return 0;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }

        public String getCommissionAmt() {
            return commissionAmt;
        }

        public void setCommissionAmt(String commissionAmt) {
            this.commissionAmt = commissionAmt;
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

        public int getOrderSeekType() {
            return orderSeekType;
        }

        public void setOrderSeekType(int orderSeekType) {
            this.orderSeekType = orderSeekType;
        }

        public long getAppearTime() {
            return appearTime;
        }

        public void setAppearTime(long appearTime) {
            this.appearTime = appearTime;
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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}

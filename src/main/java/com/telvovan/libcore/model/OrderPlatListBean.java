/*
 * Holds one platform order-list response: an isRecommend flag and a nested PlatOrderVOPage with
 * paging counters and a list of Bean rows. The outer class also defines status-code constants as
 * digit strings. Each Bean implements the adapter library's MultiItemEntity, and its getItemType
 * picks one of two row layouts from whether orderId and caseId are empty. Fields and accessors are
 * interleaved in Bean, and no method validates or converts values.
 */
package com.telvovan.libcore.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 平台
 * <p>
 * assetOrderVOPage : {"rows":[],"page":1,"totalPage":0,"count":0,"pageSize":20}
 * isRecommend : 0
 */

public class OrderPlatListBean {

    /**
     * 待复核
     */
    public static final String PENDING_REVIEW = "0";
    /**
     * 待定价
     */
    public static final String PENDING_PRICING = "1";

    /**
     * 待预定
     */
    public static final String PENDING_ORDER = "2";
    /**
     * 待出车
     */
    public static final String PENDING_GIVE_CAR = "3";
    /**
     * 待放弃结算
     */
    public static final String PENDING_SETTLED = "4";
    /**
     * 已结算（全额结算、跟进结算）
     */
    public static final String SETTLED = "5";
    /**
     * 取消
     */
    public static final String CANCEL = "6";

    /**
     * 取车审核失败（无服务费）
     */
    public static final String AUDIT_FAILURE = "7";
    /**
     * 取车失败（有服务费）
     */
    public static final String TRAILER_FAILURE = "8";
    /**
     * 已出车，未生成配送单
     */
    public static final String DELIVERY_FAILURE = "9";

    /**
     * 待流转
     */
    public static final String PENGDING_FLOW = "10";
    /**
     * 车辆已签收，完结
     */
    public static final String PENDING_CLOSE_CAR = "11";
    /**
     * 取车中
     */
    public static final String TRAILER_ING = "15";
    /**
     * 配送中
     */
    public static final String DELIVERY_ING = "16";
    /**
     * 取车文件待上传
     */
    public static final String TRAILER_FILE_FAILURE = "17";
    /**
     * 车辆文件待上传
     */
    public static final String DELIVERY_FILE_FAILURE = "18";
    /**
     * assetOrderVOPage is null until set, so callers reach rows through two possible nulls: this
     * field and the list inside it.
     */
    private PlatOrderVOPage assetOrderVOPage;
    /**
     * isRecommend is an int flag that reads 0 when unset; no code here gives its other values a
     * meaning.
     */
    private int isRecommend;

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    /**
     * Returns the nested page object itself rather than a copy.
     */
    public PlatOrderVOPage getAssetOrderVOPage() {
        return assetOrderVOPage;
    }

    public void setAssetOrderVOPage(PlatOrderVOPage assetOrderVOPage) {
        this.assetOrderVOPage = assetOrderVOPage;
    }

    /**
     * PlatOrderVOPage mirrors the paging layout of the other list beans but is not Serializable,
     * and neither are its rows, so neither can go through Java serialization.
     */
    public static class PlatOrderVOPage {
        /**
         * rows : []
         * page : 1
         * totalPage : 0
         * count : 0
         * pageSize : 20
         */

        private int totalPage;
        /**
         * Counters are ints read back as stored; totalPage is not derived from count and pageSize,
         * so with count 45 and pageSize 20 it equals 3 only if the source sends 3.
         */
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
         * Returns the stored list itself, so caller edits change this page; a row's type for the
         * adapter comes from Bean.getItemType, not from this list.
         */
        public List<Bean> getRows() {
            return rows;
        }

        public void setRows(List<Bean> rows) {
            this.rows = rows;
        }

        /**
         * Bean stores every status as a string; when comparing with the outer constants, use
         * equals on the constant, e.g. SETTLED.equals(row.getOrderStatus()), which returns false
         * rather than throwing when the status is null.
         */
        public static class Bean implements MultiItemEntity {


            /**
             * 订单下单id
             */
            private String orderId;
            /**
             * 最终结算金额
             */
            private String finalPrice;
            /**
             * 拟结算金额
             */
            private String orderPrice;

            /**
             * 车辆所在地，省和省外
             */
            private String areaType;
            /**
             * 订单状态
             */
            private String orderStatus;
            /**
             * 订单状态描述
             */
            private String orderStatusName;
            /**
             * 案件ID
             */
            private String caseId;

            /**
             * 预计服务费
             */
            private String preCommissionView;

            /**
             * orderStatusName is separate display text and is not looked up from orderStatus, so
             * the two may differ.
             */
            public String getOrderStatusName() {
                return orderStatusName;
            }

            public void setOrderStatusName(String orderStatusName) {
                this.orderStatusName = orderStatusName;
            }

            /**
             * areaType is a string here, while OrderListParam uses an int areaType, so values need
             * converting when moving between the two.
             */
            public String getAreaType() {
                return areaType;
            }

            public void setAreaType(String areaType) {
                this.areaType = areaType;
            }

            public String getCaseId() {
                return caseId;
            }

            public void setCaseId(String caseId) {
                this.caseId = caseId;
            }

            public String getPreCommissionView() {
                return preCommissionView;
            }

            public void setPreCommissionView(String preCommissionView) {
                this.preCommissionView = preCommissionView;
            }

            /**
             * 索状态：0-线索孵化 1-待定价 2-已定价 3-待顾问跟进 4-垫款申请中 5-已预定价 6-待审批 7-待确认合同 8-取车完成
             */

            private String clueStatus;
            /**
             * 预计服务费
             */

            private String preCommission;

            /**
             * 最后跟进人区域
             */
            private String lastRegion;
            /**
             * lastRegionTime, createTime, settedTime and orderTime are long primitives that read 0
             * when a time was never set.
             */
            private long lastRegionTime;
            /**
             * 创建时间
             */
            private long createTime;

            // 无订单号且无案件号时为 1，否则为 0
            @Override
            public int getItemType() {
                // TextUtils.isEmpty treats null and an empty string alike; e.g. orderId null and
                // caseId "" gives 1, while orderId null and caseId "C1" gives 0.
                return TextUtils.isEmpty(orderId)&&TextUtils.isEmpty(caseId) ? 1 : 0;
            }


            /**
             * clueStatus is a separate string code from orderStatus, so a given digit such as "4"
             * can mean different things in each field.
             */
            public String getClueStatus() {
                return clueStatus;
            }

            public void setClueStatus(String clueStatus) {
                this.clueStatus = clueStatus;
            }

            /**
             * preCommission and preCommissionView are stored independently; neither is formatted
             * from the other here.
             */
            public String getPreCommission() {
                return preCommission;
            }

            public void setPreCommission(String preCommission) {
                this.preCommission = preCommission;
            }

            public String getLastRegion() {
                return lastRegion;
            }

            public void setLastRegion(String lastRegion) {
                this.lastRegion = lastRegion;
            }

            public long getLastRegionTime() {
                return lastRegionTime;
            }

            public void setLastRegionTime(long lastRegionTime) {
                this.lastRegionTime = lastRegionTime;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public String getOrderStatus() {
                return orderStatus;
            }

            public void setOrderStatus(String orderStatus) {
                this.orderStatus = orderStatus;
            }

            /**
             * 车品牌
             */
            private String carBrand;
            /**
             * 跟进人
             */
            private String assignId;
            /**
             * 车牌号
             */
            private String plateNumber;
            private long settedTime;
            /**
             * gps是，gpsno否
             */
            private String hasGps;
            /**
             * 车型
             */
            private String carModel;
            /**
             * 下单时间
             */
            private long orderTime;

            /**
             * carBrand, carModel and plateNumber are independent strings with no format checks.
             */
            public String getCarBrand() {
                return carBrand;
            }

            public void setCarBrand(String carBrand) {
                this.carBrand = carBrand;
            }

            /**
             * assignId is returned as stored; nothing here resolves it to a person.
             */
            public String getAssignId() {
                return assignId;
            }

            public void setAssignId(String assignId) {
                this.assignId = assignId;
            }

            public String getPlateNumber() {
                return plateNumber;
            }

            public void setPlateNumber(String plateNumber) {
                this.plateNumber = plateNumber;
            }

            public long getSettedTime() {
                return settedTime;
            }

            public void setSettedTime(long settedTime) {
                this.settedTime = settedTime;
            }

            /**
             * hasGps is kept as the raw string sent; nothing here maps it to a boolean, so callers
             * compare the exact text.
             */
            public String getHasGps() {
                return hasGps;
            }

            public void setHasGps(String hasGps) {
                this.hasGps = hasGps;
            }

            public String getCarModel() {
                return carModel;
            }

            public void setCarModel(String carModel) {
                this.carModel = carModel;
            }

            public long getOrderTime() {
                return orderTime;
            }

            public void setOrderTime(long orderTime) {
                this.orderTime = orderTime;
            }

            public String getOrderId() {
                return orderId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            /**
             * finalPrice and orderPrice are both text amounts; nothing here parses them or prefers
             * one over the other.
             */
            public String getFinalPrice() {
                return finalPrice;
            }

            public void setFinalPrice(String finalPrice) {
                this.finalPrice = finalPrice;
            }

            public String getOrderPrice() {
                return orderPrice;
            }

            public void setOrderPrice(String orderPrice) {
                this.orderPrice = orderPrice;
            }
        }
    }


}

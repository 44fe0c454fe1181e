/*
 * Serializable parameter bundle: a navigation-bar flag plus a nested ExtendObject of string fields
 * describing an order, case and car. Both classes implement Serializable, so an instance can pass
 * through Java serialization, such as Intent extras or the fallback branch of
 * TrackerSpfUtils.saveData. Neither class declares serialVersionUID, so the runtime derives one
 * from the class shape. Adding, removing or retyping a field changes that value, and previously
 * serialized copies then fail to read back.
 */
package com.telvovan.libcore.model;

import java.io.Serializable;

public class DDCordovaParam implements Serializable {

    /**
     * hideNavBar : true
     * extendObject : {"orderStatus":1,"intelligenceId":1,"assignId":"1","badAssetId":"1","openCarFlag":"1","caseId":"1","vin":"1"}
     */

    private boolean hideNavBar = false;
    /**
     * Null until set; check getExtendObject for null before reading fields from it.
     */
    private ExtendObject extendObject;

    public ExtendObject getExtendObject() {
        return extendObject;
    }

    public void setExtendObject(ExtendObject extendObject) {
        this.extendObject = extendObject;
    }

    public boolean isHideNavBar() {
        return hideNavBar;
    }

    public void setHideNavBar(boolean hideNavBar) {
        this.hideNavBar = hideNavBar;
    }

    /**
     * Static nested, so it serializes without an outer DDCordovaParam reference and can be created
     * on its own.
     */
    public static final class ExtendObject implements Serializable {
        /**
         * orderStatus : 1
         * intelligenceId : 1
         * badAssetId : 1
         * assignId : 1
         * openCarFlag : 1
         * caseId : 1
         * vin : 1
         */
        private String carId;
        /**
         * Every field in ExtendObject is a String, including ids and status codes that the sample
         * shows as numbers. Callers therefore compare values such as orderStatus with "1", not 1,
         * and every field starts null.
         */
        private String orderSeekType;
        private String orderId;
        private String orderSeekCatcherId;
        private String orderSeekId;
        private String carModel;
        private String engineNumber;
        /**
         * vin, engineNumber and plateNumber are kept exactly as given, with no format check.
         */
        private String vin;
        private String orderStatus;
        private String intelligenceId;
        private String badAssetId;
        private String assignId;
        private String openCarFlag;
        private String caseId;
        private String userOderType;
        private String failReason;
        /**
         * gpsListBean holds a String like every other field here, not a structured object.
         */
        private String gpsListBean;
        private String clueId;
        private String plateNumber;
        private String businessId;

        /**
         * The accessors below read and write their fields with no conversion or checks; a null
         * from any getter means the value was never set.
         */
        public String getCarId() {
            return carId;
        }

        public void setCarId(String carId) {
            this.carId = carId;
        }

        public String getOrderSeekType() {
            return orderSeekType;
        }

        public void setOrderSeekType(String orderSeekType) {
            this.orderSeekType = orderSeekType;
        }

        public String getOrderSeekCatcherId() {
            return orderSeekCatcherId;
        }

        public void setOrderSeekCatcherId(String orderSeekCatcherId) {
            this.orderSeekCatcherId = orderSeekCatcherId;
        }

        public String getOrderSeekId() {
            return orderSeekId;
        }

        public void setOrderSeekId(String orderSeekId) {
            this.orderSeekId = orderSeekId;
        }

        public String getCarModel() {
            return carModel;
        }

        public void setCarModel(String carModel) {
            this.carModel = carModel;
        }

        public String getEngineNumber() {
            return engineNumber;
        }

        public void setEngineNumber(String engineNumber) {
            this.engineNumber = engineNumber;
        }

        public String getVin() {
            return vin;
        }

        public void setVin(String vin) {
            this.vin = vin;
        }

        public String getOpenCarFlag() {
            return openCarFlag;
        }

        public void setOpenCarFlag(String openCarFlag) {
            this.openCarFlag = openCarFlag;
        }

        public String getCaseId() {
            return caseId;
        }

        public void setCaseId(String caseId) {
            this.caseId = caseId;
        }

        public String getAssignId() {
            return assignId;
        }

        public void setAssignId(String assignId) {
            this.assignId = assignId;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getUserOderType() {
            return userOderType;
        }

        public void setUserOderType(String userOderType) {
            this.userOderType = userOderType;
        }

        public String getFailReason() {
            return failReason;
        }

        public void setFailReason(String failReason) {
            this.failReason = failReason;
        }

        public String getGpsListBean() {
            return gpsListBean;
        }

        public void setGpsListBean(String gpsListBean) {
            this.gpsListBean = gpsListBean;
        }

        public String getClueId() {
            return clueId;
        }

        public void setClueId(String clueId) {
            this.clueId = clueId;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        /**
         * intelligenceId is a String here but an int in IntelligenceCaseDetailVO, so moving a
         * value between them needs Integer.parseInt or String.valueOf.
         */
        public String getIntelligenceId() {
            return intelligenceId;
        }

        public void setIntelligenceId(String intelligenceId) {
            this.intelligenceId = intelligenceId;
        }

        public String getBadAssetId() {
            return badAssetId;
        }

        public void setBadAssetId(String badAssetId) {
            this.badAssetId = badAssetId;
        }

        public String getBusinessId() {
            return businessId;
        }

        public void setBusinessId(String businessId) {
            this.businessId = businessId;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }
}

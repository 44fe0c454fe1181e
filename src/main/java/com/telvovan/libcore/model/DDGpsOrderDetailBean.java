/*
 * Plain holder for one GPS order's details, all stored as strings with pass-through accessors. It
 * carries car identifiers, the device id, two prices, the order status with its audit remark, and
 * the order id.
 */
package com.telvovan.libcore.model;

public class DDGpsOrderDetailBean {

    /**
     * vin : string
     * carModel : string
     * plateNumber : string
     * imei : string
     * gpsPrice : string
     * finalPrice : string
     * gpsOrderStatus : string
     * gpsAuditRemark : string
     * gpsOrderId : string
     */

    // 车架号
    private String vin;
    // 车型
    private String carModel;
    // 车牌号
    private String plateNumber;
    // GPS唯一标识
    private String imei;
    // GPS价格
    private String gpsPrice;
    // 核价价格
    private String finalPrice;
    // gps订单状态
    private String gpsOrderStatus;
    // 如果状态为审核不通过，不通过原因
    private String gpsAuditRemark;
    // gps订单id
    private String gpsOrderId;

    /**
     * The status is a string code; compare it with equals, since == on strings checks identity,
     * not content.
     */
    public String getGpsOrderStatus() {
        return gpsOrderStatus;
    }

    public void setGpsOrderStatus(String gpsOrderStatus) {
        this.gpsOrderStatus = gpsOrderStatus;
    }

    public String getGpsAuditRemark() {
        return gpsAuditRemark;
    }

    public void setGpsAuditRemark(String gpsAuditRemark) {
        this.gpsAuditRemark = gpsAuditRemark;
    }

    /**
     * Kept as a string, so leading zeros in the identifier survive, as they would not in a numeric
     * type.
     */
    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Both prices come back as the stored strings; parse them before any arithmetic or ordering,
     * and expect null when unset.
     */
    public String getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        this.finalPrice = finalPrice;
    }

    public String getGpsPrice() {
        return gpsPrice;
    }

    public void setGpsPrice(String gpsPrice) {
        this.gpsPrice = gpsPrice;
    }

    public String getGpsOrderId() {
        return gpsOrderId;
    }

    public void setGpsOrderId(String gpsOrderId) {
        this.gpsOrderId = gpsOrderId;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }
}

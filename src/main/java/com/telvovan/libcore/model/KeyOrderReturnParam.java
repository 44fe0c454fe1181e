/*
 * Describes how one key application's key goes back: returnType picks the route, the logistics
 * name and number describe a courier return, and the garage, keeper and certificate URL describe a
 * garage return. Every field is set independently, and nothing here ties a field to the returnType
 * it belongs with.
 */
package com.telvovan.libcore.model;

/**
 * How a key goes back: by courier (returnType 2) or left at a garage with a photo (1).
 */
public class KeyOrderReturnParam {
    /**
     * keyApplyId is an Integer, so it is null until set, whereas returnType is an int that
     * defaults to 0, which is neither of the two routes.
     */
    private Integer keyApplyId;
    private int returnType;
    private String returnLogistics;
    private String returnLogisticsNo;
    private String garageName;
    private String keeperName;
    private String keeperMobile;
    /**
     * A single string, so it holds one photo location, not a list.
     */
    private String certificatesUrl;

    public Integer getKeyApplyId() {
        return keyApplyId;
    }

    public void setKeyApplyId(Integer keyApplyId) {
        this.keyApplyId = keyApplyId;
    }

    public int getReturnType() {
        return returnType;
    }

    public void setReturnType(int returnType) {
        this.returnType = returnType;
    }

    public String getReturnLogistics() {
        return returnLogistics;
    }

    public void setReturnLogistics(String returnLogistics) {
        this.returnLogistics = returnLogistics;
    }

    public String getReturnLogisticsNo() {
        return returnLogisticsNo;
    }

    public void setReturnLogisticsNo(String returnLogisticsNo) {
        this.returnLogisticsNo = returnLogisticsNo;
    }

    public String getGarageName() {
        return garageName;
    }

    public void setGarageName(String garageName) {
        this.garageName = garageName;
    }

    public String getKeeperName() {
        return keeperName;
    }

    public void setKeeperName(String keeperName) {
        this.keeperName = keeperName;
    }

    public String getKeeperMobile() {
        return keeperMobile;
    }

    public void setKeeperMobile(String keeperMobile) {
        this.keeperMobile = keeperMobile;
    }

    public String getCertificatesUrl() {
        return certificatesUrl;
    }

    public void setCertificatesUrl(String certificatesUrl) {
        this.certificatesUrl = certificatesUrl;
    }
}

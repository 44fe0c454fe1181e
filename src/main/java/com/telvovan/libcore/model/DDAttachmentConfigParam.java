/*
 * Parameter holder for attachment configuration: an int open flag, an id string and a business
 * type string.
 */
package com.telvovan.libcore.model;

public class DDAttachmentConfigParam {
    /**
     * Flag values 1 to 4 for openFlag; an unset openFlag is 0, which matches none of them.
     */
    public static final int OPEN_FLAG1 = 1;
    public static final int OPEN_FLAG2 = 2;
    public static final int OPEN_FLAG3 = 3;
    public static final int OPEN_FLAG4 = 4;

    /**
     * Codes for businessType; DELIVERY and TRAILER equal the same-named codes in CarVideoParam.
     */
    public static final String DELIVERY = "DELIVERY";
    public static final String TRAILER = "TRAILER";
    private int openFlag;
    private String bussinessId;
    //DELIVERY（拖车）	TRAILER（普通拖车）
    private String businessType;

    public int getOpenFlag() {
        return openFlag;
    }

    public void setOpenFlag(int openFlag) {
        this.openFlag = openFlag;
    }

    public String getBussinessId() {
        return bussinessId;
    }

    public void setBussinessId(String bussinessId) {
        this.bussinessId = bussinessId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }
}

/*
 * Plain holder for an authorization status record: two integer codes, each paired with a
 * description string, plus a failure reason text. There are accessors only. Nothing checks the
 * codes against the ranges in the field comments, and an unset int reads as 0, which is in neither
 * list.
 */
package com.telvovan.libcore.model;

public class AuthStatusBean {

    /**
     * authStatus : 2
     * authStatusDesc : qqq
     * businessType : 1
     * businessTypeDesc : qqq
     * failReasonDesc : ddd
     */
    //授权状态(1,授权通过，2授权未通过，3未授权)
    private int authStatus;
    /**
     * Text that goes with the authStatus code; nothing keeps the two in step.
     */
    private String authStatusDesc;
    //业务类型：(1,盯盘，2抓捕)
    private int businessType;
    /**
     * Text that goes with the businessType code, likewise unsynchronised.
     */
    private String businessTypeDesc;
    private String failReasonDesc;

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public String getBusinessTypeDesc() {
        return businessTypeDesc;
    }

    public void setBusinessTypeDesc(String businessTypeDesc) {
        this.businessTypeDesc = businessTypeDesc;
    }

    public String getFailReasonDesc() {
        return failReasonDesc;
    }

    public void setFailReasonDesc(String failReasonDesc) {
        this.failReasonDesc = failReasonDesc;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getAuthStatusDesc() {
        return authStatusDesc;
    }

    public void setAuthStatusDesc(String authStatusDesc) {
        this.authStatusDesc = authStatusDesc;
    }
}

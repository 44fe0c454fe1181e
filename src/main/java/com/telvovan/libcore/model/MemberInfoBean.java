/*
 * Holds the current member's profile and money figures: auth-type and role-auth codes, a
 * followed-car count, mobile, and three amounts kept as text. A second group of real-name fields
 * is exposed read-only, so it is filled only by something that writes the fields directly.
 */
package com.telvovan.libcore.model;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so adding or removing fields changes the derived one and breaks
 * reading objects serialized before the change.
 */
public class MemberInfoBean implements Serializable{

    private int memberAuthType;
    /**
     * 跟踪车辆数量
     */
    private int followCarNum;
    private String mobile;
    /**
     * 取车员认证状态
     */
    private int seekAuth;
    /**
     * 在途金额
     */
    private String onTheWayAmt;
    /**
     * 收车员认证状态
     */
    private int collectAuth;
    /**
     * 待结算
     */
    private String settlingAmt;
    /**
     * 已结算
     */
    private String settledAmt;

    public int getMemberAuthType() {
        return memberAuthType;
    }

    public void setMemberAuthType(int memberAuthType) {
        this.memberAuthType = memberAuthType;
    }

    public int getFollowCarNum() {
        return followCarNum;
    }

    public void setFollowCarNum(int followCarNum) {
        this.followCarNum = followCarNum;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSeekAuth() {
        return seekAuth;
    }

    public void setSeekAuth(int seekAuth) {
        this.seekAuth = seekAuth;
    }

    public String getOnTheWayAmt() {
        return onTheWayAmt;
    }

    public void setOnTheWayAmt(String onTheWayAmt) {
        this.onTheWayAmt = onTheWayAmt;
    }

    public int getCollectAuth() {
        return collectAuth;
    }

    public void setCollectAuth(int collectAuth) {
        this.collectAuth = collectAuth;
    }

    public String getSettlingAmt() {
        return settlingAmt;
    }

    public void setSettlingAmt(String settlingAmt) {
        this.settlingAmt = settlingAmt;
    }

    public String getSettledAmt() {
        return settledAmt;
    }

    public void setSettledAmt(String settledAmt) {
        this.settledAmt = settledAmt;
    }

    // the real-name state the old screens read from member/queryCurMember
    private int isOrg;
    private int authStatus;
    private int subDataStatus;
    private String certNo;
    private String memberName;
    private String organizationName;
    private String auditFailReason;

    /**
     * This group has getters only; with no setters, the values stay 0 or null unless written
     * straight into the fields, for example by a field-based JSON mapper.
     */
    public int getIsOrg() {
        return isOrg;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public int getSubDataStatus() {
        return subDataStatus;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    /**
     * Returns null when no failure reason was ever written, so display code has to handle that
     * case.
     */
    public String getAuditFailReason() {
        return auditFailReason;
    }
}

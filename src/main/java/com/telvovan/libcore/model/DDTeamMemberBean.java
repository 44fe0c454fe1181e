/*
 * Carries one team member's id, name, mobile and certificate number. Each accessor reads or writes
 * its field directly, so null or empty values pass through unchanged.
 */
package com.telvovan.libcore.model;

import java.io.Serializable;

/**
 * A member of a company team.
 */
public class DDTeamMemberBean implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the fields, and any field change
     * breaks reading older serialized copies.
     */
    private String memberId;
    private String memberName;
    private String mobile;
    private String certNo;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }
}

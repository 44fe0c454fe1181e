/*
 * Holds the member's last authentication submission. The strings and the attachment list are null,
 * and certType is 0, until set.
 */
package com.telvovan.libcore.model;

import java.util.List;

/**
 * What the member last submitted for authentication.
 */
public class DDRealInfoBean {
    private String memberName;
    private String certNo;
    /**
     * An int code that this class does not interpret.
     */
    private int certType;
    private String contactNumber;
    private String organizationContact;
    /**
     * Each entry is an AttachBean with a node type and a URL. The list is stored as given.
     */
    private List<AttachBean> attachmentVOS;

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public int getCertType() {
        return certType;
    }

    public void setCertType(int certType) {
        this.certType = certType;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getOrganizationContact() {
        return organizationContact;
    }

    public void setOrganizationContact(String organizationContact) {
        this.organizationContact = organizationContact;
    }

    public List<AttachBean> getAttachmentVOS() {
        return attachmentVOS;
    }

    public void setAttachmentVOS(List<AttachBean> attachmentVOS) {
        this.attachmentVOS = attachmentVOS;
    }
}

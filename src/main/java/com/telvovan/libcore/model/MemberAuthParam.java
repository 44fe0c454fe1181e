/*
 * Gathers an authentication request: type codes, name, certificate number and type, contact
 * details, history and remark, int flags for seek and collect, GPS platform credentials, a list of
 * FileUrlBean photos, and an organisation name and number. Fields are set one by one. orgName and
 * orgNo have only setters, so nothing in this class reads them back.
 */
package com.telvovan.libcore.model;

import java.util.List;

/**
 * A real-name authentication for the seek and/or collect business.
 */
public class MemberAuthParam {
    /**
     * memberAuthType, certType, seek and collect are ints that default to 0 when not set; no range
     * is enforced here.
     */
    private int memberAuthType;
    private String memberName;
    private String certNo;
    private int certType;
    private String contactNumber;
    private String organizationContact;
    private String partnersHistory;
    private String remark;
    /**
     * seek and collect are independent ints rather than one choice, so any combination, including
     * both or neither, can be stored.
     */
    private int seek;
    private int collect;
    private String gpsPlatform;
    private String gpsAccount;
    /**
     * The password is held as a plain string with a public getter, so the object carries the
     * credential exactly as given.
     */
    private String gpsPassword;
    /**
     * setFileUrls stores the caller's list reference itself, so later changes to that list show
     * here, and a null list stays null.
     */
    private List<FileUrlBean> fileUrls;
    // an institution's name and registration number (older real-name form)
    private String orgName;
    private String orgNo;

    public int getMemberAuthType() {
        return memberAuthType;
    }

    public void setMemberAuthType(int memberAuthType) {
        this.memberAuthType = memberAuthType;
    }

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

    public String getPartnersHistory() {
        return partnersHistory;
    }

    public void setPartnersHistory(String partnersHistory) {
        this.partnersHistory = partnersHistory;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSeek() {
        return seek;
    }

    public void setSeek(int seek) {
        this.seek = seek;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public String getGpsPlatform() {
        return gpsPlatform;
    }

    public void setGpsPlatform(String gpsPlatform) {
        this.gpsPlatform = gpsPlatform;
    }

    public String getGpsAccount() {
        return gpsAccount;
    }

    public void setGpsAccount(String gpsAccount) {
        this.gpsAccount = gpsAccount;
    }

    public String getGpsPassword() {
        return gpsPassword;
    }

    public void setGpsPassword(String gpsPassword) {
        this.gpsPassword = gpsPassword;
    }

    public List<FileUrlBean> getFileUrls() {
        return fileUrls;
    }

    public void setFileUrls(List<FileUrlBean> fileUrls) {
        this.fileUrls = fileUrls;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }
}

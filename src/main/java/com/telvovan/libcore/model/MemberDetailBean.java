/*
 * Holds a member's name, mobile, certificate number and organisation name, plus two AreaBean
 * lists, one for collect areas and one for seek areas. Every accessor stores or returns its value
 * directly, and either list may be null if never set.
 */
package com.telvovan.libcore.model;

import java.io.Serializable;
import java.util.List;

/**
 * The member's profile and the areas of each business.
 */
public class MemberDetailBean implements Serializable {
    private String memberName;
    private String mobile;
    private String certNo;
    private String organizationName;
    /**
     * Both lists share the AreaBean type, so an area looks the same in either; which business it
     * belongs to is known only from the list it sits in.
     */
    private List<AreaBean> collectAreaVOs;
    private List<AreaBean> seekAreaVOs;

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

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public List<AreaBean> getCollectAreaVOs() {
        return collectAreaVOs;
    }

    public void setCollectAreaVOs(List<AreaBean> collectAreaVOs) {
        this.collectAreaVOs = collectAreaVOs;
    }

    public List<AreaBean> getSeekAreaVOs() {
        return seekAreaVOs;
    }

    public void setSeekAreaVOs(List<AreaBean> seekAreaVOs) {
        this.seekAreaVOs = seekAreaVOs;
    }

    /**
     * Serializable, as each list element must be for the outer object to serialize.
     */
    public static class AreaBean implements Serializable {
        private String areaName;

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }
}
